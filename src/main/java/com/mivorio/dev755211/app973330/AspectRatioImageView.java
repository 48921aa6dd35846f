package com.mivorio.dev755211.app973330;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

public class AspectRatioImageView extends ImageView {

	/**
	 * Use Drawable width for ratio calculation.
	 */
	private final boolean useWidthRatio;
	
	/**
	 * Use Drawable height for ratio calculation.
	 */
	private final boolean useHeightRatio;
	
	/**
	 * Parent view ID whose size will be used as reference size for view size.
	 */
	private final int ratioParentId;
	
	/**
	 * Parent view width will be multiplied to this value in order to 
	 * calculate view width.
	 */
	private final double widthRatio;
	
	/**
	 * Parent view height will be multiplied to this value in order to 
	 * calculate view height.
	 */
	private final double heightRatio;

	public AspectRatioImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AspectRatioImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		final TypedArray a = context.obtainStyledAttributes(attrs, StyleableResources.Styleable.AspectRatioImageView, defStyle, 0);

		// Attribute 0 is a bit flag: 0x01 enables the width ratio, 0x02 the height ratio, and a
		// value of 3 sets both so the drawable is fitted inside the available space.
		useWidthRatio = (a.getInt(0, 0) & 0x01) == 0x01;
		useHeightRatio = (a.getInt(0, 0) & 0x02) == 0x02;
		ratioParentId = a.getResourceId(2, View.NO_ID);
		widthRatio = a.getFloat(3, 1);
		heightRatio = a.getFloat(1, 1);
		a.recycle();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		final int widthMode = MeasureSpec.getMode(widthMeasureSpec), heightMode = MeasureSpec.getMode(heightMeasureSpec);
		final int oldWidth = MeasureSpec.getSize(widthMeasureSpec), oldHeight = MeasureSpec.getSize(heightMeasureSpec);

		final int hPadding = getPaddingLeft() + getPaddingRight();
		final int vPadding = getPaddingTop() + getPaddingBottom();

		double dWidth = MeasureSpec.getSize(widthMeasureSpec) - hPadding;
		double dHeight = MeasureSpec.getSize(heightMeasureSpec) - vPadding;

		// Use parent ratio if available.
		if (ratioParentId != View.NO_ID && (widthRatio != 1 || heightRatio != 1)) {
			View ratioView = null;
			ViewParent parentView = getParent();
			// Walks up the parents until one has the id; if none matches, ratioView stays null and
			// the spec sizes are kept.
			while (parentView != null) {
				View parentViewChild = (View) parentView;
				if (parentViewChild.getId() == ratioParentId) {
					ratioView = parentViewChild;
					break;
				}
				parentView = parentViewChild.getParent();
			}

			if (ratioView != null) {
				ViewGroup.LayoutParams ratioLayoutParams = ratioView.getLayoutParams();

				if (ratioLayoutParams != null) {
					// A positive explicit layout size is used first; MATCH_PARENT, WRAP_CONTENT or
					// 0 fall back to the measured size, which may still be 0 before that view is
					// measured.
					final double refWidth = ratioLayoutParams.width > 0 ? ratioLayoutParams.width : ratioView.getMeasuredWidth();
					final double refHeight = ratioLayoutParams.height > 0 ? ratioLayoutParams.height : ratioView.getMeasuredHeight();

					final double dWidthCand = refWidth * widthRatio - hPadding, dHeightCand = refHeight * heightRatio - vPadding;
					
					// The reference can only shrink the size, never grow it, and a non-positive
					// result is ignored. Example: width 400, ratio 0.5, padding 20 gives 180.
					if (dWidthCand > 0 && dWidth > dWidthCand) {
						dWidth = dWidthCand;
					}
					if (dHeightCand > 0 && dHeight > dHeightCand) {
						dHeight = dHeightCand;
					}
				}
			}
		}
		
		Drawable d = this.getDrawable();

		if (d != null) {
			if (useWidthRatio && useHeightRatio) {
				final double iw = d.getIntrinsicWidth(), ih = d.getIntrinsicHeight();
				
				if(iw > 0 && ih > 0) {
					// The smaller scale is chosen so the drawable fits both ways. Example: 300x300
					// space with a 200x100 drawable gives 1.5, so 300x150.
					final double wRatio = Math.abs(dWidth / iw), hRatio = Math.abs(dHeight / ih); 
					
					final double factor = Math.min(wRatio, hRatio);
					
					dWidth = iw * factor;
					dHeight = ih * factor;
					
					// Adding 0.5 before the int cast rounds to the nearest pixel, and padding is
					// added back because the sizes above exclude it.
					super.onMeasure(
							MeasureSpec.makeMeasureSpec((int)(dWidth + 0.5) + hPadding, MeasureSpec.EXACTLY),
							MeasureSpec.makeMeasureSpec((int)(dHeight + 0.5) + vPadding, MeasureSpec.EXACTLY));
				} else {
					// Invalid drawable width or height, no ratio can be applied based on drawable attributes.
					super.onMeasure(widthMeasureSpec, heightMeasureSpec);
				}
			} else if (useWidthRatio) {
				final double w = d.getIntrinsicWidth(), h = d.getIntrinsicHeight();

				if (w > 0) {
					// The width spec is kept and the value becomes the height, width * h / w.
					// Example: 300 wide with a 200x100 drawable gives 150.
					dWidth = h * dWidth / w;
					
					super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec((int) (dWidth + 0.5) + vPadding, MeasureSpec.EXACTLY));
				} else {
					// Invalid drawable width, no ratio can be applied based on drawable attributes.
					super.onMeasure(widthMeasureSpec, heightMeasureSpec);
				}
			} else if (useHeightRatio) {
				final double w = d.getIntrinsicWidth(), h = d.getIntrinsicHeight();

				if (h > 0) {
					// Mirrors the width case: the height spec is kept and the value becomes the
					// width, height * w / h.
					dHeight = w * dHeight / h;
					
					super.onMeasure(MeasureSpec.makeMeasureSpec((int) (dHeight + 0.5) + hPadding, MeasureSpec.EXACTLY), heightMeasureSpec);
				} else {
					// Invalid drawable height, no ratio can be applied based on drawable attributes.
					super.onMeasure(widthMeasureSpec, heightMeasureSpec);
				}
			} else {
				// No ratio set, use old dimensions.
				super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			}
		} else {
			// No drawable, use old dimensions.
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

}

package com.mivorio.dev755211.app973330;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

/**
 * An extension of {@link android.support.v7.widget.GridLayoutManager
 * GridLayoutManager} which allows a variable column count. It uses the
 * spanCount parameter of the constructor as the default number of columns,
 * and on devices matched by {@link ScreenUtils#isLandscapeDevice(Context)}
 * computes an optimum value for the number of columns.
 */
public class ColumnGridLayoutManager extends GridLayoutManager {

    /**
     * Weak reference to the parent {@link RecyclerView}.
     */
    protected WeakReference<RecyclerView> recyclerViewRef = new WeakReference<>(null);

    /**
     * The number of columns.
     */
    protected int columnCount;

    /**
     * The spanCount given here is the default number of columns used until a width is known.
     */
    public ColumnGridLayoutManager(final Context context, final int spanCount) {
        super(context, spanCount);
    }

    /**
     * Compute and return the span count. If the recycler view is null, this method returns the
     * defaultSpanCount. If it has no width yet, a layout listener is registered to compute the count later
     * and the defaultSpanCount is returned. Otherwise it picks the number of columns whose width is closest
     * to the screen width divided by defaultSpanCount.
     *
     * @param defaultSpanCount number of columns.
     * @return the computed number of columns.
     */
    protected final int computeSpanCount(final int defaultSpanCount) {
        final RecyclerView recyclerView = recyclerViewRef.get();

        // With no attached view, there is no width to work from, so the default is returned.
        if (recyclerView == null) {
            return defaultSpanCount;
        } else if (recyclerView.getWidth() == 0) {
            // A width of 0 means the view has not been laid out yet. The listener recomputes once
            // it has, and each such call adds another listener.
            recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new SpanCountListener(recyclerView));
            return defaultSpanCount;
        }

        final Context context = recyclerView.getContext();

        if (ScreenUtils.isLandscapeDevice(context)) {
            final int width = recyclerView.getWidth();
            final int screenWidth = ScreenUtils.getScreenWidth(context);

            // The column width the default count would give across the whole screen;
            // defaultSpanCount must be positive or this divides by zero.
            final int desiredSize = screenWidth / defaultSpanCount;

            int minDiff = Integer.MAX_VALUE;
            int bestSpanCount = defaultSpanCount;
            int lastDiff = Integer.MAX_VALUE;

            // Tries counts from the default up to default + 8 and stops once the difference grows.
            // Example: screen 1200, default 3 gives 400; view width 1000: 3 gives 67, 4 gives 150,
            // so the loop stops and 3 is kept.
            for (int i = 0; i < 9; i++) {
                final int tmpSpan = defaultSpanCount + i;
                final int diff = Math.abs((width / tmpSpan) - desiredSize);

                if (diff < minDiff) {
                    minDiff = diff;
                    bestSpanCount = tmpSpan;
                } else if (diff > lastDiff) {
                    break;
                }

                lastDiff = diff;
            }

            return bestSpanCount;
        }

        return defaultSpanCount;
    }

    @Override
    public void onAttachedToWindow(final RecyclerView view) {
        super.onAttachedToWindow(view);
        recyclerViewRef = new WeakReference<>(view);
        // The current column count serves as the default, so each recomputation starts from the
        // last count applied.
        setSpanCount(computeSpanCount(columnCount));
    }

    @Override
    public void onDetachedFromWindow(final RecyclerView view, final RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        // Clearing the reference makes computeSpanCount return the default while detached and
        // stops the manager from holding the view.
        recyclerViewRef = new WeakReference<>(null);
    }

    @Override
    public void setSpanCount(final int spanCount) {
        super.setSpanCount(spanCount);
        // Keeps columnCount equal to the span actually applied, including counts set from outside.
        columnCount = spanCount;
    }

    /**
     * RecyclerView layout listener computing the span count once the view has been laid out.
     */
    protected final class SpanCountListener implements ViewTreeObserver.OnGlobalLayoutListener {
        /**
         * The Recycler View.
         */
        private final RecyclerView recyclerView;

        public SpanCountListener(final RecyclerView v) {
            recyclerView = v;
        }

        @Override
        public final void onGlobalLayout() {
            // Before API 16 only removeGlobalOnLayoutListener exists. Removing first makes the
            // listener run just once.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            } else {
                recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }

            ((GridLayoutManager) recyclerView.getLayoutManager()).setSpanCount(computeSpanCount(columnCount));
        }
    }
}

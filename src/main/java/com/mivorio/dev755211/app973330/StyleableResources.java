/*
 * Holds the attribute id array the AspectRatioImageView attributes are read with through
 * obtainStyledAttributes; the returned TypedArray is indexed as listed below.
 */
package com.mivorio.dev755211.app973330;

public final class StyleableResources {
    private StyleableResources() {
    }

    public static final class Styleable {
        private Styleable() {
        }

        /**
         * Read by index: 0 ratio flags, 1 height ratio, 2 ratio parent id, 3 width ratio. The ids
         * ascend in this order, as obtainStyledAttributes needs.
         */
        public static final int[] AspectRatioImageView = {
                R.attr.adjustRatio, R.attr.heightRatio, R.attr.ratioParentId, R.attr.widthRatio
        };
    }
}

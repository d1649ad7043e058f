// Stand-in for the maker's view-blur library (com.yy.blur): the tint themes of a blurred area.
package com.yy.blur.drawable;

public final class RectDrawable {
    private RectDrawable() {
    }

    public enum Theme {
        /** A light frosted tint over the blur. */
        NORMAL
    }
}

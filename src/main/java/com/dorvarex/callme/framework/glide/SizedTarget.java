/*
 * Base Glide target whose getSize answers with a fixed width and height set at construction, both
 * defaulting to Target.SIZE_ORIGINAL. The constructor throws for any pair that
 * Util.isValidDimensions refuses, so each value must be positive or SIZE_ORIGINAL. Subclasses
 * supply the rest of Target.
 */
package com.dorvarex.callme.framework.glide;

import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.util.Util;

public abstract class SizedTarget<T> implements Target<T> {
    private final int width;
    private final int height;

    public SizedTarget() {
        this(SIZE_ORIGINAL, SIZE_ORIGINAL);
    }

    public SizedTarget(int width, int height) {
        if (!Util.isValidDimensions(width, height)) {
            throw new IllegalArgumentException("Width and height must both be > 0 or Target#SIZE_ORIGINAL, but given"
                    + " width: " + width + " and height: " + height);
        }

        this.width = width;
        this.height = height;
    }

    @Override
    public void getSize(SizeReadyCallback cb) {
        // Answers at once, so the load never waits for a layout pass to learn its size.
        cb.onSizeReady(width, height);
    }
}

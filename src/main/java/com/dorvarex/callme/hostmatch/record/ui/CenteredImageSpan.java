package com.dorvarex.callme.hostmatch.record.ui;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import androidx.annotation.NonNull;

/**
 * Ignores the alignment mode and centres the image on the line's font metrics.
 */
public class CenteredImageSpan extends ImageSpan {

    /**
     * Creates a new {@code ImageSpan} from a Drawable object.
     *
     * @param drawable the drawable which is associated to this span
     */
    public CenteredImageSpan(@NonNull Drawable drawable) {
        super(drawable);
    }

    /**
     * Creates a new {@code ImageSpan} from a Drawable object.
     *
     * @param drawable  the drawable which is associated to this span
     * @param verticalAlignment passed to {@link ImageSpan}; not used when drawing,
     *                          which always centres the drawable
     */
    public CenteredImageSpan(@NonNull final Drawable drawable, final int verticalAlignment) {
        super(drawable, verticalAlignment);
    }

    // draws the drawable vertically centred on the text line
    @Override
    public void draw(@NonNull final Canvas canvas, final CharSequence text,
                     final int start, final int end, final float x,
                     final int top, final int y, final int bottom, @NonNull final Paint paint) {
        Drawable b = getDrawable();
        final Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();

        // Line centre is y + (ascent + descent) / 2, with ascent negative. Example: y=100,
        // ascent=-40, descent=10, bounds.bottom=16 gives transY=77, so the icon spans 77 to 93
        // around 85.
        final int transY = (((y + y + fontMetricsInt.descent + fontMetricsInt.ascent) / 2)) - (b.getBounds().bottom / 2);
        // save/restore keeps the translation from shifting the text drawn after the span.
        canvas.save();
        canvas.translate(x, transY);
        b.draw(canvas);
        canvas.restore();
    }

}

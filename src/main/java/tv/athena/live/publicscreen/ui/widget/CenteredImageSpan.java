package tv.athena.live.publicscreen.ui.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import java.lang.ref.WeakReference;

import org.jetbrains.annotations.NotNull;

public class CenteredImageSpan extends ImageSpan {

    private WeakReference<Drawable> drawableRef;

    @Override
    public int getSize(@NotNull Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {

        Drawable drawable = getCachedDrawable();
        Rect rect = drawable.getBounds();

        if (fm != null) {
            Paint.FontMetrics fmMetrics = paint.getFontMetrics();
            float fontHeight = fmMetrics.descent - fmMetrics.ascent;

            float centreY = fmMetrics.descent - fontHeight / 2;

            int drawableHeight = rect.height();

            float transX = centreY - drawableHeight / 2;
            float transY = centreY + drawableHeight / 2;

            float ascentDelta = fmMetrics.top - fmMetrics.ascent;
            float descentDelta = fmMetrics.bottom - fmMetrics.descent;

            fm.ascent = (int) transX;
            fm.top = (int) (transX + ascentDelta);
            fm.descent = (int) transY;
            fm.bottom = (int) (transY + descentDelta);
        }
        return (int) rect.right;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable drawable = getDrawable();
        // line height left over beside the image
        int bHeight = (int) (bottom - top - drawable.getBounds().height());

        // shift by half the difference
        float transY = top + (bHeight / 2);
        canvas.save();
        canvas.translate(x, transY);
        drawable.draw(canvas);
        canvas.restore();
    }

    private Drawable getCachedDrawable() {
        WeakReference<Drawable> wr = drawableRef;
        Drawable d = null;

        if (wr != null)
            d = wr.get();

        if (d == null) {
            d = getDrawable();
            drawableRef = new WeakReference<>(d);
        }
        return d;
    }

    protected CenteredImageSpan() {
        super((Bitmap) null);
    }
}

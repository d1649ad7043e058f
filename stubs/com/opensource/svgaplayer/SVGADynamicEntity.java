// Stand-in for SVGAPlayer-Android 2.x (com.github.yyued, not served by any registry): decodes and draws nothing, but calls its callbacks.
package com.opensource.svgaplayer;

import android.graphics.Bitmap;
import android.text.StaticLayout;
import android.text.TextPaint;

import java.util.HashMap;
import java.util.Map;

/** Keeps the dynamic images and texts set for each key; nothing is drawn. */
public class SVGADynamicEntity {
    public final Map<String, Bitmap> dynamicImage = new HashMap<>();
    public final Map<String, String> dynamicImageUrl = new HashMap<>();
    public final Map<String, CharSequence> dynamicText = new HashMap<>();
    public final Map<String, Boolean> dynamicHidden = new HashMap<>();

    public void setHidden(boolean value, String forKey) {
        dynamicHidden.put(forKey, value);
    }

    public void setDynamicImage(Bitmap bitmap, String forKey) {
        dynamicImage.put(forKey, bitmap);
    }

    public void setDynamicImage(String url, String forKey) {
        dynamicImageUrl.put(forKey, url);
    }

    public void setDynamicText(String text, TextPaint textPaint, String forKey) {
        dynamicText.put(forKey, text);
    }

    public void setDynamicText(StaticLayout layoutText, String forKey) {
        dynamicText.put(forKey, layoutText.getText());
    }

    public void clearDynamicObjects() {
        dynamicImage.clear();
        dynamicImageUrl.clear();
        dynamicText.clear();
        dynamicHidden.clear();
    }
}

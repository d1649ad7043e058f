// Stand-in for the maker's simpleui library (not served by any registry).
package com.yy.simpleui.util;

import android.text.SpannableStringBuilder;
import android.text.Spanned;

/** Builds styled text piece by piece: each piece may carry spans. */
public class SpannableUtil {
    private final SpannableStringBuilder builder = new SpannableStringBuilder();

    public static SpannableUtil newInstance() {
        return new SpannableUtil();
    }

    public SpannableUtil append(CharSequence text, Object... spans) {
        if (text == null) return this;
        int start = builder.length();
        builder.append(text);
        if (spans != null) {
            for (Object span : spans) {
                if (span != null) builder.setSpan(span, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return this;
    }

    public SpannableStringBuilder build() {
        return builder;
    }
}

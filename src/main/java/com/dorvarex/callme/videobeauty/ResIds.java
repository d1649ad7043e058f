/*
 * Copies the ids used by the video beauty code from the app's R into nested classes named after
 * the resource kinds: layout, id, string, drawable and style. Code can then write
 * ResIds.layout.record_beauty_layout instead of going to R. Each field holds the same id as its R
 * counterpart and must name an existing R entry, or the class does not compile.
 */
package com.dorvarex.callme.videobeauty;

import com.dorvarex.callme.R;

/**
 * The video beauty module's resources under the names its code uses.
 */
public final class ResIds {
    /**
     * The constructor is private so the outer class cannot be instantiated; only its static nested
     * classes carry values.
     */
    private ResIds() {
    }

    public static final class layout {
        public static final int record_beauty_layout = R.layout.record_beauty_layout;
        public static final int videobeauty_effect_item = R.layout.videobeauty_effect_item;
        public static final int videobeauty_fragment_effect = R.layout.videobeauty_fragment_effect;
    }

    public static final class id {
        public static final int beauty_buff_skin_seek_bar = R.id.beauty_buff_skin_seek_bar;
        public static final int beauty_effect_iv_icon = R.id.beauty_effect_iv_icon;
        public static final int beauty_effect_tv_name = R.id.beauty_effect_tv_name;
        public static final int beauty_more_icon = R.id.beauty_more_icon;
        public static final int beauty_rcy = R.id.beauty_rcy;
        public static final int beauty_seek_bar = R.id.beauty_seek_bar;
    }

    public static final class string {
        public static final int beauty_face = R.string.beauty_face;
        public static final int big_eyes = R.string.big_eyes;
        public static final int smooth_skin = R.string.smooth_skin;
        public static final int white_skin = R.string.white_skin;
    }

    public static final class drawable {
        public static final int selector_big_eyes_icon = R.drawable.selector_big_eyes_icon;
        public static final int selector_buff_skin_icon = R.drawable.selector_buff_skin_icon;
        public static final int selector_face_icon = R.drawable.selector_face_icon;
        public static final int selector_whitening_icon = R.drawable.selector_whitening_icon;
    }

    public static final class style {
        public static final int DialogAnimation = R.style.DialogAnimation;
    }
}

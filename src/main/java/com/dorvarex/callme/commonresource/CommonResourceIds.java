/*
 * Static holders that copy this module's R values under other class names. Each holder, and the
 * outer class, has a private constructor, so none of them is ever instantiated. Styleable holds
 * the attribute array together with index constants into it.
 */
package com.dorvarex.callme.commonresource;

import com.dorvarex.callme.commonresource.R;

/** The common resource module resources under the names callers use; each field is the R value. */
public final class CommonResourceIds {
    private CommonResourceIds() {
    }

    public static final class Id {
        private Id() {
        }

        public static final int recycler_menu = R.id.recycler_menu;
    }

    public static final class Id2 {
        private Id2() {
        }

        public static final int qs_single_menu = R.id.qs_single_menu;
    }

    public static final class Layout {
        private Layout() {
        }

        public static final int layout_common_tips = R.layout.layout_common_tips;
        public static final int layout_popup = R.layout.layout_popup;
        public static final int layout_recycler_popup_menu = R.layout.layout_recycler_popup_menu;
    }

    public static final class StyleRes {
        private StyleRes() {
        }

        public static final int DialogStyleWithDim = R.style.DialogStyleWithDim;
    }

    public static final class Styleable {
        private Styleable() {
        }

        /**
         * The same array object as R.styleable.TipsView, not a copy, so writing to its entries
         * would change R's array as well.
         */
        public static final int[] TipsView = R.styleable.TipsView;
        /**
         * This and TipsView_margin are indexes into the TypedArray that obtainStyledAttributes
         * returns for TipsView.
         */
        public static final int TipsView_TipsViewGravity = R.styleable.TipsView_TipsViewGravity;
        public static final int TipsView_margin = R.styleable.TipsView_margin;
    }

    public static final class drawable {
        private drawable() {
        }

        /**
         * drawable.bonus_mission and string.bonus_mission share a name but are different resource
         * types.
         */
        public static final int bonus_mission = R.drawable.bonus_mission;
        public static final int small_coin = R.drawable.small_coin;
    }

    public static final class string {
        private string() {
        }

        public static final int bonus_mission = R.string.bonus_mission;
    }
}

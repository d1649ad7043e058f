/*
 * Gives the game code its resource ids under nested classes named like R's. Each field holds the
 * id of the R field with the same name, and MarqueeResources forwards to a Kotlin object.
 */
package com.dorvarex.callme.game;

/** Mirror of the game part's R under the names its code uses. */
public final class GameResources {
    /**
     * Color ids read through GameResources.color, with the same names as in R.color.
     */
    public static final class color {
        public static final int color_A6A6A6 = R.color.color_A6A6A6;
        public static final int color_A6A6A6_transparency_4d = R.color.color_A6A6A6_transparency_4d;
    }
    /**
     * Icons for the selected and unselected host states.
     */
    public static final class drawable {
        public static final int select_host = R.drawable.select_host;
        public static final int unselect_host = R.drawable.unselect_host;
    }
    /**
     * View ids used to find views in the game layouts listed below; each name matches its R.id
     * field.
     */
    public static final class id {
        public static final int back_icon1 = R.id.back_icon1;
        public static final int back_icon2 = R.id.back_icon2;
        public static final int game_desc = R.id.game_desc;
        public static final int game_icon = R.id.game_icon;
        public static final int game_number_limit = R.id.game_number_limit;
        public static final int game_rule = R.id.game_rule;
        public static final int group1 = R.id.group1;
        public static final int group2 = R.id.group2;
        public static final int include_host = R.id.include_host;
        public static final int introduction = R.id.introduction;
        public static final int iv_result_dare = R.id.iv_result_dare;
        public static final int iv_result_truth = R.id.iv_result_truth;
        public static final int quit = R.id.quit;
        public static final int recyclerTabLayout = R.id.recyclerTabLayout;
        public static final int start = R.id.start;
        public static final int tv_choose_count = R.id.tv_choose_count;
        public static final int vp2Content = R.id.vp2Content;
    }
    /**
     * Layout ids for the game dialogs, copied from R.layout under the same names.
     */
    public static final class layout {
        public static final int game_dialog_roulette_result = R.layout.game_dialog_roulette_result;
        public static final int game_dialog_stickers = R.layout.game_dialog_stickers;
        public static final int layout_dialog_start_game = R.layout.layout_dialog_start_game;
    }
    /**
     * String ids for the game text, copied from R.string under the same names.
     */
    public static final class string {
        public static final int choose_count_down = R.string.choose_count_down;
        public static final int game_in_progress = R.string.game_in_progress;
        public static final int play_center = R.string.play_center;
        public static final int stickers = R.string.stickers;
    }
    public static final class MarqueeResources {
        /**
         * Reads the directory from the Kotlin object through its INSTANCE field, which is how Java
         * code reaches an object declaration.
         */
        public static String getMarqueeDir() {
            return com.dorvarex.callme.game.resource.MarqueeResources.INSTANCE.getMarqueeDir();
        }
    }
}

/*
 * Gathers the framework module's resource ids into nested classes named after the resource kinds,
 * so code can refer to them as ResourceIds.color.x, ResourceIds.id.x and so on. Each field is read
 * once, when its nested class is first loaded, from the like-named field of R's matching nested
 * class, and holds the same value. Adding a resource here means adding a field with the same name
 * in the right nested class. A name that R lacks stops the build.
 */
package com.dorvarex.callme.framework;

import com.dorvarex.callme.framework.R;

/** The framework module resources under the names callers use; each field is the R value. */
public final class ResourceIds {
    /**
     * No instances: the class only namespaces the nested holders, and each holder repeats the same
     * private constructor.
     */
    private ResourceIds() {
    }

    /**
     * Color resource ids. Resolve them through a Context or Resources first, since the int is an
     * id and not the color value that setTextColor takes.
     */
    public static final class color {
        private color() {
        }

        public static final int black_1A1A1A = R.color.black_1A1A1A;
        public static final int empty_msg_text_liku_color = R.color.empty_msg_text_liku_color;
        public static final int kimu_empty_btn_text_color = R.color.kimu_empty_btn_text_color;
        public static final int kimu_empty_text_color = R.color.kimu_empty_text_color;
        public static final int marku_empty_btn_text_color = R.color.marku_empty_btn_text_color;
        public static final int marku_empty_text_color = R.color.marku_empty_text_color;
    }

    /**
     * Drawable resource ids, the kind CommonViewHolder.setImageResource and setBackgroundRes take.
     */
    public static final class drawable {
        private drawable() {
        }

        public static final int common_marku_empty_msg_hint = R.drawable.common_marku_empty_msg_hint;
        public static final int common_marku_empty_view = R.drawable.common_marku_empty_view;
        public static final int common_marku_network_error = R.drawable.common_marku_network_error;
        public static final int commonresource_bg_kimu_empty_btn = R.drawable.commonresource_bg_kimu_empty_btn;
        public static final int commonresource_bg_liku_empty_btn = R.drawable.commonresource_bg_liku_empty_btn;
        public static final int commonresource_bg_marku_empty_btn = R.drawable.commonresource_bg_marku_empty_btn;
        public static final int empty_msg_liku_hint = R.drawable.empty_msg_liku_hint;
        public static final int empty_page_liku_loading_failed = R.drawable.empty_page_liku_loading_failed;
        public static final int empty_page_liku_net_error = R.drawable.empty_page_liku_net_error;
        public static final int exo_controls_play = R.drawable.exo_controls_play;
        public static final int ic_state_layout_common_empty = R.drawable.ic_state_layout_common_empty;
        public static final int ic_state_layout_common_lack_content = R.drawable.ic_state_layout_common_lack_content;
        public static final int ico_tag_open = R.drawable.ico_tag_open;
        public static final int shape_grey_stoke_rad_half = R.drawable.shape_grey_stoke_rad_half;
        public static final int shape_orange_stoke_rad_half = R.drawable.shape_orange_stoke_rad_half;
    }

    /**
     * View ids inside the framework layouts. CommonViewHolder.getView and its setters look these
     * up under a row's item view; an id absent from that row's layout gives null.
     */
    public static final class id {
        private id() {
        }

        /**
         * This is the module's own content id, distinct from android.R.id.content.
         */
        public static final int content = R.id.content;
        public static final int divider_line = R.id.divider_line;
        public static final int edit_dialog_edit = R.id.edit_dialog_edit;
        public static final int flexboxLayout = R.id.flexboxLayout;
        public static final int framework_imageview = R.id.framework_imageview;
        public static final int framework_textview = R.id.framework_textview;
        public static final int imageView = R.id.imageView;
        public static final int iv_image = R.id.iv_image;
        public static final int loading_progress = R.id.loading_progress;
        public static final int loading_progress_bar = R.id.loading_progress_bar;
        public static final int loading_svga = R.id.loading_svga;
        public static final int message = R.id.message;
        public static final int negative = R.id.negative;
        public static final int pf_summary = R.id.pf_summary;
        public static final int pf_title = R.id.pf_title;
        public static final int positive = R.id.positive;
        public static final int pv_image = R.id.pv_image;
        public static final int rl_root = R.id.rl_root;
        public static final int subTextView = R.id.subTextView;
        public static final int textView = R.id.textView;
        public static final int tv_option = R.id.tv_option;
        public static final int tv_retry = R.id.tv_retry;
        public static final int tv_tag_name = R.id.tv_tag_name;
        public static final int tv_title = R.id.tv_title;
        public static final int txv_is_required = R.id.txv_is_required;
    }

    /**
     * Layout ids, the kind that CommonAdapter's layoutId and CommonViewHolder.createViewHolder
     * expect. Each is inflated with the parent but not attached to it.
     */
    public static final class layout {
        private layout() {
        }

        public static final int common_dialog_layout = R.layout.common_dialog_layout;
        public static final int dialog_image_detail = R.layout.dialog_image_detail;
        public static final int framework_dialog_loading = R.layout.framework_dialog_loading;
        public static final int framework_personal_preference_layout = R.layout.framework_personal_preference_layout;
        public static final int layout_tags = R.layout.layout_tags;
        public static final int state_layout_common_empty = R.layout.state_layout_common_empty;
        public static final int state_layout_common_error = R.layout.state_layout_common_error;
        public static final int state_layout_layout_net_error = R.layout.state_layout_layout_net_error;
        public static final int state_layout_loading = R.layout.state_layout_loading;
        public static final int state_layout_marku_loading = R.layout.state_layout_marku_loading;
        public static final int state_layout_warp = R.layout.state_layout_warp;
    }

    /**
     * String resource id. CommonViewHolder.setText takes a CharSequence, so resolve the id with
     * Context.getString first.
     */
    public static final class string {
        private string() {
        }

        public static final int exo_download_notification_channel_name = R.string.exo_download_notification_channel_name;
    }

    /**
     * Style resource ids, passed where Android takes a theme or style resource id.
     */
    public static final class style {
        private style() {
        }

        public static final int CustomDialog = R.style.CustomDialog;
        public static final int DialogAnimation = R.style.DialogAnimation;
        public static final int Dialog_Fullscreen = R.style.Dialog_Fullscreen;
        public static final int LoadingDialog = R.style.LoadingDialog;
        public static final int UserCardBottomDialog = R.style.UserCardBottomDialog;
    }

    /**
     * Styleable entries follow Android's pairing. Each int[] lists the attributes of one
     * declare-styleable and is passed to obtainStyledAttributes. Each Name_attr int is the index
     * of that attribute in the TypedArray it returns.
     */
    public static final class styleable {
        private styleable() {
        }

        /**
         * The array is the same object as R's, not a copy, so writing into it changes what
         * obtainStyledAttributes receives everywhere.
         */
        public static final int[] DatingStateLayout = R.styleable.DatingStateLayout;
        /**
         * Index into the DatingStateLayout array, read as
         * typedArray.getX(ResourceIds.styleable.DatingStateLayout_smart_refresh, default). It only
         * has meaning with a TypedArray obtained from that same array.
         */
        public static final int DatingStateLayout_smart_refresh = R.styleable.DatingStateLayout_smart_refresh;
        public static final int[] GradientTextView = R.styleable.GradientTextView;
        public static final int GradientTextView_endColor = R.styleable.GradientTextView_endColor;
        public static final int GradientTextView_startColor = R.styleable.GradientTextView_startColor;
        public static final int[] SettingPreference = R.styleable.SettingPreference;
        public static final int SettingPreference_showDividerLine = R.styleable.SettingPreference_showDividerLine;
        public static final int SettingPreference_title = R.styleable.SettingPreference_title;
        public static final int SettingPreference_titleColor = R.styleable.SettingPreference_titleColor;
        public static final int[] TagsView = R.styleable.TagsView;
        public static final int TagsView_maxTagNum = R.styleable.TagsView_maxTagNum;
        public static final int TagsView_optionColor = R.styleable.TagsView_optionColor;
        public static final int TagsView_optionName = R.styleable.TagsView_optionName;
        public static final int TagsView_tagName = R.styleable.TagsView_tagName;
    }
}

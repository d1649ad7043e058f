/*
 * Copies the guest client's resource ids from this module's R, which sits in the same package and
 * so needs no import, into nested holders grouped by resource kind. Several kinds are split over
 * two or more holders. A few ids appear in more than one holder and hold the same value in each,
 * so either can be used. Every field must name an existing R entry with the exact spelling, or the
 * class does not compile.
 */
package com.dorvarex.guestclient;

/** Mirror of the guest client's R under the names its code uses. */
public final class ResourceIds {
    public static final class ColorRes {
        public static final int color_common_back = R.color.color_common_back;
        public static final int color_im_conversion_record_image_border = R.color.color_im_conversion_record_image_border;
        public static final int dialog_complete_details_checked_text = R.color.dialog_complete_details_checked_text;
        public static final int dialog_complete_details_unchecked_text = R.color.dialog_complete_details_unchecked_text;
        public static final int match_type_goddess_title = R.color.match_type_goddess_title;
        public static final int match_type_item_coin = R.color.match_type_item_coin;
        public static final int match_type_item_free = R.color.match_type_item_free;
    }
    /**
     * The only entry, bg_anchor_place_holder, is the same id that DrawableRes and DrawableRes2
     * also hold.
     */
    public static final class Drawable {
        public static final int bg_anchor_place_holder = R.drawable.bg_anchor_place_holder;
    }
    public static final class DrawableRes {
        public static final int bg_anchor_place_holder = R.drawable.bg_anchor_place_holder;
        public static final int common_back_arrow = R.drawable.common_back_arrow;
        public static final int commonresource_bg_half_ff6a0eff_ff950eff = R.drawable.commonresource_bg_half_ff6a0eff_ff950eff;
        public static final int default_male_icon = R.drawable.default_male_icon;
        public static final int gradient_fc4949_ff36af_corners_30_bg = R.drawable.gradient_fc4949_ff36af_corners_30_bg;
        public static final int ic_match_timer_picker_cancel = R.drawable.ic_match_timer_picker_cancel;
        public static final int ic_match_timer_picker_completed = R.drawable.ic_match_timer_picker_completed;
        public static final int ic_state_layout_common_lack_content = R.drawable.ic_state_layout_common_lack_content;
        public static final int match_drop_down_min_coin = R.drawable.match_drop_down_min_coin;
        public static final int match_type_item_sel_shape = R.drawable.match_type_item_sel_shape;
        public static final int match_type_random_default = R.drawable.match_type_random_default;
        public static final int match_user_info_female = R.drawable.match_user_info_female;
    }
    public static final class DrawableRes2 {
        public static final int bg_anchor_place_holder = R.drawable.bg_anchor_place_holder;
        public static final int bg_anchor_tag_select = R.drawable.bg_anchor_tag_select;
        public static final int bg_anchor_tag_unselect = R.drawable.bg_anchor_tag_unselect;
        public static final int private_lock_multi_room = R.drawable.private_lock_multi_room;
        public static final int small_coin = R.drawable.small_coin;
    }
    public static final class IdRes2 {
        public static final int birthdayTv = R.id.birthdayTv;
        public static final int bsi_anchor = R.id.bsi_anchor;
        public static final int bsi_my = R.id.bsi_my;
        public static final int card_user_view = R.id.card_user_view;
        public static final int cl_center = R.id.cl_center;
        public static final int close = R.id.close;
        public static final int closeIv = R.id.closeIv;
        public static final int coinTv = R.id.coinTv;
        public static final int common_title = R.id.common_title;
        public static final int confirmTv = R.id.confirmTv;
        public static final int contentView = R.id.contentView;
        public static final int count_down = R.id.count_down;
        public static final int desc = R.id.desc;
        public static final int femaleView = R.id.femaleView;
        public static final int fl_container = R.id.fl_container;
        public static final int genderFemaleIv = R.id.genderFemaleIv;
        public static final int genderFemaleSel = R.id.genderFemaleSel;
        public static final int genderMaleIv = R.id.genderMaleIv;
        public static final int genderMaleSel = R.id.genderMaleSel;
        public static final int goddessView = R.id.goddessView;
        public static final int goddess_page_view = R.id.goddess_page_view;
        public static final int group_hot = R.id.group_hot;
        public static final int group_name = R.id.group_name;
        public static final int iconIv = R.id.iconIv;
        public static final int iv_anchor1 = R.id.iv_anchor1;
        public static final int iv_anchor2 = R.id.iv_anchor2;
        public static final int iv_anchor3 = R.id.iv_anchor3;
        public static final int iv_anchor4 = R.id.iv_anchor4;
        public static final int iv_goddess = R.id.iv_goddess;
        public static final int iv_goddess_border = R.id.iv_goddess_border;
        public static final int iv_select_state = R.id.iv_select_state;
        public static final int last_click_time = R.id.last_click_time;
        public static final int loading_lottie_view = R.id.loading_lottie_view;
        public static final int loading_lottie_view_1 = R.id.loading_lottie_view_1;
        public static final int lottie_view = R.id.lottie_view;
        public static final int mXRefreshView = R.id.mXRefreshView;
        public static final int matchDesTv = R.id.matchDesTv;
        public static final int matchLockIv = R.id.matchLockIv;
        public static final int matchSelIv = R.id.matchSelIv;
        public static final int matchTitleTv = R.id.matchTitleTv;
        public static final int matchTypeRv = R.id.matchTypeRv;
        public static final int match_free_times_tv = R.id.match_free_times_tv;
        public static final int payLayout = R.id.payLayout;
        public static final int radio_group = R.id.radio_group;
        public static final int rechargeTv = R.id.rechargeTv;
        public static final int recycler_view = R.id.recycler_view;
        public static final int root = R.id.root;
        public static final int title = R.id.title;
        public static final int tool_bar = R.id.tool_bar;
        public static final int tv_continue = R.id.tv_continue;
        public static final int tv_goddess_lable = R.id.tv_goddess_lable;
        public static final int tv_join = R.id.tv_join;
        public static final int tv_page_num = R.id.tv_page_num;
        public static final int tv_page_num_count = R.id.tv_page_num_count;
        public static final int tv_page_title = R.id.tv_page_title;
        public static final int tv_secret_party = R.id.tv_secret_party;
        public static final int tv_start_match = R.id.tv_start_match;
        public static final int tv_tag_name = R.id.tv_tag_name;
        public static final int tv_waiting = R.id.tv_waiting;
    }
    /**
     * Layouts are split over Layout, LayoutRes, LayoutRes2 and layout, and no layout appears in
     * more than one of them.
     */
    public static final class Layout {
        public static final int item_card_user = R.layout.item_card_user;
        public static final int item_goddess_card = R.layout.item_goddess_card;
    }
    public static final class LayoutRes {
        public static final int activity_call_record = R.layout.activity_call_record;
        public static final int dialog_match_edit_user_info = R.layout.dialog_match_edit_user_info;
        public static final int dialog_match_type_item = R.layout.dialog_match_type_item;
        public static final int dialog_match_type_list = R.layout.dialog_match_type_list;
        public static final int fragment_card_guide = R.layout.fragment_card_guide;
        public static final int layout_out_of_free_match = R.layout.layout_out_of_free_match;
    }
    public static final class LayoutRes2 {
        public static final int item_goddess_page = R.layout.item_goddess_page;
        public static final int item_group_chat_list = R.layout.item_group_chat_list;
        public static final int item_more_anchor_tag_layout = R.layout.item_more_anchor_tag_layout;
    }
    public static final class StringRes2 {
        public static final int account_is_old_to_code = R.string.account_is_old_to_code;
        public static final int bind_code_success = R.string.bind_code_success;
        public static final int call_records = R.string.call_records;
        public static final int continue_text = R.string.continue_text;
        public static final int goddess_select_is_ready = R.string.goddess_select_is_ready;
        public static final int home_net_work_error_1 = R.string.home_net_work_error_1;
        public static final int illegal_code = R.string.illegal_code;
        public static final int invite_code_busy = R.string.invite_code_busy;
        public static final int invite_code_limit = R.string.invite_code_limit;
        public static final int invite_code_registration_old = R.string.invite_code_registration_old;
        public static final int join_group_party = R.string.join_group_party;
        public static final int match_cur_type = R.string.match_cur_type;
        public static final int match_cur_type_update_index = R.string.match_cur_type_update_index;
        public static final int match_drop_down_female = R.string.match_drop_down_female;
        public static final int match_drop_down_random = R.string.match_drop_down_random;
        public static final int match_free_times = R.string.match_free_times;
        public static final int match_had_show_user_info_edit = R.string.match_had_show_user_info_edit;
        public static final int match_user_info_fill_tips = R.string.match_user_info_fill_tips;
        public static final int min = R.string.min;
        public static final int out_of_free_matches = R.string.out_of_free_matches;
        public static final int secret_party = R.string.secret_party;
        public static final int str_call_record_empty = R.string.str_call_record_empty;
        public static final int str_match = R.string.str_match;
    }
    /**
     * DialogFragmentAnim is also held by style further down, with the same id.
     */
    public static final class StyleRes {
        public static final int DialogFragmentAnim = R.style.DialogFragmentAnim;
        public static final int Dialog_FullScreen = R.style.Dialog_FullScreen;
    }
    public static final class color {
        public static final int white_10 = R.color.white_10;
        public static final int white_60 = R.color.white_60;
    }
    public static final class drawable {
        public static final int match_user_info_godness = R.drawable.match_user_info_godness;
    }
    public static final class id {
        public static final int free_call_coupon_data = R.id.free_call_coupon_data;
        public static final int free_call_coupon_sure = R.id.free_call_coupon_sure;
        public static final int free_call_coupon_time = R.id.free_call_coupon_time;
        public static final int free_coupon_dialog_close = R.id.free_coupon_dialog_close;
        public static final int free_coupon_dialog_text = R.id.free_coupon_dialog_text;
        /**
         * iv_goddness here and iv_goddess in IdRes2 are different R entries; each spelling must
         * match its own entry.
         */
        public static final int iv_goddness = R.id.iv_goddness;
        public static final int iv_left_hand = R.id.iv_left_hand;
        public static final int iv_right_hand = R.id.iv_right_hand;
    }
    public static final class layout {
        public static final int activity_anchor_anchor_list = R.layout.activity_anchor_anchor_list;
        public static final int dialog_free_private_call_coupon = R.layout.dialog_free_private_call_coupon;
        public static final int item_goddess_avatar = R.layout.item_goddess_avatar;
        public static final int layout_multuple_radiobutton_view = R.layout.layout_multuple_radiobutton_view;
        public static final int live_guide_layout = R.layout.live_guide_layout;
        public static final int view_user_live_guide = R.layout.view_user_live_guide;
    }
    public static final class string {
        public static final int free_private_coupon_dialog_data = R.string.free_private_coupon_dialog_data;
        public static final int free_private_coupon_dialog_sure = R.string.free_private_coupon_dialog_sure;
        public static final int free_private_coupon_dialog_time = R.string.free_private_coupon_dialog_time;
        public static final int free_private_coupon_dialog_tips = R.string.free_private_coupon_dialog_tips;
        public static final int free_private_coupon_dialog_use = R.string.free_private_coupon_dialog_use;
    }
    public static final class style {
        public static final int DialogFragmentAnim = R.style.DialogFragmentAnim;
    }
    /**
     * ProgressView is the attribute array used to read a ProgressView's styled attributes, and the
     * four ints that follow are indexes into it, as Android's styleable convention lays out.
     */
    public static final class styleable {
        /**
         * The field refers to the same int[] object as R, so the array is shared, not copied.
         */
        public static final int[] ProgressView = R.styleable.ProgressView;
        /**
         * This value is an index, not a resource id: it goes to the TypedArray getters after
         * obtainStyledAttributes with ProgressView.
         */
        public static final int ProgressView_loadingProgressColor = R.styleable.ProgressView_loadingProgressColor;
        public static final int ProgressView_progressHeight = R.styleable.ProgressView_progressHeight;
        public static final int ProgressView_progressWidth = R.styleable.ProgressView_progressWidth;
        public static final int ProgressView_secondLoadingProgressColor = R.styleable.ProgressView_secondLoadingProgressColor;
    }
}

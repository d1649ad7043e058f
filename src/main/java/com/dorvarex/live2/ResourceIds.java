/*
 * Copies resource ids from the module's generated R into nested holders named like R's own:
 * drawable, id, layout, string and style. Code can then write ResourceIds.layout.apply_list_item
 * where it would write R.layout.apply_list_item. Every field takes its value from the R field of
 * the same name and kind, so both always hold the same id. Removing or renaming a resource breaks
 * compilation here until the matching field changes. A new resource is reachable through
 * ResourceIds only after a field is added for it.
 */
package com.dorvarex.live2;

import com.dorvarex.live2.R;

/** Mirror of the app's R under the names the live code uses. */
public final class ResourceIds {
    /**
     * Private and empty, so the class cannot be instantiated from outside. It only groups the
     * nested holders.
     */
    private ResourceIds() {
    }

    /**
     * Drawable ids, for calls such as setImageResource or setBackgroundResource. The ids are plain
     * ints, so passing one to a string or layout lookup compiles but fails at run time with
     * Resources.NotFoundException.
     */
    public static final class drawable {
        /**
         * The selected and unselected icons are two separate drawables. Showing one or the other
         * is up to the caller, as nothing here links them.
         */
        public static final int apply_list_selected_icon = R.drawable.apply_list_selected_icon;
        public static final int apply_list_unselected_icon = R.drawable.apply_list_unselected_icon;
        public static final int bg_female = R.drawable.bg_female;
        public static final int bg_male = R.drawable.bg_male;
        public static final int bg_rect3_ff95c3fa = R.drawable.bg_rect3_ff95c3fa;
        public static final int bg_rect3_fffa95e5 = R.drawable.bg_rect3_fffa95e5;
        public static final int bg_user_info_dialog_video_btn = R.drawable.bg_user_info_dialog_video_btn;
        public static final int coins_big = R.drawable.coins_big;
        public static final int coins_less = R.drawable.coins_less;
        public static final int coins_mid = R.drawable.coins_mid;
        public static final int coins_more = R.drawable.coins_more;
        public static final int default_female_icon = R.drawable.default_female_icon;
        public static final int default_img_avatar_bg = R.drawable.default_img_avatar_bg;
        public static final int default_male_icon = R.drawable.default_male_icon;
        public static final int ic_female_white = R.drawable.ic_female_white;
        public static final int ic_male_white = R.drawable.ic_male_white;
        public static final int ic_send_gift = R.drawable.ic_send_gift;
        public static final int ic_video_call = R.drawable.ic_video_call;
        public static final int invite_member_btn_status_drawable = R.drawable.invite_member_btn_status_drawable;
        public static final int multi_live_item_live_status_living_bg = R.drawable.multi_live_item_live_status_living_bg;
        public static final int multi_live_item_live_status_queuing_bg = R.drawable.multi_live_item_live_status_queuing_bg;
        public static final int multi_room_invite_disable_btn = R.drawable.multi_room_invite_disable_btn;
        public static final int user_info_popup_menu_item_bg = R.drawable.user_info_popup_menu_item_bg;
    }

    /**
     * View ids, for findViewById on an inflated layout. An id finds a view only in a layout that
     * declares it; in any other layout findViewById returns null.
     */
    public static final class id {
        public static final int ageWithGanderTv = R.id.ageWithGanderTv;
        public static final int announcement_content = R.id.announcement_content;
        public static final int announcement_content_translation = R.id.announcement_content_translation;
        public static final int announcement_divider = R.id.announcement_divider;
        public static final int announcement_ok_button = R.id.announcement_ok_button;
        public static final int apply_item_avatar = R.id.apply_item_avatar;
        public static final int apply_item_iv_gold1 = R.id.apply_item_iv_gold1;
        public static final int apply_item_iv_gold2 = R.id.apply_item_iv_gold2;
        public static final int apply_item_iv_nation_flag = R.id.apply_item_iv_nation_flag;
        public static final int apply_item_iv_selected_tag = R.id.apply_item_iv_selected_tag;
        public static final int apply_item_tv_age = R.id.apply_item_tv_age;
        public static final int apply_item_tv_country = R.id.apply_item_tv_country;
        public static final int apply_item_tv_invite = R.id.apply_item_tv_invite;
        public static final int apply_item_tv_name = R.id.apply_item_tv_name;
        /**
         * Numbered ids are separate resources whose int values have no guaranteed order. Reach
         * each one by its own field and never by adding to the value of another.
         */
        public static final int avatar1 = R.id.avatar1;
        public static final int avatar2 = R.id.avatar2;
        public static final int avatar3 = R.id.avatar3;
        public static final int avatar4 = R.id.avatar4;
        public static final int avatarMedalView = R.id.avatarMedalView;
        public static final int avatar_bottom_live_status_tv = R.id.avatar_bottom_live_status_tv;
        /**
         * id.cancel shares its name with string.cancel further down, but the two are different
         * resources of different kinds. The same holds for connect and start, so the holder class
         * decides which one a name means.
         */
        public static final int cancel = R.id.cancel;
        public static final int check_option1 = R.id.check_option1;
        public static final int check_option1_desc = R.id.check_option1_desc;
        public static final int check_option2 = R.id.check_option2;
        public static final int check_option2_desc = R.id.check_option2_desc;
        public static final int clip_iv = R.id.clip_iv;
        public static final int closeBtn = R.id.closeBtn;
        public static final int connect = R.id.connect;
        public static final int countryIv = R.id.countryIv;
        public static final int countryTv = R.id.countryTv;
        public static final int disconnect_tv = R.id.disconnect_tv;
        public static final int et_party_name = R.id.et_party_name;
        public static final int goddessAvatar = R.id.goddessAvatar;
        public static final int goddessInfo = R.id.goddessInfo;
        public static final int goddessNickName = R.id.goddessNickName;
        public static final int goddessPosition = R.id.goddessPosition;
        public static final int group_check = R.id.group_check;
        public static final int group_private_desc = R.id.group_private_desc;
        public static final int id_tv = R.id.id_tv;
        public static final int layout_level = R.id.layout_level;
        public static final int level_bg = R.id.level_bg;
        public static final int loadingGroup = R.id.loadingGroup;
        public static final int loading_svga = R.id.loading_svga;
        public static final int loveGoddessDialogCloseBtn = R.id.loveGoddessDialogCloseBtn;
        public static final int loveGoddessDialogRv = R.id.loveGoddessDialogRv;
        public static final int makeFriendDeclaration = R.id.makeFriendDeclaration;
        public static final int multi_at_message = R.id.multi_at_message;
        public static final int negative = R.id.negative;
        public static final int no_content = R.id.no_content;
        public static final int oneButtonGroup = R.id.oneButtonGroup;
        public static final int positive = R.id.positive;
        public static final int private_desc = R.id.private_desc;
        public static final int remove_invite_group = R.id.remove_invite_group;
        public static final int remove_iv = R.id.remove_iv;
        public static final int start = R.id.start;
        /**
         * Kept under their names as they stand in R.
         */
        public static final int textView11 = R.id.textView11;
        public static final int textView21 = R.id.textView21;
        public static final int textView22 = R.id.textView22;
        public static final int tv_more = R.id.tv_more;
        public static final int tv_title = R.id.tv_title;
        public static final int twoButtonGroup = R.id.twoButtonGroup;
        public static final int userAvatar = R.id.userAvatar;
        public static final int userInfoMoreBtn = R.id.userInfoMoreBtn;
        public static final int userName = R.id.userName;
        public static final int user_info_btn_area = R.id.user_info_btn_area;
        public static final int video_close_container = R.id.video_close_container;
    }

    /**
     * Layout ids, for LayoutInflater.inflate or setContentView. The views they produce are then
     * looked up with the ids above.
     */
    public static final class layout {
        public static final int accept_on_mic_dialog_layout = R.layout.accept_on_mic_dialog_layout;
        public static final int announcement_dialog_layout = R.layout.announcement_dialog_layout;
        public static final int apply_list_item = R.layout.apply_list_item;
        public static final int create_my_room_dialog_layout = R.layout.create_my_room_dialog_layout;
        public static final int live_common_dialog_layout = R.layout.live_common_dialog_layout;
        public static final int love_goddess_dialog_layout = R.layout.love_goddess_dialog_layout;
        public static final int love_goddess_item = R.layout.love_goddess_item;
        public static final int room_member_layout = R.layout.room_member_layout;
        public static final int userinfo_popup_layout = R.layout.userinfo_popup_layout;
        public static final int userinfo_popup_menu_item_layout = R.layout.userinfo_popup_menu_item_layout;
    }

    /**
     * String ids, for getString, setText(int) or toasts. The text is resolved in the current
     * locale each time it is looked up, so keeping the id instead of the text follows a language
     * change.
     */
    public static final class string {
        public static final int can_not_bring_out_room_owner_tip = R.string.can_not_bring_out_room_owner_tip;
        public static final int cancel = R.string.cancel;
        public static final int cannot_do_operation_due_to_opposite_is_admin = R.string.cannot_do_operation_due_to_opposite_is_admin;
        public static final int clip_id_success_tip = R.string.clip_id_success_tip;
        public static final int common_success = R.string.common_success;
        public static final int commonresource_live_report_toast = R.string.commonresource_live_report_toast;
        /**
         * Same name as id.connect, but this is the text resource, not the view.
         */
        public static final int connect = R.string.connect;
        public static final int connect_on_mic_dialog_title = R.string.connect_on_mic_dialog_title;
        public static final int create_my_party = R.string.create_my_party;
        public static final int edit_party_information = R.string.edit_party_information;
        public static final int group_match = R.string.group_match;
        public static final int id_suffix = R.string.id_suffix;
        public static final int live_report = R.string.live_report;
        public static final int liveroom_menu_ban = R.string.liveroom_menu_ban;
        public static final int liveroom_menu_cancel_ban = R.string.liveroom_menu_cancel_ban;
        public static final int liveroom_menu_offmic_tips = R.string.liveroom_menu_offmic_tips;
        public static final int liveroom_menu_remove_from_room = R.string.liveroom_menu_remove_from_room;
        public static final int liveroom_menu_reset_as_manager = R.string.liveroom_menu_reset_as_manager;
        public static final int liveroom_menu_set_as_manager = R.string.liveroom_menu_set_as_manager;
        public static final int multi_live_announcement_dialog_edit = R.string.multi_live_announcement_dialog_edit;
        public static final int multi_live_announcement_dialog_ok = R.string.multi_live_announcement_dialog_ok;
        public static final int multi_live_off_mic = R.string.multi_live_off_mic;
        public static final int multi_live_popup_dialog_send_gfit = R.string.multi_live_popup_dialog_send_gfit;
        public static final int multi_live_popup_dialog_text_ask_for_gift = R.string.multi_live_popup_dialog_text_ask_for_gift;
        public static final int multi_live_popup_dialog_text_at_her = R.string.multi_live_popup_dialog_text_at_her;
        public static final int multi_live_popup_dialog_text_at_him = R.string.multi_live_popup_dialog_text_at_him;
        public static final int multi_live_popup_dialog_video_call = R.string.multi_live_popup_dialog_video_call;
        public static final int multi_room_popup_dialog_live_status_living = R.string.multi_room_popup_dialog_live_status_living;
        public static final int network_error_tip = R.string.network_error_tip;
        public static final int queuing = R.string.queuing;
        public static final int save = R.string.save;
        public static final int start = R.string.start;
        public static final int toast_empty_room_name = R.string.toast_empty_room_name;
    }

    /**
     * Style and theme ids, for APIs that take a style resource, such as a Dialog's theme argument
     * or a window's animation style. They are not views or layouts.
     */
    public static final class style {
        public static final int CustomDialog = R.style.CustomDialog;
        public static final int DialogAnimation = R.style.DialogAnimation;
        public static final int commonresource_DialogFullScreen = R.style.commonresource_DialogFullScreen;
        public static final int framework_dialog_bottom_anim = R.style.framework_dialog_bottom_anim;
    }
}

// Mirror of R under the names the IM screens use: each holder points at the resource of the same name.
package com.im.hide;

/**
 * Holds only static nested classes, one group per resource kind. Every field is an int read from
 * R, so code can write AppResources.IdRes2.avatar where it would write R.id.avatar. R here is this
 * package's R, because it is named without an import.
 */
public final class AppResources {
    /**
     * The constructor is private and never called, so the class is used only through its nested
     * classes.
     */
    private AppResources() {
    }

    /**
     * Holds 37 view ids from R.id. Each right-hand side must name an existing resource, so
     * removing or renaming an id in XML stops this file compiling until the matching line is
     * changed.
     */
    public static final class IdRes2 {
        public static final int avatar = R.id.avatar;
        public static final int bg_confirm = R.id.bg_confirm;
        public static final int blur_view = R.id.blur_view;
        public static final int bonus_mission = R.id.bonus_mission;
        public static final int bt_start_conversation = R.id.bt_start_conversation;
        public static final int chatRecord1 = R.id.chatRecord1;
        public static final int chatRecord2 = R.id.chatRecord2;
        public static final int chatRecord3 = R.id.chatRecord3;
        public static final int content_rcv = R.id.content_rcv;
        public static final int content_xrv = R.id.content_xrv;
        public static final int conversation_content_tv = R.id.conversation_content_tv;
        public static final int conversation_icon_iv = R.id.conversation_icon_iv;
        public static final int conversation_send_status_view = R.id.conversation_send_status_view;
        public static final int conversation_time_tv = R.id.conversation_time_tv;
        public static final int conversation_title_tv = R.id.conversation_title_tv;
        public static final int conversation_unread_num_view = R.id.conversation_unread_num_view;
        public static final int country_tv = R.id.country_tv;
        public static final int et_user_uid = R.id.et_user_uid;
        public static final int favor_me_nickname = R.id.favor_me_nickname;
        public static final int frLayout_container = R.id.frLayout_container;
        public static final int gender_age_tv = R.id.gender_age_tv;
        public static final int group_coin = R.id.group_coin;
        public static final int iconInviteCall = R.id.iconInviteCall;
        public static final int iconOnline = R.id.iconOnline;
        public static final int my_favor_nickname = R.id.my_favor_nickname;
        public static final int notification_close_iv = R.id.notification_close_iv;
        public static final int notification_setting_tv = R.id.notification_setting_tv;
        public static final int priceTv = R.id.priceTv;
        public static final int recyclerView = R.id.recyclerView;
        public static final int root_ll = R.id.root_ll;
        public static final int searView = R.id.searView;
        public static final int title_favor_me = R.id.title_favor_me;
        public static final int tv_cancel = R.id.tv_cancel;
        public static final int tv_discovery = R.id.tv_discovery;
        public static final int videoChatRecordLayout = R.id.videoChatRecordLayout;
        public static final int vip_icon_iv = R.id.vip_icon_iv;
        public static final int xrefreshview = R.id.xrefreshview;
    }

    /**
     * Holds 16 layout resource ids. Each one is passed to an inflater or setContentView, and
     * nothing here adds view logic.
     */
    public static final class LayoutRes2 {
        public static final int activity_favor_me_list = R.layout.activity_favor_me_list;
        public static final int activity_test_conversation = R.layout.activity_test_conversation;
        public static final int conversation_list_discovery_item = R.layout.conversation_list_discovery_item;
        public static final int conversation_list_entrance_item = R.layout.conversation_list_entrance_item;
        public static final int conversation_list_header_view = R.layout.conversation_list_header_view;
        public static final int dialog_buy_vip_for_favor_me = R.layout.dialog_buy_vip_for_favor_me;
        public static final int favor_me_list_anchor_item = R.layout.favor_me_list_anchor_item;
        public static final int fragment_conversation2 = R.layout.fragment_conversation2;
        public static final int fragment_favor_me_list = R.layout.fragment_favor_me_list;
        public static final int host_reward_header_layout = R.layout.host_reward_header_layout;
        public static final int kimu_conversation_list_item = R.layout.kimu_conversation_list_item;
        public static final int kimu_conversation_list_system_item = R.layout.kimu_conversation_list_system_item;
        public static final int kimu_favor_me_list_user_item = R.layout.kimu_favor_me_list_user_item;
        public static final int my_favor_list_activity = R.layout.my_favor_list_activity;
        public static final int unread_num_view_layout = R.layout.unread_num_view_layout;
        public static final int video_chat_record_layout = R.layout.video_chat_record_layout;
    }

    /**
     * Holds 30 string resource ids. They are ints, not text, so the text comes from
     * Context.getString or from a TextView setter that takes a resource id.
     */
    public static final class StringRes2 {
        public static final int ask_delete = R.string.ask_delete;
        public static final int cancel = R.string.cancel;
        public static final int certify_desc = R.string.certify_desc;
        public static final int certify_title = R.string.certify_title;
        public static final int common_res_state_online = R.string.common_res_state_online;
        public static final int confirm = R.string.confirm;
        public static final int contact_dialog_title_new = R.string.contact_dialog_title_new;
        public static final int delete = R.string.delete;
        public static final int delete_desc = R.string.delete_desc;
        public static final int empty_i_like = R.string.empty_i_like;
        public static final int im_audio = R.string.im_audio;
        public static final int im_bonus_complete_text_prefix = R.string.im_bonus_complete_text_prefix;
        public static final int im_bonus_complete_text_suffix = R.string.im_bonus_complete_text_suffix;
        public static final int im_conversation_list_empty = R.string.im_conversation_list_empty;
        public static final int im_gift = R.string.im_gift;
        public static final int im_image = R.string.im_image;
        public static final int im_notify_h5_entrance_preview = R.string.im_notify_h5_entrance_preview;
        public static final int im_unknown_message_type = R.string.im_unknown_message_type;
        public static final int im_usercard = R.string.im_usercard;
        public static final int im_video = R.string.im_video;
        public static final int im_video_call_canceled = R.string.im_video_call_canceled;
        public static final int im_video_call_duration = R.string.im_video_call_duration;
        public static final int im_video_call_noanswer = R.string.im_video_call_noanswer;
        public static final int moment_grade_fair = R.string.moment_grade_fair;
        public static final int moment_grade_low = R.string.moment_grade_low;
        public static final int moment_grade_outstanding = R.string.moment_grade_outstanding;
        public static final int str_busy_status = R.string.str_busy_status;
        public static final int str_click_to_contact = R.string.str_click_to_contact;
        public static final int str_successfully_recharge = R.string.str_successfully_recharge;
        public static final int str_successfully_recharge_coins = R.string.str_successfully_recharge_coins;
    }

    /**
     * Holds two more string ids that do not appear in StringRes2, so a string may have to be
     * looked up in either class.
     */
    public static final class StringIds {
        public static final int im_coins_not_enough = R.string.im_coins_not_enough;
        public static final int no_network_try_later = R.string.no_network_try_later;
    }

    /**
     * Holds seven drawable ids. Five of them also appear in DrawableRes2 with the same R value;
     * ic_icon_follow and ic_icon_unfollow are found only here.
     */
    public static final class DrawableRes {
        public static final int default_img_avatar_bg = R.drawable.default_img_avatar_bg;
        public static final int ic_gander_female_white = R.drawable.ic_gander_female_white;
        public static final int ic_gander_male_white = R.drawable.ic_gander_male_white;
        public static final int ic_icon_follow = R.drawable.ic_icon_follow;
        public static final int ic_icon_unfollow = R.drawable.ic_icon_unfollow;
        public static final int im_busy_status = R.drawable.im_busy_status;
        public static final int im_online_status = R.drawable.im_online_status;
    }

    /**
     * Holds twelve drawable ids. The five names shared with DrawableRes read the same R fields, so
     * replacing one of those drawables changes what both classes show.
     */
    public static final class DrawableRes2 {
        public static final int common_icon_official_head = R.drawable.common_icon_official_head;
        public static final int default_female_icon = R.drawable.default_female_icon;
        /**
         * Has the same value as DrawableRes.default_img_avatar_bg; both fields name one drawable.
         */
        public static final int default_img_avatar_bg = R.drawable.default_img_avatar_bg;
        public static final int default_male_icon = R.drawable.default_male_icon;
        public static final int ic_gander_female_white = R.drawable.ic_gander_female_white;
        public static final int ic_gander_male_white = R.drawable.ic_gander_male_white;
        public static final int ic_state_layout_common_empty = R.drawable.ic_state_layout_common_empty;
        public static final int ic_state_layout_common_lack_content = R.drawable.ic_state_layout_common_lack_content;
        public static final int im_busy_status = R.drawable.im_busy_status;
        public static final int im_message_list_resent_icon = R.drawable.im_message_list_resent_icon;
        public static final int im_message_list_send_ing_icon = R.drawable.im_message_list_send_ing_icon;
        public static final int im_online_status = R.drawable.im_online_status;
    }

    /**
     * Holds color resource ids, not color values. They must be resolved with
     * ContextCompat.getColor or Resources.getColor before they can be used as ARGB ints.
     */
    public static final class ColorIds {
        public static final int blue_1888fd = R.color.blue_1888fd;
        public static final int color_im_conversation_item_age_female = R.color.color_im_conversation_item_age_female;
        public static final int color_im_conversation_item_age_male = R.color.color_im_conversation_item_age_male;
        public static final int color_im_conversation_item_name = R.color.color_im_conversation_item_name;
        public static final int vip_text_color = R.color.vip_text_color;
    }

    /**
     * Holds an animation resource id from R.anim, which AnimationUtils.loadAnimation turns into an
     * Animation object.
     */
    public static final class AnimRes2 {
        public static final int send_message_ing_anim = R.anim.send_message_ing_anim;
    }
}

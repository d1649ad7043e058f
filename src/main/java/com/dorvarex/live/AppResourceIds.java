/*
 * Gathers resource constants from the live module's R into nested classes by kind: colors,
 * dimensions, drawables, view IDs, integers, layouts, strings, styles and styleable attributes.
 * Each field copies its R counterpart, so code that reads AppResourceIds gets the same values as
 * R. The class itself is never instantiated and only holds static fields. home_net_work_error_1
 * appears in both StringRes2 and string, and both copy the same R.string entry.
 */
package com.dorvarex.live;

import com.dorvarex.live.R;

/** Mirror of the app's R under the names the live code uses. */
public final class AppResourceIds {
    /**
     * Private because every member is static and no instance is needed.
     */
    private AppResourceIds() {
    }

    /**
     * These are color resource IDs, not color values. Resolve one through a Context or Resources
     * to get the ARGB int that a view can draw with.
     */
    public static final class ColorRes {
        public static final int default_color = R.color.default_color;
        public static final int white = R.color.white;
    }

    /**
     * A dimension resource ID. Resources.getDimension or getDimensionPixelSize turns it into a
     * size.
     */
    public static final class DimenRes {
        public static final int default_thickness = R.dimen.default_thickness;
    }

    /**
     * Drawable resource IDs, to be passed to calls such as setImageResource or
     * setBackgroundResource or resolved through Resources.
     */
    public static final class DrawableRes {
        public static final int default_img_avatar_bg = R.drawable.default_img_avatar_bg;
        public static final int ico_msg_has_text_send = R.drawable.ico_msg_has_text_send;
        public static final int ico_msg_no_text_send = R.drawable.ico_msg_no_text_send;
        public static final int img_no_one = R.drawable.img_no_one;
        public static final int music_to_pause = R.drawable.music_to_pause;
        public static final int music_to_play = R.drawable.music_to_play;
    }

    /**
     * View IDs for findViewById on the live layouts. Each name must match an android:id in some
     * layout, or R.id lacks it and this class does not compile.
     */
    public static final class IdRes2 {
        public static final int bt_close_mic = R.id.bt_close_mic;
        public static final int btnTextView = R.id.btnTextView;
        public static final int btn_back = R.id.btn_back;
        public static final int chat_input = R.id.chat_input;
        public static final int civ_avatar = R.id.civ_avatar;
        public static final int close = R.id.close;
        public static final int coinView = R.id.coinView;
        public static final int descView = R.id.descView;
        public static final int ed_pos = R.id.ed_pos;
        public static final int ed_sid = R.id.ed_sid;
        public static final int ed_uid = R.id.ed_uid;
        public static final int empty_iv = R.id.empty_iv;
        public static final int empty_layout = R.id.empty_layout;
        public static final int empty_tv = R.id.empty_tv;
        public static final int enterRoomCheckboxAndOnMic = R.id.enterRoomCheckboxAndOnMic;
        public static final int error_layout = R.id.error_layout;
        public static final int error_tips = R.id.error_tips;
        public static final int fl_rate_anchor = R.id.fl_rate_anchor;
        public static final int fl_video_close = R.id.fl_video_close;
        public static final int invite_container = R.id.invite_container;
        public static final int item_bg_music_iv_play = R.id.item_bg_music_iv_play;
        public static final int item_bg_music_iv_title = R.id.item_bg_music_iv_title;
        public static final int item_bg_music_skb = R.id.item_bg_music_skb;
        public static final int item_bg_music_tv_duration = R.id.item_bg_music_tv_duration;
        public static final int item_bg_music_tv_name = R.id.item_bg_music_tv_name;
        public static final int item_bg_music_tv_select = R.id.item_bg_music_tv_select;
        public static final int item_bg_music_tv_volume = R.id.item_bg_music_tv_volume;
        public static final int layout_current_play_item = R.id.layout_current_play_item;
        public static final int loading_layout = R.id.loading_layout;
        public static final int loading_pb = R.id.loading_pb;
        public static final int manager_list_rv = R.id.manager_list_rv;
        public static final int live_waiting_view = R.id.live_waiting_view;
        public static final int mask_video_close = R.id.mask_video_close;
        public static final int payBtn = R.id.payBtn;
        public static final int recyclerView = R.id.recyclerView;
        public static final int refresh_tv = R.id.refresh_tv;
        public static final int res_recycler_iew = R.id.res_recycler_iew;
        public static final int send = R.id.send;
        public static final int send_iv = R.id.send_iv;
        public static final int status_layout = R.id.status_layout;
        public static final int titleView = R.id.titleView;
        public static final int tv_accept = R.id.tv_accept;
        public static final int tv_invite = R.id.tv_invite;
        public static final int tv_invited_tips = R.id.tv_invited_tips;
        public static final int tv_nickname = R.id.tv_nickname;
        public static final int tv_refuse = R.id.tv_refuse;
        public static final int video_buttons_container = R.id.video_buttons_container;
        public static final int video_container = R.id.video_container;
    }

    /**
     * Integer resource IDs; read the value with Resources.getInteger. Each name lines up with a
     * CircularProgressView attribute in StyleableRes: default_anim_duration with animDuration,
     * default_progress with currentProgress, default_start_angle with startAngle, and so on.
     */
    public static final class IntegerRes {
        public static final int default_anim_duration = R.integer.default_anim_duration;
        public static final int default_anim_steps = R.integer.default_anim_steps;
        public static final int default_anim_swoop_duration = R.integer.default_anim_swoop_duration;
        public static final int default_anim_sync_duration = R.integer.default_anim_sync_duration;
        public static final int default_max_progress = R.integer.default_max_progress;
        public static final int default_progress = R.integer.default_progress;
        public static final int default_start_angle = R.integer.default_start_angle;
    }

    /**
     * Layout IDs for LayoutInflater.inflate, setContentView or a fragment's onCreateView.
     */
    public static final class LayoutRes2 {
        public static final int dialog_switch_camera_tip = R.layout.dialog_switch_camera_tip;
        public static final int fragment_bg_music = R.layout.fragment_bg_music;
        public static final int fragment_callme_live = R.layout.fragment_callme_live;
        public static final int fragment_invite_dialog = R.layout.fragment_invite_dialog;
        public static final int home_layout_status = R.layout.home_layout_status;
        public static final int item_line_user_list = R.layout.item_line_user_list;
        public static final int layout_dialog_inviteline_receive = R.layout.layout_dialog_inviteline_receive;
        public static final int live_admin_user_manager_list = R.layout.live_admin_user_manager_list;
        public static final int live_chatroom_input_bar = R.layout.live_chatroom_input_bar;
        public static final int live_dialog_online_list = R.layout.live_dialog_online_list;
    }

    /**
     * String resource IDs; Context.getString or Resources.getString returns the localized text for
     * the current configuration.
     */
    public static final class StringRes2 {
        public static final int block_failed = R.string.block_failed;
        public static final int block_failed_unblock = R.string.block_failed_unblock;
        public static final int block_success = R.string.block_success;
        public static final int block_success_unblock = R.string.block_success_unblock;
        public static final int commonresource_network_error_try_later = R.string.commonresource_network_error_try_later;
        public static final int home_net_work_error_1 = R.string.home_net_work_error_1;
        public static final int kick_out_failed = R.string.kick_out_failed;
        public static final int kick_out_success = R.string.kick_out_success;
        public static final int live_abort_live_beauty_msg = R.string.live_abort_live_beauty_msg;
        public static final int live_abort_live_user_msg = R.string.live_abort_live_user_msg;
        public static final int live_adminlist_null = R.string.live_adminlist_null;
        public static final int live_block_tips = R.string.live_block_tips;
        public static final int live_cancel = R.string.live_cancel;
        public static final int live_end = R.string.live_end;
        public static final int live_go_away = R.string.live_go_away;
        public static final int live_no = R.string.live_no;
        public static final int live_operate_failed = R.string.live_operate_failed;
        public static final int live_operate_success = R.string.live_operate_success;
        public static final int live_room_match_coin_not_enough_toast = R.string.live_room_match_coin_not_enough_toast;
        public static final int network_error = R.string.network_error;
        public static final int no_face_tip = R.string.no_face_tip;
        public static final int now_playing = R.string.now_playing;
        public static final int private_chat_open_toast = R.string.private_chat_open_toast;
        public static final int stream_line_invited = R.string.stream_line_invited;
        public static final int switch_camera_tip_coin = R.string.switch_camera_tip_coin;
        public static final int video_chat_failed = R.string.video_chat_failed;
    }

    /**
     * Style resource IDs, applied as themes or styles when a dialog or view is created.
     */
    public static final class StyleRes {
        public static final int LoadingDialog = R.style.LoadingDialog;
        public static final int UserCardBottomDialog = R.style.UserCardBottomDialog;
        public static final int dialog_fragment_up_down = R.style.dialog_fragment_up_down;
    }

    /**
     * Styleable entries for the CircularProgressView attributes. The int array lists the attribute
     * IDs to pass to obtainStyledAttributes. Each CircularProgressView_ int is an index into the
     * TypedArray that call returns, not an attribute ID.
     */
    public static final class StyleableRes {
        /**
         * This is the same array object R.styleable holds, so it can go straight to
         * obtainStyledAttributes together with the indexes below.
         */
        public static final int[] CircularProgressView = R.styleable.CircularProgressView;
        /**
         * Use it as the index into the TypedArray, for example
         * getInt(CircularProgressView_animDuration, fallback). It is the attribute's position in
         * the array above.
         */
        public static final int CircularProgressView_animDuration = R.styleable.CircularProgressView_animDuration;
        public static final int CircularProgressView_animSteps = R.styleable.CircularProgressView_animSteps;
        public static final int CircularProgressView_animSwoopDuration = R.styleable.CircularProgressView_animSwoopDuration;
        public static final int CircularProgressView_animSyncDuration = R.styleable.CircularProgressView_animSyncDuration;
        public static final int CircularProgressView_color = R.styleable.CircularProgressView_color;
        public static final int CircularProgressView_currentProgress = R.styleable.CircularProgressView_currentProgress;
        public static final int CircularProgressView_maxProgress = R.styleable.CircularProgressView_maxProgress;
        public static final int CircularProgressView_startAngle = R.styleable.CircularProgressView_startAngle;
        public static final int CircularProgressView_thickness = R.styleable.CircularProgressView_thickness;
    }

    /**
     * Holds the same ID as StringRes2.home_net_work_error_1, so either name yields the same text.
     */
    public static final class string {
        public static final int home_net_work_error_1 = R.string.home_net_work_error_1;
    }
}

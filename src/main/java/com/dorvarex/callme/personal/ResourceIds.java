/*
 * Gathers the personal module's resource ids into nested holders for colors, drawables, view ids,
 * layouts, strings, styles and one styleable, so code refers to names like ResourceIds.Id2.x in
 * place of R. Every constant copies the same-named field of com.dorvarex.callme.personal.R, the R
 * of this package, so its value always equals R's. Several names appear in more than one holder,
 * such as black_1A1A1A in Color and Color2, or playIconIv in Id2, id and id2; such copies read one
 * R field and cannot differ. Holders whose names differ only in case, like Color and color, are
 * distinct Java classes with different contents.
 */
package com.dorvarex.callme.personal;

/** Resource ids of the personal part, mirrored from R. */
public final class ResourceIds {
    /**
     * Holds two colors. Color2 repeats black_1A1A1A but not white_B3B3B3, so Color2 cannot stand
     * in for this holder.
     */
    public static final class Color {
        public static final int black_1A1A1A = R.color.black_1A1A1A;
        /**
         * white_B3B3B3 and Color2.black_B3B3B3 share a suffix, but they are separate R.color
         * fields, so one cannot be used for the other.
         */
        public static final int white_B3B3B3 = R.color.white_B3B3B3;
    }
    /**
     * The larger color holder. Its color_title, transparent and white also appear in the lowercase
     * color holder, reading the same R fields.
     */
    public static final class Color2 {
        public static final int black = R.color.black;
        /**
         * Reads the same R.color field as Color.black_1A1A1A, so changing that resource changes
         * both constants.
         */
        public static final int black_1A1A1A = R.color.black_1A1A1A;
        public static final int black_B3B3B3 = R.color.black_B3B3B3;
        public static final int color_edit_hint = R.color.color_edit_hint;
        public static final int color_edit_value = R.color.color_edit_value;
        public static final int color_my_item_title = R.color.color_my_item_title;
        public static final int color_textview_hint = R.color.color_textview_hint;
        public static final int color_textview_value = R.color.color_textview_value;
        public static final int color_theme = R.color.color_theme;
        public static final int color_title = R.color.color_title;
        public static final int edit_page_summary_cloor = R.color.edit_page_summary_cloor;
        /**
         * The five selected_skill_color entries are listed alphabetically (five, four, one, three,
         * two), so their order here is not one-to-five. Code that chooses by rank has to name each
         * field.
         */
        public static final int selected_skill_color_five = R.color.selected_skill_color_five;
        public static final int selected_skill_color_four = R.color.selected_skill_color_four;
        public static final int selected_skill_color_one = R.color.selected_skill_color_one;
        public static final int selected_skill_color_three = R.color.selected_skill_color_three;
        public static final int selected_skill_color_two = R.color.selected_skill_color_two;
        public static final int transparent = R.color.transparent;
        public static final int transparent_08000000 = R.color.transparent_08000000;
        public static final int vip_user_name_color = R.color.vip_user_name_color;
        public static final int white = R.color.white;
    }
    /**
     * The first of four drawable holders (Drawable, Drawable2, drawable and drawable2). Its
     * ic_state_layout_common_lack_content also sits in Drawable2.
     */
    public static final class Drawable {
        /**
         * ic_match_timer_picker_cancel and ic_match_timer_picker_completed are R fields separate
         * from Drawable2.timer_picker_cancel and timer_picker_completed, so the two pairs can hold
         * different images.
         */
        public static final int ic_match_timer_picker_cancel = R.drawable.ic_match_timer_picker_cancel;
        public static final int ic_match_timer_picker_completed = R.drawable.ic_match_timer_picker_completed;
        public static final int ic_state_layout_common_lack_content = R.drawable.ic_state_layout_common_lack_content;
        /**
         * im_unlock_1_msg, im_unlock_all_msg, unlock_1_photo and unlock_all_photo are four
         * separate drawables. Id has the view ids unlock_1_photo_icon and unlock_all_photo_icon
         * under similar names.
         */
        public static final int im_unlock_1_msg = R.drawable.im_unlock_1_msg;
        public static final int im_unlock_all_msg = R.drawable.im_unlock_all_msg;
        public static final int rich_level_item_bg = R.drawable.rich_level_item_bg;
        public static final int unlock_1_photo = R.drawable.unlock_1_photo;
        public static final int unlock_all_photo = R.drawable.unlock_all_photo;
    }
    /**
     * The widest drawable holder. coins_big, coins_less, coins_mid, coins_more, bg_rect3_ff95c3fa,
     * bg_rect3_fffa95e5, hc_icon_list_vip and both ic_gander_*_white entries are repeated in
     * drawable2, and icon_rejected and icon_under_review are repeated in drawable.
     */
    public static final class Drawable2 {
        public static final int add_personal_photo = R.drawable.add_personal_photo;
        public static final int back_black = R.drawable.back_black;
        public static final int back_white = R.drawable.back_white;
        /**
         * bg_photo_page_current and bg_photo_page_other are separate drawables, so each can be
         * changed on its own.
         */
        public static final int bg_photo_page_current = R.drawable.bg_photo_page_current;
        public static final int bg_photo_page_other = R.drawable.bg_photo_page_other;
        public static final int bg_rect3_ff95c3fa = R.drawable.bg_rect3_ff95c3fa;
        public static final int bg_rect3_fffa95e5 = R.drawable.bg_rect3_fffa95e5;
        /**
         * These two bg_rect_coner_7dp_ drawables are distinct R fields from
         * drawable.bg_rect_00000000_70000000 and bg_rect_00ff5a5a_70ff5a5a, whose names lack the
         * coner_7dp part.
         */
        public static final int bg_rect_coner_7dp_00000000_70000000 = R.drawable.bg_rect_coner_7dp_00000000_70000000;
        public static final int bg_rect_coner_7dp_00ff5a5a_70ff5a5a = R.drawable.bg_rect_coner_7dp_00ff5a5a_70ff5a5a;
        /**
         * Each flag drawable is a separate field, one per named country, and this class has no
         * lookup table for them. Showing a new country's flag needs both a drawable resource and a
         * field here.
         */
        public static final int brazil_flag = R.drawable.brazil_flag;
        public static final int canada_flag = R.drawable.canada_flag;
        public static final int china_flag = R.drawable.china_flag;
        /**
         * The coins_ drawables here read the same R fields as drawable2.coins_big through
         * coins_more.
         */
        public static final int coins_big = R.drawable.coins_big;
        public static final int coins_less = R.drawable.coins_less;
        public static final int coins_mid = R.drawable.coins_mid;
        public static final int coins_more = R.drawable.coins_more;
        public static final int common_back_arrow = R.drawable.common_back_arrow;
        /**
         * common_choose_completed and common_choose_incompleted are two separate drawables;
         * nothing in this holder picks between them.
         */
        public static final int common_choose_completed = R.drawable.common_choose_completed;
        public static final int common_choose_incompleted = R.drawable.common_choose_incompleted;
        public static final int common_edit_bg = R.drawable.common_edit_bg;
        public static final int default_coins = R.drawable.default_coins;
        /**
         * default_female_icon and default_male_icon are separate resources, each with its own
         * field.
         */
        public static final int default_female_icon = R.drawable.default_female_icon;
        public static final int default_male_icon = R.drawable.default_male_icon;
        /**
         * disturb_off and disturb_on are two separate drawables; nothing here chooses between
         * them.
         */
        public static final int disturb_off = R.drawable.disturb_off;
        public static final int disturb_on = R.drawable.disturb_on;
        public static final int hc_icon_list_vip = R.drawable.hc_icon_list_vip;
        public static final int ic_gander_female_white = R.drawable.ic_gander_female_white;
        public static final int ic_gander_male_white = R.drawable.ic_gander_male_white;
        /**
         * Also declared in Drawable, where it reads the same R field.
         */
        public static final int ic_state_layout_common_lack_content = R.drawable.ic_state_layout_common_lack_content;
        /**
         * icon_rejected and icon_under_review recur in the lowercase drawable holder, where they
         * read the same R fields.
         */
        public static final int icon_rejected = R.drawable.icon_rejected;
        public static final int icon_under_review = R.drawable.icon_under_review;
        public static final int india_flag = R.drawable.india_flag;
        public static final int indonesia_flag = R.drawable.indonesia_flag;
        public static final int japan_flag = R.drawable.japan_flag;
        /**
         * me_tab_vip_big_icon and its _disable counterpart are separate resources, so the image
         * for each state can be changed on its own.
         */
        public static final int me_tab_vip_big_icon = R.drawable.me_tab_vip_big_icon;
        public static final int me_tab_vip_big_icon_disable = R.drawable.me_tab_vip_big_icon_disable;
        public static final int mexico_flag = R.drawable.mexico_flag;
        public static final int more_icon_black = R.drawable.more_icon_black;
        public static final int more_icon_white = R.drawable.more_icon_white;
        public static final int morocco_flag = R.drawable.morocco_flag;
        public static final int personal_banner_photo_default = R.drawable.personal_banner_photo_default;
        public static final int philippines_flag = R.drawable.philippines_flag;
        public static final int south_korea_flag = R.drawable.south_korea_flag;
        public static final int thailand_flag = R.drawable.thailand_flag;
        public static final int timer_picker_cancel = R.drawable.timer_picker_cancel;
        public static final int timer_picker_completed = R.drawable.timer_picker_completed;
        public static final int ukraine_flag = R.drawable.ukraine_flag;
        public static final int usa_flag = R.drawable.usa_flag;
        public static final int vietnam_flag = R.drawable.vietnam_flag;
    }
    /**
     * View ids for findViewById; a name here finds a view only if the inflated layout declares
     * that same id.
     */
    public static final class Id {
        public static final int closeIv = R.id.closeIv;
        public static final int confirmTv = R.id.confirmTv;
        public static final int desc = R.id.desc;
        public static final int get_it = R.id.get_it;
        /**
         * level_madel here and level_medal in Id2 are two separate R.id fields. A lookup with one
         * will not find a view that declares the other.
         */
        public static final int level_madel = R.id.level_madel;
        public static final int lock_click_view = R.id.lock_click_view;
        public static final int lock_tips = R.id.lock_tips;
        public static final int lock_tv = R.id.lock_tv;
        public static final int privileges_pic = R.id.privileges_pic;
        public static final int scretBrowserView = R.id.scretBrowserView;
        public static final int tv_level = R.id.tv_level;
        public static final int tv_level_privilege = R.id.tv_level_privilege;
        public static final int unlock_1_photo_icon = R.id.unlock_1_photo_icon;
        public static final int unlock_1_photo_icon_btn = R.id.unlock_1_photo_icon_btn;
        public static final int unlock_all_photo_icon = R.id.unlock_all_photo_icon;
        public static final int unlock_all_photo_icon_btn = R.id.unlock_all_photo_icon_btn;
        public static final int unlock_group = R.id.unlock_group;
        public static final int video_container = R.id.video_container;
    }
    /**
     * The largest id holder. Its personal_photo_iv, playIconIv, review_state_iv,
     * review_state_layout and review_state_tv are repeated in id, and playIconIv appears again in
     * id2; all of these read the same R.id fields.
     */
    public static final class Id2 {
        public static final int anchor_head_iv = R.id.anchor_head_iv;
        public static final int anchor_home_page = R.id.anchor_home_page;
        public static final int anchor_id_iv = R.id.anchor_id_iv;
        public static final int anchor_id_tv = R.id.anchor_id_tv;
        public static final int anchor_name_tv = R.id.anchor_name_tv;
        public static final int anchor_report_iv = R.id.anchor_report_iv;
        public static final int apply_anchor_back = R.id.apply_anchor_back;
        public static final int close = R.id.close;
        public static final int custom_toolbar = R.id.custom_toolbar;
        public static final int dating_refresh_layout = R.id.dating_refresh_layout;
        public static final int edit_text_completed_iv = R.id.edit_text_completed_iv;
        public static final int fragment_transaction_refresh_view = R.id.fragment_transaction_refresh_view;
        public static final int free = R.id.free;
        public static final int get_icon_btn = R.id.get_icon_btn;
        public static final int get_vip_btn = R.id.get_vip_btn;
        public static final int gift_count = R.id.gift_count;
        public static final int gift_icon = R.id.gift_icon;
        public static final int group_anchor = R.id.group_anchor;
        public static final int header = R.id.header;
        public static final int icon_iv = R.id.icon_iv;
        public static final int icons_vip_group = R.id.icons_vip_group;
        public static final int imgView = R.id.imgView;
        public static final int iv_summary = R.id.iv_summary;
        public static final int layout_edit = R.id.layout_edit;
        public static final int level_bg = R.id.level_bg;
        public static final int level_medal = R.id.level_medal;
        public static final int ll_indicators = R.id.ll_indicators;
        public static final int more_coins_needed = R.id.more_coins_needed;
        public static final int my_billboard = R.id.my_billboard;
        public static final int my_disturb = R.id.my_disturb;
        public static final int my_faq = R.id.my_faq;
        public static final int my_feedback = R.id.my_feedback;
        public static final int my_gold_icons = R.id.my_gold_icons;
        public static final int my_i_like = R.id.my_i_like;
        public static final int my_income = R.id.my_income;
        public static final int my_page_icon_count = R.id.my_page_icon_count;
        public static final int my_page_vip = R.id.my_page_vip;
        public static final int my_share_app = R.id.my_share_app;
        public static final int my_team_incoming = R.id.my_team_incoming;
        public static final int my_top_fans = R.id.my_top_fans;
        public static final int my_transactions = R.id.my_transactions;
        public static final int my_transactions_rv = R.id.my_transactions_rv;
        public static final int my_vip_store = R.id.my_vip_store;
        public static final int not_resource_tip_iv = R.id.not_resource_tip_iv;
        public static final int not_resource_tip_tv = R.id.not_resource_tip_tv;
        public static final int observable_scrollview = R.id.observable_scrollview;
        public static final int page_edit_text_et = R.id.page_edit_text_et;
        public static final int page_paly_video_iv = R.id.page_paly_video_iv;
        public static final int page_photo_iv = R.id.page_photo_iv;
        public static final int parent_layout = R.id.parent_layout;
        public static final int personal_edit_iv = R.id.personal_edit_iv;
        public static final int personal_page_about_me = R.id.personal_page_about_me;
        public static final int personal_page_about_me_content = R.id.personal_page_about_me_content;
        public static final int personal_page_back_iv = R.id.personal_page_back_iv;
        public static final int personal_page_gift_list = R.id.personal_page_gift_list;
        public static final int personal_page_gifts = R.id.personal_page_gifts;
        public static final int personal_page_photos_pg = R.id.personal_page_photos_pg;
        public static final int personal_page_play = R.id.personal_page_play;
        public static final int personal_page_preference_gender = R.id.personal_page_preference_gender;
        public static final int personal_page_skills = R.id.personal_page_skills;
        public static final int personal_photo_iv = R.id.personal_photo_iv;
        public static final int personal_photo_more_tv = R.id.personal_photo_more_tv;
        /**
         * playIconIv is declared in Id2, id and id2. All three equal R.id.playIconIv, so any of
         * them finds the same view.
         */
        public static final int playIconIv = R.id.playIconIv;
        public static final int price = R.id.price;
        /**
         * privateAlbumPrice, privateIMPrice and privateVideoPrice are three separate view ids,
         * distinct from the plain price id above.
         */
        public static final int privateAlbumPrice = R.id.privateAlbumPrice;
        public static final int privateIMPrice = R.id.privateIMPrice;
        public static final int privateVideoPrice = R.id.privateVideoPrice;
        public static final int private_medias_rv = R.id.private_medias_rv;
        public static final int public_medias_rv = R.id.public_medias_rv;
        public static final int question_btn = R.id.question_btn;
        public static final int recycler_view = R.id.recycler_view;
        /**
         * The review_state_ ids are repeated in the lowercase id holder with the same values.
         */
        public static final int review_state_iv = R.id.review_state_iv;
        public static final int review_state_layout = R.id.review_state_layout;
        public static final int review_state_tv = R.id.review_state_tv;
        public static final int richLevel = R.id.richLevel;
        public static final int richLevelProgress = R.id.richLevelProgress;
        public static final int richLevelTv = R.id.richLevelTv;
        public static final int skills_view = R.id.skills_view;
        public static final int status_bar = R.id.status_bar;
        public static final int text_privileges_progress = R.id.text_privileges_progress;
        /**
         * This title is the personal module's R.id.title, not LoginResource.id.title, which reads
         * the login module's R.
         */
        public static final int title = R.id.title;
        public static final int titleView = R.id.titleView;
        public static final int title_tv = R.id.title_tv;
        public static final int tv_cancel = R.id.tv_cancel;
        public static final int tv_summary = R.id.tv_summary;
        public static final int user_login_link = R.id.user_login_link;
        public static final int version = R.id.version;
        public static final int videoView = R.id.videoView;
        public static final int vip_true_content = R.id.vip_true_content;
    }
    /**
     * Layout, Layout2, layout and layout2 share no names; each layout resource appears in exactly
     * one of them.
     */
    public static final class Layout {
        public static final int dialog_fragment_view_pic_recharge_layout = R.layout.dialog_fragment_view_pic_recharge_layout;
        public static final int fragment_team_income = R.layout.fragment_team_income;
        public static final int list_item_albums = R.layout.list_item_albums;
        public static final int list_item_albums_camera = R.layout.list_item_albums_camera;
        public static final int rich_level_up_dialog_layout = R.layout.rich_level_up_dialog_layout;
        public static final int unacceptable_photos_sample = R.layout.unacceptable_photos_sample;
    }
    public static final class Layout2 {
        public static final int edit_text_layout = R.layout.edit_text_layout;
        public static final int fragment_edit_page = R.layout.fragment_edit_page;
        public static final int fragment_my = R.layout.fragment_my;
        public static final int fragment_my_rich_level = R.layout.fragment_my_rich_level;
        public static final int fragment_personal_page_base = R.layout.fragment_personal_page_base;
        public static final int fragment_top_fans = R.layout.fragment_top_fans;
        public static final int gift_item = R.layout.gift_item;
        public static final int i_like_item = R.layout.i_like_item;
        public static final int layout_dialog_set_res_price = R.layout.layout_dialog_set_res_price;
        public static final int layout_empty_data = R.layout.layout_empty_data;
        public static final int layout_limit_tip_dialog = R.layout.layout_limit_tip_dialog;
        public static final int personal_album_empty_item = R.layout.personal_album_empty_item;
        public static final int personal_album_photo_item = R.layout.personal_album_photo_item;
        public static final int personal_page_item = R.layout.personal_page_item;
        public static final int personal_page_photo_item = R.layout.personal_page_photo_item;
        public static final int secret_photo_fragment = R.layout.secret_photo_fragment;
        public static final int view_page_browser = R.layout.view_page_browser;
    }
    /**
     * String ids. rejected and under_review are repeated in the lowercase string holder and read
     * the same R.string fields.
     */
    public static final class Str {
        public static final int apply_anchor_remarks_hint = R.string.apply_anchor_remarks_hint;
        public static final int cancel = R.string.cancel;
        public static final int common_res_just_now = R.string.common_res_just_now;
        public static final int common_res_minutes_ago = R.string.common_res_minutes_ago;
        public static final int confirm = R.string.confirm;
        public static final int container_sensitive_words = R.string.container_sensitive_words;
        public static final int delete_private_album_tips = R.string.delete_private_album_tips;
        public static final int delete_public_album_tips = R.string.delete_public_album_tips;
        public static final int disturb_dialog_title = R.string.disturb_dialog_title;
        public static final int disturb_off_tips = R.string.disturb_off_tips;
        public static final int disturb_on_tips = R.string.disturb_on_tips;
        public static final int edit_country_tips = R.string.edit_country_tips;
        public static final int edit_gender_female = R.string.edit_gender_female;
        public static final int edit_gender_male = R.string.edit_gender_male;
        public static final int edit_gender_title = R.string.edit_gender_title;
        public static final int edit_photo_not_complete_tip = R.string.edit_photo_not_complete_tip;
        public static final int exchange_rate = R.string.exchange_rate;
        public static final int home_net_work_error_1 = R.string.home_net_work_error_1;
        /**
         * Each input_ tip is its own string, and not_input_gender_tip is a resource separate from
         * input_gender_tip.
         */
        public static final int input_birthday_tip = R.string.input_birthday_tip;
        public static final int input_country_tip = R.string.input_country_tip;
        public static final int input_gender_tip = R.string.input_gender_tip;
        public static final int input_language_tip = R.string.input_language_tip;
        public static final int input_nickname_tip = R.string.input_nickname_tip;
        public static final int input_tags_tip = R.string.input_tags_tip;
        public static final int more_coins_t_level_up = R.string.more_coins_t_level_up;
        public static final int not_input_gender_tip = R.string.not_input_gender_tip;
        public static final int personal_permission_tip = R.string.personal_permission_tip;
        public static final int personal_team_member_num = R.string.personal_team_member_num;
        public static final int personal_upload_fail = R.string.personal_upload_fail;
        public static final int rejected = R.string.rejected;
        public static final int signature = R.string.signature;
        public static final int state_layout_empty_view_text = R.string.state_layout_empty_view_text;
        public static final int str_empty = R.string.str_empty;
        public static final int str_lack_of_content = R.string.str_lack_of_content;
        public static final int tab_name_mobile_album = R.string.tab_name_mobile_album;
        public static final int tab_name_private_album = R.string.tab_name_private_album;
        public static final int under_review = R.string.under_review;
    }
    /**
     * Holds five more string ids, none of which shares a name with Str or string.
     */
    public static final class Strings {
        public static final int click_to_unlock = R.string.click_to_unlock;
        public static final int recharge_to_unlock = R.string.recharge_to_unlock;
        public static final int text_photo = R.string.text_photo;
        public static final int text_video = R.string.text_video;
        public static final int unlock_title = R.string.unlock_title;
    }
    /**
     * Style and StyleRes hold three differently named styles, and no name is in both.
     */
    public static final class Style {
        public static final int DialogStyleWithDim = R.style.DialogStyleWithDim;
    }
    public static final class StyleRes {
        public static final int CustomDialog = R.style.CustomDialog;
        public static final int DialogFragmentAnim = R.style.DialogFragmentAnim;
    }
    /**
     * personal_item_view is the attribute array to pass to obtainStyledAttributes. The other four
     * constants are indexes into the TypedArray it returns, given as the index argument to that
     * array's getters.
     */
    public static final class Styleable {
        /**
         * Copies R's array reference, not its contents. Both names point to one array, so writing
         * an element through either changes what the other sees.
         */
        public static final int[] personal_item_view = R.styleable.personal_item_view;
        /**
         * Each index is valid only for a TypedArray obtained with personal_item_view. Used with
         * another array, it reads a different attribute or none.
         */
        public static final int personal_item_view_icon = R.styleable.personal_item_view_icon;
        public static final int personal_item_view_title = R.styleable.personal_item_view_title;
        public static final int personal_item_view_title_color = R.styleable.personal_item_view_title_color;
        public static final int personal_item_view_title_textStyle = R.styleable.personal_item_view_title_textStyle;
    }
    /**
     * The lowercase color holder. color_title, transparent and white duplicate Color2 entries,
     * while gold_coin_color and text_select_cloor appear only here.
     */
    public static final class color {
        public static final int color_title = R.color.color_title;
        public static final int gold_coin_color = R.color.gold_coin_color;
        public static final int text_select_cloor = R.color.text_select_cloor;
        public static final int transparent = R.color.transparent;
        public static final int white = R.color.white;
    }
    /**
     * Holds the transaction_ drawables plus a few others; icon_rejected and icon_under_review
     * duplicate Drawable2 entries.
     */
    public static final class drawable {
        public static final int bg_rect_00000000_70000000 = R.drawable.bg_rect_00000000_70000000;
        public static final int bg_rect_00ff5a5a_70ff5a5a = R.drawable.bg_rect_00ff5a5a_70ff5a5a;
        public static final int date_item_bg = R.drawable.date_item_bg;
        public static final int icon_rejected = R.drawable.icon_rejected;
        public static final int icon_under_review = R.drawable.icon_under_review;
        /**
         * The nine transaction_ entries are plain ids; this class holds no rule that pairs them
         * with kinds of transaction.
         */
        public static final int transaction_charge = R.drawable.transaction_charge;
        public static final int transaction_chat = R.drawable.transaction_chat;
        public static final int transaction_gift = R.drawable.transaction_gift;
        public static final int transaction_im = R.drawable.transaction_im;
        public static final int transaction_invite_icon = R.drawable.transaction_invite_icon;
        public static final int transaction_official_send = R.drawable.transaction_official_send;
        public static final int transaction_other = R.drawable.transaction_other;
        public static final int transaction_switch_camera = R.drawable.transaction_switch_camera;
        public static final int transaction_watch_private_photo = R.drawable.transaction_watch_private_photo;
    }
    /**
     * Of drawable2's entries, only commonbusiness_img_place_holder and
     * personal_hor_list_photo_placeholder are not also in Drawable2.
     */
    public static final class drawable2 {
        public static final int bg_rect3_ff95c3fa = R.drawable.bg_rect3_ff95c3fa;
        public static final int bg_rect3_fffa95e5 = R.drawable.bg_rect3_fffa95e5;
        public static final int coins_big = R.drawable.coins_big;
        public static final int coins_less = R.drawable.coins_less;
        public static final int coins_mid = R.drawable.coins_mid;
        public static final int coins_more = R.drawable.coins_more;
        public static final int commonbusiness_img_place_holder = R.drawable.commonbusiness_img_place_holder;
        public static final int hc_icon_list_vip = R.drawable.hc_icon_list_vip;
        public static final int ic_gander_female_white = R.drawable.ic_gander_female_white;
        public static final int ic_gander_male_white = R.drawable.ic_gander_male_white;
        public static final int personal_hor_list_photo_placeholder = R.drawable.personal_hor_list_photo_placeholder;
    }
    /**
     * The lowercase id holder. personal_photo_iv, playIconIv and the review_state_ ids duplicate
     * Id2; the rest are found only here.
     */
    public static final class id {
        public static final int anchor_language = R.id.anchor_language;
        public static final int iv_icon = R.id.iv_icon;
        public static final int level_tv = R.id.level_tv;
        public static final int my_income_dd_tv = R.id.my_income_dd_tv;
        public static final int personal_photo_iv = R.id.personal_photo_iv;
        public static final int playIconIv = R.id.playIconIv;
        public static final int privileges_name = R.id.privileges_name;
        public static final int review_state_iv = R.id.review_state_iv;
        public static final int review_state_layout = R.id.review_state_layout;
        public static final int review_state_tv = R.id.review_state_tv;
        public static final int tv_amount = R.id.tv_amount;
        public static final int tv_time = R.id.tv_time;
        public static final int tv_transaction_title = R.id.tv_transaction_title;
    }
    /**
     * The second lowercase id holder; playIconIv is the only id it shares with other holders.
     */
    public static final class id2 {
        /**
         * Many ids come as a name and name_amount pair (acceptRatePunish, duration_income,
         * inComeDollar, liveFreeCountIncome, supervisorShare and weeklyActIncome).
         * gift_income_amount, officialPunish_amount, officialReward_income_amount,
         * other_income_amount and total_income_amount have no unsuffixed partner here.
         */
        public static final int acceptRatePunish = R.id.acceptRatePunish;
        public static final int acceptRatePunish_amount = R.id.acceptRatePunish_amount;
        public static final int activeTimeView = R.id.activeTimeView;
        public static final int civ_head_img = R.id.civ_head_img;
        public static final int country_tv = R.id.country_tv;
        public static final int coverIv = R.id.coverIv;
        public static final int duration_income = R.id.duration_income;
        public static final int duration_income_amount = R.id.duration_income_amount;
        public static final int gender_age_tv = R.id.gender_age_tv;
        public static final int gift_income_amount = R.id.gift_income_amount;
        public static final int inComeDollar = R.id.inComeDollar;
        public static final int inComeDollar_amount = R.id.inComeDollar_amount;
        public static final int iv_like_country_flag = R.id.iv_like_country_flag;
        public static final int iv_like_gold = R.id.iv_like_gold;
        public static final int iv_like_head = R.id.iv_like_head;
        public static final int iv_user_coins = R.id.iv_user_coins;
        public static final int liveFreeCountIncome = R.id.liveFreeCountIncome;
        public static final int liveFreeCountIncome_amount = R.id.liveFreeCountIncome_amount;
        public static final int matching_times_value = R.id.matching_times_value;
        public static final int national_flag_iv = R.id.national_flag_iv;
        public static final int officialPunish_amount = R.id.officialPunish_amount;
        public static final int officialReward_income_amount = R.id.officialReward_income_amount;
        public static final int other_income_amount = R.id.other_income_amount;
        public static final int playIconIv = R.id.playIconIv;
        public static final int response_rate_tv = R.id.response_rate_tv;
        public static final int supervisorShare = R.id.supervisorShare;
        public static final int supervisorShare_amount = R.id.supervisorShare_amount;
        public static final int team_head_iv = R.id.team_head_iv;
        public static final int team_member_name_tv = R.id.team_member_name_tv;
        public static final int total_income_amount = R.id.total_income_amount;
        /**
         * Reads the personal module's R.id.tv_country, not the login module's field of the same
         * name.
         */
        public static final int tv_country = R.id.tv_country;
        public static final int tv_like_name = R.id.tv_like_name;
        public static final int tv_like_online_time = R.id.tv_like_online_time;
        public static final int tv_like_sex = R.id.tv_like_sex;
        public static final int tv_user_name = R.id.tv_user_name;
        public static final int video_call_duration_time = R.id.video_call_duration_time;
        public static final int weeklyActIncome = R.id.weeklyActIncome;
        public static final int weeklyActIncome_amount = R.id.weeklyActIncome_amount;
    }
    public static final class layout {
        public static final int language_item = R.layout.language_item;
        public static final int level_privilege_item = R.layout.level_privilege_item;
        public static final int my_income_date_item = R.layout.my_income_date_item;
        public static final int my_transactions_item = R.layout.my_transactions_item;
        public static final int personal_album_button_item = R.layout.personal_album_button_item;
        public static final int personal_album_normal_item = R.layout.personal_album_normal_item;
    }
    public static final class layout2 {
        public static final int anchor_gallery_item = R.layout.anchor_gallery_item;
        public static final int item_top_fans = R.layout.item_top_fans;
        public static final int team_income_item = R.layout.team_income_item;
    }
    /**
     * rejected and under_review repeat Str entries, while level, me_feedback_other and
     * online_active_time appear only here.
     */
    public static final class string {
        public static final int level = R.string.level;
        public static final int me_feedback_other = R.string.me_feedback_other;
        public static final int online_active_time = R.string.online_active_time;
        public static final int rejected = R.string.rejected;
        public static final int under_review = R.string.under_review;
    }
}

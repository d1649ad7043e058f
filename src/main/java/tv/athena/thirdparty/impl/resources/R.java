package tv.athena.thirdparty.impl.resources;

public final class R {

    // 防止被外部实例化
    private R() {
    }

    public static final class Attr {
        private Attr() {
        }

        public static final int buttonSize = 2130968703;
        public static final int circleCrop = 2130968812;
        public static final int colorScheme = 2130968836;
        public static final int font = 2130969001;
        public static final int fontProviderAuthority = 2130969003;
        public static final int fontProviderCerts = 2130969004;
        public static final int fontProviderFetchStrategy = 2130969005;
        public static final int fontProviderFetchTimeout = 2130969006;
        public static final int fontProviderPackage = 2130969007;
        public static final int fontProviderQuery = 2130969008;
        public static final int fontStyle = 2130969009;
        public static final int fontWeight = 2130969011;
        public static final int imageAspectRatio = 2130969050;
        public static final int imageAspectRatioAdjust = 2130969051;
        public static final int scopeUris = 2130969390;

    }

    public static final class Style {
        private Style() {
        }

        public static final int TextAppearance_Compat_Notification = 2131886426;
        public static final int TextAppearance_Compat_Notification_Info = 2131886427;
        public static final int TextAppearance_Compat_Notification_Info_Media = 2131886428;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131886429;
        public static final int TextAppearance_Compat_Notification_Line2_Media = 2131886430;
        public static final int TextAppearance_Compat_Notification_Media = 2131886431;
        public static final int TextAppearance_Compat_Notification_Time = 2131886432;
        public static final int TextAppearance_Compat_Notification_Time_Media = 2131886433;
        public static final int TextAppearance_Compat_Notification_Title = 2131886434;
        public static final int TextAppearance_Compat_Notification_Title_Media = 2131886435;
        public static final int Widget_Compat_NotificationActionContainer = 2131886624;
        public static final int Widget_Compat_NotificationActionText = 2131886625;

    }

    public static final class Styleable {
        private Styleable() {
        }

        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        public static final int[] FontFamily = {
                2130969003, 2130969004, 2130969005, 2130969006, 2130969007,
                2130969008
        };

        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontVariationSettings = 4;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_android_ttcIndex = 3;
        public static final int FontFamilyFont_font = 5;
        public static final int FontFamilyFont_fontStyle = 6;
        public static final int FontFamilyFont_fontVariationSettings = 7;
        public static final int FontFamilyFont_fontWeight = 8;
        public static final int FontFamilyFont_ttcIndex = 9;
        public static final int[] FontFamilyFont = {
                16844082, 16844083, 16844095, 16844143, 16844144, 2130969001,
                2130969009, 2130969010, 2130969011, 2130969682
        };

        public static final int LoadingImageView_circleCrop = 0;
        public static final int LoadingImageView_imageAspectRatio = 1;
        public static final int LoadingImageView_imageAspectRatioAdjust = 2;
        public static final int[] LoadingImageView = {
                2130968812, 2130969050, 2130969051
        };

        public static final int SignInButton_buttonSize = 0;
        public static final int SignInButton_colorScheme = 1;
        public static final int SignInButton_scopeUris = 2;
        public static final int[] SignInButton = {
                2130968703, 2130968836, 2130969390
        };

    }

    public static final class Layout2 {
        private Layout2() {
        }

        public static final int notification_action = 2131493450;
        public static final int notification_action_tombstone = 2131493451;
        public static final int notification_media_action = 2131493460;
        public static final int notification_media_cancel_action = 2131493461;
        public static final int notification_template_big_media = 2131493554;
        public static final int notification_template_big_media_custom = 2131493555;
        public static final int notification_template_big_media_narrow = 2131493556;
        public static final int notification_template_big_media_narrow_custom = 2131493557;
        public static final int notification_template_custom_big = 2131493558;
        public static final int notification_template_icon_group = 2131493559;
        public static final int notification_template_lines_media = 2131493560;
        public static final int notification_template_media = 2131493561;
        public static final int notification_template_media_custom = 2131493562;
        public static final int notification_template_part_chronometer = 2131493563;
        public static final int notification_template_part_time = 2131493564;

    }

    public static final class Id2 {
        private Id2() {
        }

        public static final int action0 = 2131296428;
        public static final int action_container = 2131296436;
        public static final int action_divider = 2131296438;
        public static final int action_image = 2131296440;
        public static final int action_text = 2131296446;
        public static final int actions = 2131296447;
        public static final int adjust_height = 2131296457;
        public static final int adjust_width = 2131296458;
        public static final int async = 2131296537;
        public static final int auto = 2131296538;
        public static final int blocking = 2131296642;
        public static final int cancel_action = 2131296738;
        public static final int chronometer = 2131296795;
        public static final int dark = 2131296964;
        public static final int end_padder = 2131297116;
        public static final int forever = 2131297226;
        public static final int icon = 2131297520;
        public static final int icon_group = 2131297529;
        public static final int icon_only = 2131297531;
        public static final int info = 2131297671;
        public static final int italic = 2131297689;
        public static final int light = 2131297872;
        public static final int line1 = 2131297882;
        public static final int line3 = 2131297884;
        public static final int media_actions = 2131298058;
        public static final int none = 2131298168;
        public static final int normal = 2131298169;
        public static final int notification_background = 2131298175;
        public static final int notification_main_column = 2131298236;
        public static final int notification_main_column_container = 2131298237;
        public static final int right_icon = 2131298568;
        public static final int right_side = 2131298572;
        public static final int standard = 2131298760;
        public static final int status_bar_latest_event_content = 2131298770;
        public static final int text = 2131298833;
        public static final int text2 = 2131298836;
        public static final int time = 2131298879;
        public static final int title = 2131298886;
        public static final int wide = 2131299421;

    }

    public static final class IntegerRes {
        private IntegerRes() {
        }

        public static final int cancel_button_image_alpha = 2131361797;
        public static final int google_play_services_version = 2131361811;
        public static final int status_bar_notification_info_maxnum = 2131361818;

    }

    public static final class Drawable2 {
        private Drawable2() {
        }

        public static final int common_full_open_on_phone = 2131231256;
        public static final int common_google_signin_btn_icon_dark = 2131231257;
        public static final int common_google_signin_btn_icon_dark_focused = 2131231258;
        public static final int common_google_signin_btn_icon_dark_normal = 2131231259;
        public static final int common_google_signin_btn_icon_dark_normal_background = 2131231260;
        public static final int common_google_signin_btn_icon_disabled = 2131231261;
        public static final int common_google_signin_btn_icon_light = 2131231262;
        public static final int common_google_signin_btn_icon_light_focused = 2131231263;
        public static final int common_google_signin_btn_icon_light_normal = 2131231264;
        public static final int common_google_signin_btn_icon_light_normal_background = 2131231265;
        public static final int common_google_signin_btn_text_dark = 2131231266;
        public static final int common_google_signin_btn_text_dark_focused = 2131231267;
        public static final int common_google_signin_btn_text_dark_normal = 2131231268;
        public static final int common_google_signin_btn_text_dark_normal_background = 2131231269;
        public static final int common_google_signin_btn_text_disabled = 2131231270;
        public static final int common_google_signin_btn_text_light = 2131231271;
        public static final int common_google_signin_btn_text_light_focused = 2131231272;
        public static final int common_google_signin_btn_text_light_normal = 2131231273;
        public static final int common_google_signin_btn_text_light_normal_background = 2131231274;
        public static final int googleg_disabled_color_18 = 2131231630;
        public static final int googleg_standard_color_18 = 2131231631;
        public static final int notification_action_background = 2131232336;
        public static final int notification_bg = 2131232337;
        public static final int notification_bg_low = 2131232338;
        public static final int notification_bg_low_normal = 2131232339;
        public static final int notification_bg_low_pressed = 2131232340;
        public static final int notification_bg_normal = 2131232341;
        public static final int notification_bg_normal_pressed = 2131232342;
        public static final int notification_icon_background = 2131232343;
        public static final int notification_template_icon_bg = 2131232344;
        public static final int notification_template_icon_low_bg = 2131232345;
        public static final int notification_tile_bg = 2131232346;
        public static final int notify_panel_notification_icon_bg = 2131232348;

    }

    public static final class Dimen {
        private Dimen() {
        }

        public static final int compat_button_inset_horizontal_material = 2131165305;
        public static final int compat_button_inset_vertical_material = 2131165306;
        public static final int compat_button_padding_horizontal_material = 2131165307;
        public static final int compat_button_padding_vertical_material = 2131165308;
        public static final int compat_control_corner_material = 2131165309;
        public static final int notification_action_icon_size = 2131165492;
        public static final int notification_action_text_size = 2131165493;
        public static final int notification_big_circle_margin = 2131165494;
        public static final int notification_content_margin_start = 2131165495;
        public static final int notification_large_icon_height = 2131165496;
        public static final int notification_large_icon_width = 2131165497;
        public static final int notification_main_column_padding_top = 2131165498;
        public static final int notification_media_narrow_margin = 2131165499;
        public static final int notification_right_icon_size = 2131165500;
        public static final int notification_right_side_padding_top = 2131165501;
        public static final int notification_small_icon_background_padding = 2131165502;
        public static final int notification_small_icon_size_as_large = 2131165503;
        public static final int notification_subtext_size = 2131165504;
        public static final int notification_top_pad = 2131165505;
        public static final int notification_top_pad_large_text = 2131165506;

    }

    public static final class Color2 {
        private Color2() {
        }

        public static final int common_google_signin_btn_text_dark = 2131099854;
        public static final int common_google_signin_btn_text_dark_default = 2131099855;
        public static final int common_google_signin_btn_text_dark_disabled = 2131099856;
        public static final int common_google_signin_btn_text_dark_focused = 2131099857;
        public static final int common_google_signin_btn_text_dark_pressed = 2131099858;
        public static final int common_google_signin_btn_text_light = 2131099859;
        public static final int common_google_signin_btn_text_light_default = 2131099860;
        public static final int common_google_signin_btn_text_light_disabled = 2131099861;
        public static final int common_google_signin_btn_text_light_focused = 2131099862;
        public static final int common_google_signin_btn_text_light_pressed = 2131099863;
        public static final int common_google_signin_btn_tint = 2131099864;
        public static final int notification_action_color_filter = 2131100137;
        public static final int notification_icon_bg_color = 2131100138;
        public static final int notification_material_background_media_default_color = 2131100139;
        public static final int primary_text_default_material_dark = 2131100160;
        public static final int ripple_material_light = 2131100182;
        public static final int secondary_text_default_material_dark = 2131100191;
        public static final int secondary_text_default_material_light = 2131100192;

    }

    public static final class Bool {
        private Bool() {
        }

        public static final int abc_action_bar_embed_tabs = 2131034112;

    }

    public static final class StringRes2 {
        private StringRes2() {
        }

        public static final int common_google_play_services_enable_button = 2131820856;
        public static final int common_google_play_services_enable_text = 2131820857;
        public static final int common_google_play_services_enable_title = 2131820858;
        public static final int common_google_play_services_install_button = 2131820859;
        public static final int common_google_play_services_install_text = 2131820860;
        public static final int common_google_play_services_install_title = 2131820861;
        public static final int common_google_play_services_notification_channel_name = 2131820862;
        public static final int common_google_play_services_notification_ticker = 2131820863;
        public static final int common_google_play_services_unknown_issue = 2131820864;
        public static final int common_google_play_services_unsupported_text = 2131820865;
        public static final int common_google_play_services_update_button = 2131820866;
        public static final int common_google_play_services_update_text = 2131820867;
        public static final int common_google_play_services_update_title = 2131820868;
        public static final int common_google_play_services_updating_text = 2131820869;
        public static final int common_google_play_services_wear_update_text = 2131820870;
        public static final int common_open_on_phone = 2131820871;
        public static final int common_signin_button_text = 2131820883;
        public static final int common_signin_button_text_long = 2131820884;
        //notification
        public static final int status_bar_notification_info_overflow = 2131822320;
    }
}

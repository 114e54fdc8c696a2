package com.syleza.qg;

public final class R {

    public static final class integer {
        public static final int google_play_services_version = 2131296270;
    }

    public static final class id {
        public static final int line1 = 2131231244;
        public static final int standard = 2131231623;
        public static final int icon_only = 2131231128;
        public static final int wide = 2131231820;
        public static final int none = 2131231321;
        public static final int actions = 2131230745;
        public static final int adjust_width = 2131230769;
        public static final int adjust_height = 2131230768;
        public static final int light = 2131231222;
        public static final int dark = 2131230988;
        public static final int auto = 2131230791;
        public static final int qg_app_icon_image = 2131231429;
        public static final int qg_title = 2131231437;
        public static final int qg_message = 2131231432;
        public static final int qg_notification_image_full_content_view = 2131231434;
        public static final int qg_status_bar_slider_content = 2131231436;
        public static final int qg_prev_button = 2131231435;
        public static final int qg_next_button = 2131231433;
        public static final int qg_carousel_1 = 2131231430;
        public static final int qg_carousel_2 = 2131231431;
    }

    public static final class attr {
        public static final int scopeUris = 2130903343;
        public static final int buttonSize = 2130903124;
        public static final int colorScheme = 2130903159;
        public static final int circleCrop = 2130903143;
        public static final int imageAspectRatio = 2130903244;
        public static final int imageAspectRatioAdjust = 2130903245;
    }

    public static final class string {
        public static final int common_google_play_services_update_text = 2131624156;
        public static final int common_google_play_services_update_title = 2131624157;
        public static final int common_open_on_phone = 2131624161;
        public static final int common_signin_button_text = 2131624162;
        public static final int auth_google_play_services_client_google_display_name = 2131623978;
        public static final int common_google_play_services_enable_button = 2131624136;
        public static final int common_google_play_services_enable_text = 2131624137;
        public static final int common_google_play_services_enable_title = 2131624138;
        public static final int common_google_play_services_install_button = 2131624139;
        public static final int common_google_play_services_install_text_tablet = 2131624141;
        public static final int common_google_play_services_install_title = 2131624142;
        public static final int common_google_play_services_invalid_account_text = 2131624143;
        public static final int common_google_play_services_invalid_account_title = 2131624144;
        public static final int common_google_play_services_network_error_text = 2131624145;
        public static final int common_google_play_services_network_error_title = 2131624146;
        public static final int common_google_play_services_notification_ticker = 2131624147;
        public static final int common_google_play_services_restricted_profile_text = 2131624148;
        public static final int common_google_play_services_restricted_profile_title = 2131624149;
        public static final int common_google_play_services_sign_in_failed_text = 2131624150;
        public static final int common_google_play_services_sign_in_failed_title = 2131624151;
        public static final int common_google_play_services_unknown_issue = 2131624152;
        public static final int common_google_play_services_unsupported_text = 2131624153;
        public static final int common_google_play_services_unsupported_title = 2131624154;
        public static final int common_google_play_services_update_button = 2131624155;
        public static final int common_google_play_services_install_text_phone = 2131624140;
        public static final int common_signin_button_text_long = 2131624163;
        public static final int auth_google_play_services_client_facebook_display_name = 2131623977;
        public static final int common_google_play_services_api_unavailable_text = 2131624135;
        public static final int common_google_play_services_updating_text = 2131624158;
        public static final int common_google_play_services_updating_title = 2131624159;
        public static final int common_google_play_services_wear_update_text = 2131624160;
    }

    public static final class drawable {
        public static final int common_google_signin_btn_text_light_pressed = 2131165418;
        public static final int common_google_signin_btn_text_light_normal = 2131165417;
        public static final int common_google_signin_btn_icon_light_disabled = 2131165405;
        public static final int common_google_signin_btn_text_light = 2131165414;
        public static final int common_google_signin_btn_icon_light_normal = 2131165407;
        public static final int common_google_signin_btn_icon_light_pressed = 2131165408;
        public static final int common_plus_signin_btn_icon_dark_normal = 2131165423;
        public static final int common_google_signin_btn_icon_dark = 2131165399;
        public static final int common_plus_signin_btn_text_light_disabled = 2131165436;
        public static final int common_plus_signin_btn_icon_light_disabled = 2131165426;
        public static final int common_plus_signin_btn_icon_light_focused = 2131165427;
        public static final int common_plus_signin_btn_text_light = 2131165435;
        public static final int common_plus_signin_btn_text_light_focused = 2131165437;
        public static final int common_plus_signin_btn_text_light_normal = 2131165438;
        public static final int common_plus_signin_btn_text_dark_disabled = 2131165431;
        public static final int common_plus_signin_btn_icon_light = 2131165425;
        public static final int common_plus_signin_btn_text_light_pressed = 2131165439;
        public static final int common_plus_signin_btn_icon_light_normal = 2131165428;
        public static final int common_plus_signin_btn_icon_light_pressed = 2131165429;
        public static final int common_plus_signin_btn_text_dark = 2131165430;
        public static final int common_google_signin_btn_icon_light_focused = 2131165406;
        public static final int common_google_signin_btn_text_light_disabled = 2131165415;
        public static final int common_plus_signin_btn_text_dark_focused = 2131165432;
        public static final int common_plus_signin_btn_icon_dark_pressed = 2131165424;
        public static final int common_plus_signin_btn_icon_dark_focused = 2131165422;
        public static final int common_google_signin_btn_icon_dark_normal = 2131165402;
        public static final int common_ic_googleplayservices = 2131165419;
        public static final int common_plus_signin_btn_text_dark_pressed = 2131165434;
        public static final int common_google_signin_btn_icon_light = 2131165404;
        public static final int common_plus_signin_btn_text_dark_normal = 2131165433;
        public static final int common_google_signin_btn_icon_dark_pressed = 2131165403;
        public static final int common_google_signin_btn_text_dark_focused = 2131165411;
        public static final int common_google_signin_btn_text_dark_pressed = 2131165413;
        public static final int common_google_signin_btn_icon_dark_disabled = 2131165400;
        public static final int common_plus_signin_btn_icon_dark_disabled = 2131165421;
        public static final int common_google_signin_btn_text_light_focused = 2131165416;
        public static final int common_plus_signin_btn_icon_dark = 2131165420;
        public static final int common_google_signin_btn_icon_dark_focused = 2131165401;
        public static final int common_google_signin_btn_text_dark_disabled = 2131165410;
        public static final int common_google_signin_btn_text_dark_normal = 2131165412;
        public static final int common_google_signin_btn_text_dark = 2131165409;
        public static final int common_full_open_on_phone = 2131165398;
        public static final int qg_close_button = 2131165652;
        public static final int avatar = 2131165270;
        public static final int qg_inapp_callout_big = 2131165653;
        public static final int qg_prev_button = 2131165655;
        public static final int qg_next_button = 2131165654;
    }

    public static final class styleable {
        public static final int[] LoadingImageView = {
                R.attr.circleCrop, R.attr.imageAspectRatio, R.attr.imageAspectRatioAdjust};
        public static final int LoadingImageView_imageAspectRatio = 1;
        public static final int[] SignInButton = {
                R.attr.buttonSize, R.attr.colorScheme, R.attr.scopeUris};
        public static final int LoadingImageView_imageAspectRatioAdjust = 2;
        public static final int SignInButton_colorScheme = 1;
        public static final int LoadingImageView_circleCrop = 0;
        public static final int SignInButton_buttonSize = 0;
        public static final int SignInButton_scopeUris = 2;
    }

    public static final class layout {
        public static final int qg_carousel = 2131362023;
        public static final int qg_full_content_view = 2131362024;
    }

    public static final class color {
        public static final int common_google_signin_btn_text_light = 2131034230;
        public static final int common_google_signin_btn_text_dark = 2131034225;
        public static final int common_google_signin_btn_text_dark_pressed = 2131034229;
        public static final int common_google_signin_btn_text_dark_default = 2131034226;
        public static final int common_plus_signin_btn_text_dark_focused = 2131034238;
        public static final int common_plus_signin_btn_text_dark = 2131034235;
        public static final int common_plus_signin_btn_text_light = 2131034240;
        public static final int common_plus_signin_btn_text_light_default = 2131034241;
        public static final int common_plus_signin_btn_text_light_focused = 2131034243;
        public static final int common_google_signin_btn_text_dark_disabled = 2131034227;
        public static final int common_plus_signin_btn_text_light_pressed = 2131034244;
        public static final int common_action_bar_splitter = 2131034224;
        public static final int common_plus_signin_btn_text_light_disabled = 2131034242;
        public static final int common_plus_signin_btn_text_dark_disabled = 2131034237;
        public static final int common_plus_signin_btn_text_dark_default = 2131034236;
        public static final int common_plus_signin_btn_text_dark_pressed = 2131034239;
        public static final int common_google_signin_btn_text_light_focused = 2131034233;
        public static final int common_google_signin_btn_text_light_pressed = 2131034234;
        public static final int common_google_signin_btn_text_light_disabled = 2131034232;
        public static final int common_google_signin_btn_text_light_default = 2131034231;
        public static final int common_google_signin_btn_text_dark_focused = 2131034228;
    }
}

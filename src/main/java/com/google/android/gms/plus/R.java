package com.google.android.gms.plus;

public final class R {

    public static final class attr {
        public static final int ambientEnabled         = 0x7f030034;
        public static final int buttonSize             = 0x7f030054;
        public static final int cameraBearing          = 0x7f030059;
        public static final int cameraTargetLat        = 0x7f03005a;
        public static final int cameraTargetLng        = 0x7f03005b;
        public static final int cameraTilt             = 0x7f03005c;
        public static final int cameraZoom             = 0x7f03005d;
        public static final int circleCrop             = 0x7f030067;
        public static final int colorScheme            = 0x7f030077;
        public static final int imageAspectRatio       = 0x7f0300cc;
        public static final int imageAspectRatioAdjust = 0x7f0300cd;
        public static final int liteMode               = 0x7f0300f5;
        public static final int mapType                = 0x7f0300fa;
        public static final int scopeUris              = 0x7f03012f;
        public static final int uiCompass              = 0x7f0301a5;
        public static final int uiMapToolbar           = 0x7f0301a6;
        public static final int uiRotateGestures       = 0x7f0301a7;
        public static final int uiScrollGestures       = 0x7f0301a8;
        public static final int uiTiltGestures         = 0x7f0301a9;
        public static final int uiZoomControls         = 0x7f0301aa;
        public static final int uiZoomGestures         = 0x7f0301ab;
        public static final int useViewLifecycle       = 0x7f0301ae;
        public static final int zOrderOnTop            = 0x7f0301c1;
    }

    public static final class color {
        public static final int common_action_bar_splitter                    = 0x7f050070;
        public static final int common_google_signin_btn_text_dark            = 0x7f050071;
        public static final int common_google_signin_btn_text_dark_default    = 0x7f050072;
        public static final int common_google_signin_btn_text_dark_disabled   = 0x7f050073;
        public static final int common_google_signin_btn_text_dark_focused    = 0x7f050074;
        public static final int common_google_signin_btn_text_dark_pressed    = 0x7f050075;
        public static final int common_google_signin_btn_text_light           = 0x7f050076;
        public static final int common_google_signin_btn_text_light_default   = 0x7f050077;
        public static final int common_google_signin_btn_text_light_disabled  = 0x7f050078;
        public static final int common_google_signin_btn_text_light_focused   = 0x7f050079;
        public static final int common_google_signin_btn_text_light_pressed   = 0x7f05007a;
        public static final int common_plus_signin_btn_text_dark              = 0x7f05007b;
        public static final int common_plus_signin_btn_text_dark_default      = 0x7f05007c;
        public static final int common_plus_signin_btn_text_dark_disabled     = 0x7f05007d;
        public static final int common_plus_signin_btn_text_dark_focused      = 0x7f05007e;
        public static final int common_plus_signin_btn_text_dark_pressed      = 0x7f05007f;
        public static final int common_plus_signin_btn_text_light             = 0x7f050080;
        public static final int common_plus_signin_btn_text_light_default     = 0x7f050081;
        public static final int common_plus_signin_btn_text_light_disabled    = 0x7f050082;
        public static final int common_plus_signin_btn_text_light_focused     = 0x7f050083;
        public static final int common_plus_signin_btn_text_light_pressed     = 0x7f050084;
    }

    public static final class drawable {
        public static final int common_full_open_on_phone                         = 0x7f0700d6;
        public static final int common_google_signin_btn_icon_dark                = 0x7f0700d7;
        public static final int common_google_signin_btn_icon_dark_disabled       = 0x7f0700d8;
        public static final int common_google_signin_btn_icon_dark_focused        = 0x7f0700d9;
        public static final int common_google_signin_btn_icon_dark_normal         = 0x7f0700da;
        public static final int common_google_signin_btn_icon_dark_pressed        = 0x7f0700db;
        public static final int common_google_signin_btn_icon_light               = 0x7f0700dc;
        public static final int common_google_signin_btn_icon_light_disabled      = 0x7f0700dd;
        public static final int common_google_signin_btn_icon_light_focused       = 0x7f0700de;
        public static final int common_google_signin_btn_icon_light_normal        = 0x7f0700df;
        public static final int common_google_signin_btn_icon_light_pressed       = 0x7f0700e0;
        public static final int common_google_signin_btn_text_dark                = 0x7f0700e1;
        public static final int common_google_signin_btn_text_dark_disabled       = 0x7f0700e2;
        public static final int common_google_signin_btn_text_dark_focused        = 0x7f0700e3;
        public static final int common_google_signin_btn_text_dark_normal         = 0x7f0700e4;
        public static final int common_google_signin_btn_text_dark_pressed        = 0x7f0700e5;
        public static final int common_google_signin_btn_text_light               = 0x7f0700e6;
        public static final int common_google_signin_btn_text_light_disabled      = 0x7f0700e7;
        public static final int common_google_signin_btn_text_light_focused       = 0x7f0700e8;
        public static final int common_google_signin_btn_text_light_normal        = 0x7f0700e9;
        public static final int common_google_signin_btn_text_light_pressed       = 0x7f0700ea;
        public static final int common_ic_googleplayservices                      = 0x7f0700eb;
        public static final int common_plus_signin_btn_icon_dark                  = 0x7f0700ec;
        public static final int common_plus_signin_btn_icon_dark_disabled         = 0x7f0700ed;
        public static final int common_plus_signin_btn_icon_dark_focused          = 0x7f0700ee;
        public static final int common_plus_signin_btn_icon_dark_normal           = 0x7f0700ef;
        public static final int common_plus_signin_btn_icon_dark_pressed          = 0x7f0700f0;
        public static final int common_plus_signin_btn_icon_light                 = 0x7f0700f1;
        public static final int common_plus_signin_btn_icon_light_disabled        = 0x7f0700f2;
        public static final int common_plus_signin_btn_icon_light_focused         = 0x7f0700f3;
        public static final int common_plus_signin_btn_icon_light_normal          = 0x7f0700f4;
        public static final int common_plus_signin_btn_icon_light_pressed         = 0x7f0700f5;
        public static final int common_plus_signin_btn_text_dark                  = 0x7f0700f6;
        public static final int common_plus_signin_btn_text_dark_disabled         = 0x7f0700f7;
        public static final int common_plus_signin_btn_text_dark_focused          = 0x7f0700f8;
        public static final int common_plus_signin_btn_text_dark_normal           = 0x7f0700f9;
        public static final int common_plus_signin_btn_text_dark_pressed          = 0x7f0700fa;
        public static final int common_plus_signin_btn_text_light                 = 0x7f0700fb;
        public static final int common_plus_signin_btn_text_light_disabled        = 0x7f0700fc;
        public static final int common_plus_signin_btn_text_light_focused         = 0x7f0700fd;
        public static final int common_plus_signin_btn_text_light_normal          = 0x7f0700fe;
        public static final int common_plus_signin_btn_text_light_pressed         = 0x7f0700ff;
        public static final int ic_plusone_medium_off_client                      = 0x7f070153;
        public static final int ic_plusone_small_off_client                       = 0x7f070154;
        public static final int ic_plusone_standard_off_client                    = 0x7f070155;
        public static final int ic_plusone_tall_off_client                        = 0x7f070156;
    }

    public static final class id {
        public static final int adjust_height    = 0x7f080030;
        public static final int adjust_width     = 0x7f080031;
        public static final int auto             = 0x7f080047;
        public static final int dark             = 0x7f08010c;
        public static final int hybrid           = 0x7f080191;
        public static final int icon_only        = 0x7f080198;
        public static final int light            = 0x7f0801f6;
        public static final int none             = 0x7f080259;
        public static final int normal           = 0x7f08025a;
        public static final int satellite        = 0x7f080337;
        public static final int standard         = 0x7f080387;
        public static final int terrain          = 0x7f0803ac;
        public static final int wide             = 0x7f08044c;
        public static final int wrap_content     = 0x7f080458;
    }

    public static final class integer {
        public static final int google_play_services_version = 0x7f09000e;
    }

    public static final class raw {
        public static final int gtm_analytics = 0x7f0d0000;
    }

    public static final class string {
        public static final int auth_google_play_services_client_facebook_display_name         = 0x7f0e0029;
        public static final int auth_google_play_services_client_google_display_name           = 0x7f0e002a;
        public static final int common_google_play_services_api_unavailable_text               = 0x7f0e00c7;
        public static final int common_google_play_services_enable_button                      = 0x7f0e00c8;
        public static final int common_google_play_services_enable_text                        = 0x7f0e00c9;
        public static final int common_google_play_services_enable_title                       = 0x7f0e00ca;
        public static final int common_google_play_services_install_button                     = 0x7f0e00cb;
        public static final int common_google_play_services_install_text_phone                 = 0x7f0e00cc;
        public static final int common_google_play_services_install_text_tablet                = 0x7f0e00cd;
        public static final int common_google_play_services_install_title                      = 0x7f0e00ce;
        public static final int common_google_play_services_invalid_account_text               = 0x7f0e00cf;
        public static final int common_google_play_services_invalid_account_title              = 0x7f0e00d0;
        public static final int common_google_play_services_network_error_text                 = 0x7f0e00d1;
        public static final int common_google_play_services_network_error_title                = 0x7f0e00d2;
        public static final int common_google_play_services_notification_ticker                = 0x7f0e00d3;
        public static final int common_google_play_services_restricted_profile_text            = 0x7f0e00d4;
        public static final int common_google_play_services_restricted_profile_title           = 0x7f0e00d5;
        public static final int common_google_play_services_sign_in_failed_text                = 0x7f0e00d6;
        public static final int common_google_play_services_sign_in_failed_title               = 0x7f0e00d7;
        public static final int common_google_play_services_unknown_issue                      = 0x7f0e00d8;
        public static final int common_google_play_services_unsupported_text                   = 0x7f0e00d9;
        public static final int common_google_play_services_unsupported_title                  = 0x7f0e00da;
        public static final int common_google_play_services_update_button                      = 0x7f0e00db;
        public static final int common_google_play_services_update_text                        = 0x7f0e00dc;
        public static final int common_google_play_services_update_title                       = 0x7f0e00dd;
        public static final int common_google_play_services_updating_text                      = 0x7f0e00de;
        public static final int common_google_play_services_updating_title                     = 0x7f0e00df;
        public static final int common_google_play_services_wear_update_text                   = 0x7f0e00e0;
        public static final int common_open_on_phone                                           = 0x7f0e00e1;
        public static final int common_signin_button_text                                      = 0x7f0e00e2;
        public static final int common_signin_button_text_long                                 = 0x7f0e00e3;
    }

    public static final class styleable {
        public static final int[] LoadingImageView = { 0x7f030067, 0x7f0300cc, 0x7f0300cd };
        public static final int LoadingImageView_circleCrop                             = 0;
        public static final int LoadingImageView_imageAspectRatio                       = 1;
        public static final int LoadingImageView_imageAspectRatioAdjust                 = 2;

        public static final int[] MapAttrs = { 0x7f030034, 0x7f030059, 0x7f03005a, 0x7f03005b, 0x7f03005c, 0x7f03005d, 0x7f0300f5, 0x7f0300fa, 0x7f0301a5, 0x7f0301a6, 0x7f0301a7, 0x7f0301a8, 0x7f0301a9, 0x7f0301aa, 0x7f0301ab, 0x7f0301ae, 0x7f0301c1 };
        public static final int MapAttrs_ambientEnabled         = 0;
        public static final int MapAttrs_cameraBearing          = 1;
        public static final int MapAttrs_cameraTargetLat        = 2;
        public static final int MapAttrs_cameraTargetLng        = 3;
        public static final int MapAttrs_cameraTilt             = 4;
        public static final int MapAttrs_cameraZoom             = 5;
        public static final int MapAttrs_liteMode               = 6;
        public static final int MapAttrs_mapType                = 7;
        public static final int MapAttrs_uiCompass              = 8;
        public static final int MapAttrs_uiMapToolbar           = 9;
        public static final int MapAttrs_uiRotateGestures       = 10;
        public static final int MapAttrs_uiScrollGestures       = 11;
        public static final int MapAttrs_uiTiltGestures         = 12;
        public static final int MapAttrs_uiZoomControls         = 13;
        public static final int MapAttrs_uiZoomGestures         = 14;
        public static final int MapAttrs_useViewLifecycle       = 15;
        public static final int MapAttrs_zOrderOnTop            = 16;

        public static final int[] SignInButton = { 0x7f030054, 0x7f030077, 0x7f03012f };
        public static final int SignInButton_buttonSize                                 = 0;
        public static final int SignInButton_colorScheme                                = 1;
        public static final int SignInButton_scopeUris                                  = 2;
    }
}

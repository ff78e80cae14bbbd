package com.dranonix.hmm;

public final class R {
    private R() {
    }

    public static final class bool {
        public static final int DisableCSharpException = 2130771968;

        private bool() {
        }
    }

    public static final class color {
        public static final int staticSplashScreenBackgroundColor = 2130837504;
        public static final int u8_background_gray = 2130837505;
        public static final int u8_btn_blue = 2130837506;
        public static final int u8_btn_blue_pressed = 2130837507;
        public static final int u8_btn_gray = 2130837508;
        public static final int u8_dark = 2130837509;
        public static final int u8_title_blue = 2130837510;

        private color() {
        }
    }

    public static final class dimen {
        public static final int u8_autologin_textsize = 2130903040;
        public static final int u8_common_textsize_l = 2130903041;
        public static final int u8_common_textsize_m = 2130903042;
        public static final int u8_common_textsize_s = 2130903043;
        public static final int u8_common_title_height = 2130903044;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int u8_calendar = 2130968576;
        public static final int u8_camera = 2130968577;
        public static final int u8_checkbox_bg = 2130968578;
        public static final int u8_checkbox_normal = 2130968579;
        public static final int u8_checkbox_sel = 2130968580;
        public static final int u8_contacts = 2130968581;
        public static final int u8_corner_button = 2130968582;
        public static final int u8_corner_button_normal = 2130968583;
        public static final int u8_corner_button_pressed = 2130968584;
        public static final int u8_corner_gray = 2130968585;
        public static final int u8_corner_title = 2130968586;
        public static final int u8_dialog_corner_bg = 2130968587;
        public static final int u8_location = 2130968588;
        public static final int u8_microphone = 2130968589;
        public static final int u8_phone = 2130968590;
        public static final int u8_sensors = 2130968591;
        public static final int u8_sms = 2130968592;
        public static final int u8_splash = 2130968593;
        public static final int u8_storage = 2130968594;
        public static final int u8_title_back = 2130968595;
        public static final int u8_title_left_bg = 2130968596;

        private drawable() {
        }
    }

    public static final class id {
        public static final int progressBar = 2131034112;
        public static final int textView = 2131034113;
        public static final int thinking_analytics_tag_view_fragment_name = 2131034114;
        public static final int thinking_analytics_tag_view_id = 2131034115;
        public static final int thinking_analytics_tag_view_ignored = 2131034116;
        public static final int thinking_analytics_tag_view_onclick_timestamp = 2131034117;
        public static final int thinking_analytics_tag_view_properties = 2131034118;
        public static final int thinking_analytics_tag_view_value = 2131034119;
        public static final int u8_eula_addr = 2131034120;
        public static final int u8_p_back = 2131034121;
        public static final int u8_p_title = 2131034122;
        public static final int u8_p_titlebar = 2131034123;
        public static final int u8_p_webprotocol = 2131034124;
        public static final int u8_permission_prompt = 2131034125;
        public static final int u8_protocol_addr = 2131034126;
        public static final int u8_splash_img = 2131034127;
        public static final int u8_splash_layout = 2131034128;
        public static final int unitySurfaceView = 2131034129;

        private id() {
        }
    }

    public static final class layout {
        public static final int u8_loading = 2131099648;
        public static final int u8_permission_dialog_layout = 2131099649;
        public static final int u8_protocol_webview = 2131099650;
        public static final int u8_splash = 2131099651;

        private layout() {
        }
    }

    public static final class mipmap {
        public static final int app_icon = 2131165184;

        private mipmap() {
        }
    }

    public static final class string {
        public static final int AUTH_REQUIRE_TITLE = 2131230720;
        public static final int CHOOSE_IMAGE = 2131230721;
        public static final int DOWNLOAD_COMPLETED = 2131230722;
        public static final int DOWNLOAD_DESCRIPTION = 2131230723;
        public static final int DOWNLOAD_STARTED = 2131230724;
        public static final int EXTERNAL_WRITE_PERMISSION_LACK = 2131230725;
        public static final int FreeformWindowOrientation_landscape = 2131230726;
        public static final int FreeformWindowOrientation_portrait = 2131230727;
        public static final int FreeformWindowSize_maximize = 2131230728;
        public static final int FreeformWindowSize_phone = 2131230729;
        public static final int FreeformWindowSize_tablet = 2131230730;
        public static final int INVALID_URL = 2131230731;
        public static final int LOADING = 2131230732;
        public static final int PASSWORD = 2131230733;
        public static final int SAVE_IMAGE = 2131230734;
        public static final int USERNAME = 2131230735;
        public static final int app_name = 2131230736;
        public static final int exo_download_completed = 2131230737;
        public static final int exo_download_description = 2131230738;
        public static final int exo_download_downloading = 2131230739;
        public static final int exo_download_failed = 2131230740;
        public static final int exo_download_notification_channel_name = 2131230741;
        public static final int exo_download_paused = 2131230742;
        public static final int exo_download_paused_for_network = 2131230743;
        public static final int exo_download_paused_for_wifi = 2131230744;
        public static final int exo_download_removing = 2131230745;
        public static final int game_view_content_description = 2131230746;
        public static final int u8_end_user_license = 2131230747;
        public static final int u8_end_user_license_title = 2131230748;
        public static final int u8_permission_confirm_cancel = 2131230749;
        public static final int u8_permission_confirm_ok = 2131230750;
        public static final int u8_permission_confirm_title = 2131230751;
        public static final int u8_permission_confirm_txt1 = 2131230752;
        public static final int u8_permission_confirm_txt1_update = 2131230753;
        public static final int u8_permission_confirm_txt2 = 2131230754;
        public static final int u8_permission_eula_title = 2131230755;
        public static final int u8_permission_exit_tip = 2131230756;
        public static final int u8_permission_protocol = 2131230757;
        public static final int u8_permission_read = 2131230758;
        public static final int u8_permission_title = 2131230759;

        private string() {
        }
    }

    public static final class style {
        public static final int BaseUnityTheme = 2131296256;
        public static final int UnityThemeSelector = 2131296257;
        public static final int UnityThemeSelector_Translucent = 2131296258;
        public static final int u8_common_divide = 2131296259;
        public static final int u8_common_title = 2131296260;
        public static final int u8_permission_dialog = 2131296261;

        private style() {
        }
    }
}

package com.u8.sdk.core.temp;

public final class R {
    private R() {
    }

    public final static class string {
        public final static int u8_permission_title = 2131230759;
        public final static int u8_permission_confirm_title = 2131230751;
        public final static int u8_permission_confirm_txt1 = 2131230752;
        public final static int u8_permission_confirm_txt1_update = 2131230753;
        public final static int u8_permission_confirm_txt2 = 2131230754;
        public final static int u8_permission_confirm_cancel = 2131230749;
        public final static int u8_permission_confirm_ok = 2131230750;
        public final static int u8_permission_exit_tip = 2131230756;
        public final static int u8_permission_protocol = 2131230757;
        public final static int u8_permission_read = 2131230758;
        public final static int u8_permission_eula_title = 2131230755;
        public final static int u8_end_user_license = 2131230747;
        public final static int u8_end_user_license_title = 2131230748;

        private string() {
        }
    }

    public final static class id {
        //permission
        public final static int u8_permission_prompt = 2131034125;
        public final static int u8_protocol_addr = 2131034126;
        public final static int u8_splash_img = 2131034127;
        public final static int u8_eula_addr = 2131034120;
        public final static int u8_p_titlebar = 2131034123;
        public final static int u8_p_title = 2131034122;
        public final static int u8_p_back = 2131034121;
        public final static int u8_p_webprotocol = 2131034124;
        public final static int u8_splash_layout = 2131034128;

        //common
        public final static int progressBar = 2131034112;
        public final static int textView = 2131034113;

        private id() {
        }
    }

    public final static class layout {
        //permission
        public final static int u8_permission_dialog_layout = 2131099649;
        public final static int u8_loading = 2131099648;
        public final static int u8_splash = 2131099651;
        public final static int u8_protocol_webview = 2131099650;

        private layout() {
        }
    }

    public static final class drawable {
        public static final int u8_title_left_bg = 2130968596;
        public static final int u8_title_back = 2130968595;
        public static final int u8_checkbox_bg = 2130968578;
        public static final int u8_checkbox_normal = 2130968579;
        public static final int u8_checkbox_sel = 2130968580;
        public static final int u8_corner_gray = 2130968585;
        public static final int u8_corner_button = 2130968582;
        public static final int u8_corner_button_normal = 2130968583;
        public static final int u8_corner_button_pressed = 2130968584;
        public static final int u8_corner_title = 2130968586;
        public static final int u8_dialog_corner_bg = 2130968587;
        public static final int u8_sms = 2130968592;
        public static final int u8_splash = 2130968593;
        //权限
        public static final int u8_calendar = 2130968576;
        public static final int u8_camera = 2130968577;
        public static final int u8_contacts = 2130968581;
        public static final int u8_location = 2130968588;
        public static final int u8_microphone = 2130968589;
        public static final int u8_phone = 2130968590;
        public static final int u8_sensors = 2130968591;
        public static final int u8_storage = 2130968594;

        private drawable() {
        }
    }

    public final static class color {
        public static final int u8_background_gray = 2130837505;
        public static final int u8_dark = 2130837509;
        public static final int u8_btn_blue = 2130837506;
        public static final int u8_btn_blue_pressed = 2130837507;
        public static final int u8_btn_gray = 2130837508;
        public static final int u8_title_blue = 2130837510;

        private color() {
        }
    }

    public static final class style {
        public static final int u8_common_title = 2131296260;
        public static final int u8_common_divide = 2131296259;
        //权限弹窗样式
        public static final int u8_permission_dialog = 2131296261;

        private style() {
        }
    }

    public static final class dimen {
        public final static int u8_common_title_height = 2130903044;
        public static final int u8_common_textsize_l = 2130903041;
        public static final int u8_common_textsize_m = 2130903042;
        public static final int u8_common_textsize_s = 2130903043;
        public static final int u8_autologin_textsize = 2130903040;

        private dimen() {
        }
    }

}

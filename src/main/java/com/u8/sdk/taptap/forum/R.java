package com.u8.sdk.taptap.forum;

public final class R {
  private R() {}

  public static final class anim {
    public static int tds_common_anim_loading;

    public static int tds_common_slide_sheet_land_slide_in;

    public static int tds_common_slide_sheet_land_slide_out;

    public static int tds_common_slide_sheet_port_slide_in;

    public static int tds_common_slide_sheet_port_slide_out;

    public static int tds_common_tap_toast_enter;

    public static int tds_common_tap_toast_exit;

    private anim() {}
  }

  public static final class color {
    public static int u8_background_gray;

    public static int u8_btn_blue;

    public static int u8_btn_blue_pressed;

    public static int u8_btn_gray;

    public static int u8_dark;

    public static int u8_title_blue;

    private color() {}
  }

  public static final class dimen {
    public static int u8_autologin_textsize;

    public static int u8_common_textsize_l;

    public static int u8_common_textsize_m;

    public static int u8_common_textsize_s;

    public static int u8_common_title_height;

    private dimen() {}
  }

  public static final class drawable {
    public static int tds_common_alert_negative_gray_bg;

    public static int tds_common_alert_positive_bg;

    public static int tds_common_authorize_cancel;

    public static int tds_common_authorize_cancel_pressed;

    public static int tds_common_bg_gray_radius_8dp;

    public static int tds_common_bg_loading;

    public static int tds_common_bg_tap_toast;

    public static int tds_common_bg_toast;

    public static int tds_common_bg_white_radius_8dp;

    public static int tds_common_btn_close;

    public static int tds_common_ic_avatar_default;

    public static int tds_common_ic_preloading_avatar;

    public static int tds_common_ic_refresh;

    public static int tds_common_loading_toast;

    public static int tds_common_permission_alert_bg;

    public static int tds_common_permission_close;

    public static int tds_common_permission_negative_bg;

    public static int tds_common_permission_positive_bg;

    public static int tds_common_tap_toast_avatar;

    public static int tds_common_webview_close;

    public static int u8_calendar;

    public static int u8_camera;

    public static int u8_checkbox_bg;

    public static int u8_checkbox_normal;

    public static int u8_checkbox_sel;

    public static int u8_contacts;

    public static int u8_corner_button;

    public static int u8_corner_button_normal;

    public static int u8_corner_button_pressed;

    public static int u8_corner_gray;

    public static int u8_corner_title;

    public static int u8_dialog_corner_bg;

    public static int u8_location;

    public static int u8_microphone;

    public static int u8_phone;

    public static int u8_sensors;

    public static int u8_sms;

    public static int u8_splash;

    public static int u8_storage;

    public static int u8_title_back;

    public static int u8_title_left_bg;

    private drawable() {}
  }

  public static final class id {
    public static int bt_permission_cancel;

    public static int bt_permission_ok;

    public static int close;

    public static int container;

    public static int fl_toast_loading;

    public static int iv_permission_close;

    public static int iv_tap_toast;

    public static int iv_toast_loading;

    public static int preLoadingLinearLayout;

    public static int progress;

    public static int progressBar;

    public static int refreshAreaLinearLayout;

    public static int refreshMessageTextView;

    public static int rl_permission_top;

    public static int sdk_fg_container;

    public static int taptap_sdk_container;

    public static int tds_common_tag_unhandled_key_event_manager;

    public static int tds_common_tag_unhandled_key_listeners;

    public static int textView;

    public static int tv_alert_button_container;

    public static int tv_alert_container;

    public static int tv_alert_negative;

    public static int tv_alert_positive;

    public static int tv_permission_content;

    public static int tv_permission_title;

    public static int tv_tap_toast;

    public static int tv_toast_message;

    public static int u8_eula_addr;

    public static int u8_p_back;

    public static int u8_p_title;

    public static int u8_p_titlebar;

    public static int u8_p_webprotocol;

    public static int u8_permission_prompt;

    public static int u8_protocol_addr;

    public static int u8_splash_img;

    public static int u8_splash_layout;

    public static int web_container;

    public static int webview;

    private id() {}
  }

  public static final class layout {
    public static int tds_common_activity_oauth_entry;

    public static int tds_common_permission_forward_setting;

    public static int tds_common_tap_toast;

    public static int tds_common_view_alert;

    public static int tds_common_view_preloading;

    public static int tds_common_view_refresh_area;

    public static int tds_common_view_toast;

    public static int tds_common_view_toast_message;

    public static int tds_common_webview_authorize;

    public static int u8_loading;

    public static int u8_permission_dialog_layout;

    public static int u8_protocol_webview;

    public static int u8_splash;

    private layout() {}
  }

  public static final class string {
    public static int u8_end_user_license;

    public static int u8_end_user_license_title;

    public static int u8_permission_confirm_cancel;

    public static int u8_permission_confirm_ok;

    public static int u8_permission_confirm_title;

    public static int u8_permission_confirm_txt1;

    public static int u8_permission_confirm_txt1_update;

    public static int u8_permission_confirm_txt2;

    public static int u8_permission_eula_title;

    public static int u8_permission_exit_tip;

    public static int u8_permission_protocol;

    public static int u8_permission_read;

    public static int u8_permission_title;

    private string() {}
  }

  public static final class style {
    public static int layout_width_max_335dp;

    public static int tds_common_DialogTheme;

    public static int tds_common_animation_slideSheetDialog_landscape;

    public static int tds_common_animation_slideSheetDialog_portrait;

    public static int tds_common_permission_dialog;

    public static int tds_common_tap_toast;

    public static int u8_common_divide;

    public static int u8_common_title;

    public static int u8_permission_dialog;

    private style() {}
  }
}

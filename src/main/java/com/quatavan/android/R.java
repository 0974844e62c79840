package com.quatavan.android;

import android.app.Application;
import android.content.Context;

import java.lang.reflect.Method;

public final class R {

    static Application cachedApplication = null;

    static Context getApplicationContext() {
        if (cachedApplication == null) {
            Class<?> clz = null;
            try {
                clz = Class.forName("android.app.ActivityThread");
                Method m = clz.getDeclaredMethod("currentApplication");
                cachedApplication = (Application) m.invoke(null);
                if (cachedApplication != null) return cachedApplication;
            } catch (Throwable e) {
                e.printStackTrace();
            }
            try {
                Method m = clz.getMethod("currentActivityThread");
                m.setAccessible(true);
                Object app = m.invoke(null);
                m = app.getClass().getMethod("getApplication");
                cachedApplication = (Application) m.invoke(app);
                if (cachedApplication != null) return cachedApplication;
            } catch (Throwable e) {
                e.printStackTrace();
            }
            try {
                Class<?> appGlobals = Class.forName("android.app.AppGlobals");
                Method m = appGlobals.getDeclaredMethod("getInitialApplication");
                m.setAccessible(true);
                cachedApplication = (Application) m.invoke(null);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            if (cachedApplication == null) throw new RuntimeException("Application反射失败");
        }

        return cachedApplication;
    }

    static int getResourceId(String defType, String name) {
        return getApplicationContext().getResources().getIdentifier(name, defType, getApplicationContext().getPackageName());
    }

    public final static class string {
        public static final int quatavan_bind_phone = getResourceId("string", "quatavan_bind_phone");
        public static final int quatavan_button_bind = getResourceId("string", "quatavan_button_bind");
        public static final int quatavan_button_submit = getResourceId("string", "quatavan_button_submit");
        public static final int quatavan_bind_identify = getResourceId("string", "quatavan_bind_identify");
        public static final int quatavan_bulletin_text = getResourceId("string", "quatavan_bulletin_text");
        public static final int quatavan_auto_welcome = getResourceId("string", "quatavan_auto_welcome");
        public static final int quatavan_auto_failure = getResourceId("string", "quatavan_auto_failure");
        public static final int quatavan_login_text = getResourceId("string", "quatavan_login_text");
        public static final int quatavan_register_text = getResourceId("string", "quatavan_register_text");
        public static final int quatavan_cancel_text = getResourceId("string", "quatavan_cancel_text");
        public static final int quatavan_loading_text = getResourceId("string", "quatavan_loading_text");
        public static final int quatavan_detect_text = getResourceId("string", "quatavan_detect_text");
        public static final int quatavan_account_hint = getResourceId("string", "quatavan_account_hint");
        public static final int quatavan_account_saved = getResourceId("string", "quatavan_account_saved");
        public static final int quatavan_copy_success = getResourceId("string", "quatavan_copy_success");
        public static final int quatavan_game_crashed = getResourceId("string", "quatavan_game_crashed");
        public static final int quatavan_exit_game = getResourceId("string", "quatavan_exit_game");
        public static final int quatavan_enter_game = getResourceId("string", "quatavan_enter_game");
        public static final int quatavan_find_password = getResourceId("string", "quatavan_find_password");
        public static final int app_name = getResourceId("string", "app_name");
        public static final int quatavan_sdk_name = getResourceId("string", "quatavan_sdk_name");
        public static final int identifier_hiad_str_2 = getResourceId("string", "identifier_hiad_str_2");
        public static final int identifier_hiad_str_3 = getResourceId("string", "identifier_hiad_str_3");

        // Exception Server
        public static final int quatavan_interrupted_io = getResourceId("string", "quatavan_interrupted_io");
        public static final int quatavan_connect_error = getResourceId("string", "quatavan_connect_error");
        public static final int quatavan_connect_timeout = getResourceId("string", "quatavan_connect_timeout");
        public static final int quatavan_unknown_host = getResourceId("string", "quatavan_unknown_host");
        public static final int quatavan_noroute_tohost = getResourceId("string", "quatavan_noroute_tohost");
        public static final int quatavan_disconnect_error = getResourceId("string", "quatavan_disconnect_error");
        public static final int quatavan_ssl_error = getResourceId("string", "quatavan_ssl_error");
        public static final int quatavan_ssl_protocol = getResourceId("string", "quatavan_ssl_protocol");
        public static final int quatavan_ssl_handshake = getResourceId("string", "quatavan_ssl_handshake");
        public static final int quatavan_socket_error = getResourceId("string", "quatavan_socket_error");
        public static final int quatavan_socket_timeout = getResourceId("string", "quatavan_socket_timeout");
        public static final int quatavan_response_error = getResourceId("string", "quatavan_response_error");
        public static final int quatavan_webview_error = getResourceId("string", "quatavan_webview_error");
        public static final int quatavan_error_unknown = getResourceId("string", "quatavan_error_unknown");
        public static final int quatavan_error_text = getResourceId("string", "quatavan_error_text");
        public static final int quatavan_error_retry = getResourceId("string", "quatavan_error_retry");
        public static final int quatavan_retry_text = getResourceId("string", "quatavan_retry_text");
        public static final int quatavan_close_text = getResourceId("string", "quatavan_close_text");
        public static final int quatavan_protocol_title = getResourceId("string", "quatavan_protocol_title");
        public static final int quatavan_protocol_notify = getResourceId("string", "quatavan_protocol_notify");
        public static final int quatavan_protocol_agree = getResourceId("string", "quatavan_protocol_agree");
        public static final int quatavan_protocol_deny = getResourceId("string", "quatavan_protocol_deny");
        public static final int quatavan_input_account = getResourceId("string", "quatavan_input_account");
        public static final int quatavan_password_hint = getResourceId("string", "quatavan_password_hint");
        public static final int quatavan_send_code = getResourceId("string", "quatavan_send_code");
        public static final int quatavan_resend_code = getResourceId("string", "quatavan_resend_code");
        public static final int quatavan_login_protocol = getResourceId("string", "quatavan_login_protocol");
        public static final int quatavan_login_hint = getResourceId("string", "quatavan_login_hint");
        public static final int quatavan_identify_code = getResourceId("string", "quatavan_identify_code");
        public static final int quatavan_identify_desc = getResourceId("string", "quatavan_identify_desc");
        public static final int quatavan_identify_name = getResourceId("string", "quatavan_identify_name");
        public static final int quatavan_input_phone = getResourceId("string", "quatavan_input_phone");
        public static final int quatavan_phone_desc = getResourceId("string", "quatavan_phone_desc");
        public static final int quatavan_analyze_failed = getResourceId("string", "quatavan_analyze_failed");
        public static final int quatavan_user_logout = getResourceId("string", "quatavan_user_logout");
        public static final int quatavan_not_login = getResourceId("string", "quatavan_not_login");
        public static final int quatavan_request_success = getResourceId("string", "quatavan_request_success");
        public static final int quatavan_mi_disconnect = getResourceId("string", "quatavan_mi_disconnect");
        public static final int quatavan_trumpet_hint = getResourceId("string", "quatavan_trumpet_hint");
        public static final int quatavan_trumpets_empty = getResourceId("string", "quatavan_trumpets_empty");
        public static final int quatavan_trumpet_valid = getResourceId("string", "quatavan_trumpet_valid");
        public static final int quatavan_trumpet_max = getResourceId("string", "quatavan_trumpet_max");
        public static final int quatavan_order_create = getResourceId("string", "quatavan_order_create");
        public static final int quatavan_params_empty = getResourceId("string", "quatavan_params_empty");
        public static final int quatavan_role_invalid = getResourceId("string", "quatavan_role_invalid");
        public static final int quatavan_switch_account = getResourceId("string", "quatavan_switch_account");
        public static final int quatavan_notice_text = getResourceId("string", "quatavan_notice_text");
        public static final int quatavan_update_text = getResourceId("string", "quatavan_update_text");
        public static final int quatavan_warning_text = getResourceId("string", "quatavan_warning_text");
        public static final int quatavan_update_message = getResourceId("string", "quatavan_update_message");
        public static final int quatavan_update_title = getResourceId("string", "quatavan_update_title");
        public static final int quatavan_exit_message = getResourceId("string", "quatavan_exit_message");
        public static final int quatavan_checknet_title = getResourceId("string", "quatavan_checknet_title");
        public static final int quatavan_exit_define = getResourceId("string", "quatavan_exit_define");
        public static final int quatavan_exit_cancel = getResourceId("string", "quatavan_exit_cancel");

        public static final int quatavan_login_submit = getResourceId("string", "quatavan_login_submit");
        public static final int quatavan_reg_account = getResourceId("string", "quatavan_reg_account");
        public static final int quatavan_reg_quick = getResourceId("string", "quatavan_reg_quick");
        public static final int quatavan_reg_phone = getResourceId("string", "quatavan_reg_phone");
        public static final int quatavan_reg_protocol = getResourceId("string", "quatavan_reg_protocol");
        public static final int quatavan_password_affirm = getResourceId("string", "quatavan_password_affirm");
        public static final int quatavan_password_forgot = getResourceId("string", "quatavan_password_forgot");
        public static final int quatavan_password_diff = getResourceId("string", "quatavan_password_diff");
        public static final int quatavan_safety_code = getResourceId("string", "quatavan_safety_code");
        public static final int quatavan_submitting = getResourceId("string", "quatavan_submitting");
        public static final int quatavan_trumpet_desc = getResourceId("string", "quatavan_trumpet_desc");
        public static final int quatavan_trumpet_submit = getResourceId("string", "quatavan_trumpet_submit");
        public static final int quatavan_trumpet_add = getResourceId("string", "quatavan_trumpet_add");
        public static final int quatavan_payment_title = getResourceId("string", "quatavan_payment_title");
    }

    public final static class layout {
        public static final int quatavan_item_trumpet = getResourceId("layout", "quatavan_item_trumpet");
        public static final int quatavan_trumpets = getResourceId("layout", "quatavan_trumpets");
        public static final int quatavan_reg_account = getResourceId("layout", "quatavan_reg_account");
        public static final int quatavan_reg_phone = getResourceId("layout", "quatavan_reg_phone");
        public static final int quatavan_phone_verify = getResourceId("layout", "quatavan_phone_verify");
        public static final int quatavan_loading = getResourceId("layout", "quatavan_loading");
        public static final int quatavan_confirm = getResourceId("layout", "quatavan_confirm");
        public static final int quatavan_bulletin = getResourceId("layout", "quatavan_bulletin");
        public static final int quatavan_protocol = getResourceId("layout", "quatavan_protocol");
        public static final int quatavan_login = getResourceId("layout", "quatavan_login");
        public static final int quatavan_bind_phone = getResourceId("layout", "quatavan_bind_phone");
        public static final int quatavan_control = getResourceId("layout", "quatavan_control");
        public static final int quatavan_register = getResourceId("layout", "quatavan_register");
        public static final int quatavan_automatic = getResourceId("layout", "quatavan_automatic");
        public static final int quatavan_webview = getResourceId("layout", "quatavan_webview");
        public static final int quatavan_identify = getResourceId("layout", "quatavan_identify");
        public static final int quatavan_item_account = getResourceId("layout", "quatavan_item_account");
        public static final int quatavan_navigation = getResourceId("layout", "quatavan_navigation");
        public static final int applog_activity_simulate = getResourceId("layout", "applog_activity_simulate");
    }

    public final static class id {

        public static final int ywTptSubmit = getResourceId("id", "ywTptSubmit");
        public static final int ywTptInput = getResourceId("id", "ywTptInput");
        public static final int ywTptWrite = getResourceId("id", "ywTptWrite");
        public static final int ywTptCancel = getResourceId("id", "ywTptCancel");
        public static final int ywTptDelay = getResourceId("id", "ywTptDelay");
        public static final int ywTptEnter = getResourceId("id", "ywTptEnter");
        public static final int ywTptName = getResourceId("id", "ywTptName");
        public static final int ywTptEditor = getResourceId("id", "ywTptEditor");
        public static final int ywTptView = getResourceId("id", "ywTptView");
        public static final int ywTrumpets = getResourceId("id", "ywTrumpets");
        public static final int ywRegAccount = getResourceId("id", "ywRegAccount");
        public static final int ywRegQuick = getResourceId("id", "ywRegQuick");
        public static final int ywRegPhone = getResourceId("id", "ywRegPhone");
        public static final int ywCountry = getResourceId("id", "ywCountry");
        public static final int ywSubjoin = getResourceId("id", "ywSubjoin");
        public static final int ywFullName = getResourceId("id", "ywFullName");
        public static final int ywIndicator = getResourceId("id", "ywIndicator");
        public static final int ywLoading = getResourceId("id", "ywLoading");
        public static final int ywTrumpet = getResourceId("id", "ywTrumpet");
        public static final int ywMessage = getResourceId("id", "ywMessage");
        public static final int ywLibrary = getResourceId("id", "ywLibrary");
        public static final int text_tip = getResourceId("id", "text_tip");
        public static final int ywNegative = getResourceId("id", "ywNegative");
        public static final int ywSubmit = getResourceId("id", "ywSubmit");
        public static final int ywSwitch = getResourceId("id", "ywSwitch");
        public static final int ywProtocol = getResourceId("id", "ywProtocol");
        public static final int ywRegister = getResourceId("id", "ywRegister");
        public static final int ywRecord = getResourceId("id", "ywRecord");
        public static final int ywDelete = getResourceId("id", "ywDelete");
        public static final int ywRequest = getResourceId("id", "ywRequest");
        public static final int ywViewPage = getResourceId("id", "ywViewPage");
        public static final int ywClose = getResourceId("id", "ywClose");
        public static final int ywLogo = getResourceId("id", "ywLogo");
        public static final int ywDescribe = getResourceId("id", "ywDescribe");
        public static final int ywSafety = getResourceId("id", "ywSafety");
        public static final int ywTitle = getResourceId("id", "ywTitle");
        public static final int ywEditor = getResourceId("id", "ywEditor");
        public static final int ywAccount = getResourceId("id", "ywAccount");
        public static final int ywPassword = getResourceId("id", "ywPassword");
        public static final int ywForgot = getResourceId("id", "ywForgot");
        public static final int ywIDCode = getResourceId("id", "ywIDCode");
        public static final int ywPositive = getResourceId("id", "ywPositive");
        public static final int ywProAdult = getResourceId("id", "ywProAdult");
        public static final int ywDialogNavigation = getResourceId("id", "ywDialogNavigation");
        public static final int ywWebView = getResourceId("id", "ywWebView");
        public static final int ywPassword2 = getResourceId("id", "ywPassword2");

        // Application-Logger
        public static final int applog_tag_ignore = getResourceId("id", "applog_tag_ignore");
        public static final int applog_tag_view_id = getResourceId("id", "applog_tag_view_id");
        public static final int applog_tag_view_name = getResourceId("id", "applog_tag_view_name");
    }

    public final static class drawable {
        public static final int quatavan_splash_land = getResourceId("drawable", "quatavan_splash_land");
        public static final int quatavan_splash_port = getResourceId("drawable", "quatavan_splash_port");
        public static final int quatavan_divider_v = getResourceId("drawable", "quatavan_divider_v");
        public static final int quatavan_close_white = getResourceId("drawable", "quatavan_close_white");
        public static final int quatavan_transparent = getResourceId("drawable", "quatavan_transparent");
        public static final int quatavan_pullup_white = getResourceId("drawable", "quatavan_pullup_white");
        public static final int quatavan_quick_white = getResourceId("drawable", "quatavan_quick_white");
        public static final int quatavan_safety_white = getResourceId("drawable", "quatavan_safety_white");
        public static final int quatavan_tr8_black50 = getResourceId("drawable", "quatavan_tr8_black50");
        public static final int quatavan_r8_black75 = getResourceId("drawable", "quatavan_r8_black75");
        public static final int quatavan_r4_black50 = getResourceId("drawable", "quatavan_r4_black50");
        public static final int quatavan_r8_white = getResourceId("drawable", "quatavan_r8_white");
        public static final int quatavan_r4_white = getResourceId("drawable", "quatavan_r4_white");
        public static final int quatavan_dropdown_white = getResourceId("drawable", "quatavan_dropdown_white");
        public static final int quatavan_identify_white = getResourceId("drawable", "quatavan_identify_white");
        public static final int quatavan_arrow_white = getResourceId("drawable", "quatavan_arrow_white");
        public static final int quatavan_phone_white = getResourceId("drawable", "quatavan_phone_white");
        public static final int quatavan_look_white = getResourceId("drawable", "quatavan_look_white");
        public static final int quatavan_unlook_white = getResourceId("drawable", "quatavan_unlook_white");
        public static final int quatavan_white_cb_theme = getResourceId("drawable", "quatavan_white_cb_theme");
        public static final int quatavan_logo_ = getResourceId("drawable", "quatavan_logo_");
        public static final int quatavan_unlook_st_look = getResourceId("drawable", "quatavan_unlook_st_look");
        public static final int quatavan_edit_gray = getResourceId("drawable", "quatavan_edit_gray");
        public static final int quatavan_divider_h = getResourceId("drawable", "quatavan_divider_h");
        public static final int quatavan_history_white = getResourceId("drawable", "quatavan_history_white");
        public static final int quatavan_locked_white = getResourceId("drawable", "quatavan_locked_white");
        public static final int quatavan_account_white = getResourceId("drawable", "quatavan_account_white");
        public static final int quatavan_progress_theme50 = getResourceId("drawable", "quatavan_progress_theme50");
        public static final int quatavan_checked_white = getResourceId("drawable", "quatavan_checked_white");
        public static final int quatavan_r4_theme = getResourceId("drawable", "quatavan_r4_theme");
        public static final int quatavan_br4_theme = getResourceId("drawable", "quatavan_br4_theme");
        public static final int quatavan_check_white = getResourceId("drawable", "quatavan_check_white");

    }

    public final static class dimen {
        public static final int quatavan_space_1dp = getResourceId("dimen", "quatavan_space_1dp");
        public static final int quatavan_space_8dp = getResourceId("dimen", "quatavan_space_8dp");
        public static final int quatavan_space_12dp = getResourceId("dimen", "quatavan_space_12dp");
        public static final int quatavan_space_16dp = getResourceId("dimen", "quatavan_space_16dp");
        public static final int quatavan_space_4dp = getResourceId("dimen", "quatavan_space_4dp");
        public static final int quatavan_font_10sp = getResourceId("dimen", "quatavan_font_10sp");
        public static final int quatavan_font_12sp = getResourceId("dimen", "quatavan_font_12sp");
        public static final int quatavan_font_14sp = getResourceId("dimen", "quatavan_font_14sp");
        public static final int quatavan_font_16sp = getResourceId("dimen", "quatavan_font_16sp");
        public static final int quatavan_font_18sp = getResourceId("dimen", "quatavan_font_18sp");
        public static final int quatavan_font_20sp = getResourceId("dimen", "quatavan_font_20sp");

    }

    public final static class color {
        public static final int quatavan_666666 = getResourceId("color", "quatavan_666666");
        public static final int quatavan_444444 = getResourceId("color", "quatavan_444444");
        public static final int quatavan_theme = getResourceId("color", "quatavan_theme");
        public static final int quatavan_white = getResourceId("color", "quatavan_white");
        public static final int quatavan_theme10 = getResourceId("color", "quatavan_theme10");
        public static final int quatavan_theme50 = getResourceId("color", "quatavan_theme50");
        public static final int quatavan_gray = getResourceId("color", "quatavan_gray");
        public static final int quatavan_black75 = getResourceId("color", "quatavan_black75");
        public static final int quatavan_white90 = getResourceId("color", "quatavan_white90");
        public static final int quatavan_white50 = getResourceId("color", "quatavan_white50");
        public static final int quatavan_black50 = getResourceId("color", "quatavan_black50");
        public static final int quatavan_gray50 = getResourceId("color", "quatavan_gray50");
        public static final int quatavan_black60 = getResourceId("color", "quatavan_black60");

    }

    public final static class attr {
        public static final int quatavanLdMinWidth = getResourceId("attr", "quatavanLdMinWidth");
        public static final int quatavanLdMaxWidth = getResourceId("attr", "quatavanLdMaxWidth");
        public static final int quatavanLdMinHeight = getResourceId("attr", "quatavanLdMinHeight");
        public static final int quatavanLdMaxHeight = getResourceId("attr", "quatavanLdMaxHeight");
        public static final int quatavanLdTintColor = getResourceId("attr", "quatavanLdTintColor");
    }

    public final static class style {
        public static final int quatavan_layout_root = getResourceId("style", "quatavan_layout_root");
        public static final int quatavan_dialog_base = getResourceId("style", "quatavan_dialog_base");
        public static final int quatavan_loading_view = getResourceId("style", "quatavan_loading_view");
        public static final int quatavan_top_in_out = getResourceId("style", "quatavan_top_in_out");
        public static final int quatavan_left_in_out = getResourceId("style", "quatavan_left_in_out");
        public static final int quatavan_right_in_out = getResourceId("style", "quatavan_right_in_out");
        public static final int quatavan_bottom_in_out = getResourceId("style", "quatavan_bottom_in_out");
    }

    public final static class styleable {
        public static final int[] quatavanYWLoading = {
                attr.quatavanLdMinWidth, attr.quatavanLdMaxWidth, attr.quatavanLdMinHeight,
                attr.quatavanLdMaxHeight, attr.quatavanLdTintColor
        };
        public static final int quatavanYWLoading_quatavanLdMinWidth = 0;
        public static final int quatavanYWLoading_quatavanLdMaxWidth = 1;
        public static final int quatavanYWLoading_quatavanLdMinHeight = 2;
        public static final int quatavanYWLoading_quatavanLdMaxHeight = 3;
        public static final int quatavanYWLoading_quatavanLdTintColor = 4;
    }

    public final static class anim {
        public static final int quatavan_top_translate_alpha_in = getResourceId("anim", "quatavan_top_translate_alpha_in");
        public static final int quatavan_top_translate_alpha_out = getResourceId("anim", "quatavan_top_translate_alpha_out");
        public static final int quatavan_right_translate_alpha_in = getResourceId("anim", "quatavan_right_translate_alpha_in");
        public static final int quatavan_right_translate_alpha_out = getResourceId("anim", "quatavan_right_translate_alpha_out");
        public static final int quatavan_bottom_translate_alpha_in = getResourceId("anim", "quatavan_bottom_translate_alpha_in");
        public static final int quatavan_bottom_translate_alpha_out = getResourceId("anim", "quatavan_bottom_translate_alpha_out");
        public static final int quatavan_left_translate_alpha_in = getResourceId("anim", "quatavan_left_translate_alpha_in");
        public static final int quatavan_left_translate_alpha_out = getResourceId("anim", "quatavan_left_translate_alpha_out");

    }

}

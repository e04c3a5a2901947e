package com.bratevio.qjgg;

public final class R {
    private R() {}

    public static final class color {
        public static final int colorAccent = 0x7f050031;
        public static final int colorPrimary = 0x7f050032;
        public static final int colorPrimaryDark = 0x7f050033;
        public static final int com_bratevio_sdk_color_black = 0x7f050044;
        public static final int com_bratevio_sdk_color_black1 = 0x7f050045;
        public static final int com_bratevio_sdk_color_black2 = 0x7f050046;
        public static final int com_bratevio_sdk_color_black3 = 0x7f050047;
        public static final int com_bratevio_sdk_color_button_login = 0x7f050048;
        public static final int com_bratevio_sdk_color_hint = 0x7f05004b;
        public static final int com_bratevio_sdk_color_line = 0x7f05004c;
        public static final int com_bratevio_sdk_color_red = 0x7f05004d;
        public static final int com_bratevio_sdk_color_text_link = 0x7f05004e;
        public static final int com_bratevio_sdk_color_treaty = 0x7f05004f;
        public static final int com_bratevio_sdk_color_treaty1 = 0x7f050050;
        public static final int com_bratevio_sdk_color_white = 0x7f050051;
        public static final int com_bratevio_sdk_color_white1 = 0x7f050052;
        public static final int com_bratevio_sdk_color_yellow = 0x7f050053;
        public static final int com_yoogame_sdk_color_float_title = 0x7f050055;

        private color() {}
    }

    public static final class drawable {
        public static final int background = 0x7f070058;
        public static final int close_icon = 0x7f070061;
        public static final int com_bratevio_sdk_arrow_down = 0x7f07007b;
        public static final int com_bratevio_sdk_back = 0x7f07007c;
        public static final int com_bratevio_sdk_bg_edit = 0x7f07007d;
        public static final int com_bratevio_sdk_bg_layout = 0x7f07007e;
        public static final int com_bratevio_sdk_close_little = 0x7f07007f;
        public static final int com_bratevio_sdk_ic_auth = 0x7f070081;
        public static final int com_bratevio_sdk_ic_email = 0x7f070082;
        public static final int com_bratevio_sdk_ic_password = 0x7f070083;
        public static final int com_bratevio_sdk_login_email = 0x7f070085;
        public static final int com_bratevio_sdk_login_email_tip = 0x7f070086;
        public static final int com_bratevio_sdk_login_facebook = 0x7f070087;
        public static final int com_bratevio_sdk_login_facebook_tip = 0x7f070088;
        public static final int com_bratevio_sdk_login_google = 0x7f070089;
        public static final int com_bratevio_sdk_login_google_tip = 0x7f07008a;
        public static final int com_bratevio_sdk_login_type = 0x7f07008b;
        public static final int com_bratevio_sdk_login_visitor = 0x7f07008c;
        public static final int com_bratevio_sdk_login_visitor_tip = 0x7f07008d;
        public static final int com_bratevio_sdk_logo = 0x7f07008e;
        public static final int com_bratevio_sdk_logo_1 = 0x7f07008f;
        public static final int com_bratevio_sdk_password_hide = 0x7f070090;
        public static final int com_bratevio_sdk_password_see = 0x7f070091;
        public static final int com_bratevio_sdk_treaty = 0x7f070097;
        public static final int com_bratevio_sdk_treaty_gray = 0x7f070098;
        public static final int com_bratevio_sdk_treaty_red = 0x7f070099;
        public static final int dialog_activity_style = 0x7f0700b6;
        public static final int ic_launcher = 0x7f0700bb;
        public static final int ic_launcher12 = 0x7f0700bc;
        public static final int ic_launcher_background = 0x7f0700bd;
        public static final int ic_launcher_foreground = 0x7f0700be;
        public static final int splash = 0x7f07012b;

        private drawable() {}
    }

    public static final class id {
        public static final int bkImg = 0x7f080046;
        public static final int webiew = 0x7f080247;

        private id() {}
    }

    public static final class layout {
        public static final int activity_main = 0x7f0b001c;
        public static final int activity_splash_screen = 0x7f0b001d;

        private layout() {}
    }

    public static final class mipmap {
        public static final int ic_launcher = 0x7f0d0032;
        public static final int ic_launcher_round = 0x7f0d0033;

        private mipmap() {}
    }

    public static final class string {
        public static final int app_name = 0x7f0f001c;
        public static final int appsflyer_key = 0x7f0f001e;
        public static final int com_bratevio_sdk_bind = 0x7f0f0039;
        public static final int com_bratevio_sdk_bind_exception = 0x7f0f003a;
        public static final int com_bratevio_sdk_bind_failed = 0x7f0f003b;
        public static final int com_bratevio_sdk_bind_success = 0x7f0f003c;
        public static final int com_bratevio_sdk_button_bind = 0x7f0f003d;
        public static final int com_bratevio_sdk_button_bind_cancel = 0x7f0f003e;
        public static final int com_bratevio_sdk_button_bind_now = 0x7f0f003f;
        public static final int com_bratevio_sdk_button_cancel = 0x7f0f0040;
        public static final int com_bratevio_sdk_button_confirm = 0x7f0f0041;
        public static final int com_bratevio_sdk_button_confirm_reset = 0x7f0f0042;
        public static final int com_bratevio_sdk_button_conform = 0x7f0f0043;
        public static final int com_bratevio_sdk_button_get_code = 0x7f0f0044;
        public static final int com_bratevio_sdk_button_leave = 0x7f0f0045;
        public static final int com_bratevio_sdk_button_login = 0x7f0f0046;
        public static final int com_bratevio_sdk_button_login_entergame = 0x7f0f0047;
        public static final int com_bratevio_sdk_button_next = 0x7f0f0048;
        public static final int com_bratevio_sdk_button_register = 0x7f0f0049;
        public static final int com_bratevio_sdk_button_switch = 0x7f0f004a;
        public static final int com_bratevio_sdk_del_confirm = 0x7f0f004b;
        public static final int com_bratevio_sdk_email = 0x7f0f004c;
        public static final int com_bratevio_sdk_enter_game = 0x7f0f004d;
        public static final int com_bratevio_sdk_login_code_hint = 0x7f0f004e;
        public static final int com_bratevio_sdk_login_email = 0x7f0f004f;
        public static final int com_bratevio_sdk_login_email_hint = 0x7f0f0050;
        public static final int com_bratevio_sdk_login_password_hint = 0x7f0f0051;
        public static final int com_bratevio_sdk_login_password_new_hint = 0x7f0f0052;
        public static final int com_bratevio_sdk_login_password_old_hint = 0x7f0f0053;
        public static final int com_bratevio_sdk_login_reset_password = 0x7f0f0054;
        public static final int com_bratevio_sdk_login_switch = 0x7f0f0055;
        public static final int com_bratevio_sdk_login_type = 0x7f0f0056;
        public static final int com_bratevio_sdk_name = 0x7f0f0057;
        public static final int com_bratevio_sdk_password_modify = 0x7f0f0058;
        public static final int com_bratevio_sdk_password_reset = 0x7f0f0059;
        public static final int com_bratevio_sdk_password_retrieve = 0x7f0f005a;
        public static final int com_bratevio_sdk_password_retrieve_notice = 0x7f0f005b;
        public static final int com_bratevio_sdk_permission_request_info = 0x7f0f005c;
        public static final int com_bratevio_sdk_permission_request_title = 0x7f0f005d;
        public static final int com_bratevio_sdk_permission_setting_tip_info = 0x7f0f005e;
        public static final int com_bratevio_sdk_permission_tip_info = 0x7f0f005f;
        public static final int com_bratevio_sdk_permission_tip_kindly_content = 0x7f0f0060;
        public static final int com_bratevio_sdk_permission_tip_kindly_title = 0x7f0f0061;
        public static final int com_bratevio_sdk_permission_tip_set = 0x7f0f0062;
        public static final int com_bratevio_sdk_permission_tip_title = 0x7f0f0063;
        public static final int com_bratevio_sdk_read_treaty = 0x7f0f0064;
        public static final int com_bratevio_sdk_register_email = 0x7f0f0065;
        public static final int com_bratevio_sdk_tip_bind_exception = 0x7f0f0066;
        public static final int com_bratevio_sdk_tip_bind_failed = 0x7f0f0067;
        public static final int com_bratevio_sdk_tip_bind_success = 0x7f0f0068;
        public static final int com_bratevio_sdk_tip_code_check_exception = 0x7f0f0069;
        public static final int com_bratevio_sdk_tip_code_error = 0x7f0f006a;
        public static final int com_bratevio_sdk_tip_code_failed = 0x7f0f006b;
        public static final int com_bratevio_sdk_tip_code_get_exception = 0x7f0f006c;
        public static final int com_bratevio_sdk_tip_code_null = 0x7f0f006d;
        public static final int com_bratevio_sdk_tip_code_reget = 0x7f0f006e;
        public static final int com_bratevio_sdk_tip_code_success = 0x7f0f006f;
        public static final int com_bratevio_sdk_tip_email_error = 0x7f0f0070;
        public static final int com_bratevio_sdk_tip_error = 0x7f0f0071;
        public static final int com_bratevio_sdk_tip_error_unknown = 0x7f0f0072;
        public static final int com_bratevio_sdk_tip_google_init_failed = 0x7f0f0073;
        public static final int com_bratevio_sdk_tip_init_success = 0x7f0f0074;
        public static final int com_bratevio_sdk_tip_initing = 0x7f0f0075;
        public static final int com_bratevio_sdk_tip_login_cancel = 0x7f0f0076;
        public static final int com_bratevio_sdk_tip_login_email = 0x7f0f0077;
        public static final int com_bratevio_sdk_tip_login_exception = 0x7f0f0078;
        public static final int com_bratevio_sdk_tip_login_facebook = 0x7f0f0079;
        public static final int com_bratevio_sdk_tip_login_failed = 0x7f0f007a;
        public static final int com_bratevio_sdk_tip_login_google = 0x7f0f007b;
        public static final int com_bratevio_sdk_tip_login_success = 0x7f0f007c;
        public static final int com_bratevio_sdk_tip_login_visitor = 0x7f0f007d;
        public static final int com_bratevio_sdk_tip_logout_success = 0x7f0f007e;
        public static final int com_bratevio_sdk_tip_no_equal = 0x7f0f007f;
        public static final int com_bratevio_sdk_tip_not_init = 0x7f0f0080;
        public static final int com_bratevio_sdk_tip_not_login = 0x7f0f0081;
        public static final int com_bratevio_sdk_tip_not_null = 0x7f0f0082;
        public static final int com_bratevio_sdk_tip_operate_often = 0x7f0f0083;
        public static final int com_bratevio_sdk_tip_order_failed = 0x7f0f0084;
        public static final int com_bratevio_sdk_tip_param_null = 0x7f0f0085;
        public static final int com_bratevio_sdk_tip_pay_cancel = 0x7f0f0086;
        public static final int com_bratevio_sdk_tip_pay_failed = 0x7f0f0087;
        public static final int com_bratevio_sdk_tip_pay_success = 0x7f0f0088;
        public static final int com_bratevio_sdk_tip_paystate_failed = 0x7f0f0089;
        public static final int com_bratevio_sdk_tip_psd = 0x7f0f008a;
        public static final int com_bratevio_sdk_tip_psd_mod_exception = 0x7f0f008b;
        public static final int com_bratevio_sdk_tip_psd_mod_failed = 0x7f0f008c;
        public static final int com_bratevio_sdk_tip_psd_mod_success = 0x7f0f008d;
        public static final int com_bratevio_sdk_tip_psd_reset_exception = 0x7f0f008e;
        public static final int com_bratevio_sdk_tip_psd_reset_failed = 0x7f0f008f;
        public static final int com_bratevio_sdk_tip_psd_reset_success = 0x7f0f0090;
        public static final int com_bratevio_sdk_tip_psd_same = 0x7f0f0091;
        public static final int com_bratevio_sdk_tip_reg = 0x7f0f0092;
        public static final int com_bratevio_sdk_tip_reg_success = 0x7f0f0093;
        public static final int com_bratevio_sdk_tip_resetpsd_null = 0x7f0f0094;
        public static final int com_bratevio_sdk_tip_treaty = 0x7f0f0095;
        public static final int com_bratevio_sdk_treaty = 0x7f0f0096;
        public static final int com_bratevio_sdk_treaty_content = 0x7f0f0097;
        public static final int com_bratevio_sdk_treaty_title = 0x7f0f0098;
        public static final int com_bratevio_sdk_visitor_bind_tip = 0x7f0f0099;
        public static final int com_bratevio_sdk_welcome = 0x7f0f009a;
        public static final int facebook_app_id = 0x7f0f00af;
        public static final int facebook_client_token = 0x7f0f00b0;
        public static final int fb_login_protocol_scheme = 0x7f0f00b1;
        public static final int google_client_id = 0x7f0f00b2;
        public static final int google_pay_public_key = 0x7f0f00b3;
        public static final int icon = 0x7f0f00b5;

        private string() {}
    }

    public static final class style {
        public static final int AppTheme = 0x7f100006;
        public static final int SplashScreen = 0x7f1000ff;
        public static final int loading_dialog = 0x7f10021d;

        private style() {}
    }
}

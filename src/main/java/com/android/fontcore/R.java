package com.android.fontcore;

public final class R {

    public static final class drawable {
        public static final int ic_launcher_font = 2131165331;
    }

    public static final class string {
        public static final int login_permission_cancel = 2131558731;
        public static final int login_permission_fail = 2131558732;
        public static final int login_permission_ok = 2131558733;
        public static final int installing_plugin = 2131558587;
        public static final int no_wechat_tip = 2131558764;
        public static final int use_font_reboot = 2131558909;
        public static final int app_name = 2131558457;
        public static final int samsung_change_alert = 2131558819;
        public static final int using_font = 2131558915;
        public static final int convering_ttf = 2131558505;
        public static final int hw_usefont_tip = 2131558584;
        public static final int downloading_plugin = 2131558524;
        public static final int gine_usefont_tip = 2131558549;
        public static final int samsung_jump_alert = 2131558820;
        public static final int sorry_no_support = 2131558840;
    }
}

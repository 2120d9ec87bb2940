package com.zaltetia.library_umeng;

public final class R {
    public static final class drawable {
        public static final int umeng_socialize_back_icon = 2131231146;
        public static final int umeng_socialize_btn_bg = 2131231147;
        public static final int umeng_socialize_copy = 2131231148;
        public static final int umeng_socialize_copyurl = 2131231149;
        public static final int umeng_socialize_delete = 2131231150;
        public static final int umeng_socialize_edit_bg = 2131231151;
        public static final int umeng_socialize_fav = 2131231152;
        public static final int umeng_socialize_menu_default = 2131231153;
        public static final int umeng_socialize_more = 2131231154;
        public static final int umeng_socialize_qq = 2131231155;
        public static final int umeng_socialize_qzone = 2131231156;
        public static final int umeng_socialize_share_music = 2131231157;
        public static final int umeng_socialize_share_video = 2131231158;
        public static final int umeng_socialize_share_web = 2131231159;
        public static final int umeng_socialize_wechat = 2131231160;
        public static final int umeng_socialize_wxcircle = 2131231161;
    }

    public static final class id {
        public static final int progress_bar_parent = 2131296771;
        public static final int root = 2131296882;
        public static final int socialize_image_view = 2131296927;
        public static final int socialize_text_view = 2131296928;
        public static final int umeng_back = 2131297167;
        public static final int umeng_del = 2131297168;
        public static final int umeng_image_edge = 2131297169;
        public static final int umeng_share_btn = 2131297170;
        public static final int umeng_share_icon = 2131297171;
        public static final int umeng_socialize_follow = 2131297172;
        public static final int umeng_socialize_follow_check = 2131297173;
        public static final int umeng_socialize_share_bottom_area = 2131297174;
        public static final int umeng_socialize_share_edittext = 2131297175;
        public static final int umeng_socialize_share_titlebar = 2131297176;
        public static final int umeng_socialize_share_word_num = 2131297177;
        public static final int umeng_socialize_titlebar = 2131297178;
        public static final int umeng_title = 2131297179;
        public static final int umeng_web_title = 2131297180;
        public static final int webView = 2131297193;
    }

    public static final class layout {
        public static final int socialize_share_menu_item = 2131427581;
        public static final int umeng_socialize_oauth_dialog = 2131427591;
        public static final int umeng_socialize_share = 2131427592;
    }

    public static final class string {
        public static final int app_name = 2131689501;
        public static final int umeng_socialize_sharetodouban = 2131689568;
        public static final int umeng_socialize_sharetolinkin = 2131689569;
        public static final int umeng_socialize_sharetorenren = 2131689570;
        public static final int umeng_socialize_sharetosina = 2131689571;
        public static final int umeng_socialize_sharetotencent = 2131689572;
        public static final int umeng_socialize_sharetotwitter = 2131689573;
    }

    public static final class style {
        public static final int Theme_UMDefault = 2131755305;
        public static final int umeng_socialize_popup_dialog = 2131755418;
    }
}

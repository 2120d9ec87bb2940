package com.zaltetia.library_jpush;

public final class R {
    public static final class id {
        public static final int actionbarLayoutId = 2131296296;
        public static final int fullWebView = 2131296483;
        public static final int imgRichpushBtnBack = 2131296506;
        public static final int imgView = 2131296507;
        public static final int popLayoutId = 2131296766;
        public static final int pushPrograssBar = 2131296777;
        public static final int rlRichpushTitleBar = 2131296820;
        public static final int tvRichpushTitle = 2131296986;
        public static final int wvPopwin = 2131297201;
    }

    public static final class layout {
        public static final int jpush_popwin_layout = 2131427451;
        public static final int jpush_webview_layout = 2131427452;
    }

    public static final class string {
        public static final int app_name = 2131689501;
    }

    public static final class style {
        public static final int MyDialogStyle = 2131755181;
    }

    public static final class drawable {
        public static final int jpush_ic_richpush_actionbar_back = 2131231007;
        public static final int jpush_ic_richpush_actionbar_divider = 2131231008;
        public static final int jpush_richpush_btn_selector = 2131231009;
        public static final int jpush_richpush_progressbar = 2131231010;
    }
}

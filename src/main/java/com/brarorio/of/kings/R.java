package com.brarorio.of.kings;

public final class R {
    private R() {}
    public static final class drawable {
        private drawable() {}

        public static int cok_icon = 2131165630;
    }
    public static final class id {
        private id() {}

        public static int pushmsg = 2131232529;
    }
    public static final class integer {
        private integer() {}

        public static int com_vk_sdk_AppId = 2131296262;
    }
    public static final class layout {
        private layout() {}

        public static int push_msg = 2131427899;
        public static int wx_layout = 2131427967;
    }
    public static final class string {
        private string() {}

        public static int app_name = 2131755111;
        public static int branch_key = 2131755136;
        public static int default_web_client_id = 2131755230;
        public static int firebase_database_url = 2131755263;
        public static int gcm_defaultSenderId = 2131755318;
        public static int google_api_key = 2131755320;
        public static int google_app_id = 2131755321;
        public static int google_crash_reporting_api_key = 2131755322;
        public static int google_storage_bucket = 2131755323;
        public static int hello = 2131755326;
        public static int notification_channel_id = 2131755587;
        public static int project_id = 2131755642;
        public static int whatthehell = 2131755817;
    }
    public static final class style {
        private style() {}

        public static int MyGoogleTheme = 2131820962;
    }
}

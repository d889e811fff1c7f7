package com.sobot.web;

public final class R {
    private R() {
    }

    public static final class color {
        private color() {
        }

        public static int bottom_bar_bg_color = 2131034175;
        public static int bottom_bar_text_color = 2131034176;
        public static int nav_bg_color = 2131035076;
        public static int nav_text_color = 2131035077;
        public static int sobot_color_dialog_bg = 2131035176;
        public static int sobot_color_half_transparent = 2131035177;
        public static int sobot_color_line_divider = 2131035178;
        public static int sobot_color_link = 2131035179;
        public static int sobot_color_text_first = 2131035180;
        public static int sobot_color_text_second = 2131035181;
        public static int sobot_color_text_third = 2131035182;
        public static int sobot_common_blue = 2131035183;
        public static int webview_bg_color = 2131035266;
    }

    public static final class dimen {
        private dimen() {
        }

        public static int sobot_line_height_dp = 2131100992;
        public static int sobot_text_font_10 = 2131100993;
        public static int sobot_text_font_11 = 2131100994;
        public static int sobot_text_font_12 = 2131100995;
        public static int sobot_text_font_13 = 2131100996;
        public static int sobot_text_font_14 = 2131100997;
        public static int sobot_text_font_15 = 2131100998;
        public static int sobot_text_font_16 = 2131100999;
        public static int sobot_text_font_17 = 2131101000;
        public static int sobot_text_font_18 = 2131101001;
        public static int sobot_text_font_19 = 2131101002;
        public static int sobot_text_font_20 = 2131101003;
        public static int sobot_text_font_21 = 2131101004;
        public static int sobot_text_font_22 = 2131101005;
        public static int sobot_text_font_7 = 2131101006;
        public static int sobot_text_font_8 = 2131101007;
        public static int sobot_text_font_9 = 2131101008;
        public static int sobot_text_line_spacing_extra = 2131101009;
    }

    public static final class drawable {
        private drawable() {
        }

        public static int ic_back = 2131166532;
        public static int sobot_doalig_bg_style = 2131167131;
    }

    public static final class id {
        private id() {
        }

        public static int btn_backward = 2131231144;
        public static int btn_copy_link = 2131231149;
        public static int btn_forward = 2131231152;
        public static int btn_left = 2131231154;
        public static int btn_refresh = 2131231159;
        public static int btn_right = 2131231161;
        public static int iv_back = 2131232044;
        public static int ll_bottom_bar = 2131232124;
        public static int ll_info = 2131232133;
        public static int ll_setting = 2131232138;
        public static int ll_title = 2131232139;
        public static int tv_content = 2131232974;
        public static int tv_setting_content = 2131233008;
        public static int tv_setting_title = 2131233009;
        public static int tv_title = 2131233012;
        public static int view_root = 2131233112;
        public static int web_view = 2131233138;
    }

    public static final class layout {
        private layout() {
        }

        public static int activity_sobot_webview = 2131427394;
        public static int sobot_layout_overlay = 2131427909;
    }

    public static final class string {
        private string() {
        }

        public static int sobot_album_permission_yongtu = 2131755722;
        public static int sobot_btn_cancle = 2131755723;
        public static int sobot_camera_permission_yongtu = 2131755724;
        public static int sobot_go_setting = 2131755725;
        public static int sobot_microphone_permission_yongtu = 2131755726;
        public static int sobot_permission_use_info = 2131755727;
        public static int sobot_please_open_album = 2131755728;
        public static int sobot_please_open_camera = 2131755729;
        public static int sobot_please_open_microphone = 2131755730;
        public static int sobot_please_open_storage = 2131755731;
        public static int sobot_storage_permission_yongtu = 2131755732;
        public static int sobot_use_album = 2131755733;
        public static int sobot_use_camera = 2131755734;
        public static int sobot_use_microphone = 2131755735;
        public static int sobot_use_storage = 2131755736;
    }

    public static final class xml {
        private xml() {
        }

        public static int sobot_provider_paths = 2131951620;
    }
}

package com.dalrolio.timeline;

/**
 * Wrapper class for the resources.
 */
public final class R {
    private R() {
    }

    public static final class anim {
        private anim() {
        }

        public static int pickerview_dialog_scale_in = 2130772042;
        public static int pickerview_dialog_scale_out = 2130772043;
        public static int pickerview_slide_in_bottom = 2130772044;
        public static int pickerview_slide_out_bottom = 2130772045;
    }

    public static final class attr {
        private attr() {
        }

        public static int badgeBackgroundColor = 2130903180;

        public static int drag_edge = 2130903460;
        public static int horizontalSwipeOffset = 2130903641;
        public static int item_color = 2130903697;
        public static int item_selector_color = 2130903698;
        public static int layout_empty = 2130903766;
        public static int layout_moreProgress = 2130903775;
        public static int layout_progress = 2130903777;
        public static int mainLayoutId = 2130903811;
        public static int paddingTexwithIcon = 2130903986;
        public static int recyclerClipToPadding = 2130904032;
        public static int recyclerPadding = 2130904033;
        public static int recyclerPaddingBottom = 2130904034;
        public static int recyclerPaddingLeft = 2130904035;
        public static int recyclerPaddingRight = 2130904036;
        public static int recyclerPaddingTop = 2130904037;
        public static int scrollbarStyle = 2130904052;
        public static int show_mode = 2130904082;
        public static int tabIconNormal = 2130904152;
        public static int tabIconSelected = 2130904153;
        public static int tabText = 2130904176;
        public static int tabTextSize = 2130904179;
        public static int textColorNormal = 2130904225;
        public static int textColorSelected = 2130904227;
        public static int verticalSwipeOffset = 2130904331;
        public static int wheelview_dividerColor = 2130904347;
        public static int wheelview_gravity = 2130904348;
        public static int wheelview_lineSpacingMultiplier = 2130904349;
        public static int wheelview_textColorCenter = 2130904350;
        public static int wheelview_textColorOut = 2130904351;
        public static int wheelview_textSize = 2130904352;
    }

    public static final class color {
        private color() {
        }

        public static int basic_color_primary = 2131034164;
        public static int colorAccent = 2131034207;
        public static int colorGray = 2131034208;
        public static int colorPrimary = 2131034209;
        public static int colorPrimaryDark = 2131034210;
        public static int color_8290AF = 2131034211;
        public static int default_clickable_color = 2131034253;
        public static int edit_item = 2131034497;
        public static int im_font_color_text_hint = 2131034566;
        public static int list_divider = 2131034574;

        /**
         * Color for the actionbar.
         */
        public static int mis_actionbar_color = 2131035005;

        public static int mis_default_text_color = 2131035006;

        public static int mis_folder_text_color = 2131035007;
        public static int pickerview_bgColor_default = 2131035104;
        public static int pickerview_bgColor_overlay = 2131035105;
        public static int pickerview_bg_topbar = 2131035106;
        public static int pickerview_timebtn_nor = 2131035107;
        public static int pickerview_timebtn_pre = 2131035108;
        public static int pickerview_topbar_title = 2131035109;
        public static int pickerview_wheelview_textcolor_center = 2131035110;
        public static int pickerview_wheelview_textcolor_divider = 2131035111;
        public static int pickerview_wheelview_textcolor_out = 2131035112;
        public static int praise_item = 2131035139;
        public static int praise_item_default = 2131035140;
        public static int praise_item_selector_default = 2131035141;
        public static int selector_item_gray_color = 2131035170;
        public static int selector_item_primary_color = 2131035171;
        public static int tab_normal = 2131035195;
        public static int tab_select = 2131035196;
        public static int transparent = 2131035210;
        public static int txt_content = 2131035234;
        public static int txt_gray = 2131035235;
        public static int txt_nickname = 2131035236;

        /**
         * Color for white.
         */
        public static int white = 2131035267;
    }

    public static final class dimen {
        private dimen() {
        }

        public static int activity_horizontal_margin = 2131099730;
        public static int activity_vertical_margin = 2131099731;
        public static int fab_margin = 2131100480;
        public static int gudieview_heigh = 2131100490;
        public static int gudieview_width = 2131100491;
        public static int mis_folder_cover_size = 2131100728;
        public static int mis_image_size = 2131100729;
        public static int mis_space_size = 2131100730;
        public static int pickerview_textsize = 2131100956;
        public static int pickerview_topbar_btn_textsize = 2131100957;
        public static int pickerview_topbar_height = 2131100958;
        public static int pickerview_topbar_padding = 2131100959;
        public static int pickerview_topbar_title_textsize = 2131100960;
        public static int swipe_progress_bar_height = 2131101039;
    }

    public static final class drawable {
        private drawable() {
        }

        public static int addfriend = 2131165291;
        public static int addtopicpic = 2131165292;
        public static int arrow = 2131165383;
        public static int audio = 2131165388;
        public static int back = 2131165392;
        public static int back_topic = 2131165393;
        public static int biz_chat_comment_send = 2131165405;
        public static int biz_chat_comment_send_prs = 2131165406;
        public static int btn_bg_blue = 2131165421;
        public static int btn_bg_blue_disable = 2131165422;
        public static int btn_bg_blue_normal = 2131165423;
        public static int btn_bg_blue_pressed = 2131165424;
        public static int btn_bg_normal = 2131165425;
        public static int btn_bg_pressed = 2131165426;
        public static int btn_bg_white_n = 2131165427;
        public static int btn_bg_white_p = 2131165428;
        public static int btn_selecter = 2131165455;
        public static int btn_selecter_white = 2131165456;
        public static int camera = 2131165467;
        public static int chat = 2131165476;
        public static int chat_from_bg = 2131165570;
        public static int chat_to_bg = 2131165613;
        public static int close = 2131165628;
        public static int collection = 2131165631;
        public static int coment = 2131165655;
        public static int commont = 2131165675;
        public static int ddd = 2131165695;
        public static int default_bg = 2131165696;
        public static int default_headphoto = 2131165698;
        public static int delete = 2131165701;
        public static int emoj = 2131165989;
        public static int follow_btn = 2131166257;
        public static int follow_eachother = 2131166258;
        public static int followed_btn = 2131166259;
        public static int guanzhu = 2131166482;
        public static int haslike = 2131166484;
        public static int hasunvote = 2131166485;
        public static int lady = 2131166766;
        public static int lady_background = 2131166767;
        public static int like = 2131166788;
        public static int likeme = 2131166789;
        public static int list_bg_selector = 2131166794;
        public static int main_select = 2131166915;
        public static int main_unselect = 2131166916;
        public static int man = 2131166917;
        public static int man_background = 2131166918;
        public static int mis_action_btn = 2131166953;
        public static int mis_asv = 2131166954;
        public static int mis_asy = 2131166955;
        public static int mis_btn_back = 2131166956;
        public static int mis_btn_selected = 2131166957;
        public static int mis_btn_unselected = 2131166958;
        public static int mis_default_check = 2131166959;
        public static int mis_default_check_s = 2131166960;
        public static int mis_default_error = 2131166961;
        public static int mis_ic_menu_back = 2131166962;
        public static int mis_selector_indicator = 2131166963;
        public static int mis_text_indicator = 2131166964;
        public static int my_static = 2131167007;
        public static int notice = 2131167025;
        public static int person_select = 2131167050;
        public static int person_unselect = 2131167051;
        public static int pic = 2131167052;
        public static int rank = 2131167061;
        public static int reddot = 2131167078;
        public static int release = 2131167083;
        public static int release_topic = 2131167084;
        public static int reply_topic = 2131167086;
        public static int selector_guide_bg = 2131167102;
        public static int selector_list_bg = 2131167103;
        public static int selector_pickerview_btn = 2131167104;
        public static int selector_send = 2131167105;
        public static int shape_guide_bg_defaut = 2131167109;
        public static int shape_guide_bg_focus = 2131167110;
        public static int time_text_bg = 2131167147;
        public static int tl_chat_from_bg_normal = 2131167154;
        public static int tl_chat_from_bg_pressed = 2131167155;
        public static int tl_chat_to_bg_normal = 2131167156;
        public static int tl_chat_to_bg_pressed = 2131167157;
        public static int to_down = 2131167159;
        public static int unlike = 2131167322;
        public static int unvote = 2131167323;
        public static int whosee = 2131167357;
    }

    public static final class id {
        private id() {
        }

        public static int activity_json_data = 2131230853;
        public static int add_pic = 2131230872;
        public static int addfriend = 2131230875;
        public static int age = 2131230879;
        public static int age_tips = 2131230880;
        public static int age_tv = 2131230881;
        public static int avatar_box_container = 2131231075;
        public static int avatar_box_grid = 2131231076;
        public static int avatar_box_img = 2131231077;
        public static int avatar_box_name = 2131231078;
        public static int avatar_choice = 2131231079;
        public static int avatar_frame = 2131231080;
        public static int avatar_lock = 2131231081;
        public static int avatar_use = 2131231082;
        public static int avatar_user_btn = 2131231083;
        public static int back = 2131231084;
        public static int background_tv = 2131231087;
        public static int backgroung_img = 2131231088;
        public static int backgroung_img_avatar = 2131231089;
        public static int bottom = 2131231115;
        public static int btnCancel = 2131231132;
        public static int btnSubmit = 2131231137;
        public static int btn_back = 2131231143;
        public static int btn_data = 2131231150;
        public static int btn_show = 2131231165;
        public static int camrea = 2131231197;
        public static int cancel = 2131231199;
        public static int category_btn = 2131231206;
        public static int cb_lunar = 2131231207;
        public static int center = 2131231208;
        public static int center_bg = 2131231211;
        public static int chat_layout = 2131231241;
        public static int chat_message = 2131231242;
        public static int chat_num_tv = 2131231243;
        public static int chat_tv = 2131231245;
        public static int checkbox = 2131231256;
        public static int checkmark = 2131231259;
        public static int circleEt = 2131231268;
        public static int circle_realease_gridview = 2131231270;
        public static int city_tips = 2131231271;
        public static int close = 2131231277;
        public static int commentTv = 2131231294;
        public static int comment_ed = 2131231299;
        public static int comment_layout = 2131231304;
        public static int comment_num = 2131231307;
        public static int comment_num_tv = 2131231308;
        public static int comment_tv = 2131231312;
        public static int commit = 2131231319;
        public static int confirm_btn = 2131231324;
        public static int connects = 2131231329;
        public static int content = 2131231332;
        public static int content_container = 2131231335;
        public static int content_edittext = 2131231336;
        public static int content_tv = 2131231340;
        public static int coordinator_layout = 2131231345;
        public static int cover = 2131231361;
        public static int dailog = 2131231426;
        public static int day = 2131231435;
        public static int delimg = 2131231447;
        public static int edit = 2131231727;
        public static int editText = 2131231728;
        public static int editTextBodyLl = 2131231729;
        public static int edit_textview = 2131231731;
        public static int emotion_tips = 2131231757;
        public static int empty = 2131231758;
        public static int fab = 2131231788;
        public static int fans = 2131231792;
        public static int fansss = 2131231793;
        public static int favo = 2131231795;
        public static int follow_btn = 2131231826;
        public static int followme = 2131231827;
        public static int followother_btn = 2131231828;
        public static int footer = 2131231829;
        public static int fragmen_fragment = 2131231832;
        public static int fragment_content = 2131231836;
        public static int gift = 2131231895;
        public static int grid = 2131231916;
        public static int guideGroup = 2131231924;
        public static int head = 2131231926;
        public static int head_pic = 2131231941;
        public static int headphoto = 2131231952;
        public static int headphoto_img = 2131231953;
        public static int headphoto_tv = 2131231954;
        public static int headpic = 2131231955;
        public static int headview = 2131231956;
        public static int hobby_tips = 2131231962;
        public static int hour = 2131231982;
        public static int image = 2131232006;
        public static int image_grid = 2131232014;
        public static int img = 2131232019;
        public static int indicator = 2131232023;
        public static int item_img = 2131232039;
        public static int iv_cancel = 2131232045;
        public static int jump = 2131232063;
        public static int l1 = 2131232066;
        public static int l2 = 2131232067;
        public static int l3 = 2131232068;
        public static int lastmsg_tv = 2131232072;
        public static int lasttime_tv = 2131232073;
        public static int lay_down = 2131232074;
        public static int left = 2131232087;
        public static int like = 2131232093;
        public static int like_num = 2131232102;
        public static int likes = 2131232104;
        public static int linear = 2131232107;
        public static int linear_layout = 2131232108;
        public static int linearlayout1 = 2131232109;
        public static int ll3 = 2131232120;
        public static int main_title_bar = 2131232188;
        public static int mask = 2131232191;
        public static int min = 2131232240;
        public static int month = 2131232243;
        public static int more_progress = 2131232251;
        public static int more_tv = 2131232253;
        public static int multiImagView = 2131232342;
        public static int mycomment = 2131232344;
        public static int mycount_id = 2131232345;
        public static int mydynamic = 2131232346;
        public static int myfavo = 2131232347;
        public static int myfavo_tv = 2131232348;
        public static int mylike_tv = 2131232349;
        public static int myreply_tv = 2131232350;
        public static int mytimeline_tv = 2131232352;
        public static int myvisit_tv = 2131232353;
        public static int name = 2131232354;
        public static int nation = 2131232365;
        public static int nation_tips = 2131232366;
        public static int nickname = 2131232397;
        public static int nickname_tips = 2131232399;
        public static int nickname_tv = 2131232400;
        public static int nikename = 2131232401;
        public static int nikesname = 2131232402;
        public static int notice_num_tv = 2131232410;
        public static int notice_tv = 2131232411;
        public static int options1 = 2131232430;
        public static int options2 = 2131232431;
        public static int options3 = 2131232432;
        public static int optionspicker = 2131232433;
        public static int outmost_container = 2131232435;
        public static int pager = 2131232441;
        public static int parent_layout = 2131232447;
        public static int path = 2131232450;
        public static int person_detail = 2131232462;
        public static int person_edit = 2131232463;
        public static int ptr_layout = 2131232514;
        public static int pull_out = 2131232516;
        public static int recyclerview_swipe = 2131232569;
        public static int relative_head = 2131232623;
        public static int report = 2131232626;
        public static int right = 2131232636;
        public static int rl_avatar_box = 2131232647;
        public static int rl_bg = 2131232649;
        public static int rl_birthday = 2131232650;
        public static int rl_city = 2131232653;
        public static int rl_intest = 2131232660;
        public static int rl_motto = 2131232662;
        public static int rl_nation = 2131232664;
        public static int rl_nikename = 2131232665;
        public static int rl_server = 2131232670;
        public static int rl_sex = 2131232671;
        public static int rl_status = 2131232672;
        public static int rv_topbar = 2131232680;
        public static int seach = 2131232708;
        public static int second = 2131232727;
        public static int select_pic = 2131232729;
        public static int send = 2131232734;
        public static int sendIv = 2131232743;
        public static int server_tips = 2131232756;
        public static int sex = 2131232761;
        public static int sex_tips = 2131232762;
        public static int share = 2131232763;
        public static int sign = 2131232793;
        public static int sign_tips = 2131232794;
        public static int size = 2131232796;
        public static int super_recyclerview = 2131232835;
        public static int tab_indicator = 2131232843;
        public static int tab_main = 2131232844;
        public static int tab_user = 2131232846;
        public static int tablayout = 2131232847;
        public static int textView = 2131232880;
        public static int textView2 = 2131232882;
        public static int textview = 2131232893;
        public static int tile_ll = 2131232902;
        public static int time_readcount = 2131232907;
        public static int time_tv = 2131232909;
        public static int timepicker = 2131232911;
        public static int title = 2131232916;
        public static int title_tv = 2131232921;
        public static int toolbar = 2131232925;
        public static int top = 2131232929;
        public static int topic_theme_icon = 2131232938;
        public static int topic_theme_list = 2131232939;
        public static int topic_theme_name = 2131232940;
        public static int tvTime = 2131232964;
        public static int tvTitle = 2131232965;
        public static int tv_add = 2131232967;
        public static int tv_age = 2131232968;
        public static int tv_avatar_box = 2131232970;
        public static int tv_birthday = 2131232972;
        public static int tv_city = 2131232973;
        public static int tv_finish = 2131232985;
        public static int tv_like = 2131232986;
        public static int tv_motto = 2131232987;
        public static int tv_nation = 2131232991;
        public static int tv_nikename = 2131232993;
        public static int tv_server = 2131233007;
        public static int tv_sex = 2131233010;
        public static int tv_status = 2131233011;
        public static int userinfo_layout = 2131233071;
        public static int viewStub = 2131233108;
        public static int viewpager = 2131233119;
        public static int vote = 2131233136;
        public static int wholikeme = 2131233140;
        public static int whoseeme = 2131233141;
        public static int year = 2131233163;
    }

    public static final class integer {
        private integer() {
        }

        public static int animation_default_duration = 2131296258;
    }

    public static final class layout {
        private layout() {
        }

        public static int activity_avatar_select = 2131427376;
        public static int activity_chat = 2131427379;
        public static int activity_connectflow = 2131427380;
        public static int activity_imagepager = 2131427381;
        public static int activity_json_data = 2131427382;
        public static int activity_list = 2131427383;
        public static int activity_list_comment = 2131427384;
        public static int activity_list_fans = 2131427385;
        public static int activity_main = 2131427387;
        public static int activity_person_other_detail = 2131427389;
        public static int activity_policy = 2131427391;
        public static int activity_releasebbs = 2131427393;
        public static int avatar_item = 2131427459;
        public static int circle_realease_gridview_item = 2131427472;
        public static int content_main = 2131427480;
        public static int detail_activity = 2131427556;
        public static int detail_headview = 2131427557;
        public static int edit_person_detail = 2131427634;
        public static int emptyview = 2131427648;
        public static int fanslistitem = 2131427649;
        public static int fragment_base = 2131427653;
        public static int fragment_layout = 2131427659;
        public static int fragment_main = 2131427660;
        public static int fragment_test = 2131427668;
        public static int fragment_timeline = 2131427669;
        public static int head_layout = 2131427683;
        public static int include_pickerview_topbar = 2131427689;
        public static int item_comment = 2131427712;
        public static int item_gd = 2131427718;
        public static int item_msg_receive = 2131427725;
        public static int item_msg_send = 2131427726;
        public static int item_pager_image = 2131427727;
        public static int layout_basepickerview = 2131427745;
        public static int layout_chatchannel = 2131427746;
        public static int layout_edittext = 2131427748;
        public static int layout_editview = 2131427749;
        public static int layout_fans = 2131427750;
        public static int layout_more_progress = 2131427754;
        public static int layout_mytitlebar = 2131427755;
        public static int layout_progress = 2131427756;
        public static int layout_progress_recyclerview = 2131427757;
        public static int layout_recyclerview_horizontalscroll = 2131427758;
        public static int layout_recyclerview_verticalscroll = 2131427759;
        public static int layout_timeline = 2131427760;
        public static int layout_timeline_comment = 2131427761;
        public static int layout_titlebar = 2131427762;
        public static int layout_whoseeme = 2131427764;
        public static int layout_whozanme = 2131427765;
        public static int maingridviewitem = 2131427777;
        public static int mis_activity_default = 2131427799;
        public static int mis_cmp_customer_actionbar = 2131427800;
        public static int mis_fragment_multi_image = 2131427801;
        public static int mis_list_item_camera = 2131427802;
        public static int mis_list_item_folder = 2131427803;
        public static int mis_list_item_image = 2131427804;
        public static int mycenter_main = 2131427865;
        public static int mycenter_person_edit = 2131427866;
        public static int pic_list_item = 2131427883;
        public static int pickerview_custom_lunar = 2131427884;
        public static int pickerview_custom_options = 2131427885;
        public static int pickerview_custom_time = 2131427886;
        public static int pickerview_options = 2131427887;
        public static int pickerview_time = 2131427888;
        public static int view_more_progress = 2131427954;
        public static int viewstub_imgbody = 2131427955;
        public static int viewstub_txtbody = 2131427956;
    }

    public static final class mipmap {
        private mipmap() {
        }

        public static int ic_launcher = 2131558400;
        public static int ic_launcher_round = 2131558401;
    }

    public static final class string {
        private string() {
        }

        public static int action_settings = 2131755059;

        public static int mis_action_button_string = 2131755481;

        public static int mis_action_done = 2131755482;

        public static int mis_error_image_not_exist = 2131755483;
        public static int mis_error_no_permission = 2131755484;
        public static int mis_folder_all = 2131755485;
        public static int mis_msg_amount_limit = 2131755486;
        public static int mis_msg_no_camera = 2131755487;
        public static int mis_permission_dialog_cancel = 2131755488;
        public static int mis_permission_dialog_ok = 2131755489;
        public static int mis_permission_dialog_title = 2131755490;
        public static int mis_permission_rationale = 2131755491;
        public static int mis_permission_rationale_write_storage = 2131755492;
        public static int mis_photo_unit = 2131755493;
        public static int mis_preview = 2131755494;
        public static int mis_tip_take_photo = 2131755495;
        public static int picker_custom_lunar = 2131755607;
        public static int picker_custom_parent = 2131755608;
        public static int picker_custom_province = 2131755609;
        public static int picker_custom_time = 2131755610;
        public static int picker_json_parse_sample = 2131755611;
        public static int picker_non_linkage = 2131755612;
        public static int picker_province = 2131755613;
        public static int picker_text_parse = 2131755614;
        public static int picker_text_show = 2131755615;
        public static int picker_time = 2131755616;
        public static int pickerview_cancel = 2131755617;
        public static int pickerview_day = 2131755618;
        public static int pickerview_hours = 2131755619;
        public static int pickerview_minutes = 2131755620;
        public static int pickerview_month = 2131755621;
        public static int pickerview_seconds = 2131755622;
        public static int pickerview_submit = 2131755623;
        public static int pickerview_year = 2131755624;
    }

    public static final class style {
        private style() {
        }

        public static int AppTheme_AppBarOverlay = 2131820567;
        public static int AppTheme_PopupOverlay = 2131820568;
        public static int MIS_NO_ACTIONBAR = 2131820927;
        public static int TimelineAppTheme = 2131821406;
        public static int TimelineAppTheme_NoActionBar = 2131821407;
        public static int custom_dialog2 = 2131821791;
        public static int picker_view_scale_anim = 2131821795;
        public static int picker_view_slide_anim = 2131821796;
        public static int relative_layout = 2131821799;
    }

    public static final class styleable {
        private styleable() {
        }

        public static int AlphaTabView_badgeBackgroundColor = 0;
        public static int AlphaTabView_paddingTexwithIcon = 1;
        public static int AlphaTabView_tabIconNormal = 2;
        public static int AlphaTabView_tabIconSelected = 3;
        public static int AlphaTabView_tabText = 4;
        public static int AlphaTabView_tabTextSize = 5;
        public static int AlphaTabView_textColorNormal = 6;
        public static int AlphaTabView_textColorSelected = 7;
        public static int PraiseListView_item_color = 0;
        public static int PraiseListView_item_selector_color = 1;
        public static int SwipeLayout_drag_edge = 0;
        public static int SwipeLayout_horizontalSwipeOffset = 1;
        public static int SwipeLayout_ios = 2;
        public static int SwipeLayout_leftSwipe = 3;
        public static int SwipeLayout_show_mode = 4;
        public static int SwipeLayout_swipeEnable = 5;
        public static int SwipeLayout_verticalSwipeOffset = 6;
        public static int pickerview_wheelview_dividerColor = 0;
        public static int pickerview_wheelview_gravity = 1;
        public static int pickerview_wheelview_lineSpacingMultiplier = 2;
        public static int pickerview_wheelview_textColorCenter = 3;
        public static int pickerview_wheelview_textColorOut = 4;
        public static int pickerview_wheelview_textSize = 5;
        public static int superrecyclerview_layout_empty = 0;
        public static int superrecyclerview_layout_moreProgress = 1;
        public static int superrecyclerview_layout_progress = 2;
        public static int superrecyclerview_mainLayoutId = 3;
        public static int superrecyclerview_recyclerClipToPadding = 4;
        public static int superrecyclerview_recyclerPadding = 5;
        public static int superrecyclerview_recyclerPaddingBottom = 6;
        public static int superrecyclerview_recyclerPaddingLeft = 7;
        public static int superrecyclerview_recyclerPaddingRight = 8;
        public static int superrecyclerview_recyclerPaddingTop = 9;
        public static int superrecyclerview_scrollbarStyle = 10;
        public static int[] AlphaTabView = {R.attr.badgeBackgroundColor, R.attr.paddingTexwithIcon, R.attr.tabIconNormal, R.attr.tabIconSelected, R.attr.tabText, R.attr.tabTextSize, R.attr.textColorNormal, R.attr.textColorSelected};
        public static int[] PraiseListView = {R.attr.item_color, R.attr.item_selector_color};
        public static int[] SwipeLayout = {R.attr.drag_edge, R.attr.horizontalSwipeOffset, 2130903664, 2130903781, R.attr.show_mode, 2130904143, R.attr.verticalSwipeOffset};
        public static int[] pickerview = {R.attr.wheelview_dividerColor, R.attr.wheelview_gravity, R.attr.wheelview_lineSpacingMultiplier, R.attr.wheelview_textColorCenter, R.attr.wheelview_textColorOut, R.attr.wheelview_textSize};
        public static int[] superrecyclerview = {R.attr.layout_empty, R.attr.layout_moreProgress, R.attr.layout_progress, R.attr.mainLayoutId, R.attr.recyclerClipToPadding, R.attr.recyclerPadding, R.attr.recyclerPaddingBottom, R.attr.recyclerPaddingLeft, R.attr.recyclerPaddingRight, R.attr.recyclerPaddingTop, R.attr.scrollbarStyle};
    }
}

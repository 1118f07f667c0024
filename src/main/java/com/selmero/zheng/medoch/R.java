package com.selmero.zheng.medoch;

public final class R {
	public static final class attr {
	}

	public static final class color {
		public static final int background_normal = 0x7f05001f;

		public static final int background_normal_press = 0x7f050020;

		public static final int bg_floder_press = 0x7f050007;

		public static final int bg_sitespan = 0x7f050024;

		public static final int bg_sitespan_press = 0x7f050025;

		public static final int black = 0x7f050013;

		public static final int black_bg = 0x7f050002;

		public static final int black_bg_gistool = 0x7f050049;

		public static final int blue = 0x7f050015;

		public static final int chat_keyboard_bg = 0x7f050046;

		public static final int circle_fill_color = 0x7f05004b;

		public static final int dark_blue = 0x7f050016;

		public static final int dark_green = 0x7f050018;

		public static final int darkgrey = 0x7f050006;

		public static final int darkyellow = 0x7f050005;

		public static final int devideline = 0x7f050021;

		public static final int devideline_listview = 0x7f050022;

		public static final int dialog_backgroud_full = 0x7f05001e;

		public static final int dialog_divider = 0x7f05001c;

		public static final int dialog_listitem_press = 0x7f05001d;

		public static final int diary_text = 0x7f050000;

		public static final int download_progressbar_bg = 0x7f05003f;

		public static final int drap_bar_word_color = 0x7f05001a;

		public static final int emoji_keyboard_bg_light = 0x7f050045;

		public static final int font_attribute = 0x7f050026;

		public static final int font_value = 0x7f050027;

		public static final int gender_famal = 0x7f05003a;

		public static final int gender_male = 0x7f050039;

		public static final int gold = 0x7f050041;

		public static final int gray = 0x7f050014;

		public static final int gray_f0f0f0 = 0x7f050042;

		public static final int gray_normal = 0x7f050047;

		public static final int gray_press = 0x7f050048;

		public static final int green = 0x7f050017;

		public static final int light_notes_color = 0x7f05002c;

		public static final int link_color = 0x7f050028;

		public static final int main_0 = 0x7f050008;

		public static final int main_1 = 0x7f050009;

		public static final int main_2 = 0x7f05000a;

		public static final int main_3 = 0x7f05000b;

		public static final int main_4 = 0x7f05000c;

		public static final int main_5 = 0x7f05000d;

		public static final int main_6 = 0x7f05000e;

		public static final int main_7 = 0x7f05000f;

		public static final int main_8 = 0x7f050010;

		public static final int maintab_text_normal = 0x7f050029;

		public static final int maintab_text_selected_color = 0x7f05002a;

		public static final int menu_text = 0x7f05003e;

		public static final int msg_editor_backgroud = 0x7f050034;

		public static final int msg_emote_divider = 0x7f050036;

		public static final int msg_plus_item_press = 0x7f050035;

		public static final int msg_short_line_normal = 0x7f050037;

		public static final int msg_short_line_selected = 0x7f050038;

		public static final int msg_status_failed = 0x7f050031;

		public static final int msg_status_new = 0x7f050032;

		public static final int msg_status_new_stroke = 0x7f050033;

		public static final int msg_status_read = 0x7f050030;

		public static final int msg_status_sending = 0x7f05002f;

		public static final int msg_status_sent = 0x7f05002e;

		public static final int notes_color = 0x7f05002b;

		public static final int photo_bg_c = 0x7f050003;

		public static final int profile_avater_cover_normal = 0x7f05003c;

		public static final int profile_avater_cover_selected = 0x7f05003b;

		public static final int pull_refresh_textview = 0x7f050040;

		public static final int red = 0x7f050012;

		public static final int roadlist_divider = 0x7f05004a;

		public static final int round_corner_filter_green = 0x7f05001b;

		public static final int seperator = 0x7f050044;

		public static final int text_color = 0x7f05002d;

		public static final int timestampline = 0x7f050023;

		public static final int titleolor = 0x7f050001;

		public static final int topTitleBar_default_background = 0x7f050043;

		public static final int transparent = 0x7f050019;

		public static final int transparent_background = 0x7f05003d;

		public static final int transparent_gray = 0x7f050004;

		public static final int white = 0x7f050011;
	}

	public static final class dimen {
		public static final int activity_horizontal_margin = 0x7f060005;

		public static final int activity_vertical_margin = 0x7f060006;

		public static final int bt_large_height = 0x7f060030;

		public static final int btn_common_deging_width = 0x7f06003e;

		public static final int btn_common_height_25 = 0x7f06003b;

		public static final int btn_common_height_30 = 0x7f06003c;

		public static final int btn_common_width_70 = 0x7f06003d;

		public static final int button_text_default = 0x7f06004c;

		public static final int carousel_image_shadow_height = 0x7f060029;

		public static final int carousel_label_height = 0x7f060028;

		public static final int common_button_padding_h = 0x7f060037;

		public static final int common_button_padding_v = 0x7f060036;

		public static final int common_margin = 0x7f060034;

		public static final int common_riv_border_width = 0x7f060040;

		public static final int common_riv_border_width_2 = 0x7f06003f;

		public static final int common_riv_border_width_3 = 0x7f060041;

		public static final int common_rl_height = 0x7f060038;

		public static final int common_stroke_height = 0x7f060043;

		public static final int dimen_1 = 0x7f06004d;

		public static final int dimen_10 = 0x7f060053;

		public static final int dimen_15 = 0x7f060054;

		public static final int dimen_2 = 0x7f06004e;

		public static final int dimen_20 = 0x7f060055;

		public static final int dimen_3 = 0x7f06004f;

		public static final int dimen_30 = 0x7f060056;

		public static final int dimen_4 = 0x7f060050;

		public static final int dimen_40 = 0x7f060057;

		public static final int dimen_5 = 0x7f060051;

		public static final int dimen_50 = 0x7f060058;

		public static final int dimen_55 = 0x7f060059;

		public static final int dimen_60 = 0x7f06005a;

		public static final int dimen_8 = 0x7f060052;

		public static final int dimen_80 = 0x7f06005b;

		public static final int divider_height = 0x7f060033;

		public static final int divider_large_width = 0x7f060032;

		public static final int divider_width = 0x7f060031;

		public static final int et_corner_radius = 0x7f060035;

		public static final int et_login_register_height = 0x7f060042;

		public static final int ic_home_game_round_label = 0x7f060047;

		public static final int ic_home_hot_game = 0x7f060045;

		public static final int ic_home_hot_game_label = 0x7f060046;

		public static final int ic_mark_sdk = 0x7f060044;

		public static final int jdt_height = 0x7f060000;

		public static final int main_game_bgicon_height = 0x7f060023;

		public static final int main_game_icon_size = 0x7f060024;

		public static final int main_game_icon_small_size = 0x7f060025;

		public static final int main_head_size = 0x7f06001b;

		public static final int main_head_size1 = 0x7f060021;

		public static final int main_head_size2 = 0x7f060022;

		public static final int main_head_size_large1 = 0x7f06001c;

		public static final int main_head_size_large2 = 0x7f06001d;

		public static final int main_head_size_large3 = 0x7f06001e;

		public static final int main_head_size_large4 = 0x7f06001f;

		public static final int main_head_size_large5 = 0x7f060020;

		public static final int main_head_size_small = 0x7f06001a;

		public static final int main_height_divider_level1 = 0x7f060019;

		public static final int main_margin_right_left = 0x7f060008;

		public static final int main_margin_top = 0x7f060007;

		public static final int main_textsize_level10 = 0x7f06000c;

		public static final int main_textsize_level11 = 0x7f06000d;

		public static final int main_textsize_level12 = 0x7f06000e;

		public static final int main_textsize_level13 = 0x7f06000f;

		public static final int main_textsize_level14 = 0x7f060010;

		public static final int main_textsize_level15 = 0x7f060011;

		public static final int main_textsize_level16 = 0x7f060012;

		public static final int main_textsize_level17 = 0x7f060013;

		public static final int main_textsize_level18 = 0x7f060014;

		public static final int main_textsize_level20 = 0x7f060015;

		public static final int main_textsize_level7 = 0x7f060009;

		public static final int main_textsize_level8 = 0x7f06000a;

		public static final int main_textsize_level9 = 0x7f06000b;

		public static final int main_textsize_timeline1 = 0x7f060017;

		public static final int main_textsize_timeline2 = 0x7f060018;

		public static final int margin_bottom = 0x7f060062;

		public static final int margin_default = 0x7f060048;

		public static final int margin_left = 0x7f060061;

		public static final int margin_right = 0x7f060060;

		public static final int margin_top = 0x7f060063;

		public static final int menu_margin_left = 0x7f06004b;

		public static final int midtabpageindicator_height = 0x7f060026;

		public static final int navibar_margin_left = 0x7f06005d;

		public static final int navibar_margin_right = 0x7f06005e;

		public static final int naviroute_navi_height = 0x7f060065;

		public static final int penSizeView_Height = 0x7f060004;

		public static final int penSizeView_Width = 0x7f060003;

		public static final int personal_home_margin_left = 0x7f060039;

		public static final int personal_home_margin_right = 0x7f06003a;

		public static final int pop_item_height = 0x7f060066;

		public static final int route_text_size = 0x7f060064;

		public static final int setting_margin_bottom = 0x7f06005c;

		public static final int setting_margin_top = 0x7f06005f;

		public static final int shadow_width = 0x7f060049;

		public static final int side_flag_height = 0x7f060002;

		public static final int side_item_height = 0x7f060001;

		public static final int slidingmenu_offset = 0x7f06004a;

		public static final int tab_item_height = 0x7f06002a;

		public static final int table_cell_corner_radius = 0x7f06002d;

		public static final int tabwidgt_height = 0x7f06002e;

		public static final int title_height = 0x7f06002c;

		public static final int title_height_46 = 0x7f06002b;

		public static final int title_textsize = 0x7f060016;

		public static final int toptabpageindicator_height = 0x7f060027;

		public static final int user_item_height = 0x7f06002f;
	}

	public static final class drawable {
		public static final int add_edit = 0x7f020000;

		public static final int anno_camera = 0x7f020001;

		public static final int back_arrow = 0x7f020002;

		public static final int back_arrow_black = 0x7f020003;

		public static final int blue_circle_bg = 0x7f020004;

		public static final int blue_circle_border_bg = 0x7f020005;

		public static final int bluetooth = 0x7f020006;

		public static final int border = 0x7f020007;

		public static final int btn_chatbtn3_normal = 0x7f020008;

		public static final int btn_chatbtn3_press = 0x7f020009;

		public static final int circle_blue_btn_bg = 0x7f02000a;

		public static final int cloud_download = 0x7f02000b;

		public static final int copy_dialog_border_bg = 0x7f02000c;

		public static final int darkblue_circle_border_bg = 0x7f02000d;

		public static final int demo_blue_button_bg_nor = 0x7f02000e;

		public static final int demo_blue_button_bg_p = 0x7f02000f;

		public static final int demo_btn_disable = 0x7f020010;

		public static final int demo_common_blue_btn_bg = 0x7f020011;

		public static final int demo_common_green_btn_bg = 0x7f020012;

		public static final int demo_login_password = 0x7f020013;

		public static final int demo_login_progress = 0x7f020014;

		public static final int demo_login_user = 0x7f020015;

		public static final int demo_regis_company = 0x7f020016;

		public static final int demo_regis_name = 0x7f020017;

		public static final int demo_regis_passtwo = 0x7f020018;

		public static final int demo_regis_passwd = 0x7f020019;

		public static final int demo_regis_user = 0x7f02001a;

		public static final int demo_select_account_bottom_normal = 0x7f02001b;

		public static final int device = 0x7f02001c;

		public static final int diaoyan_pos = 0x7f02001d;

		public static final int dingwei = 0x7f02001e;

		public static final int download_file_progress_bg = 0x7f02001f;

		public static final int downloading = 0x7f020020;

		public static final int folder = 0x7f020021;

		public static final int gis_mapcross = 0x7f020022;

		public static final int gistool_split = 0x7f020023;

		public static final int gongye = 0x7f020024;

		public static final int gray_border_bg = 0x7f020025;

		public static final int gray_circle_border_bg = 0x7f020026;

		public static final int greendark_circle_border_bg = 0x7f020027;

		public static final int ic_launcher = 0x7f020028;

		public static final int ic_launcher_czczl = 0x7f020029;

		public static final int img_add = 0x7f02002a;

		public static final int ip_dropdown = 0x7f02002b;

		public static final int ip_dropup = 0x7f02002c;

		public static final int jiaozhun = 0x7f02002d;

		public static final int launcher_bg = 0x7f02002e;

		public static final int launcher_bg1 = 0x7f02002f;

		public static final int launcher_bg2 = 0x7f020030;

		public static final int list_divider_bg = 0x7f020031;

		public static final int listshow = 0x7f020032;

		public static final int login_background = 0x7f020033;

		public static final int login_background2 = 0x7f020034;

		public static final int login_bg = 0x7f020035;

		public static final int login_bg_shape = 0x7f020036;

		public static final int login_button_selector = 0x7f020037;

		public static final int login_et_gray_bg = 0x7f020038;

		public static final int lvyou = 0x7f020039;

		public static final int m_gonggongditu = 0x7f02003a;

		public static final int m_guijichaxun = 0x7f02003b;

		public static final int m_jishitongxun = 0x7f02003c;

		public static final int m_lujingdaohang = 0x7f02003d;

		public static final int m_lujingguihua = 0x7f02003e;

		public static final int m_shujucaiji = 0x7f02003f;

		public static final int m_weizhigongxiang = 0x7f020040;

		public static final int m_wenjianjiansuo = 0x7f020041;

		public static final int m_wenjuandiaocha = 0x7f020042;

		public static final int m_xinxichakan = 0x7f020043;

		public static final int m_xitongshezhi = 0x7f020044;

		public static final int main_bg = 0x7f020045;

		public static final int main_bg2 = 0x7f020046;

		public static final int makepolygon = 0x7f020047;

		public static final int map_layer_bg = 0x7f020048;

		public static final int mc_blue = 0x7f020049;

		public static final int mc_green = 0x7f02004a;

		public static final int mc_hong = 0x7f02004b;

		public static final int mc_oranger = 0x7f02004c;

		public static final int mc_zise = 0x7f02004d;

		public static final int multy_option_bg = 0x7f02004e;

		public static final int mycheck_selection = 0x7f02004f;

		public static final int navgps = 0x7f020050;

		public static final int navi_map_gps_locked = 0x7f020051;

		public static final int navipos = 0x7f020052;

		public static final int noimg = 0x7f020053;

		public static final int nongye = 0x7f020054;

		public static final int notebook = 0x7f020055;

		public static final int nowpos = 0x7f020056;

		public static final int photo1 = 0x7f020057;

		public static final int photo2 = 0x7f020058;

		public static final int rec_bg = 0x7f020059;

		public static final int rec_grid = 0x7f02005a;

		public static final int rec_luyin = 0x7f02005b;

		public static final int red_close = 0x7f02005c;

		public static final int rem_btn_check_off = 0x7f02005d;

		public static final int rem_btn_check_on = 0x7f02005e;

		public static final int road_del = 0x7f02005f;

		public static final int roadplan_check = 0x7f020060;

		public static final int roadplan_uncheck = 0x7f020061;

		public static final int search_btn_bg = 0x7f020062;

		public static final int search_btn_press = 0x7f020063;

		public static final int search_btn_sel = 0x7f020064;

		public static final int search_btn_unable = 0x7f020065;

		public static final int search_btn_unsel = 0x7f020066;

		public static final int search_file_bg = 0x7f020067;

		public static final int search_file_text_color = 0x7f020068;

		public static final int search_input_bg = 0x7f020069;

		public static final int selected = 0x7f02006a;

		public static final int selectno = 0x7f02006b;

		public static final int server = 0x7f02006c;

		public static final int single_option_bg = 0x7f02006d;

		public static final int switch_btn_bottom = 0x7f02006e;

		public static final int switch_btn_frame = 0x7f02006f;

		public static final int switch_btn_mask = 0x7f020070;

		public static final int switch_btn_pressed = 0x7f020071;

		public static final int switch_btn_unpressed = 0x7f020072;

		public static final int takephoto = 0x7f020073;

		public static final int takephoto1 = 0x7f020074;

		public static final int timg = 0x7f020075;

		public static final int timg1 = 0x7f020076;

		public static final int trans_bg = 0x7f020077;

		public static final int video1 = 0x7f020078;

		public static final int video2 = 0x7f020079;

		public static final int voice = 0x7f02007a;

		public static final int wenjuan = 0x7f02007b;

		public static final int yellow_circle_border_bg = 0x7f02007c;
	}

	public static final class id {
		public static final int MakeTime = 0x7f0a0054;

		public static final int MapChecker = 0x7f0a0056;

		public static final int MapMaker = 0x7f0a0055;

		public static final int PlotTime = 0x7f0a0053;

		public static final int account = 0x7f0a0037;

		public static final int action_settings = 0x7f0a00dd;

		public static final int add_edit = 0x7f0a0051;

		public static final int addressname = 0x7f0a000a;

		public static final int amapView = 0x7f0a0002;

		public static final int answer = 0x7f0a00bb;

		public static final int app_logo = 0x7f0a00aa;

		public static final int app_name = 0x7f0a00a9;

		public static final int area = 0x7f0a0022;

		public static final int attribute_divider = 0x7f0a0086;

		public static final int back = 0x7f0a0058;

		public static final int btn_refresh = 0x7f0a00cb;

		public static final int button_back = 0x7f0a0000;

		public static final int button_cancel = 0x7f0a0084;

		public static final int button_collect = 0x7f0a0011;

		public static final int button_edit = 0x7f0a002d;

		public static final int button_guestin = 0x7f0a003c;

		public static final int button_list = 0x7f0a0046;

		public static final int button_login = 0x7f0a003a;

		public static final int button_mapshow = 0x7f0a002c;

		public static final int button_ok = 0x7f0a0068;

		public static final int button_record = 0x7f0a00ca;

		public static final int button_register = 0x7f0a003b;

		public static final int button_roaddel = 0x7f0a002e;

		public static final int button_save = 0x7f0a0001;

		public static final int cb_is_offline = 0x7f0a0039;

		public static final int check_gps = 0x7f0a00ae;

		public static final int check_update = 0x7f0a00c6;

		public static final int check_wifi = 0x7f0a00bd;

		public static final int clear_buffer = 0x7f0a00c5;

		public static final int company_name = 0x7f0a0066;

		public static final int complete = 0x7f0a00d3;

		public static final int data_upload_auto = 0x7f0a00c2;

		public static final int date_time = 0x7f0a0096;

		public static final int delect_button = 0x7f0a00a6;

		public static final int des = 0x7f0a00b8;

		public static final int device_list = 0x7f0a0014;

		public static final int diji_id = 0x7f0a004e;

		public static final int dilei_id = 0x7f0a004f;

		public static final int dingwei = 0x7f0a000f;

		public static final int dizai_GridView = 0x7f0a0028;

		public static final int dizai_caidian = 0x7f0a0026;

		public static final int dizai_paizhao = 0x7f0a0024;

		public static final int dizai_shipin = 0x7f0a0025;

		public static final int dyy = 0x7f0a00cc;

		public static final int entry_pic = 0x7f0a004a;

		public static final int et_caijirenyuan = 0x7f0a00db;

		public static final int et_caijishijian = 0x7f0a00dc;

		public static final int et_caodibiaozhu = 0x7f0a007f;

		public static final int et_cunzhenminchen = 0x7f0a008a;

		public static final int et_diaoyanrenyuan = 0x7f0a008e;

		public static final int et_diaoyanshijian = 0x7f0a008f;

		public static final int et_gengdileixing = 0x7f0a007a;

		public static final int et_gongzuobeizhu = 0x7f0a0075;

		public static final int et_jiansheleixingbiaozhu = 0x7f0a007d;

		public static final int et_jibennongtianbiaoshi = 0x7f0a0070;

		public static final int et_jingduzuobiao = 0x7f0a008c;

		public static final int et_juzhengshuoming = 0x7f0a0078;

		public static final int et_lingshouhumingcheng = 0x7f0a00d9;

		public static final int et_mark = 0x7f0a00d6;

		public static final int et_pierweiyongbiaozhu = 0x7f0a007c;

		public static final int et_quanjitubanbianhao = 0x7f0a007e;

		public static final int et_quanshudanweimingchen = 0x7f0a0073;

		public static final int et_quanshuxingzhi = 0x7f0a0074;

		public static final int et_shifoujuzheng = 0x7f0a0076;

		public static final int et_tubanbianhao = 0x7f0a006c;

		public static final int et_tubanmianji = 0x7f0a006f;

		public static final int et_tubanyubianhao = 0x7f0a006b;

		public static final int et_weiduzuobiao = 0x7f0a008d;

		public static final int et_weijuzhengleixing = 0x7f0a0077;

		public static final int et_wydiaochabianjie = 0x7f0a0072;

		public static final int et_wyrendingdilei = 0x7f0a0071;

		public static final int et_xianzhuangdiwukuandu = 0x7f0a0080;

		public static final int et_xihuabiaozhu = 0x7f0a007b;

		public static final int et_xingzhengbianma = 0x7f0a0069;

		public static final int et_xingzhengmingchen = 0x7f0a006a;

		public static final int et_xingzhengquhua = 0x7f0a008b;

		public static final int et_yuandileibianma = 0x7f0a006e;

		public static final int et_yuanquanshumingchen = 0x7f0a006d;

		public static final int et_zhongzhishuxing = 0x7f0a0079;

		public static final int et_zhuanmaizhenghao = 0x7f0a00da;

		public static final int fangzaizerendanwei = 0x7f0a0019;

		public static final int file_folder_listtview = 0x7f0a0047;

		public static final int file_folder_listview = 0x7f0a002f;

		public static final int file_net_listview = 0x7f0a00d1;

		public static final int file_num = 0x7f0a0093;

		public static final int flag_logo = 0x7f0a00b7;

		public static final int flag_must = 0x7f0a00b9;

		public static final int folder_flag = 0x7f0a0094;

		public static final int folder_name = 0x7f0a0095;

		public static final int fuzerendianhua = 0x7f0a001f;

		public static final int fuzerenxingming = 0x7f0a001e;

		public static final int fuzhilj = 0x7f0a0088;

		public static final int gis_mapcross = 0x7f0a000b;

		public static final int gps_10s = 0x7f0a00c1;

		public static final int gps_1s = 0x7f0a00bf;

		public static final int gps_5s = 0x7f0a00c0;

		public static final int gps_info_layout = 0x7f0a000e;

		public static final int gps_radio_group = 0x7f0a00be;

		public static final int gpscoor_info = 0x7f0a0007;

		public static final int gridview = 0x7f0a0027;

		public static final int headinfo = 0x7f0a0006;

		public static final int image = 0x7f0a0098;

		public static final int imageView = 0x7f0a00a5;

		public static final int indicator = 0x7f0a009b;

		public static final int ip_dropdown = 0x7f0a0034;

		public static final int ip_listview = 0x7f0a00b2;

		public static final int ip_text = 0x7f0a00a4;

		public static final int is_check = 0x7f0a00b0;

		public static final int item_tv = 0x7f0a00ab;

		public static final int jiancerendianhua = 0x7f0a0021;

		public static final int jiancerenxingming = 0x7f0a0020;

		public static final int jiaozhun_img = 0x7f0a0092;

		public static final int large_image = 0x7f0a004b;

		public static final int last_btn = 0x7f0a0060;

		public static final int layout_biaoti = 0x7f0a00cd;

		public static final int layout_bottom = 0x7f0a005f;

		public static final int layout_btn = 0x7f0a0083;

		public static final int layout_chakangongcheng = 0x7f0a0040;

		public static final int layout_diaoyan = 0x7f0a002a;

		public static final int layout_diaoyancaiji = 0x7f0a0042;

		public static final int layout_dizhizaihai = 0x7f0a0041;

		public static final int layout_info = 0x7f0a009c;

		public static final int layout_item = 0x7f0a00a7;

		public static final int layout_lianjieshebei = 0x7f0a003e;

		public static final int layout_self_add_para = 0x7f0a0081;

		public static final int layout_shujuchakan = 0x7f0a0044;

		public static final int layout_title = 0x7f0a0057;

		public static final int layout_welcome = 0x7f0a005c;

		public static final int layout_wenjuan = 0x7f0a002b;

		public static final int layout_wenjuandiaocha = 0x7f0a0043;

		public static final int layout_xinjiangongcheng = 0x7f0a003f;

		public static final int layout_xitongshezhi = 0x7f0a0045;

		public static final int length = 0x7f0a0023;

		public static final int listview_footer_hint_textview = 0x7f0a0085;

		public static final int load_state = 0x7f0a00d4;

		public static final int loading = 0x7f0a0099;

		public static final int location_type = 0x7f0a0004;

		public static final int login_progress = 0x7f0a003d;

		public static final int logo_xiazai = 0x7f0a00ce;

		public static final int logout_sys = 0x7f0a00c8;

		public static final int main = 0x7f0a0031;

		public static final int main_GridView = 0x7f0a0052;

		public static final int main_layout = 0x7f0a0030;

		public static final int makepolygon = 0x7f0a000c;

		public static final int mapcross = 0x7f0a000d;

		public static final int mapgps = 0x7f0a0010;

		public static final int mdtitle_text = 0x7f0a0029;

		public static final int mian_tope = 0x7f0a0032;

		public static final int name = 0x7f0a00ba;

		public static final int next_btn = 0x7f0a0061;

		public static final int notebook = 0x7f0a0013;

		public static final int notify = 0x7f0a0082;

		public static final int option = 0x7f0a00b1;

		public static final int option_list = 0x7f0a00bc;

		public static final int pager = 0x7f0a009a;

		public static final int password = 0x7f0a0038;

		public static final int password_two = 0x7f0a0064;

		public static final int phoneinfo_list = 0x7f0a0049;

		public static final int poiname = 0x7f0a0009;

		public static final int posinfo = 0x7f0a0005;

		public static final int progressBarLoading = 0x7f0a00d7;

		public static final int quanliren = 0x7f0a004d;

		public static final int question_list = 0x7f0a0062;

		public static final int quesweb = 0x7f0a0063;

		public static final int record_time = 0x7f0a00a8;

		public static final int regis_message = 0x7f0a0067;

		public static final int roadplan_checkbox = 0x7f0a0097;

		public static final int sb_gps = 0x7f0a00c4;

		public static final int screen_shot = 0x7f0a0050;

		public static final int select = 0x7f0a00af;

		public static final int service_ip = 0x7f0a0033;

		public static final int state_text_gps = 0x7f0a0003;

		public static final int takephoto = 0x7f0a0012;

		public static final int test_start = 0x7f0a0015;

		public static final int text_content = 0x7f0a00ac;

		public static final int text_net_no_data = 0x7f0a00d2;

		public static final int text_title = 0x7f0a0048;

		public static final int title = 0x7f0a00b3;

		public static final int title_name = 0x7f0a0035;

		public static final int title_text = 0x7f0a00ad;

		public static final int toolbar = 0x7f0a0008;

		public static final int top_line = 0x7f0a00d0;

		public static final int total = 0x7f0a00d5;

		public static final int tv_date = 0x7f0a009f;

		public static final int tv_fwj = 0x7f0a00a1;

		public static final int tv_fyj = 0x7f0a00a2;

		public static final int tv_index = 0x7f0a005e;

		public static final int tv_input_x = 0x7f0a0087;

		public static final int tv_latitude = 0x7f0a009e;

		public static final int tv_longitude = 0x7f0a009d;

		public static final int tv_mark = 0x7f0a00a3;

		public static final int tv_record_time = 0x7f0a00c9;

		public static final int tv_submit = 0x7f0a005b;

		public static final int tv_time = 0x7f0a00a0;

		public static final int tv_title = 0x7f0a005a;

		public static final int tv_total = 0x7f0a00cf;

		public static final int type_list = 0x7f0a0059;

		public static final int type_name = 0x7f0a0036;

		public static final int update_progress = 0x7f0a00b6;

		public static final int update_progress_txt = 0x7f0a00b5;

		public static final int update_project_name = 0x7f0a00b4;

		public static final int upload_only_wifi = 0x7f0a00c3;

		public static final int user_name = 0x7f0a0065;

		public static final int video_gridview = 0x7f0a0091;

		public static final int voice_gridview = 0x7f0a0090;

		public static final int webView1 = 0x7f0a00d8;

		public static final int weixianjibie = 0x7f0a001d;

		public static final int weixieduixiang = 0x7f0a001c;

		public static final int welcome = 0x7f0a005d;

		public static final int xiazaiwj = 0x7f0a0089;

		public static final int xunchadanwei = 0x7f0a0016;

		public static final int xuncharenyuan = 0x7f0a0018;

		public static final int xunchashijian = 0x7f0a0017;

		public static final int yinsi_policy = 0x7f0a00c7;

		public static final int zaihaiguimo = 0x7f0a001b;

		public static final int zaihaimingcheng = 0x7f0a001a;

		public static final int zongdi_id = 0x7f0a004c;
	}

	public static final class layout {
		public static final int activity_amap = 0x7f030000;

		public static final int activity_amapmain = 0x7f030001;

		public static final int activity_bloothdev = 0x7f030002;

		public static final int activity_dizaixuncha = 0x7f030003;

		public static final int activity_infoview = 0x7f030004;

		public static final int activity_input_yzform = 0x7f030005;

		public static final int activity_login = 0x7f030006;

		public static final int activity_main = 0x7f030007;

		public static final int activity_main_czczl = 0x7f030008;

		public static final int activity_main_yccj = 0x7f030009;

		public static final int activity_mapmain = 0x7f03000a;

		public static final int activity_mapshow = 0x7f03000b;

		public static final int activity_open_project = 0x7f03000c;

		public static final int activity_phoneinfo = 0x7f03000d;

		public static final int activity_photoview = 0x7f03000e;

		public static final int activity_projectedit = 0x7f03000f;

		public static final int activity_question_main = 0x7f030010;

		public static final int activity_questionnaire = 0x7f030011;

		public static final int activity_questionnaire_h5 = 0x7f030012;

		public static final int activity_register = 0x7f030013;

		public static final int activity_sound_record = 0x7f030014;

		public static final int activity_work_notes = 0x7f030015;

		public static final int back_dialog = 0x7f030016;

		public static final int com_listview_footer = 0x7f030017;

		public static final int coord_convert_test = 0x7f030018;

		public static final int copyurl_dialog = 0x7f030019;

		public static final int cover_dialog = 0x7f03001a;

		public static final int czczl_take_photo_activity = 0x7f03001b;

		public static final int dialog_start_jiaozhun = 0x7f03001c;

		public static final int file_folder_list_item = 0x7f03001d;

		public static final int image_detail_fragment = 0x7f03001e;

		public static final int image_viewer_activity = 0x7f03001f;

		public static final int ip_list_item = 0x7f030020;

		public static final int item_image = 0x7f030021;

		public static final int item_sound_record = 0x7f030022;

		public static final int launcher_activity = 0x7f030023;

		public static final int listitem_device = 0x7f030024;

		public static final int loading_progress_dialog = 0x7f030025;

		public static final int logout_dialog = 0x7f030026;

		public static final int open_gps_dialog = 0x7f030027;

		public static final int option_list_item = 0x7f030028;

		public static final int popview_item = 0x7f030029;

		public static final int progress_bar_dialog = 0x7f03002a;

		public static final int qtype_list_item = 0x7f03002b;

		public static final int question_list_item = 0x7f03002c;

		public static final int setting_activity = 0x7f03002d;

		public static final int skip_dialog = 0x7f03002e;

		public static final int sound_recorder_dialog = 0x7f03002f;

		public static final int statistics_activity = 0x7f030030;

		public static final int statistics_list_item = 0x7f030031;

		public static final int submit_dialog = 0x7f030032;

		public static final int take_photo_activity = 0x7f030033;

		public static final int tmp_submit_dialog = 0x7f030034;

		public static final int update_download = 0x7f030035;

		public static final int webview_set = 0x7f030036;

		public static final int yccj_activity_amapmain = 0x7f030037;

		public static final int yccj_take_photo_activity = 0x7f030038;
	}

	public static final class menu {
		public static final int main = 0x7f090000;
	}

	public static final class string {
		public static final int action_settings = 0x7f070007;

		public static final int app_name = 0x7f070003;

		public static final int app_name_czczl = 0x7f070004;

		public static final int app_name_yccj = 0x7f070005;

		public static final int downfailed = 0x7f070001;

		public static final int havedown = 0x7f070002;

		public static final int hello_world = 0x7f070006;

		public static final int msg_no_camera = 0x7f070008;

		public static final int viewpager_indicator = 0x7f070000;
	}

	public static final class style {
		public static final int AppBaseTheme = 0x7f080000;

		public static final int AppTheme = 0x7f080001;

		public static final int MyDialog = 0x7f080002;

		public static final int edit_AlertDialog_style = 0x7f080003;

		public static final int CancelableDialog = 0x7f080004;
	}

	public static final class xml {
		public static final int provider_paths = 0x7f040000;
	}
}

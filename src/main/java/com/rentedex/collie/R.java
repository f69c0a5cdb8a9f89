package com.rentedex.collie;

public final class R {
  private R() {
  }

  public static final class anim {
    public static int comi_fade_in = 2130771992;

    public static int comi_fade_out = 2130771993;

    public static int comi_loading_rotate = 2130771994;

    public static int comi_slide_in_left = 2130771995;

    public static int comi_slide_in_right = 2130771996;

    public static int comi_slide_out_left = 2130771997;

    public static int comi_slide_out_right = 2130771998;

    public static int dialog_bottom_in = 2130772003;

    public static int dialog_bottom_out = 2130772004;

    private anim() {
    }
  }

  public static final class array {
    public static int mobile_zone = 2130903040;

    private array() {
    }
  }

  public static final class attr {
    public static int above_wave_color = 2130968579;

    public static int backgroundColor = 2130968655;

    public static int blow_wave_color = 2130968699;

    public static int borderColor = 2130968700;

    public static int borderWidth = 2130968703;

    public static int bottom_wave_color = 2130968711;

    public static int ce_background = 2130968759;

    public static int ce_hint = 2130968760;

    public static int ce_inputType = 2130968761;

    public static int ce_maxLength = 2130968762;

    public static int ce_show_clear_btn = 2130968763;

    public static int ce_textColorHint = 2130968764;

    public static int ce_textSize = 2130968765;

    public static int compat_sliding = 2130968899;

    public static int containerColor = 2130968907;

    public static int cornerRadius = 2130968934;

    public static int cornerRadiusSize = 2130968935;

    public static int delayTime = 2130968974;

    public static int fullscreenBackgroundColor = 2130969134;

    public static int fullscreenTextColor = 2130969135;

    public static int icv_et_bg_focus = 2130969185;

    public static int icv_et_bg_normal = 2130969186;

    public static int icv_et_divider_drawable = 2130969187;

    public static int icv_et_number = 2130969188;

    public static int icv_et_text_color = 2130969189;

    public static int icv_et_text_size = 2130969190;

    public static int icv_et_width = 2130969191;

    public static int isChecked = 2130969209;

    public static int itemSpacing = 2130969235;

    public static int lineSpacing = 2130969340;

    public static int middle_wave_color = 2130969430;

    public static int mode = 2130969443;

    public static int progress = 2130969561;

    public static int shadowColor = 2130969632;

    public static int shadowRadius = 2130969633;

    public static int waveViewStyle = 2130969935;

    public static int wave_height = 2130969936;

    public static int wave_hz = 2130969937;

    public static int wave_length = 2130969938;

    public static int wlvBackgroundColor = 2130969953;

    public static int wlvFineLineWidth = 2130969954;

    public static int wlvLineColor = 2130969955;

    public static int wlvMoveSpeed = 2130969956;

    public static int wlvSamplingSize = 2130969957;

    public static int wlvSensibility = 2130969958;

    public static int wlvThickLineWidth = 2130969959;

    private attr() {
    }
  }

  public static final class color {
    public static int bg_gray = 2131099681;

    public static int black = 2131099682;

    public static int black20 = 2131099683;

    public static int black333 = 2131099684;

    public static int black40 = 2131099685;

    public static int black50 = 2131099686;

    public static int black60 = 2131099687;

    public static int black666 = 2131099688;

    public static int black90 = 2131099689;

    public static int black_a_cc = 2131099691;

    public static int black_overlay = 2131099692;

    public static int blue4 = 2131099693;

    public static int blue7 = 2131099694;

    public static int blue_2 = 2131099695;

    public static int brand_blue = 2131099696;

    public static int color_333 = 2131099714;

    public static int edit_bg = 2131099757;

    public static int error_6 = 2131099761;

    public static int error_7 = 2131099762;

    public static int full_input_bg_color = 2131099767;

    public static int gray3 = 2131099768;

    public static int gray_2 = 2131099769;

    public static int gray_8 = 2131099770;

    public static int gray_e7e7e7 = 2131099771;

    public static int gray_ef = 2131099772;

    public static int gray_f0 = 2131099773;

    public static int gray_fafafa = 2131099774;

    public static int green = 2131099775;

    public static int hint_gray = 2131099778;

    public static int light_blue_600 = 2131099793;

    public static int light_blue_900 = 2131099794;

    public static int light_blue_A200 = 2131099795;

    public static int light_blue_A400 = 2131099796;

    public static int line_gray = 2131099797;

    public static int navi_button_color = 2131100452;

    public static int orange = 2131100456;

    public static int pink_shadow = 2131100457;

    public static int purple_200 = 2131100466;

    public static int purple_500 = 2131100467;

    public static int purple_700 = 2131100468;

    public static int shadow_orange = 2131100483;

    public static int teal_200 = 2131100490;

    public static int teal_700 = 2131100491;

    public static int text_blue = 2131100492;

    public static int text_gray = 2131100493;

    public static int text_red = 2131100494;

    public static int theme_bgc = 2131100495;

    public static int theme_color_20 = 2131100496;

    public static int title_bar = 2131100497;

    public static int transparent = 2131100500;

    public static int voice_input_blue = 2131100512;

    public static int voice_input_red = 2131100513;

    public static int warning_2 = 2131100514;

    public static int webview_bg = 2131100515;

    public static int white = 2131100516;

    public static int white_bg1 = 2131100517;

    private color() {
    }
  }

  public static final class dimen {
    public static int card_item_width = 2131165266;

    public static int text_item_width = 2131166023;

    private dimen() {
    }
  }

  public static final class drawable {
    public static int about_bg = 2131230840;

    public static int account_login = 2131230841;

    public static int agent = 2131230842;

    public static int agent_button_bg = 2131230843;

    public static int agent_button_unchecked = 2131230844;

    public static int agent_close = 2131230845;

    public static int arrow_right = 2131230847;

    public static int arrow_right_gray = 2131230848;

    public static int asist_avator = 2131230849;

    public static int assist_bg = 2131230850;

    public static int assist_round_border = 2131230851;

    public static int avatar_image = 2131230852;

    public static int avatar_ring = 2131230853;

    public static int back = 2131230856;

    public static int bg_action_icon = 2131230857;

    public static int bg_blue_round_button = 2131230858;

    public static int bg_duration_tag = 2131230860;

    public static int bg_gradient_button_login = 2131230861;

    public static int bg_gray_bar = 2131230862;

    public static int bg_gray_round_button = 2131230863;

    public static int bg_highlight_edittext = 2131230864;

    public static int bg_meeting_btn = 2131230865;

    public static int bg_meeting_content = 2131230866;

    public static int bg_meeting_content_empty = 2131230867;

    public static int bg_meeting_item = 2131230868;

    public static int bg_password_reset = 2131230869;

    public static int bg_popup_menu = 2131230870;

    public static int bg_round_blue = 2131230871;

    public static int bg_round_corner_blue = 2131230872;

    public static int bg_round_gray = 2131230873;

    public static int bg_round_left = 2131230874;

    public static int bg_round_left_blue = 2131230875;

    public static int bg_round_left_gray = 2131230876;

    public static int bg_round_left_green = 2131230877;

    public static int bg_round_left_orange = 2131230878;

    public static int bg_round_left_red = 2131230879;

    public static int bg_round_right = 2131230880;

    public static int bg_round_right_gray = 2131230881;

    public static int bg_round_right_green = 2131230882;

    public static int bg_rounded_edittext = 2131230883;

    public static int bg_search_rounded = 2131230884;

    public static int bg_tab_selected = 2131230885;

    public static int bg_tab_unselected = 2131230886;

    public static int bg_tag = 2131230887;

    public static int browse_off = 2131230889;

    public static int browse_on = 2131230890;

    public static int btn_background = 2131230891;

    public static int btn_login = 2131230896;

    public static int bubble_background = 2131230901;

    public static int button_gradiant_blue = 2131230902;

    public static int button_round_blue = 2131230903;

    public static int button_round_gray = 2131230904;

    public static int call = 2131230905;

    public static int call_tv_opt_bg = 2131230906;

    public static int cancel_button_bg = 2131230907;

    public static int cb_selecor = 2131230908;

    public static int change_text = 2131230909;

    public static int chat_list_cancel_background = 2131230910;

    public static int chat_list_sure_background = 2131230911;

    public static int circle_avatar = 2131230913;

    public static int clear_edittext = 2131230914;

    public static int cloors = 2131230915;

    public static int close_mic = 2131230918;

    public static int comi_logo = 2131230919;

    public static int comi_round_agree = 2131230920;

    public static int dialog_background = 2131230930;

    public static int dialog_webview = 2131230935;

    public static int edittext_round_corner_gray = 2131230938;

    public static int fab_top = 2131230941;

    public static int flashlight_off = 2131230942;

    public static int floating_bubble_background = 2131230944;

    public static int floating_text = 2131230945;

    public static int folder = 2131230946;

    public static int gradient_transparent_to_blue = 2131230947;

    public static int headset = 2131230948;

    public static int history_search_input_bg = 2131230949;

    public static int ic_arrow_right = 2131230963;

    public static int ic_back = 2131230964;

    public static int ic_call_end = 2131230971;

    public static int ic_clear = 2131230972;

    public static int ic_close_gray = 2131230975;

    public static int ic_eye_off = 2131230976;

    public static int ic_eye_on = 2131230977;

    public static int ic_file_icon = 2131230978;

    public static int ic_input_stop = 2131230979;

    public static int ic_launcher_background = 2131230981;

    public static int ic_launcher_foreground = 2131230982;

    public static int ic_placeholder = 2131230990;

    public static int ic_speaker = 2131230992;

    public static int ic_waveform = 2131230993;

    public static int indicator_bar = 2131230996;

    public static int inner_stop_icon = 2131230997;

    public static int input_bg_sound_bg = 2131230998;

    public static int input_bg_voice = 2131230999;

    public static int input_bg_voice2 = 2131231000;

    public static int input_bottom_round_border = 2131231001;

    public static int input_ic_expand = 2131231002;

    public static int input_ic_keyboard = 2131231003;

    public static int input_ic_robot = 2131231004;

    public static int input_ic_voice_circle = 2131231005;

    public static int input_ic_voice_icon = 2131231006;

    public static int input_ic_voice_shadow = 2131231007;

    public static int item_long_click_background = 2131231008;

    public static int iv_more_close = 2131231009;

    public static int iv_scan = 2131231010;

    public static int left_gradient_transparent_to_blue = 2131231011;

    public static int loading_page = 2131231013;

    public static int loading_page_bg = 2131231014;

    public static int login_bg = 2131231015;

    public static int login_bg_background = 2131231016;

    public static int login_bg_button = 2131231017;

    public static int login_icon_server_not_select = 2131231018;

    public static int login_image_center_image = 2131231019;

    public static int login_logo_title = 2131231020;

    public static int logo = 2131231021;

    public static int main_page_ic_call = 2131231033;

    public static int main_page_ic_quick = 2131231034;

    public static int main_page_ic_send = 2131231035;

    public static int main_page_ic_voice = 2131231036;

    public static int meeting_flow_button = 2131231124;

    public static int meeting_record_button = 2131231125;

    public static int meeting_summary_bg = 2131231126;

    public static int meeting_summary_bg_none = 2131231127;

    public static int meeting_time_tag = 2131231128;

    public static int meeting_time_warning = 2131231129;

    public static int mic_open = 2131231130;

    public static int more_function = 2131231131;

    public static int navi_button_bg = 2131231169;

    public static int navi_button_checked = 2131231170;

    public static int navi_button_unchecked = 2131231171;

    public static int onekey_login_bg = 2131231186;

    public static int origin_form_bg = 2131231187;

    public static int pause = 2131231189;

    public static int photo = 2131231191;

    public static int record_title_edit = 2131231192;

    public static int record_title_edit_warning = 2131231193;

    public static int rect_bg_white_full = 2131231194;

    public static int risk_high_level = 2131231195;

    public static int risk_low_level = 2131231196;

    public static int risk_middle_level = 2131231197;

    public static int round_bg_black = 2131231198;

    public static int round_bg_blue = 2131231199;

    public static int round_bg_blue_button_8 = 2131231200;

    public static int round_bg_blue_shape = 2131231201;

    public static int round_bg_button_blue = 2131231202;

    public static int round_bg_button_white = 2131231203;

    public static int round_bg_grad_frame_loading = 2131231204;

    public static int round_bg_grad_gray = 2131231205;

    public static int round_bg_gray = 2131231206;

    public static int round_bg_gray_bar = 2131231207;

    public static int round_bg_gray_shape = 2131231208;

    public static int round_bg_red = 2131231209;

    public static int round_bg_voice_state = 2131231210;

    public static int round_bg_white = 2131231211;

    public static int round_bg_white_12 = 2131231212;

    public static int round_bg_white_16 = 2131231213;

    public static int round_bg_white_20 = 2131231214;

    public static int round_bg_white_8 = 2131231215;

    public static int round_bg_white_expand = 2131231216;

    public static int round_bg_white_full = 2131231217;

    public static int round_corner = 2131231218;

    public static int round_corner16_white = 2131231219;

    public static int round_corner_stoke_blue = 2131231220;

    public static int round_corner_white = 2131231221;

    public static int round_launcher_bg = 2131231222;

    public static int round_shadow = 2131231223;

    public static int round_stroke_gray = 2131231224;

    public static int round_top_corner16_white = 2131231225;

    public static int round_web_bg_0 = 2131231226;

    public static int round_web_bg_16 = 2131231227;

    public static int rounder_corner_left = 2131231228;

    public static int rounder_corner_right = 2131231229;

    public static int search_background = 2131231250;

    public static int search_tag = 2131231251;

    public static int selector_check_false = 2131231252;

    public static int selector_check_true = 2131231253;

    public static int setting = 2131231254;

    public static int shape_btn_background = 2131231255;

    public static int shape_divider_identifying = 2131231256;

    public static int shape_icv_et_bg_focus = 2131231257;

    public static int shape_icv_et_bg_normal = 2131231258;

    public static int shortcut_null = 2131231259;

    public static int shut_down = 2131231260;

    public static int sms_login = 2131231261;

    public static int speak = 2131231262;

    public static int speaker_button_bg = 2131231263;

    public static int speaker_button_checked = 2131231264;

    public static int speaker_close = 2131231265;

    public static int speaker_open = 2131231266;

    public static int text_cursor = 2131231268;

    public static int text_handle = 2131231269;

    public static int text_handle_left = 2131231270;

    public static int text_handle_right = 2131231271;

    public static int top_round_corner_blue = 2131231274;

    public static int top_round_corner_gray = 2131231275;

    public static int top_round_corner_white = 2131231276;

    public static int update_dialog_bg = 2131231287;

    public static int upload_close = 2131231288;

    public static int upload_file_bg = 2131231289;

    public static int verify_code_selector = 2131231294;

    public static int verify_common = 2131231295;

    public static int verify_focus = 2131231296;

    public static int voice_anim_stop = 2131231297;

    public static int voice_call_bg = 2131231298;

    public static int voice_call_btn_bg_close = 2131231299;

    public static int web_back = 2131231300;

    public static int webbg_dark = 2131231301;

    public static int webbg_light = 2131231302;

    public static int webview_bg_dark = 2131231303;

    public static int webview_bg_light = 2131231304;

    public static int white_grad = 2131231305;

    private drawable() {
    }
  }

  public static final class font {
    public static int iconfont = 2131296256;

    private font() {
    }
  }

  public static final class id {
    public static int account_back = 2131361841;

    public static int account_bind = 2131361842;

    public static int account_btn_login = 2131361843;

    public static int account_login_type = 2131361844;

    public static int account_login_verify = 2131361845;

    public static int account_verify_code = 2131361846;

    public static int add = 2131361871;

    public static int address_tv = 2131361872;

    public static int agent_cancel_button = 2131361873;

    public static int agent_class_bar = 2131361874;

    public static int agent_class_scroll = 2131361875;

    public static int agent_item_divider = 2131361876;

    public static int agent_label_rg = 2131361877;

    public static int agent_list = 2131361878;

    public static int agent_list_root = 2131361879;

    public static int agent_search = 2131361880;

    public static int agent_search_bar = 2131361881;

    public static int agent_search_edit = 2131361882;

    public static int agent_top_menu = 2131361883;

    public static int agree = 2131361884;

    public static int ai_generator = 2131361885;

    public static int ai_generator_tag = 2131361886;

    public static int ai_search_back = 2131361887;

    public static int ai_search_container = 2131361888;

    public static int ai_search_full_screen = 2131361889;

    public static int ai_search_input = 2131361890;

    public static int ai_search_root = 2131361891;

    public static int ai_search_title = 2131361892;

    public static int ai_search_web = 2131361893;

    public static int app_version = 2131361905;

    public static int arrow_right = 2131361908;

    public static int assist_layout = 2131361910;

    public static int at_button = 2131361912;

    public static int audio_recognize_bg = 2131361913;

    public static int audio_recording_card = 2131361914;

    public static int auto_play_audio = 2131361920;

    public static int auto_play_audio_half = 2131361921;

    public static int auto_report_button = 2131361922;

    public static int avatarImage = 2131361923;

    public static int avatar_ring = 2131361924;

    public static int back = 2131361926;

    public static int back_img = 2131361927;

    public static int back_meeting = 2131361931;

    public static int back_to_login = 2131361932;

    public static int bg = 2131361939;

    public static int bind_account_cancel = 2131361940;

    public static int bind_et_password = 2131361941;

    public static int bind_et_username = 2131361942;

    public static int bind_server_cancel = 2131361943;

    public static int bind_server_complete = 2131361944;

    public static int bind_server_edit = 2131361945;

    public static int bind_server_scan_qr = 2131361946;

    public static int bottomLayout = 2131361949;

    public static int bottomSelectionBar = 2131361950;

    public static int bottom_input_listening = 2131361951;

    public static int btb_input = 2131361956;

    public static int btnAll = 2131361958;

    public static int btnBack = 2131361959;

    public static int btnCancel = 2131361960;

    public static int btnClose = 2131361961;

    public static int btnDelete = 2131361962;

    public static int btnEndCall = 2131361963;

    public static int btnFav = 2131361964;

    public static int btnFavorite = 2131361965;

    public static int btnMeeting = 2131361966;

    public static int btnMore = 2131361967;

    public static int btnRecord = 2131361968;

    public static int btnSort = 2131361969;

    public static int btnSubmit = 2131361970;

    public static int btn_other_login = 2131361972;

    public static int btn_upload_close = 2131361974;

    public static int bubble = 2131361975;

    public static int builder_id_tv = 2131361976;

    public static int call_webview = 2131361981;

    public static int caller_id_cb = 2131361982;

    public static int cancel = 2131361983;

    public static int cancel_btn = 2131361986;

    public static int cardViewContainer = 2131361989;

    public static int cbSelect = 2131361991;

    public static int cbSelectAll = 2131361992;

    public static int cb_privacy_protection = 2131361993;

    public static int chat_container = 2131362002;

    public static int check_version = 2131362003;

    public static int checkbox_dont_ask_again = 2131362005;

    public static int circular_progress = 2131362009;

    public static int cl_more = 2131362010;

    public static int cl_root = 2131362011;

    public static int cl_upload_file = 2131362012;

    public static int cl_voice = 2131362013;

    public static int clear_content = 2131362014;

    public static int clear_pwd_iv = 2131362015;

    public static int clickArea = 2131362017;

    public static int close = 2131362021;

    public static int closeButton = 2131362022;

    public static int close_detail = 2131362023;

    public static int close_dialog = 2131362024;

    public static int close_scan_guide = 2131362025;

    public static int close_tips = 2131362026;

    public static int close_voice_tv = 2131362027;

    public static int collect_icon = 2131362030;

    public static int collect_tv = 2131362031;

    public static int comi_agent_close = 2131362032;

    public static int comi_continuous_chat = 2131362033;

    public static int comi_logo_iv = 2131362034;

    public static int comi_menu = 2131362035;

    public static int comi_more_function = 2131362036;

    public static int comi_top_tag = 2131362037;

    public static int comi_update_content = 2131362038;

    public static int concurrency_tv = 2131362040;

    public static int config_guide = 2131362041;

    public static int config_manual = 2131362042;

    public static int config_server = 2131362043;

    public static int config_server_guide_ll = 2131362044;

    public static int confirm = 2131362045;

    public static int contact_phone = 2131362048;

    public static int container = 2131362049;

    public static int content = 2131362050;

    public static int content_frame = 2131362052;

    public static int cover = 2131362061;

    public static int create_to_do = 2131362063;

    public static int default_ = 2131362073;

    public static int default_cb = 2131362075;

    public static int delIcon = 2131362076;

    public static int delete = 2131362077;

    public static int delete_icon = 2131362078;

    public static int delete_text = 2131362079;

    public static int desc = 2131362082;

    public static int dialog_message = 2131362089;

    public static int dialog_picture_verify_code = 2131362091;

    public static int dialog_title = 2131362095;

    public static int disagree = 2131362102;

    public static int divider = 2131362104;

    public static int divider0 = 2131362105;

    public static int divider1 = 2131362106;

    public static int divider2 = 2131362107;

    public static int drag_bar = 2131362117;

    public static int drawer_layout = 2131362118;

    public static int drawer_text = 2131362119;

    public static int dummy_button = 2131362121;

    public static int edit_content = 2131362127;

    public static int edit_server = 2131362129;

    public static int edit_text = 2131362130;

    public static int edit_tv = 2131362132;

    public static int email_code = 2131362134;

    public static int email_show = 2131362135;

    public static int email_verify_way = 2131362136;

    public static int emptyView = 2131362138;

    public static int end_word = 2131362143;

    public static int entrance_concurrency_tv = 2131362146;

    public static int entrance_title = 2131362147;

    public static int et0 = 2131362149;

    public static int et1 = 2131362150;

    public static int et2 = 2131362151;

    public static int et3 = 2131362152;

    public static int et4 = 2131362153;

    public static int et5 = 2131362154;

    public static int et6 = 2131362155;

    public static int etInput = 2131362156;

    public static int etSearch = 2131362157;

    public static int et_password = 2131362158;

    public static int et_username = 2131362159;

    public static int export_audio_type = 2131362163;

    public static int export_text_type = 2131362164;

    public static int export_type = 2131362165;

    public static int fabScrollToTop = 2131362166;

    public static int fast = 2131362168;

    public static int file_row = 2131362169;

    public static int find_back_password = 2131362174;

    public static int fl_item_content = 2131362181;

    public static int floating_agent = 2131362187;

    public static int floating_text = 2131362188;

    public static int flush_btn = 2131362189;

    public static int forgot_password = 2131362191;

    public static int frame_loading = 2131362193;

    public static int fullscreen_content = 2131362195;

    public static int fullscreen_content_controls = 2131362196;

    public static int function_list = 2131362198;

    public static int get_phone_back = 2131362201;

    public static int go_back = 2131362205;

    public static int go_to_bind = 2131362206;

    public static int go_to_scan = 2131362207;

    public static int gos = 2131362209;

    public static int got_phone_failed_back = 2131362210;

    public static int got_phone_failed_root = 2131362211;

    public static int has_new_version = 2131362218;

    public static int head = 2131362219;

    public static int head_icon = 2131362220;

    public static int head_img = 2131362221;

    public static int header = 2131362222;

    public static int help_feedback = 2131362224;

    public static int history_chat = 2131362227;

    public static int iBtn_mic = 2131362236;

    public static int icon = 2131362237;

    public static int img_btn = 2131362243;

    public static int img_code = 2131362244;

    public static int img_verify = 2131362245;

    public static int indicator_bar_view = 2131362249;

    public static int inner_stop = 2131362251;

    public static int input_area = 2131362252;

    public static int input_container = 2131362253;

    public static int input_layout_main = 2131362254;

    public static int input_mobile_code = 2131362255;

    public static int input_verify_code = 2131362256;

    public static int item = 2131362261;

    public static int item1 = 2131362262;

    public static int item2 = 2131362263;

    public static int item3 = 2131362264;

    public static int item_list = 2131362265;

    public static int iv = 2131362267;

    public static int ivAvatar = 2131362268;

    public static int ivClear = 2131362269;

    public static int ivClose = 2131362270;

    public static int ivDelete = 2131362271;

    public static int ivFileIcon = 2131362272;

    public static int ivWaveform = 2131362275;

    public static int iv_agent_icon = 2131362276;

    public static int iv_agent_name = 2131362277;

    public static int iv_agent_right_icon = 2131362278;

    public static int iv_change_text = 2131362279;

    public static int iv_circle = 2131362280;

    public static int iv_collapse_input = 2131362281;

    public static int iv_expand_input = 2131362282;

    public static int iv_keyboard = 2131362283;

    public static int iv_quick = 2131362284;

    public static int iv_send = 2131362285;

    public static int iv_small_avatar = 2131362286;

    public static int iv_voice = 2131362287;

    public static int iv_voice_gif = 2131362288;

    public static int job = 2131362289;

    public static int key_words = 2131362292;

    public static int large = 2131362294;

    public static int layou_main = 2131362295;

    public static int layoutTags = 2131362297;

    public static int layout_account_login_main = 2131362298;

    public static int layout_bottom = 2131362299;

    public static int layout_cancel = 2131362300;

    public static int layout_one_key_login = 2131362301;

    public static int layout_password_login = 2131362302;

    public static int layout_qr_login = 2131362303;

    public static int layout_sms_login = 2131362304;

    public static int left_gradient_mask = 2131362307;

    public static int level_bar = 2131362309;

    public static int level_tag = 2131362310;

    public static int limit_edit = 2131362311;

    public static int list = 2131362316;

    public static int little = 2131362319;

    public static int llDelAll = 2131362320;

    public static int llList = 2131362321;

    public static int llSearchHistory = 2131362322;

    public static int ll_above = 2131362323;

    public static int ll_agents = 2131362324;

    public static int ll_att = 2131362325;

    public static int ll_call = 2131362326;

    public static int ll_center = 2131362327;

    public static int ll_delete = 2131362328;

    public static int ll_edit = 2131362329;

    public static int ll_folder = 2131362330;

    public static int ll_input = 2131362331;

    public static int ll_list = 2131362332;

    public static int ll_message = 2131362333;

    public static int ll_multi = 2131362334;

    public static int ll_name = 2131362335;

    public static int ll_operation = 2131362336;

    public static int ll_rename = 2131362337;

    public static int ll_scan_webview_hms = 2131362338;

    public static int ll_search = 2131362339;

    public static int ll_text = 2131362340;

    public static int loadingProgressBar = 2131362342;

    public static int login_auth_tag = 2131362344;

    public static int logo = 2131362345;

    public static int logout = 2131362346;

    public static int main = 2131362349;

    public static int main_layout_view = 2131362350;

    public static int meeting1 = 2131362378;

    public static int meeting2 = 2131362379;

    public static int meeting_appointment = 2131362380;

    public static int meeting_button = 2131362381;

    public static int meeting_tag = 2131362382;

    public static int meeting_time = 2131362383;

    public static int menu_layout_view = 2131362384;

    public static int middle = 2131362386;

    public static int mine_back = 2131362387;

    public static int mine_entrance_divider4 = 2131362388;

    public static int mobile_number = 2131362390;

    public static int modify_password = 2131362391;

    public static int more = 2131362398;

    public static int more_record = 2131362399;

    public static int multi_container_title = 2131362424;

    public static int multi_title_layout = 2131362425;

    public static int multi_web_activity_root = 2131362426;

    public static int multi_web_back = 2131362427;

    public static int multi_web_bottom_input = 2131362428;

    public static int multi_web_fragment_root = 2131362429;

    public static int multi_web_pager = 2131362430;

    public static int multi_web_root = 2131362431;

    public static int multi_web_top_img = 2131362432;

    public static int multi_web_view = 2131362433;

    public static int name = 2131362435;

    public static int nav_first = 2131362439;

    public static int nav_second = 2131362441;

    public static int nav_third = 2131362442;

    public static int nav_view = 2131362443;

    public static int navi_group = 2131362444;

    public static int new_conversation = 2131362455;

    public static int new_conversation_button = 2131362456;

    public static int new_conversation_half = 2131362457;

    public static int new_password1 = 2131362458;

    public static int new_password2 = 2131362459;

    public static int next_step = 2131362460;

    public static int noSearchData = 2131362462;

    public static int no_agent_view = 2131362464;

    public static int no_chat = 2131362465;

    public static int no_content = 2131362466;

    public static int normal = 2131362468;

    public static int number = 2131362473;

    public static int number_tips = 2131362474;

    public static int old_password = 2131362476;

    public static int open_panel_button = 2131362481;

    public static int option_layout = 2131362496;

    public static int origin = 2131362497;

    public static int origin_loading = 2131362498;

    public static int other_login = 2131362499;

    public static int other_login_back = 2131362500;

    public static int other_sms_login = 2131362501;

    public static int overlayView = 2131362504;

    public static int pager = 2131362507;

    public static int password_strong_desc = 2131362513;

    public static int pause_img = 2131362517;

    public static int pause_text = 2131362518;

    public static int permission_message = 2131362521;

    public static int permission_title = 2131362522;

    public static int permission_top_dialog = 2131362523;

    public static int phone_layout_root = 2131362524;

    public static int phone_number_page = 2131362525;

    public static int phone_show = 2131362526;

    public static int phone_verify_way = 2131362527;

    public static int placeholder_image = 2131362529;

    public static int play = 2131362530;

    public static int play_button = 2131362531;

    public static int play_icon = 2131362532;

    public static int play_layout = 2131362533;

    public static int play_text = 2131362534;

    public static int popup_root = 2131362535;

    public static int port_et = 2131362536;

    public static int preview_mode = 2131362540;

    public static int privacy_policy = 2131362541;

    public static int privacy_zone = 2131362542;

    public static int progressBar = 2131362543;

    public static int provider_name = 2131362546;

    public static int purity_layout_main = 2131362547;

    public static int pwd_show_iv = 2131362548;

    public static int question = 2131362549;

    public static int quick_setting = 2131362550;

    public static int rc = 2131362553;

    public static int recommend_cb = 2131362554;

    public static int record_list = 2131362555;

    public static int record_time = 2131362556;

    public static int record_way1 = 2131362557;

    public static int record_way2 = 2131362558;

    public static int record_way_title1 = 2131362559;

    public static int record_way_title2 = 2131362560;

    public static int recording = 2131362561;

    public static int recyclerView = 2131362563;

    public static int refresh = 2131362564;

    public static int refresh_img_verify = 2131362565;

    public static int reget_phone = 2131362566;

    public static int related_meeting_container = 2131362567;

    public static int related_meeting_list = 2131362568;

    public static int related_meeting_parent = 2131362569;

    public static int related_meeting_time = 2131362570;

    public static int related_meeting_title = 2131362571;

    public static int remain_time_tips = 2131362572;

    public static int remain_time_warning = 2131362573;

    public static int remarks = 2131362574;

    public static int remarks_et = 2131362575;

    public static int resend_later = 2131362577;

    public static int rightSpace = 2131362580;

    public static int right_gradient_mask = 2131362582;

    public static int rim = 2131362585;

    public static int risk_list = 2131362586;

    public static int rl_main = 2131362587;

    public static int root = 2131362588;

    public static int round_guide = 2131362589;

    public static int round_guide_img = 2131362590;

    public static int rvMeetingList = 2131362594;

    public static int sa_view = 2131362595;

    public static int sa_view_ll = 2131362596;

    public static int save = 2131362597;

    public static int save_address_book = 2131362598;

    public static int scale_both = 2131362603;

    public static int scale_menu = 2131362604;

    public static int scale_panel = 2131362605;

    public static int scan = 2131362606;

    public static int scanQrCode = 2131362608;

    public static int scanServer = 2131362609;

    public static int scan_area = 2131362610;

    public static int scan_guide_way1 = 2131362611;

    public static int scan_guide_way2 = 2131362612;

    public static int scan_guide_way_rg = 2131362613;

    public static int scan_qr = 2131362615;

    public static int scroll = 2131362632;

    public static int searchBarContainer = 2131362638;

    public static int searchBox = 2131362639;

    public static int searchHint = 2131362640;

    public static int second_count = 2131362651;

    public static int section_list = 2131362652;

    public static int send = 2131362656;

    public static int send_sms_button = 2131362657;

    public static int server_add_back = 2131362658;

    public static int server_builder_id_tv = 2131362659;

    public static int server_config_entry = 2131362660;

    public static int server_list = 2131362661;

    public static int server_list_back = 2131362662;

    public static int server_set_back = 2131362663;

    public static int server_set_root = 2131362664;

    public static int set_server = 2131362665;

    public static int shortcut = 2131362668;

    public static int shut_down_img = 2131362672;

    public static int sliding_pane_layout = 2131362679;

    public static int slow = 2131362680;

    public static int sms_back = 2131362681;

    public static int sms_login_type = 2131362682;

    public static int sms_verify_back = 2131362683;

    public static int solution = 2131362688;

    public static int spa_name = 2131362690;

    public static int speak_stop = 2131362692;

    public static int speaker = 2131362693;

    public static int speaker_list = 2131362694;

    public static int start = 2131362707;

    public static int state = 2131362711;

    public static int submit = 2131362719;

    public static int summary = 2131362721;

    public static int sure_btn = 2131362723;

    public static int svg = 2131362725;

    public static int svg_img1 = 2131362726;

    public static int svg_img2 = 2131362727;

    public static int svg_img3 = 2131362728;

    public static int swipeRefreshLayout = 2131362729;

    public static int switch_auto_play_tv = 2131362730;

    public static int switch_container_tv = 2131362731;

    public static int switch_to_account = 2131362732;

    public static int task_manage = 2131362747;

    public static int templates = 2131362748;

    public static int text = 2131362749;

    public static int textPassword = 2131362752;

    public static int time = 2131362771;

    public static int time_tag = 2131362772;

    public static int tips = 2131362773;

    public static int title = 2131362774;

    public static int titleBar = 2131362775;

    public static int titleText = 2131362777;

    public static int titleTextView = 2131362778;

    public static int title_l_l = 2131362779;

    public static int title_tv = 2131362783;

    public static int to_bottom = 2131362784;

    public static int to_one_key_login = 2131362785;

    public static int topLayout = 2131362789;

    public static int top_assist = 2131362791;

    public static int top_menu_button = 2131362792;

    public static int translation = 2131362804;

    public static int translation_scale = 2131362805;

    public static int tvCancel = 2131362807;

    public static int tvClearAll = 2131362808;

    public static int tvDuration = 2131362809;

    public static int tvFileName = 2131362810;

    public static int tvFinish = 2131362811;

    public static int tvHeader = 2131362812;

    public static int tvHistory = 2131362813;

    public static int tvMore = 2131362814;

    public static int tvPrompt = 2131362815;

    public static int tvStar = 2131362816;

    public static int tvStatus = 2131362817;

    public static int tvSummaryText = 2131362818;

    public static int tvTag = 2131362819;

    public static int tvTime = 2131362820;

    public static int tvTitle = 2131362821;

    public static int tv_bottom = 2131362822;

    public static int tv_cancel = 2131362823;

    public static int tv_del_search = 2131362824;

    public static int tv_empty = 2131362825;

    public static int tv_one_key_login = 2131362826;

    public static int tv_opt = 2131362827;

    public static int tv_password_login = 2131362828;

    public static int tv_placeholder_text = 2131362829;

    public static int tv_qr_login = 2131362830;

    public static int tv_send_hint = 2131362831;

    public static int tv_sms_login = 2131362833;

    public static int tv_test = 2131362834;

    public static int tv_title = 2131362835;

    public static int tv_user_name = 2131362836;

    public static int tv_voice = 2131362837;

    public static int typeAndSize = 2131362840;

    public static int type_audio = 2131362841;

    public static int type_docx = 2131362842;

    public static int type_origin_text = 2131362843;

    public static int type_summary_text = 2131362844;

    public static int type_txt = 2131362845;

    public static int uploadView = 2131362851;

    public static int url_et = 2131362852;

    public static int user_avatar = 2131362854;

    public static int user_info_layout = 2131362855;

    public static int user_name = 2131362856;

    public static int user_policy = 2131362857;

    public static int v1 = 2131362858;

    public static int v2 = 2131362859;

    public static int v3 = 2131362860;

    public static int v4 = 2131362861;

    public static int verify_code_area = 2131362862;

    public static int verify_code_img = 2131362863;

    public static int verify_code_input = 2131362864;

    public static int verify_error = 2131362865;

    public static int verify_get = 2131362866;

    public static int verify_img_area = 2131362867;

    public static int verify_loading = 2131362868;

    public static int verify_name = 2131362869;

    public static int verify_page = 2131362870;

    public static int verify_password = 2131362871;

    public static int version_name = 2131362873;

    public static int voice_anima = 2131362887;

    public static int voice_listening_state = 2131362888;

    public static int wait = 2131362889;

    public static int wait_edit = 2131362890;

    public static int web_webview = 2131362891;

    public static int web_webview_ll = 2131362892;

    public static int whole_input = 2131362895;

    public static int wor_count = 2131362899;

    public static int words_count = 2131362900;

    public static int words_list = 2131362901;

    private id() {
    }
  }

  public static final class layout {
    public static int activity_about_comi = 2131558428;

    public static int activity_account_login = 2131558429;

    public static int activity_ai_search = 2131558430;

    public static int activity_comi_main = 2131558431;

    public static int activity_feedback = 2131558434;

    public static int activity_find_back_password = 2131558435;

    public static int activity_floating = 2131558436;

    public static int activity_fullscreen = 2131558437;

    public static int activity_hms_scan = 2131558438;

    public static int activity_load = 2131558439;

    public static int activity_meeting_detail = 2131558440;

    public static int activity_meeting_list = 2131558441;

    public static int activity_meeting_record = 2131558442;

    public static int activity_mine = 2131558443;

    public static int activity_multi_web = 2131558444;

    public static int activity_other_login = 2131558445;

    public static int activity_phone_login = 2131558446;

    public static int activity_search = 2131558447;

    public static int activity_server_add = 2131558448;

    public static int activity_server_list = 2131558449;

    public static int activity_server_set = 2131558450;

    public static int activity_side_drawer = 2131558452;

    public static int activity_sms_login = 2131558453;

    public static int activity_sms_verify = 2131558454;

    public static int activity_vpn_setting = 2131558455;

    public static int activity_web = 2131558456;

    public static int chat_dialog_edit_title = 2131558461;

    public static int confirm_dialog_layout = 2131558463;

    public static int dialog_bind_account = 2131558482;

    public static int dialog_bind_cooperation = 2131558483;

    public static int dialog_bind_server = 2131558484;

    public static int dialog_common = 2131558485;

    public static int dialog_edit_metting = 2131558486;

    public static int dialog_export_file = 2131558487;

    public static int dialog_got_phone_failed = 2131558488;

    public static int dialog_notice = 2131558489;

    public static int dialog_permission_confirm = 2131558490;

    public static int dialog_permission_top = 2131558491;

    public static int dialog_phone = 2131558492;

    public static int dialog_privacy_notice = 2131558493;

    public static int dialog_privacy_re_notice = 2131558494;

    public static int dialog_qr_login_guide = 2131558495;

    public static int dialog_qr_scan_guide = 2131558496;

    public static int dialog_record_metting = 2131558497;

    public static int dialog_save_metting = 2131558498;

    public static int dialog_start_metting = 2131558499;

    public static int dialog_verify_layout = 2131558500;

    public static int dialog_version_update = 2131558501;

    public static int floating_item_file = 2131558502;

    public static int fragment_meeting_list = 2131558504;

    public static int fragment_meeting_origin = 2131558505;

    public static int fragment_meeting_summary = 2131558506;

    public static int fragment_multi_web = 2131558507;

    public static int fragment_short_code = 2131558508;

    public static int history_chat_footer_loading = 2131558509;

    public static int history_chat_header = 2131558510;

    public static int history_chat_item_layout = 2131558511;

    public static int input_activity_web = 2131558525;

    public static int item_assist_list = 2131558526;

    public static int item_entrance_meeting = 2131558527;

    public static int item_limit_edit_text = 2131558528;

    public static int item_meeting = 2131558529;

    public static int item_meeting_list = 2131558530;

    public static int item_meeting_speaker = 2131558531;

    public static int item_record_template = 2131558532;

    public static int item_related_meeting = 2131558533;

    public static int item_risk_view = 2131558534;

    public static int item_search_result = 2131558535;

    public static int item_section_view = 2131558536;

    public static int item_server_address = 2131558537;

    public static int item_tag = 2131558538;

    public static int layout_action_list = 2131558539;

    public static int layout_agent_list = 2131558540;

    public static int layout_ai_list = 2131558541;

    public static int layout_button_input = 2131558543;

    public static int layout_clause_title = 2131558544;

    public static int layout_common_summary = 2131558545;

    public static int layout_email_verify = 2131558546;

    public static int layout_float_call = 2131558547;

    public static int layout_forgot_password = 2131558548;

    public static int layout_input_old_password = 2131558549;

    public static int layout_keywords = 2131558550;

    public static int layout_meeting_summary = 2131558551;

    public static int layout_mobile_verify = 2131558552;

    public static int layout_questions_answers = 2131558553;

    public static int layout_risk_solutions = 2131558554;

    public static int layout_section_summary = 2131558555;

    public static int layout_select_verify_way = 2131558556;

    public static int layout_set_new_password = 2131558557;

    public static int layout_topic_conclusion = 2131558558;

    public static int layout_verify_code = 2131558559;

    public static int layout_web_title_bar = 2131558560;

    public static int layout_work_process = 2131558561;

    public static int level_bar = 2131558562;

    public static int login_ottom_sheet_options = 2131558563;

    public static int main_layout = 2131558569;

    public static int meeting_menu_popup = 2131558592;

    public static int menu_layout = 2131558593;

    public static int my_dialog = 2131558626;

    public static int notification_caller_id = 2131558630;

    public static int notification_recording = 2131558633;

    public static int popup_meeting_list = 2131558645;

    public static int popup_menu_layout = 2131558646;

    public static int view_file_upload = 2131558661;

    public static int voice_call_activity = 2131558662;

    private layout() {
    }
  }

  public static final class menu {
    public static int drawer_menu = 2131689472;

    private menu() {
    }
  }

  public static final class mipmap {
    public static int back_to_comi_tag = 2131755008;

    public static int calender_colorful = 2131755009;

    public static int cb_off = 2131755010;

    public static int cb_on = 2131755011;

    public static int comi_arrow_host = 2131755012;

    public static int comi_logo_host = 2131755013;

    public static int comi_logo_mipmap = 2131755014;

    public static int comi_logo_transaction = 2131755015;

    public static int default_progress_icon = 2131755016;

    public static int double_arrow = 2131755017;

    public static int frame_loading1 = 2131755018;

    public static int frame_loading2 = 2131755019;

    public static int ic_launcher = 2131755020;

    public static int ic_launcher_round = 2131755021;

    public static int launcher = 2131755022;

    public static int logo2 = 2131755023;

    public static int m3_form_bg = 2131755024;

    public static int microphone = 2131755025;

    public static int microphone_colorful = 2131755026;

    public static int notebook_colorful = 2131755027;

    public static int nothing = 2131755028;

    public static int phone_no_content = 2131755029;

    public static int play = 2131755030;

    public static int record_mobile = 2131755031;

    public static int record_scene = 2131755032;

    public static int refresh = 2131755033;

    public static int selector_check_false = 2131755036;

    public static int selector_check_true = 2131755037;

    public static int smart_form_bg = 2131755038;

    public static int speaker1 = 2131755039;

    public static int speaker2 = 2131755040;

    public static int speaker3 = 2131755041;

    public static int stoke_arrow = 2131755042;

    private mipmap() {
    }
  }

  public static final class raw {
    public static int blink = 2131886080;

    public static int comi_record_skeleton = 2131886081;

    public static int header_single = 2131886082;

    public static int scan_guide_img1 = 2131886083;

    public static int scan_guide_img2 = 2131886084;

    public static int voice = 2131886085;

    public static int voice_anim = 2131886086;

    private raw() {
    }
  }

  public static final class string {
    public static int SPA_verify = 2131951616;

    public static int about_comi = 2131951644;

    public static int account_password_login = 2131951645;

    public static int add_server = 2131951648;

    public static int agree = 2131951650;

    public static int analysing = 2131951651;

    public static int app_name = 2131951653;

    public static int assist_recommend = 2131951656;

    public static int back = 2131951657;

    public static int back_login = 2131951658;

    public static int bind_by_code = 2131951666;

    public static int bind_immediately = 2131951667;

    public static int btn_all = 2131951676;

    public static int btn_close = 2131951677;

    public static int btn_fav = 2131951678;

    public static int btn_sort = 2131951679;

    public static int builder_concurrency = 2131951680;

    public static int call_table_tips = 2131951689;

    public static int call_timeout_tips = 2131951690;

    public static int caller_id = 2131951691;

    public static int cancel = 2131951692;

    public static int cancel_options = 2131951693;

    public static int cancel_record = 2131951694;

    public static int chat_delete_toast = 2131951698;

    public static int china_mobile_communication = 2131951699;

    public static int china_mobile_communication_policy = 2131951700;

    public static int china_telecommunication = 2131951701;

    public static int china_telecommunication_policy = 2131951702;

    public static int china_unioncommunication = 2131951703;

    public static int china_unioncommunication_policy = 2131951704;

    public static int choose_export_content = 2131951705;

    public static int choose_verify_way = 2131951706;

    public static int click_reload = 2131951708;

    public static int collect = 2131951710;

    public static int collect_failed = 2131951711;

    public static int collect_success = 2131951712;

    public static int comi_app_caller_number = 2131951713;

    public static int comi_slogan = 2131951714;

    public static int comi_version = 2131951715;

    public static int complete = 2131951716;

    public static int config_describe = 2131951717;

    public static int confirm = 2131951718;

    public static int confirm_delete = 2131951719;

    public static int confirm_delete_record = 2131951720;

    public static int confirm_dialog_msg = 2131951723;

    public static int confirm_logout = 2131951725;

    public static int confirm_modify = 2131951726;

    public static int confirm_new_password = 2131951727;

    public static int contact_phone = 2131951729;

    public static int contact_system = 2131951730;

    public static int contacts_caller_id_service = 2131951731;

    public static int copy_right = 2131951735;

    public static int current_account_mobile_number = 2131951737;

    public static int current_bind_email = 2131951738;

    public static int data_empty = 2131951740;

    public static int del_all_search_history = 2131951743;

    public static int delete = 2131951744;

    public static int delete_button = 2131951745;

    public static int delete_chat = 2131951746;

    public static int delete_failure = 2131951747;

    public static int delete_server_confirm = 2131951748;

    public static int delete_success = 2131951749;

    public static int designer_server = 2131951750;

    public static int develop = 2131951752;

    public static int disagree = 2131951756;

    public static int downloading_connot_modify_title = 2131951757;

    public static int dummy_button = 2131951758;

    public static int dummy_content = 2131951759;

    public static int edit_title = 2131951760;

    public static int email = 2131951761;

    public static int email_verify = 2131951762;

    public static int empty_view_message = 2131951763;

    public static int enter_account_number = 2131951764;

    public static int enter_password = 2131951765;

    public static int exit_app = 2131951785;

    public static int export = 2131951795;

    public static int export_failed = 2131951796;

    public static int export_file = 2131951797;

    public static int export_tips = 2131951798;

    public static int exporting = 2131951799;

    public static int feedback_info = 2131951803;

    public static int file_format = 2131951804;

    public static int file_upload_failed = 2131951805;

    public static int file_upload_long_toast = 2131951806;

    public static int file_upload_name_too_long = 2131951807;

    public static int file_upload_single_toast = 2131951808;

    public static int file_uploading = 2131951809;

    public static int find_bacck_password = 2131951810;

    public static int forgot_password = 2131951811;

    public static int forgot_password_hint = 2131951812;

    public static int func_not_execute = 2131951813;

    public static int function_at_smarter = 2131951814;

    public static int get_verify_code = 2131951817;

    public static int guide_text = 2131951818;

    public static int have_not_bind_email = 2131951819;

    public static int have_not_bind_mobile_number = 2131951820;

    public static int have_read_and_agree = 2131951821;

    public static int help_feedback = 2131951823;

    public static int hint_search = 2131951825;

    public static int history_chat = 2131951826;

    public static int history_chat_delete = 2131951827;

    public static int history_chat_delete_all = 2131951828;

    public static int history_chat_delete_success = 2131951829;

    public static int history_chat_save_success = 2131951830;

    public static int icp_numner = 2131951862;

    public static int input_6_code = 2131951863;

    public static int input_code_hint = 2131951864;

    public static int input_contact_please = 2131951865;

    public static int input_feedback = 2131951866;

    public static int input_mobile_number = 2131951867;

    public static int input_name = 2131951868;

    public static int input_new_password = 2131951869;

    public static int input_old_password = 2131951870;

    public static int input_password = 2131951871;

    public static int input_password_title = 2131951872;

    public static int input_phone = 2131951873;

    public static int input_question_please = 2131951874;

    public static int input_short_code = 2131951875;

    public static int input_verify_code = 2131951876;

    public static int loading = 2131951880;

    public static int local_number_login = 2131951881;

    public static int local_record = 2131951882;

    public static int login = 2131951883;

    public static int login_entrance = 2131951884;

    public static int login_error = 2131951885;

    public static int login_out_error = 2131951886;

    public static int login_set_server = 2131951887;

    public static int loging = 2131951888;

    public static int logout = 2131951889;

    public static int mine = 2131951934;

    public static int mobile_audio = 2131951935;

    public static int mobile_communication = 2131951936;

    public static int mobile_number_verify = 2131951937;

    public static int modify_failed = 2131951938;

    public static int modify_password = 2131951939;

    public static int modify_password_tips = 2131951940;

    public static int modify_success = 2131951941;

    public static int modify_title = 2131951942;

    public static int modify_title_success = 2131951943;

    public static int more_record = 2131951944;

    public static int multiple_choice = 2131952009;

    public static int next_step = 2131952016;

    public static int no = 2131952018;

    public static int no_data = 2131952020;

    public static int no_record_content = 2131952022;

    public static int no_search_results = 2131952023;

    public static int no_speech_key = 2131952024;

    public static int no_user_info = 2131952025;

    public static int not_open = 2131952027;

    public static int on_key_failed = 2131952028;

    public static int one_key_login = 2131952029;

    public static int open_immediately = 2131952031;

    public static int open_micrphone_permission = 2131952032;

    public static int orgin_text = 2131952033;

    public static int other_login = 2131952034;

    public static int other_login_way = 2131952035;

    public static int params_error = 2131952036;

    public static int parse_error = 2131952037;

    public static int parse_short_code = 2131952038;

    public static int password_not_match = 2131952039;

    public static int password_requirement = 2131952040;

    public static int password_strong_tips = 2131952041;

    public static int password_too_weak = 2131952043;

    public static int permission_audio_record_message = 2131952048;

    public static int permission_audio_record_title = 2131952049;

    public static int permission_camera_message = 2131952050;

    public static int permission_camera_title = 2131952051;

    public static int permission_contacts_message = 2131952052;

    public static int permission_contacts_title = 2131952053;

    public static int permission_images_message = 2131952056;

    public static int permission_images_title = 2131952057;

    public static int permission_location_message = 2131952058;

    public static int permission_location_title = 2131952059;

    public static int permission_microphone_message = 2131952060;

    public static int permission_microphone_title = 2131952061;

    public static int permission_read_call_log_message = 2131952062;

    public static int permission_read_call_log_title = 2131952063;

    public static int permission_read_phone_state_message = 2131952064;

    public static int permission_read_phone_state_title = 2131952065;

    public static int permission_storage_message = 2131952066;

    public static int permission_storage_title = 2131952067;

    public static int picture_verify = 2131952069;

    public static int policy_tips = 2131952070;

    public static int policy_tips_more = 2131952071;

    public static int privacy_agree = 2131952072;

    public static int privacy_agreement = 2131952073;

    public static int privacy_and_agree_mobile_login = 2131952074;

    public static int privacy_policy = 2131952075;

    public static int privacy_policy_notice = 2131952076;

    public static int privacy_protection_agreement = 2131952077;

    public static int privacy_renotice = 2131952078;

    public static int privacy_user_service = 2131952079;

    public static int provid_certification_service = 2131952080;

    public static int qr_code_invalid = 2131952083;

    public static int read_and_agree = 2131952084;

    public static int read_and_agreed = 2131952085;

    public static int recognizing = 2131952086;

    public static int record = 2131952087;

    public static int record_audio = 2131952088;

    public static int record_delete_success = 2131952089;

    public static int record_limit_3_hour = 2131952090;

    public static int record_mode = 2131952091;

    public static int record_need_permission = 2131952092;

    public static int record_paused = 2131952093;

    public static int record_remain_minutes = 2131952094;

    public static int record_save_as = 2131952095;

    public static int record_summary = 2131952096;

    public static int record_time = 2131952097;

    public static int record_timeout = 2131952098;

    public static int record_title_format = 2131952099;

    public static int recording_going_to_end = 2131952100;

    public static int refresh = 2131952101;

    public static int related_meeting = 2131952102;

    public static int remarks_server = 2131952103;

    public static int remars_note = 2131952104;

    public static int rename_failure = 2131952105;

    public static int rename_success = 2131952106;

    public static int resend_later = 2131952107;

    public static int resend_seconds_later = 2131952108;

    public static int resend_sms = 2131952109;

    public static int review = 2131952112;

    public static int save_address_book = 2131952113;

    public static int save_button = 2131952115;

    public static int save_failed = 2131952116;

    public static int save_record_success = 2131952117;

    public static int save_success = 2131952118;

    public static int scan_login = 2131952119;

    public static int scan_qr_code = 2131952120;

    public static int scan_tip = 2131952122;

    public static int search = 2131952135;

    public static int search_history = 2131952136;

    public static int security_verify = 2131952141;

    public static int security_warning_message = 2131952142;

    public static int security_warning_title = 2131952143;

    public static int select_all = 2131952144;

    public static int select_server_address = 2131952145;

    public static int send_verify_code = 2131952148;

    public static int sending = 2131952149;

    public static int senior_setting = 2131952150;

    public static int serveer_set_first = 2131952151;

    public static int server_address_edit = 2131952152;

    public static int server_address_hint = 2131952153;

    public static int server_address_setting = 2131952154;

    public static int server_connect_failed = 2131952155;

    public static int server_hint_server_address = 2131952156;

    public static int server_hint_server_port = 2131952157;

    public static int server_port_error = 2131952158;

    public static int server_port_null = 2131952159;

    public static int server_url_null = 2131952160;

    public static int set_password = 2131952161;

    public static int set_server_tips = 2131952162;

    public static int share_audio_to = 2131952163;

    public static int share_file_to = 2131952164;

    public static int short_code_tips = 2131952165;

    public static int sms_login = 2131952168;

    public static int sms_login_tips = 2131952169;

    public static int sms_verify_code_send = 2131952170;

    public static int speech_error = 2131952171;

    public static int speech_key_error = 2131952172;

    public static int ssl_invalid = 2131952173;

    public static int star_failure = 2131952174;

    public static int star_success = 2131952175;

    public static int start_record = 2131952176;

    public static int submit = 2131952178;

    public static int super_entrance_currency = 2131952179;

    public static int telecommunication = 2131952181;

    public static int template = 2131952182;

    public static int text_over_50 = 2131952183;

    public static int title_activity_fullscreen = 2131952185;

    public static int tv_title = 2131952187;

    public static int un_collect = 2131952188;

    public static int un_collect_failed = 2131952189;

    public static int un_collect_success = 2131952190;

    public static int unioncommunication = 2131952191;

    public static int unstar_failure = 2131952192;

    public static int unstar_success = 2131952193;

    public static int use_audio_of_mobile = 2131952216;

    public static int use_microphone_record = 2131952217;

    public static int verify = 2131952218;

    public static int verify_code = 2131952219;

    public static int verify_code_error = 2131952220;

    public static int verify_code_error_reenter = 2131952221;

    public static int verify_code_rerror = 2131952222;

    public static int verify_code_sent = 2131952223;

    public static int verify_coe_success = 2131952224;

    public static int verify_login = 2131952225;

    public static int verify_success = 2131952226;

    public static int voice_answer = 2131952227;

    public static int voice_back_dialog_message = 2131952228;

    public static int voice_back_dialog_titel = 2131952229;

    public static int voice_call_prompt_init = 2131952230;

    public static int voice_call_prompt_voice = 2131952231;

    public static int voice_cancel = 2131952232;

    public static int voice_comi_think = 2131952233;

    public static int voice_headset = 2131952234;

    public static int voice_interrupt = 2131952235;

    public static int voice_listen = 2131952236;

    public static int voice_mic_close = 2131952237;

    public static int voice_mic_open = 2131952238;

    public static int voice_think = 2131952239;

    public static int vpn_setting = 2131952240;

    public static int vpn_verify = 2131952241;

    public static int web_load_failed = 2131952242;

    public static int welcome_login = 2131952243;

    private string() {
    }
  }

  public static final class style {
    public static int BottomDialogStyle = 2132017451;

    public static int BottomSheetDialogTheme = 2132017453;

    public static int BottomSheetStyle = 2132017454;

    public static int DialogBottomAnim = 2132017458;

    public static int FlotingTransparentActivityTheme = 2132017460;

    public static int FullScreenTheme = 2132017461;

    public static int ImmersiveTheme = 2132017472;

    public static int SplashTheme = 2132017588;

    public static int ThemeOverlay_Collie_FullscreenContainer = 2132017835;

    public static int Theme_Black = 2132017736;

    public static int Theme_Transparent = 2132017825;

    public static int TransparentActivityTheme = 2132017941;

    public static int TransparentTheme = 2132017942;

    public static int Widget_FullScreenTheme_ActionBar_Fullscreen = 2132018030;

    public static int Widget_FullScreenTheme_ButtonBar_Fullscreen = 2132018031;

    public static int fast_config_server_ll = 2132018330;

    public static int fast_config_server_order_arrow = 2132018331;

    public static int fast_config_server_order_container = 2132018332;

    public static int fast_config_server_order_ll = 2132018333;

    public static int fast_config_server_order_number = 2132018334;

    public static int fast_config_server_text = 2132018335;

    public static int fast_config_server_text_container = 2132018336;

    public static int fragment_top_button = 2132018337;

    public static int input_text_style = 2132018338;

    public static int verify_input = 2132018339;

    public static int vpn_setting_style = 2132018340;

    private style() {
    }
  }

  public static final class styleable {
    public static int ClearAbleEditText_ce_background;

    public static int ClearAbleEditText_ce_hint = 1;

    public static int ClearAbleEditText_ce_inputType = 2;

    public static int ClearAbleEditText_ce_maxLength = 3;

    public static int ClearAbleEditText_ce_show_clear_btn = 4;

    public static int ClearAbleEditText_ce_textColorHint = 5;

    public static int ClearAbleEditText_ce_textSize = 6;

    public static int CustomSlidingPaneLayout_compat_sliding;

    public static int CustomSlidingPaneLayout_mode = 1;

    public static int FlowLayout_itemSpacing;

    public static int FlowLayout_lineSpacing = 1;

    public static int FullscreenAttrs_fullscreenBackgroundColor;

    public static int FullscreenAttrs_fullscreenTextColor = 1;

    public static int MultiGradientAnimView_delayTime;

    public static int RecordTemplateItem_isChecked;

    public static int RoundedTextView_backgroundColor;

    public static int RoundedTextView_borderColor = 1;

    public static int RoundedTextView_borderWidth = 2;

    public static int RoundedTextView_cornerRadius = 3;

    public static int ShadowLinearLayout_containerColor;

    public static int ShadowLinearLayout_cornerRadiusSize = 1;

    public static int ShadowLinearLayout_shadowColor = 2;

    public static int ShadowLinearLayout_shadowRadius = 3;

    public static int Themes_waveViewStyle;

    public static int VerificationCodeView_icv_et_bg_focus;

    public static int VerificationCodeView_icv_et_bg_normal = 1;

    public static int VerificationCodeView_icv_et_divider_drawable = 2;

    public static int VerificationCodeView_icv_et_number = 3;

    public static int VerificationCodeView_icv_et_text_color = 4;

    public static int VerificationCodeView_icv_et_text_size = 5;

    public static int VerificationCodeView_icv_et_width = 6;

    public static int WaveLineView_wlvBackgroundColor;

    public static int WaveLineView_wlvFineLineWidth = 1;

    public static int WaveLineView_wlvLineColor = 2;

    public static int WaveLineView_wlvMoveSpeed = 3;

    public static int WaveLineView_wlvSamplingSize = 4;

    public static int WaveLineView_wlvSensibility = 5;

    public static int WaveLineView_wlvThickLineWidth = 6;

    public static int WaveView_above_wave_color;

    public static int WaveView_blow_wave_color = 1;

    public static int WaveView_bottom_wave_color = 2;

    public static int WaveView_middle_wave_color = 3;

    public static int WaveView_progress = 4;

    public static int WaveView_wave_height = 5;

    public static int WaveView_wave_hz = 6;

    public static int WaveView_wave_length = 7;

    public static int[] ClearAbleEditText = new int[] {
        2130968759, 
        2130968760, 
        2130968761, 
        2130968762, 
        2130968763, 
        2130968764, 
        2130968765
    };

    public static int[] CustomSlidingPaneLayout = new int[] {
        2130968899, 
        2130969443
    };

    public static int[] FlowLayout = new int[] {
        2130969235, 
        2130969340
    };

    public static int[] FullscreenAttrs = new int[] {
        2130969134, 
        2130969135
    };

    public static int[] MultiGradientAnimView = new int[] {
        2130968974
    };

    public static int[] RecordTemplateItem = new int[] {
        2130969209
    };

    public static int[] RoundedTextView = new int[] {
        2130968655, 
        2130968700, 
        2130968703, 
        2130968934
    };

    public static int[] ShadowLinearLayout = new int[] {
        2130968907, 
        2130968935, 
        2130969632, 
        2130969633
    };

    public static int[] Themes = new int[] {
        2130969935
    };

    public static int[] VerificationCodeView = new int[] {
        2130969185, 
        2130969186, 
        2130969187, 
        2130969188, 
        2130969189, 
        2130969190, 
        2130969191
    };

    public static int[] WaveLineView = new int[] {
        2130969953, 
        2130969954, 
        2130969955, 
        2130969956, 
        2130969957, 
        2130969958, 
        2130969959
    };

    public static int[] WaveView = new int[] {
        2130968579, 
        2130968699, 
        2130968711, 
        2130969430, 
        2130969561, 
        2130969936, 
        2130969937, 
        2130969938
    };

    private styleable() {
    }
  }

  public static final class xml {
    public static int backup_rules = 2132148224;

    public static int data_extraction_rules = 2132148226;

    public static int file_paths = 2132148227;

    public static int network_security_config = 2132148228;

    private xml() {
    }
  }
}

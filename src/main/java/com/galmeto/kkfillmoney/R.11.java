package com.galmeto.kkfillmoney;

/**
 * Holds the drawable, dimen and color resource id constants for the package.
 */
public final class R {

    public static final class dimen {
        public static final int item_touch_helper_max_drag_scroll_per_frame = 2131165278;
        public static final int item_touch_helper_swipe_escape_max_velocity = 2131165279;
        public static final int item_touch_helper_swipe_escape_velocity = 2131165280;

        // navigationbar 高度
        public static final int kk_navigationbar_height = 2131165293;

        // Text_7
        public static final int kk_text_7 = 2131165316;
        // Text_8
        public static final int kk_text_8 = 2131165317;
        // Text_9
        public static final int kk_text_9 = 2131165319;
        // Text_11
        public static final int kk_text_11 = 2131165300;
        // Text_13
        public static final int kk_text_13 = 2131165303;
        // Text_14
        public static final int kk_text_14 = 2131165305;
        // Text_16
        public static final int kk_text_16 = 2131165307;
        // Text_18
        public static final int kk_text_18 = 2131165308;
        // Text_22
        public static final int kk_text_22 = 2131165309;
        // Text_26
        public static final int kk_text_26 = 2131165310;
        // Text_28
        public static final int kk_text_28 = 2131165311;


        /**
         * 常规标注
         */
        // 巨大字体
        public static final int kk_text_verylarge_size = 2131165329;
        // 大
        public static final int kk_text_large_size = 2131165324;

        public static final int kk_text_big_size = 2131165320;
        // 中
        public static final int kk_text_mid_size = 2131165325;
        // 普通
        public static final int kk_text_normal_size = 2131165326;
        // 小
        public static final int kk_text_small_size = 2131165327;
        // 超小
        public static final int kk_text_tiny_size = 2131165328;

        /**
         * 其他单位
         */
        public static final int kk_namecard_size = 2131165292;
        public static final int kk_text_dialog_title_size = 2131165322;
        public static final int kk_text_dialog_size = 2131165321;
        public static final int kk_text_group_size = 2131165323;

        public static final int kk_bang_font = 2131165282;
        public static final int kk_bang_big_income = 2131165281;
        public static final int kk_bang_income = 2131165284;
        public static final int kk_family_subtitle_size = 2131165287;
        public static final int kk_fullsize_button = 2131165288;
        public static final int kk_list_item_subhead = 2131165289;
        public static final int kk_list_item_text = 2131165290;
        public static final int kk_title_button_text = 2131165330;


        public static final int kk_body_text = 2131165285;
        public static final int kk_button_text = 2131165286;
        public static final int kk_title_text = 2131165331;

        public static final int kk_text_36_size = 2131165313;
        // me 页面文字大小
        public static final int kk_me_text = 2131165291;
        public static final int kk_text_30_size = 2131165312;

        public static final int kk_text_40_size = 2131165314;

        public static final int kk_progress_size_fullscreen = 2131165294;
        public static final int kk_progress_size_in_list_item = 2131165295;

        public static final int kk_text_11_size = 2131165301;

        public static final int kk_text_10_size = 2131165299;

        public static final int  kk_text_13_size = 2131165304;

        public static final int  kk_text_8_size = 2131165318;

        /**
         * VR
         */
        public static final int  kk_vr_count_down_size = 2131165333;
        public static final int  kk_vr_count_down_second_size = 2131165332;
    }

    public static final class color {

        public static final int kk_5F78E3 = 2131427421;
        public static final int kk_7ea0b6 = 2131427441;
        public static final int kk_0471c3 = 2131427359;
        public static final int kk_55ffd8 = 2131427418;

        public static final int kk_0e7dd1 = 2131427361;

        public static final int kk_50e3af = 2131427414;

        public static final int kk_b7791b = 2131427539;

        public static final int kk_b7e0ff = 2131427540;

        public static final int kk_4c8ee3 = 2131427407;

        public static final int kk_50E3B0 = 2131427413;

        public static final int kk_b38200 = 2131427537;

        public static final int kk_b96710 = 2131427543;

        public static final int kk_b29521 = 2131427534;

        public static final int kk_6976ff = 2131427431;

        public static final int kk_000000 = 2131427355;

        public static final int kk_2b6cd8 = 2131427383;

        public static final int kk_0B0022 = 2131427360;

        public static final int kk_10ededed = 2131427363;

        public static final int kk_13121B = 2131427364;

        public static final int kk_181720= 2131427367;

        public static final int kk_14C86B = 2131427365;

        public static final int kk_15EDEDED = 2131427366;

        public static final int kk_19ededed = 2131427370;

        public static final int kk_20EDEDED = 2131427372;

        public static final int kk_23DAE0 = 2131427373;

        public static final int kk_23aaff = 2131427374;

        public static final int kk_29BEFF = 2131427379;

        public static final int kk_2CB62E = 2131427381;

        public static final int kk_32DBAC = 2131427386;

        public static final int kk_565260 = 2131427419;

        public static final int kk_60ff0000 = 2131427422;

        public static final int kk_663326 = 2131427425;

        public static final int kk_665E98 = 2131427426;

        public static final int kk_666666 = 2131427427;

        public static final int kk_66ededed = 2131427429;

        public static final int kk_6c86fe = 2131427433;

        public static final int kk_71ffdf = 2131427436;

        public static final int kk_717482 = 2131427435;

        public static final int kk_747474 = 2131427438;

        public static final int kk_7b7364 = 2131427440;

        public static final int kk_7f797a = 2131427446;

        public static final int kk_80EDEDED = 2131427449;

        public static final int kk_818181 = 2131427452;

        public static final int kk_81889c = 2131427453;

        public static final int kk_828282 = 2131427454;

        public static final int kk_8cceff = 2131427458;

        public static final int kk_9388DB = 2131427460;

        public static final int kk_9d12ff = 2131427474;

        public static final int kk_AF9564 = 2131427476;

        public static final int kk_BE252B = 2131427479;

        public static final int kk_D0265E= 2131427486;

        public static final int kk_E55077= 2131427490;

        public static final int kk_E562B2= 2131427491;

        public static final int kk_F1F1F1= 2131427495;

        public static final int kk_FAD005= 2131427499;

        public static final int kk_FFC15A= 2131427509;

        public static final int kk_FFC730= 2131427510;

        public static final int kk_FFD630= 2131427512;

        public static final int kk_FFE0D7= 2131427513;

        public static final int kk_FFF33C= 2131427515;

        public static final int kk_af8fea= 2131427522;

        public static final int kk_aaaaaa= 2131427519;

        public static final int kk_E4C8C0= 2131427489;

        public static final int kk_ad_bg= 2131427521;

        public static final int kk_7387b3= 2131427437;
        public static final int kk_1E1E1E = 2131427371;
        public static final int kk_2a2a2a = 2131427382;
        public static final int kk_4A4A4A = 2131427403;
        public static final int kk_505050 = 2131427412;
        public static final int kk_636363 = 2131427424;
        public static final int kk_9b9b9b = 2131427472;
        public static final int kk_9b9db1 = 2131427473;
        public static final int kk_bcc0ca = 2131427550;
        public static final int kk_989898 = 2131427464;
        public static final int kk_c5c5c5 = 2131427574;
        public static final int kk_DBDEE4 = 2131427488;

        public static final int kk_262626 = 2131427377;
        public static final int kk_7fd8d8d8 = 2131427447;
        public static final int kk_87_0B0022 = 2131427455;

        public static final int kk_6a6a6a = 2131427432;
        public static final int kk_333333_text_select = 2131427977;

        public static final int kk_color_btn = 2131427983;
        public static final int kk_color_quick_text1 = 2131427985;
        public static final int kk_color_quick_text2 = 2131427986;

        public static final int kk_bbbbbb = 2131427549;


        // btn mode
        public static final int kk_btn_a_selector = 2131427980;
        public static final int kk_btn_a1_selector = 2131427979;
        public static final int kk_btn_a_pressed = 2131427573;
        public static final int kk_btn_a1_pressed = 2131427572;
        public static final int kk_btn_a1_disable = 2131427571;
        public static final int kk_button_color_selector = 2131427982;

        public static final int kk_color_c0c0c0 = 2131427593;

        public static final int kk_4d000000 = 2131427411;

        public static final int kk_4c000000= 2131427406;
        public static final int kk_FFE362= 2131427514;
        public static final int kk_a77c15= 2131427516;
        public static final int kk_FFD202= 2131427511;
        public static final int kk_cccccc= 2131427583;
        public static final int kk_color_7b7364 = 2131427591;
        public static final int kk_F6001E = 2131427497;
        public static final int kk_3d3a4d = 2131427393;

        public static final int kk_ccab26 = 2131427582;
        public static final int kk_999999 = 2131427470;
        public static final int kk_99801C = 2131427469;

        public static final int kk_8E1414 = 2131427457;
        public static final int kk_333333 = 2131427387;

        public static final int kk_cfc9de = 2131427585;
        public static final int kk_FE485B = 2131427500;

        public static final int kk_474747 = 2131427399;

        public static final int kk_3f3f3f = 2131427394;
        public static final int kk_color_f3f2f2 = 2131427597;
        public static final int kk_2B2D30 = 2131427380;
        public static final int kk_aquarius = 2131427530;
        public static final int kk_aries = 2131427532;
        public static final int kk_cancer = 2131427577;
        public static final int kk_capricorn = 2131427578;
        public static final int kk_FF713F = 2131427507;
        public static final int kk_FF6738 = 2131427506;

        public static final int kk_color_66303030 = 2131427588;
        public static final int kk_343434 = 2131427389;

        public static final int kk_color_e6e6e6 = 2131427594;



        public static final int kk_color_b3aca0 = 2131427592;

        public static final int kk_B1215E = 2131427477;
        public static final int kk_80ffdd00 = 2131427451;
        public static final int kk_cc8f00 = 2131427581;
        public static final int kk_D8572F = 2131427487;
        public static final int kk_943905 = 2131427461;
        public static final int kk_10EDEDED = 2131427362;
        public static final int kk_EA3B1E = 2131427493;
        public static final int kk_5341ff = 2131427415;
        public static final int kk_FF297C = 2131427501;
        public static final int kk_FF3088 = 2131427502;
        public static final int kk_F6E7D2 = 2131427498;

        public static final int kk_color_ed5ea1 = 2131427595;
        public static final int kk_color_ffec15 = 2131427603;
        public static final int kk_991c1c1c = 2131427467;
        public static final int kk_FF539C = 2131427503;

        public static final int kk_background_ap_white = 2131427544;
        public static final int kk_area_item_defutl_bg = 2131427531;

        public static final int kk_background_gray = 2131427546;

        public static final int kk_background_white = 2131427547;

        public static final int kk_444444 = 2131427396;

        public static final int kk_b7ff7900 = 2131427542;
        public static final int kk_40_000000 = 2131427395;
        public static final int kk_FF5E5E = 2131427504;

        public static final int kk_bang_income = 2131427548;

        public static final int kk_70e710 = 2131427434;
        public static final int kk_EDEDED = 2131427494;

        public static final int kk_cc6900 = 2131427580;

        public static final int kk_7ed321 = 2131427443;

        public static final int kk_4cffffff = 2131427410;
        public static final int kk_c7c7c7 = 2131427575;

        public static final int kk_030303 = 2131427357;
        public static final int kk_043f7e = 2131427358;
        public static final int kk_181b22 = 2131427368;
        public static final int kk_19000000 = 2131427369;
        public static final int kk_252525 = 2131427375;
        public static final int kk_262525 = 2131427376;
        public static final int kk_292929 = 2131427378;
        public static final int kk_35baff = 2131427390;
        public static final int kk_447fc2 = 2131427397;
        public static final int kk_44db5e = 2131427398;
        public static final int kk_484848 = 2131427400;
        public static final int kk_4A90E2 = 2131427404;
        public static final int kk_66bbf8 = 2131427428;
        public static final int kk_682228 = 2131427430;
        public static final int kk_7ebbf8 = 2131427442;
        public static final int kk_7f000000 = 2131427444;
        public static final int kk_7f5b370f = 2131427445;
        public static final int kk_7fffd630 = 2131427448;
        public static final int kk_80ffd630 = 2131427450;
        public static final int kk_891122 = 2131427456;
        public static final int kk_920f0f14 = 2131427459;
        public static final int kk_97d03d = 2131427462;
        public static final int kk_99333333 = 2131427468;
        public static final int kk_A2A1A1 = 2131427475;
        public static final int kk_B29800 = 2131427478;
        public static final int kk_C1272D = 2131427480;
        public static final int kk_C3C6CD = 2131427481;
        public static final int kk_CB512C = 2131427482;
        public static final int kk_CC6900 = 2131427483;
        public static final int kk_CCAB26 = 2131427484;
        public static final int kk_CFD1D4 = 2131427485;
        public static final int kk_E5DB9D = 2131427492;
        public static final int kk_F3F5F9 = 2131427496;
        public static final int kk_FF6483 = 2131427505;
        public static final int kk_FF7445 = 2131427508;
        public static final int kk_a8fffc = 2131427517;
        public static final int kk_a9a9a9 = 2131427518;
        public static final int kk_app_background_gray = 2131427523;
        public static final int kk_app_color_black = 2131427524;
        public static final int kk_app_color_dark_gray = 2131427525;
        public static final int kk_app_color_green = 2131427526;
        public static final int kk_app_color_light_gray = 2131427527;
        public static final int kk_app_color_red = 2131427528;
        public static final int kk_app_color_yellow = 2131427529;
        public static final int kk_b2ffffff = 2131427536;
        public static final int kk_b7fd5b43 = 2131427541;
        public static final int kk_background_black = 2131427545;
        public static final int kk_black_0 = 2131427551;
        public static final int kk_black_10 = 2131427552;
        public static final int kk_black_100 = 2131427553;
        public static final int kk_black_20 = 2131427554;
        public static final int kk_black_25 = 2131427555;
        public static final int kk_black_30 = 2131427556;
        public static final int kk_black_32 = 2131427557;
        public static final int kk_black_35 = 2131427558;
        public static final int kk_black_40 = 2131427559;
        public static final int kk_black_45 = 2131427560;
        public static final int kk_black_5 = 2131427561;
        public static final int kk_black_50 = 2131427562;
        public static final int kk_black_60 = 2131427563;
        public static final int kk_black_70 = 2131427564;
        public static final int kk_black_75 = 2131427565;
        public static final int kk_black_80 = 2131427566;
        public static final int kk_black_85 = 2131427567;
        public static final int kk_black_90 = 2131427568;
        public static final int kk_black_93 = 2131427569;
        public static final int kk_bnt_press_color = 2131427570;
        public static final int kk_caced6 = 2131427576;
        public static final int kk_cceaeaea = 2131427584;
        public static final int kk_charge_return_line = 2131427586;
    }

    public static final class drawable {

        public static final int kk_money_selected_nomal_shape = 2130839255;
        public static final int kk_money_selected_shape = 2130839256;
        // 支付宝
        public static final int kk_pay_alipay = 2130839474;
        // 中国联通
        public static final int kk_pay_china_unicom_selector = 2130839477;
        public static final int kk_pay_qq_selector = 2130839479;
        public static final int kk_pay_wechat_selector = 2130839488;
        public static final int kk_pay_yilian_selector = 2130839491;

        public static final int kk_view_foreground_bg = 2130840456;
        public static final int kk_view_foreground_white_bg = 2130840458;

        public static final int kk_white_backgound_shape = 2130840536;
        public static final int kk_white_backgound_shape_p = 2130840537;

        public static final int kk_white_backgound_selector = 2130840535;

        public static final int kk_white_bg_with_corner = 2130840538;
        public static final int kk_white_circle = 2130840539;
        public static final int kk_white_close_icon = 2130840540;

        // right narrow
        public static final int kk_white_right_narrow = 2130840541;

        public static final int kk_yellow_button_shape = 2130840551;

        public static final int kk_yellow_button_shape_24 = 2130840552;
        public static final int kk_yellow_indicator_point = 2130840553;
        public static final int kk_yellow_shape_potential = 2130840554;

        public static final int kk_zhibojianbaoxiang = 2130840557;

        public static final int meshow_me_table_bg_selector = 2130840705;
        public static final int meshow_mic_on_icon_selector = 2130840706;
        public static final int meshow_push_mic_off_icon_selector = 2130840719;
        public static final int meshow_push_mic_on_icon_selector = 2130840720;

        /**
         * 视频播放控制控件
         */
        public static final int kk_video_end_left = 2130840445;
        public static final int kk_video_close = 2130840443;
        public static final int kk_video_close_pressed = 2130840444;

        public static final int videoplay_progress_bg = 2130840912;
        public static final int  weibosdk_common_shadow_top = 2130840913;
        public static final int  weibosdk_empty_failed = 2130840914;

        public static final int  pk_user_rank_anchor_right_icon = 2130840836;
        public static final int  pk_user_rank_anchor_no_people_img = 2130840835;
        public static final int  pk_user_rank_anchor_left_icon = 2130840834;
        public static final int  pk_time_bg = 2130840833;
        public static final int  pk_right_star_icon = 2130840832;
        public static final int  pk_right_pop_img = 2130840831;
        public static final int  pk_right_name_bg = 2130840830;
        public static final int  pk_right_gift_btn = 2130840829;
        public static final int  pk_right_gift_bg_press = 2130840828;
        public static final int  pk_right_gift_bg = 2130840827;
        public static final int  pk_punishment_select_bg = 2130840787;
        public static final int  pk_left_star_icon = 2130840784;
        public static final int  pk_left_pop_img = 2130840783;
        public static final int  pk_left_name_bg = 2130840782;
        public static final int  pk_left_gift_btn = 2130840781;
        public static final int  pk_left_gift_bg_press = 2130840780;
        public static final int  pk_left_gift_bg = 2130840779;
        public static final int  pk_line_mask_img = 2130840786;
        public static final int  pk_line_bg = 2130840785;
        public static final int  pk_gift_mask_img = 2130840778;
        public static final int  pk_down_arrow = 2130840777;
        public static final int  pk_center_ling_img = 2130840776;

        public static final int kk_vr_whisper_gift_point = 2130840520;
        public static final int kk_vr_whisper_gift_bg = 2130840519;
        public static final int kk_video_gamemode_bg = 2130840446;

        public static final int kk_web_error = 2130840522;

        public static final int kk_vert_mic_status_icon_green = 2130840429;
        public static final int kk_vert_mic_status_icon_orange = 2130840430;

        public static final int kk_vert_mic_switch_camera_icon_n = 2130840431;
        public static final int kk_vert_mic_switch_camera_icon_p = 2130840432;
        public static final int kk_vert_mic_switch_camera_selector = 2130840433;

        public static final int kk_watermark_logo = 2130840521;
        public static final int kk_wechat_detail_pop_bg = 2130840524;

        public static final int kk_vert_mic_request_onlive_bg = 2130840428;

        public static final int one2one_camera_setting_switch_enable = 2130840756;
        public static final int one2one_camera_setting_switch_disable = 2130840755;
        public static final int one2one_camera_setting_staus_on = 2130840754;
        public static final int one2one_camera_setting_staus_off = 2130840753;

        public static final int private_vr_on_live_icon = 2130840838;
        public static final int private_vr_on_live_bg = 2130840837;

        public static final int rank_0_n = 2130840840;

        public static final int retry_btn_press = 2130840844;
        public static final int retry_btn_default = 2130840843;
        public static final int retry_btn_selector = 2130840845;
        public static final int room_choise_song_back_n = 2130840849;
        public static final int room_choise_song_back_p = 2130840850;

        // happy pk start
        public static final int room_happy_pk_start_center_icon = 2130840855;
        public static final int room_happy_pk_start_right_user_bg = 2130840857;
        public static final int room_happy_pk_start_left_user_bg = 2130840856;

        public static final int room_send_redpacket_exit = 2130840858;
        public static final int room_send_redpacket_exit_n = 2130840859;
        public static final int room_send_redpacket_exit_p = 2130840860;

        public static final int redbag_grab_p = 2130840842;
        public static final int redbag_grab_n = 2130840841;

        public static final int room_sunshine_detail_close = 2130840861;

        public static final int room_title_left_back = 2130840862;

        // 左侧导航按钮
        public static final int room_title_left_navigation_selector = 2130840863;

        public static final int title_left_nevigation_selector = 2130840873;
        public static final int title_left_nevigation_white_selector = 2130840874;
        public static final int title_left_nevigation_white_selector_gray = 2130840875;
        public static final int title_left_white_selector = 2130840876;

        public static final int title_me_info_selector = 2130840877;
        public static final int title_me_info_selector_gray = 2130840878;

        public static final int title_more_selector = 2130840879;
        public static final int title_more_selector_gray = 2130840880;
        public static final int kk_vr_ic_vr = 2130840496;
        public static final int kk_vr_private_cover = 2130840516;
        public static final int kk_vr_private_cover_bg = 2130840517;
        public static final int kk_vr_btn_bg = 2130840462;

        public static final int room_vote_dialog_retry = 2130840864;

        public static final int pk_result_a_draw = 2130840788;
        public static final int pk_result_a_draw_img = 2130840789;
        public static final int pk_result_win = 2130840790;
        public static final int pk_result_win_1 = 2130840791;
        public static final int pk_result_win_10 = 2130840792;
        public static final int pk_result_win_11 = 2130840793;
        public static final int pk_result_win_12 = 2130840794;
        public static final int pk_result_win_13 = 2130840795;
        public static final int pk_result_win_14 = 2130840796;
        public static final int pk_result_win_15 = 2130840797;
        public static final int pk_result_win_16 = 2130840798;
        public static final int pk_result_win_17 = 2130840799;
        public static final int pk_result_win_18 = 2130840800;
        public static final int pk_result_win_19 = 2130840801;
        public static final int pk_result_win_2 = 2130840802;
        public static final int pk_result_win_3 = 2130840803;
        public static final int pk_result_win_4 = 2130840804;
        public static final int pk_result_win_5 = 2130840805;
        public static final int pk_result_win_6 = 2130840806;
        public static final int pk_result_win_7 = 2130840807;
        public static final int pk_result_win_8 = 2130840808;
        public static final int pk_result_win_9 = 2130840809;
        public static final int pk_result_win_bg_1 = 2130840810;
        public static final int pk_result_win_bg_10 = 2130840811;
        public static final int pk_result_win_bg_11 = 2130840812;
        public static final int pk_result_win_bg_12 = 2130840813;
        public static final int pk_result_win_bg_13 = 2130840814;
        public static final int pk_result_win_bg_14 = 2130840815;
        public static final int pk_result_win_bg_15 = 2130840816;
        public static final int pk_result_win_bg_16 = 2130840817;
        public static final int pk_result_win_bg_17 = 2130840818;
        public static final int pk_result_win_bg_2 = 2130840819;
        public static final int pk_result_win_bg_3 = 2130840820;
        public static final int pk_result_win_bg_4 = 2130840821;
        public static final int pk_result_win_bg_5 = 2130840822;
        public static final int pk_result_win_bg_6 = 2130840823;
        public static final int pk_result_win_bg_7 = 2130840824;
        public static final int pk_result_win_bg_8 = 2130840825;
        public static final int pk_result_win_bg_9 = 2130840826;

    }


}

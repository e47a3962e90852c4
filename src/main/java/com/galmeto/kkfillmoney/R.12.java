package com.galmeto.kkfillmoney;

// Resource constants for the color, attr, array and anim groups.
public final class R {

    public static final class anim {
        
        public static final int bang_center_progress_dialog=0x7f04000a;
        
        public static final int kk_activity_close_enter=0x7f04000b;
        
        public static final int kk_activity_close_exit=0x7f04000c;
        
        public static final int kk_activity_open_enter=0x7f04000f;
        
        public static final int kk_activity_open_exit=0x7f040010;
        
        public static final int kk_answer_down_in=0x7f040012;
        
        public static final int kk_answer_up_out=0x7f040013;
        
        public static final int kk_chat_room_out=0x7f040016;
        
        public static final int kk_chat_room_roominfo_down=0x7f040017;
        
        public static final int kk_chat_room_roominfo_up=0x7f040018;
        
        public static final int kk_cloudstar_in=0x7f040019;
        
        public static final int kk_cloudstar_out=0x7f04001a;
        
        public static final int kk_cloudstar_text=0x7f04001b;
        
        public static final int kk_down_guide_down_out=0x7f04001d;
        
        public static final int kk_down_guide_up_in=0x7f04001e;
        
        public static final int kk_exit_in_from_left=0x7f04001f;
        
        public static final int kk_exit_out_to_right=0x7f040020;
        
        public static final int kk_fade_in=0x7f040021;
        
        public static final int kk_fade_out=0x7f040022;
        
        public static final int kk_leftdown_guide_down_out=0x7f040028;
        
        public static final int kk_leftdown_guide_up_in=0x7f040029;
        
        public static final int kk_main_in=0x7f04002a;
        
        public static final int kk_open_in_from_right=0x7f04002c;
        
        public static final int kk_open_out_to_left=0x7f04002d;
        
        public static final int kk_out_to_right=0x7f04002e;
        
        public static final int kk_photoview_close_enter=0x7f04002f;
        
        public static final int kk_photoview_close_exit=0x7f040030;
        
        public static final int kk_plugin_start_live_anim=0x7f040034;
        
        public static final int kk_pop_in_righttoleft=0x7f040035;
        
        public static final int kk_pop_out_lefttoright=0x7f040036;
        
        public static final int kk_rank_pop_push_top_in=0x7f040037;
        
        public static final int kk_rank_pop_push_top_out=0x7f040038;
        
        public static final int kk_right_menu_pop_hide=0x7f04003a;
        
        public static final int kk_right_menu_pop_show=0x7f04003b;
        
        public static final int kk_room_chat_bar_down_out=0x7f04003d;
        
        public static final int kk_room_chat_bar_up_in=0x7f04003e;
        
        public static final int kk_room_pop_color_anim_in=0x7f040042;
        
        public static final int kk_room_pop_color_anim_out=0x7f040043;
        
        public static final int kk_room_pop_hori_anim_in=0x7f040044;
        
        public static final int kk_room_pop_login_anim_in=0x7f040045;
        
        public static final int kk_room_pop_login_anim_out=0x7f040046;
        
        public static final int kk_room_pop_share_anim_in=0x7f040047;
        
        public static final int kk_room_pop_share_anim_out=0x7f040048;
        
        public static final int kk_room_pop_share_hori_anim_out=0x7f040049;
        
        public static final int kk_room_share_fade_in=0x7f04004a;
        
        public static final int kk_room_share_grid_fade=0x7f04004b;
        
        public static final int kk_scale_back=0x7f040051;
        
        public static final int kk_scale_font=0x7f040052;
        
        public static final int kk_start_video_menu_in=0x7f040053;
        
        public static final int kk_start_video_menu_out=0x7f040054;
        
        public static final int kk_stay_here=0x7f040055;
        
        public static final int kk_top_guide_down_in=0x7f040056;
        
        public static final int kk_top_guide_up_out=0x7f040057;
        
        public static final int rotate_down=0x7f040085;
        
        public static final int rotate_up=0x7f040086;
    }

    
    public static final class array {
        
        public static final int alipay_pay_money_list=0x7f0c0000;
        
        public static final int alipay_pay_money_list_int=0x7f0c0001;
        
        public static final int card_money_list=0x7f0c0005;
        
        public static final int chinaunicom_pay_money_list=0x7f0c0006;
        
        public static final int chinaunicom_pay_money_list_int=0x7f0c0007;
        
        public static final int emoNew=0x7f0c000a;
        
        public static final int emoOriginal=0x7f0c000b;
        
        public static final int kk_familyrank_list_string=0x7f0c001c;
        
        public static final int kk_im_sensitive_word=0x7f0c001d;
        
        public static final int kk_meshow_send_gift_count_arr=0x7f0c001e;
        
        public static final int kk_nativegame_clawdoll_name=0x7f0c001f;
        
        public static final int kk_rank_list_string=0x7f0c0020;
        
        public static final int kk_rich_lv_name=0x7f0c0021;
        
        public static final int kk_room_filter_category=0x7f0c0022;
        
        public static final int pay_money_mobile_list=0x7f0c0031;
        
        public static final int pay_money_telecom_list=0x7f0c0032;
        
        public static final int pay_money_type=0x7f0c0033;
        
        public static final int pay_money_unicon=0x7f0c0034;
        
        public static final int pay_money_unicon_list=0x7f0c0035;
        
        public static final int pay_money_unionpay_list=0x7f0c0036;
        
        public static final int pref_entries_pixel_format=0x7f0c003e;
        
        public static final int pref_entries_player=0x7f0c003f;
        
        public static final int pref_entry_summaries_pixel_format=0x7f0c0040;
        
        public static final int pref_entry_summaries_player=0x7f0c0041;
        
        public static final int pref_entry_values_pixel_format=0x7f0c0042;
        
        public static final int pref_entry_values_player=0x7f0c0043;
    }

    
    public static final class attr {
        
        public static final int above_wave_color=0x7f010147;
        
        public static final int background_color=0x7f0100a1;
        
        public static final int bg_alpha=0x7f0100ca;
        
        public static final int bg_img_suffix=0x7f010120;
        
        public static final int blow_wave_color=0x7f010148;
        
        public static final int border_color=0x7f0100a4;
        
        public static final int border_init_color=0x7f0100a3;
        
        public static final int border_last_color=0x7f0100a6;
        
        public static final int border_wide=0x7f01014f;
        
        public static final int border_width=0x7f0100a5;
        
        public static final int count=0x7f0100aa;
        
        public static final int draw_bg=0x7f01014e;
        
        public static final int height=0x7f010001;
        
        public static final int innnerColor=0x7f01011d;
        
        public static final int layoutManager=0x7f0100ee;
        
        public static final int layout_height=0x7f0100d1;
        
        public static final int loadMoreEnabled=0x7f0100bc;
        
        public static final int loadMoreFooterLayout=0x7f0100ba;
        
        public static final int margin=0x7f0100ac;
        
        public static final int max=0x7f010100;
        
        public static final int normal_icon=0x7f0100ad;
        
        public static final int outerColor=0x7f01011c;
        
        public static final int percent=0x7f0100e6;
        
        public static final int progress=0x7f010149;
        
        public static final int pstIndicatorPaddingLeftRight=0x7f0100d5;
        
        public static final int pstsDividerColor=0x7f0100dc;
        
        public static final int pstsDividerPadding=0x7f0100dd;
        
        public static final int pstsIndicatorColor=0x7f0100d2;
        
        public static final int pstsIndicatorHeight=0x7f0100d3;
        
        public static final int pstsIndicatorWidth=0x7f0100d4;
        
        public static final int pstsScrollOffset=0x7f0100de;
        
        public static final int pstsShouldExpand=0x7f0100df;
        
        public static final int pstsTabBackground=0x7f0100d7;
        
        public static final int pstsTabPaddingLeftRight=0x7f0100d6;
        
        public static final int pstsTabTextColor=0x7f0100d8;
        
        public static final int pstsTabTextSize=0x7f0100d9;
        
        public static final int pstsTextAllCaps=0x7f0100e0;
        
        public static final int pstsUnderlineColor=0x7f0100da;
        
        public static final int pstsUnderlineHeight=0x7f0100db;
        
        public static final int radius=0x7f0100a2;
        
        public static final int refreshEnabled=0x7f0100bb;
        
        public static final int refreshFinalMoveOffset=0x7f0100bd;
        
        public static final int refreshHeaderLayout=0x7f0100b9;
        
        public static final int reverseLayout=0x7f0100f0;
        
        public static final int riv_border_color=0x7f010109;
        
        public static final int riv_border_width=0x7f010108;
        
        public static final int riv_corner_radius=0x7f010103;
        
        public static final int riv_corner_radius_bottom_left=0x7f010106;
        
        public static final int riv_corner_radius_bottom_right=0x7f010107;
        
        public static final int riv_corner_radius_top_left=0x7f010104;
        
        public static final int riv_corner_radius_top_right=0x7f010105;
        
        public static final int riv_mutate_background=0x7f01010a;
        
        public static final int riv_oval=0x7f01010b;
        
        public static final int riv_tile_mode=0x7f01010c;
        
        public static final int riv_tile_mode_x=0x7f01010d;
        
        public static final int riv_tile_mode_y=0x7f01010e;
        
        public static final int roundBackgroundColor=0x7f0100fa;
        
        public static final int roundColor=0x7f0100fb;
        
        public static final int roundHeight=0x7f0100f5;
        
        public static final int roundLeftBottom=0x7f0100f8;
        
        public static final int roundLeftTop=0x7f0100f6;
        
        public static final int roundProgressColor=0x7f0100fc;
        
        public static final int roundProgressWidth=0x7f0100fd;
        
        public static final int roundRightBottom=0x7f0100f9;
        
        public static final int roundRightTop=0x7f0100f7;
        
        public static final int roundWidth=0x7f0100f4;
        
        public static final int selected_icon=0x7f0100ae;
        
        public static final int shadowRadius=0x7f01011f;
        
        public static final int showAni=0x7f0100b7;
        
        public static final int spanCount=0x7f0100ef;
        
        public static final int stackFromEnd=0x7f0100f1;
        
        public static final int state_playing=0x7f010150;
        
        public static final int state_stoped=0x7f010151;
        
        public static final int state_volume=0x7f010152;
        
        public static final int strokeWidth=0x7f01011e;
        
        public static final int style=0x7f010102;
        
        public static final int text=0x7f0100a7;
        
        public static final int textColor=0x7f0100fe;
        
        public static final int textIsDisplayable=0x7f010101;
        
        public static final int textSize=0x7f0100ff;
        
        public static final int text_color=0x7f0100a9;
        
        public static final int text_size=0x7f0100a8;
        
        public static final int waveViewStyle=0x7f01012c;
        
        public static final int wave_height=0x7f01014c;
        
        public static final int wave_hz=0x7f01014d;
        
        public static final int wave_length=0x7f01014b;
        
        public static final int width=0x7f0100ab;
    }

    
    public static final class color {
        
        public static final int kk_474747=0x7f0b0047;
        
        public static final int kk_custom_black=0x7f0b0115;
        
        public static final int kk_custom_dialog_bg=0x7f0b0116;
        
        public static final int kk_custom_dialog_btn_stake_color=0x7f0b0117;
        
        public static final int kk_d1d1d1=0x7f0b0118;
        
        public static final int kk_d3870b=0x7f0b0119;
        
        public static final int kk_d6d6d6=0x7f0b011b;
        
        public static final int kk_d7dbe5=0x7f0b011c;
        
        public static final int kk_d8d8d8=0x7f0b011d;
        
        public static final int kk_d92aff=0x7f0b011e;
        
        public static final int kk_d9e1ff=0x7f0b0120;
        
        public static final int kk_danma_game_gift_text_color=0x7f0b0121;
        
        public static final int kk_danma_gift_text_color=0x7f0b0122;
        
        public static final int kk_danma_my_text_alpha=0x7f0b0123;
        
        public static final int kk_danma_my_text_color=0x7f0b0124;
        
        public static final int kk_date_bid_text_color=0x7f0b0293;
        
        public static final int kk_dcddde=0x7f0b0125;
        
        public static final int kk_dddddd=0x7f0b0126;
        
        public static final int kk_dedede=0x7f0b0127;
        
        public static final int kk_dynamic_fontcolor_context=0x7f0b0128;
        
        public static final int kk_e0e0e0=0x7f0b0129;
        
        public static final int kk_e2e2e2=0x7f0b012a;
        
        public static final int kk_e5000000=0x7f0b012b;
        
        public static final int kk_e50f0d17=0x7f0b012c;
        
        public static final int kk_ededed=0x7f0b012d;
        
        public static final int kk_eedc79=0x7f0b012e;
        
        public static final int kk_eeeeee=0x7f0b012f;
        
        public static final int kk_efefef=0x7f0b0130;
        
        public static final int kk_f0472c=0x7f0b0131;
        
        public static final int kk_f0f0f0=0x7f0b0132;
        
        public static final int kk_f1ff02=0x7f0b0133;
        
        public static final int kk_f31717=0x7f0b0134;
        
        public static final int kk_f34444=0x7f0b0135;
        
        public static final int kk_f3f5f9=0x7f0b0136;
        
        public static final int kk_f4333c=0x7f0b0137;
        
        public static final int kk_f4645e=0x7f0b0138;
        
        public static final int kk_f4f4f4=0x7f0b0139;
        
        public static final int kk_f4f5f9=0x7f0b013a;
        
        public static final int kk_f52359=0x7f0b013b;
        
        public static final int kk_f5791f=0x7f0b013c;
        
        public static final int kk_f5f54d=0x7f0b013d;
        
        public static final int kk_f5f5f5=0x7f0b013e;
        
        public static final int kk_f5f7f9=0x7f0b013f;
        
        public static final int kk_f5f7fb=0x7f0b0140;
        
        public static final int kk_f6f7f6=0x7f0b0141;
        
        public static final int kk_f7f3ff=0x7f0b0142;
        
        public static final int kk_f7f7f7=0x7f0b0143;
        
        public static final int kk_f8d756=0x7f0b0145;
        
        public static final int kk_f8e81c=0x7f0b0146;
        
        public static final int kk_f8e88e=0x7f0b0147;
        
        public static final int kk_f8f8f8=0x7f0b0148;
        
        public static final int kk_f9f9f9=0x7f0b0149;
        
        public static final int kk_f9fafc=0x7f0b014a;
        
        public static final int kk_fae513=0x7f0b014b;
        
        public static final int kk_fafafa=0x7f0b014c;
        
        public static final int kk_family_deputy=0x7f0b014d;
        
        public static final int kk_family_honor_title=0x7f0b014e;
        
        public static final int kk_family_honor_titlebg=0x7f0b014f;
        
        public static final int kk_family_honor_titlebgbg=0x7f0b0150;
        
        public static final int kk_family_orange=0x7f0b0151;
        
        public static final int kk_family_rank_honor_grey=0x7f0b0152;
        
        public static final int kk_family_room_enter_no_pass=0x7f0b0153;
        
        public static final int kk_family_room_password_bg=0x7f0b0154;
        
        public static final int kk_family_room_password_line=0x7f0b0155;
        
        public static final int kk_fans_rak_pink=0x7f0b0156;
        
        public static final int kk_fans_red=0x7f0b0157;
        
        public static final int kk_fbd642=0x7f0b0158;
        
        public static final int kk_fcdcdc=0x7f0b015a;
        
        public static final int kk_fcf6e0=0x7f0b015b;
        
        public static final int kk_fd5b43=0x7f0b015d;
        
        public static final int kk_fdbe16=0x7f0b015e;
        
        public static final int kk_fe3824=0x7f0b015f;
        
        public static final int kk_fe8a00=0x7f0b0160;
        
        public static final int kk_feab14=0x7f0b0161;
        
        public static final int kk_fed741=0x7f0b0162;
        
        public static final int kk_fefefe=0x7f0b0163;
        
        public static final int kk_ff0000=0x7f0b0164;
        
        public static final int kk_ff0084=0x7f0b0165;
        
        public static final int kk_ff0303=0x7f0b0166;
        
        public static final int kk_ff1a85=0x7f0b0167;
        
        public static final int kk_ff2424=0x7f0b0168;
        
        public static final int kk_ff2f2f=0x7f0b0169;
        
        public static final int kk_ff3232=0x7f0b016a;
        
        public static final int kk_ff416e=0x7f0b016c;
        
        public static final int kk_ff4612=0x7f0b016d;
        
        public static final int kk_ff4a30=0x7f0b016e;
        
        public static final int kk_ff4b57=0x7f0b016f;
        
        public static final int kk_ff4e4e=0x7f0b0170;
        
        public static final int kk_ff4f81=0x7f0b0171;
        
        public static final int kk_ff5317=0x7f0b0172;
        
        public static final int kk_ff578d=0x7f0b0173;
        
        public static final int kk_ff5f85=0x7f0b0174;
        
        public static final int kk_ff6000=0x7f0b0175;
        
        public static final int kk_ff6262=0x7f0b0176;
        
        public static final int kk_ff6738_text_select=0x7f0b0295;
        
        public static final int kk_ff6c37=0x7f0b0177;
        
        public static final int kk_ff7900=0x7f0b0178;
        
        public static final int kk_ff817c=0x7f0b0179;
        
        public static final int kk_ff8400=0x7f0b017a;
        
        public static final int kk_ff8400_25=0x7f0b017b;
        
        public static final int kk_ff861a=0x7f0b017c;
        
        public static final int kk_ff9600=0x7f0b017d;
        
        public static final int kk_ff9b19=0x7f0b017f;
        
        public static final int kk_ff9b19_15=0x7f0b0180;
        
        public static final int kk_ff9b19_90=0x7f0b0181;
        
        public static final int kk_ffab50=0x7f0b0182;
        
        public static final int kk_ffb24e=0x7f0b0184;
        
        public static final int kk_ffb300=0x7f0b0185;
        
        public static final int kk_ffb50d=0x7f0b0187;
        
        public static final int kk_ffb900=0x7f0b0188;
        
        public static final int kk_ffba00=0x7f0b0189;
        
        public static final int kk_ffc026=0x7f0b018a;
        
        public static final int kk_ffcb58=0x7f0b018b;
        
        public static final int kk_ffd010=0x7f0b018c;
        
        public static final int kk_ffd630=0x7f0b018d;
        
        public static final int kk_ffd630_0=0x7f0b018e;
        
        public static final int kk_ffd630_100=0x7f0b018f;
        
        public static final int kk_ffda44=0x7f0b0191;
        
        public static final int kk_ffdd00=0x7f0b0192;
        
        public static final int kk_ffdf06=0x7f0b0193;
        
        public static final int kk_ffe2b1=0x7f0b0194;
        
        public static final int kk_ffe6cc=0x7f0b0195;
        
        public static final int kk_ffebb5=0x7f0b0196;
        
        public static final int kk_fff047=0x7f0b0197;
        
        public static final int kk_fff400=0x7f0b0198;
        
        public static final int kk_fff692=0x7f0b0199;
        
        public static final int kk_fffdb9=0x7f0b019b;
        
        public static final int kk_fffeec=0x7f0b019c;
        
        public static final int kk_ffffff=0x7f0b019d;
        
        public static final int kk_ffffff_text_select=0x7f0b0296;
        
        public static final int kk_game_orange=0x7f0b019e;
        
        public static final int kk_game_orange_alpha_normal=0x7f0b019f;
        
        public static final int kk_game_orange_alpha_pressed=0x7f0b01a0;
        
        public static final int kk_game_vertical_bg=0x7f0b01a1;
        
        public static final int kk_game_vertical_splite=0x7f0b01a2;
        
        public static final int kk_gemini=0x7f0b01a3;
        
        public static final int kk_group_bnt_bg=0x7f0b01a4;
        
        public static final int kk_group_grey=0x7f0b01a5;
        
        public static final int kk_im_group_color_btn=0x7f0b0298;
        
        public static final int kk_im_send_btn=0x7f0b0299;
        
        public static final int kk_indicator_color=0x7f0b029a;
        
        public static final int kk_leo=0x7f0b01a7;
        
        public static final int kk_libra=0x7f0b01a8;
        
        public static final int kk_login_alipay_shape_n=0x7f0b01a9;
        
        public static final int kk_login_alipay_shape_p=0x7f0b01aa;
        
        public static final int kk_login_phone_shape_n=0x7f0b01ab;
        
        public static final int kk_login_phone_shape_p=0x7f0b01ac;
        
        public static final int kk_login_qq_shape_ni=0x7f0b01ad;
        
        public static final int kk_login_qq_shape_p=0x7f0b01ae;
        
        public static final int kk_login_wechat_shape_n=0x7f0b01af;
        
        public static final int kk_login_wechat_shape_p=0x7f0b01b0;
        
        public static final int kk_login_weibo_shape_n=0x7f0b01b1;
        
        public static final int kk_login_weibo_shape_p=0x7f0b01b2;
        
        public static final int kk_luckid_darkgraw=0x7f0b01b3;
        
        public static final int kk_luckid_orange=0x7f0b01b4;
        
        public static final int kk_luckid_shallowgraw=0x7f0b01b5;
        
        public static final int kk_main=0x7f0b01b7;
        
        public static final int kk_main_10=0x7f0b01b8;
        
        public static final int kk_main_90=0x7f0b01b9;
        
        public static final int kk_match_offtitle=0x7f0b01ba;
        
        public static final int kk_match_uncometitle=0x7f0b01bb;
        
        public static final int kk_me_new_background=0x7f0b01bc;
        
        public static final int kk_me_table_bg=0x7f0b01bd;
        
        public static final int kk_medal=0x7f0b01be;
        
        public static final int kk_medal_grey=0x7f0b01bf;
        
        public static final int kk_menu_money_color_red=0x7f0b01c0;
        
        public static final int kk_meshow_continues_xiubi_item_text_color=0x7f0b029c;
        
        public static final int kk_message_normal_name=0x7f0b01c1;
        
        public static final int kk_message_normal_user_name=0x7f0b01c2;
        
        public static final int kk_message_sys_setting=0x7f0b01c3;
        
        public static final int kk_message_system=0x7f0b01c4;
        
        public static final int kk_money_select_color=0x7f0b029e;
        
        public static final int kk_music_select_right_text_seletor=0x7f0b02a0;
        
        public static final int kk_new_room_sendbtn_txt_color=0x7f0b02a1;
        
        public static final int kk_number_color3=0x7f0b01c5;
        
        public static final int kk_on_living_text=0x7f0b01c6;
        
        public static final int kk_one2one_end_onlive_btn_text_color=0x7f0b02a2;
        
        public static final int kk_onlive_family_tip_bg_0=0x7f0b01c7;
        
        public static final int kk_onlive_family_tip_bg_1=0x7f0b01c8;
        
        public static final int kk_onlive_family_tip_bg_2=0x7f0b01c9;
        
        public static final int kk_onlive_tip_bg_0=0x7f0b01ca;
        
        public static final int kk_onlive_tip_bg_1=0x7f0b01cb;
        
        public static final int kk_pick_grey=0x7f0b01cc;
        
        public static final int kk_pisces=0x7f0b01cd;
        
        public static final int kk_props_text_graw=0x7f0b01ce;
        
        public static final int kk_props_text_gray=0x7f0b01cf;
        
        public static final int kk_red=0x7f0b01d1;
        
        public static final int kk_redpacket_awards_red=0x7f0b01d2;
        
        public static final int kk_redpacket_red=0x7f0b01d3;
        
        public static final int kk_redpacket_title_red=0x7f0b01d4;
        
        public static final int kk_regiest_color_selector=0x7f0b02a4;
        
        public static final int kk_right_text_enable=0x7f0b01d5;
        
        public static final int kk_room_chat_bg=0x7f0b01d6;
        
        public static final int kk_room_guard_gray=0x7f0b01d8;
        
        public static final int kk_room_guard_level_select=0x7f0b01d9;
        
        public static final int kk_room_horn_chat_bg=0x7f0b01da;
        
        public static final int kk_room_horn_gray_bg=0x7f0b01db;
        
        public static final int kk_room_info_pop_line_deepgray=0x7f0b01dc;
        
        public static final int kk_room_info_pop_line_lightgray=0x7f0b01dd;
        
        public static final int kk_room_info_pop_sun_yellow=0x7f0b01de;
        
        public static final int kk_room_info_tag_guard_info=0x7f0b01df;
        
        public static final int kk_room_info_text=0x7f0b02a5;
        
        public static final int kk_room_online=0x7f0b01e0;
        
        public static final int kk_room_rank_hot_bg=0x7f0b01e1;
        
        public static final int kk_room_rank_yellow=0x7f0b01e2;
        
        public static final int kk_room_redpackage_red=0x7f0b01e3;
        
        public static final int kk_room_send=0x7f0b01e4;
        
        public static final int kk_room_sendbtn_txt_color=0x7f0b02a6;
        
        public static final int kk_room_sendto_list_click=0x7f0b01e5;
        
        public static final int kk_room_text=0x7f0b01e6;
        
        public static final int kk_room_text_gray=0x7f0b01e7;
        
        public static final int kk_sagittarius=0x7f0b01e8;
        
        public static final int kk_scorpio=0x7f0b01e9;
        
        public static final int kk_send=0x7f0b01ea;
        
        public static final int kk_send_hint=0x7f0b01eb;
        
        public static final int kk_sound_femal=0x7f0b01ec;
        
        public static final int kk_sound_male=0x7f0b01ed;
        
        public static final int kk_standard_pink=0x7f0b01ee;
        
        public static final int kk_sun_gift_title_text=0x7f0b01ef;
        
        public static final int kk_taurus=0x7f0b01f0;
        
        public static final int kk_text_combo=0x7f0b01f1;
        
        public static final int kk_text_disable_gray=0x7f0b01f2;
        
        public static final int kk_text_gray=0x7f0b01f3;
        
        public static final int kk_text_white=0x7f0b01f5;
        
        public static final int kk_text_yelow=0x7f0b01f6;
        
        public static final int kk_transparent_20=0x7f0b01f7;
        
        public static final int kk_transparent_30=0x7f0b01f8;
        
        public static final int kk_transparent_70=0x7f0b01f9;
        
        public static final int kk_transparent_half=0x7f0b01fa;
        
        public static final int kk_transparent_half_pink=0x7f0b01fb;
        
        public static final int kk_transparent_red_85=0x7f0b01fc;
        
        public static final int kk_virgo=0x7f0b0200;
        
        public static final int kk_wechat_background=0x7f0b0202;
        
        public static final int kk_white_0=0x7f0b0204;
        
        public static final int kk_white_10=0x7f0b0205;
        
        public static final int kk_white_20=0x7f0b0206;
        
        public static final int kk_white_30=0x7f0b0207;
        
        public static final int kk_white_40=0x7f0b0208;
        
        public static final int kk_white_50=0x7f0b0209;
        
        public static final int kk_white_60=0x7f0b020a;
        
        public static final int kk_white_70=0x7f0b020b;
        
        public static final int kk_white_8=0x7f0b020d;
        
        public static final int kk_white_80=0x7f0b020e;
        
        public static final int kk_white_90=0x7f0b020f;
        
        public static final int kk_white_93=0x7f0b0210;
        
        public static final int transparent=0x7f0b026e;
    }

}

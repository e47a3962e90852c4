package com.galmeto.kkcommon;

/**
 *  Excerpt holding attr/array/anim ids; some of them are assigned in static initializers.
 */
public final class R {
    public static final class anim {

        public static final int bang_center_progress_dialog=0x7f04000a;
        public static final int kk_activity_close_enter = 0x7f04000b;
        public static final int kk_activity_close_exit = 0x7f04000c;
        public static final int kk_activity_open_enter = 0x7f04000f;
        public static final int kk_activity_open_exit = 0x7f040010;
        public static final int kk_chat_room_out;
        /**下移动画，房间里隐藏房间信息 */
        public static final int kk_chat_room_roominfo_down = 0x7f040017;
        /**上移动画，房间里显示房间信息 */
        public static final int kk_chat_room_roominfo_up = 0x7f040018;
        /**渐现动画*/
        public static final int kk_fade_in = 0x7f040021;
        /**渐隐动画*/
        public static final int kk_fade_out;
  
        public static final int kk_out_to_right = 0x7f04002e;

        public static final int kk_photoview_close_enter;

        public static final int kk_photoview_close_exit;


        public static final int kk_plugin_start_live_anim= 0x7f040034;
        /** 动画，右移入 */
        public static final int kk_pop_in_righttoleft = 0x7f040035;
        public static final int kk_pop_out_lefttoright = 0x7f040036;
        public static final int kk_rank_pop_push_top_in= 0x7f040037;
        public static final int kk_rank_pop_push_top_out= 0x7f040038;
        public static final int kk_room_pop_color_anim_in = 0x7f040042;
        /** 下移出的动画，房间内使用 */
        public static final int kk_room_pop_color_anim_out = 0x7f040043;
        /**从左到右移入动画，房间内使用 */
        public static final int kk_room_pop_hori_anim_in = 0x7f040044;
        public static final int kk_room_pop_login_anim_in= 0x7f040045;
        public static final int kk_room_pop_login_anim_out= 0x7f040046;
        public static final int kk_room_pop_share_anim_in = 0x7f040047;
        /** 下移出的动画，房间内使用 */
        public static final int kk_room_pop_share_anim_out = 0x7f040048;
        /**左移出的动画，房间内使用 */
        public static final int kk_room_pop_share_hori_anim_out = 0x7f040049;

        /**渐现动画，房间里，显示分享快捷按钮*/
        public static final int kk_room_share_fade_in = 0x7f04004a;
        /**渐现动画，房间里，显示分享快捷按钮gridview*/
        public static final int kk_room_share_grid_fade = 0x7f04004b;
        /**主界面进入动画*/
        public static final int kk_main_in;

		/**放大缩小动画*/
        public static final int kk_scale_back;

        public static final int kk_scale_font;

        public static final int kk_start_video_menu_in= 0x7f040053;

        public static final int kk_start_video_menu_out= 0x7f040054;
        public static final int kk_stay_here = 0x7f040055;
        public static final int rotate_down;
        public static final int rotate_up;

        static {
            kk_chat_room_out = 0x7f040016;
            kk_fade_out = 0x7f040022;
            kk_main_in = 0x7f04002a;
            kk_photoview_close_enter = 0x7f04002f;
            kk_photoview_close_exit = 0x7f040030;
            kk_scale_back = 0x7f040051;
            kk_scale_font = 0x7f040052;
            rotate_down = 0x7f040085;
            rotate_up = 0x7f040086;
        }

    }
    public static final class array {
        public static final int alipay_pay_money_list= 0x7f0c0000;
        public static final int alipay_pay_money_list_int= 0x7f0c0001;
        public static final int card_money_list = 0x7f0c0005;
        public static final int chinaunicom_pay_money_list= 0x7f0c0006;
        public static final int chinaunicom_pay_money_list_int= 0x7f0c0007;
        public static final int emoNew;
        public static final int emoOriginal;
        public static final int kk_familyrank_list_string;
        public static final int kk_rank_list_string;
        /**土豪等级名称*/
        public static final int kk_rich_lv_name;
        public static final int pay_money_mobile_list= 0x7f0c0031;
        public static final int pay_money_telecom_list = 0x7f0c0032;
        public static final int pay_money_type = 0x7f0c0033;
        public static final int pay_money_unicon = 0x7f0c0034;
        public static final int pay_money_unicon_list = 0x7f0c0035;
        public static final int pay_money_unionpay_list= 0x7f0c0036;
        public static final int pref_entries_pixel_format = 0x7f0c003e;
        public static final int pref_entries_player = 0x7f0c003f;
        public static final int pref_entry_summaries_pixel_format = 0x7f0c0040;
        public static final int pref_entry_summaries_player = 0x7f0c0041;
        public static final int pref_entry_values_pixel_format = 0x7f0c0042;
        public static final int pref_entry_values_player = 0x7f0c0043;

        static {
            emoNew = 0x7f0c000a;
            emoOriginal = 0x7f0c000b;
            kk_familyrank_list_string = 0x7f0c001c;
            kk_rank_list_string = 0x7f0c0020;
            kk_rich_lv_name = 0x7f0c0021;
        }

    }
    public static final class attr {

        public static final int bg_alpha=0x7f0100ca;
        public static final int bg_img_suffix = 0x7f010120;
        public static final int border_color=0x7f0100a4;
        /**边界宽度*/
        public static final int border_wide = 0x7f01014f;
        public static final int count=0x7f0100aa;
        public static final int draw_bg = 0x7f01014e;
        public static final int margin=0x7f0100ac;
        public static final int normal_icon = 0x7f0100ad;
        public static final int height=0x7f010001;
        /**次外圆颜色色值,对于圆形进度条*/
        public static final int innnerColor = 0x7f01011d;
        public static final int layoutManager = 0x7f0100ee;
        public static final int loadMoreEnabled = 0x7f0100bc;
        public static final int loadMoreFooterLayout = 0x7f0100ba;
        /**最大进度*/
        public static final int max = 0x7f010100;
        /**设置圆环的颜色.*/
        public static final int roundColor = 0x7f0100fb;
        /**最外圆颜色色值,对于圆形进度条*/
        public static final int outerColor = 0x7f01011c;
        public static final int refreshEnabled = 0x7f0100bb;
        public static final int refreshFinalMoveOffset = 0x7f0100bd;
        public static final int refreshHeaderLayout = 0x7f0100b9;
        public static final int reverseLayout = 0x7f0100f0;
        public static final int strokeWidth = 0x7f01011e;
        /**圆形阴影*/
        public static final int shadowRadius = 0x7f01011f;
        public static final int spanCount = 0x7f0100ef;
        public static final int stackFromEnd = 0x7f0100f1;
        public static final int selected_icon = 0x7f0100ae;
        public static final int width=0x7f0100ab;

        /**字体大小*/
        public static final int textSize = 0x7f0100ff;

        /**圆环的宽度*/
         public static final int roundWidth = 0x7f0100f4;


        /**圆环的高度*/
         public static final int roundHeight = 0x7f0100f5;

        public static final int roundLeftTop = 0x7f0100f6;
        public static final int roundRightTop = 0x7f0100f7;
        public static final int roundLeftBottom = 0x7f0100f8;
        public static final int roundRightBottom = 0x7f0100f9;

        /**圆环进度的颜色*/
        public static final int roundProgressColor = 0x7f0100fc;


        /**圆环进度的宽度*/
        public static final int roundProgressWidth = 0x7f0100fd;

        /**文字的颜色*/
        public static final int textColor = 0x7f0100fe;
        /**指示器下划线的宽度*/
        public static final int pstsIndicatorWidth = 0x7f0100d4;
        /**指示器下划线的高度*/
        public static final int pstsIndicatorHeight = 0x7f0100d3;
        /**指示器的颜色*/
        public static final int pstsIndicatorColor = 0x7f0100d2;
        /**指示器滑动得到两边距离*/
        public static final int pstIndicatorPaddingLeftRight =  0x7f0100d5;
        /**标签左右的padding*/
        public static final int pstsTabPaddingLeftRight = 0x7f0100d6;
        /**标签背景颜色*/
        public static final int pstsTabBackground = 0x7f0100d7;
        /**标签字体颜色*/
        public static final int pstsTabTextColor = 0x7f0100d8;
        /**标签字体大小*/
        public static final int pstsTabTextSize = 0x7f0100d9;
        public static final int pstsUnderlineColor = 0x7f0100da;
        public static final int pstsUnderlineHeight = 0x7f0100db;
        public static final int pstsDividerColor = 0x7f0100dc;
        public static final int pstsDividerPadding = 0x7f0100dd;
        public static final int pstsScrollOffset = 0x7f0100de;
        public static final int pstsShouldExpand = 0x7f0100df;
        public static final int pstsTextAllCaps = 0x7f0100e0;

        /**是否绘制文字*/
        public static final int textIsDisplayable = 0x7f010101;
        /**进度背景色*/
        public static final int roundBackgroundColor = 0x7f0100fa;

        /**圆、圆角*/
        public static final int style = 0x7f010102;
        public static final int riv_corner_radius = 0x7f010103;
        public static final int riv_corner_radius_top_left = 0x7f010104;
        public static final int riv_corner_radius_top_right = 0x7f010105;
        public static final int riv_corner_radius_bottom_left = 0x7f010106;
        public static final int riv_corner_radius_bottom_right = 0x7f010107;
        public static final int riv_border_color = 0x7f010109;
        public static final int riv_oval = 0x7f01010b;
        public static final int riv_tile_mode = 0x7f01010c;
        public static final int riv_tile_mode_x = 0x7f01010d;
        public static final int riv_tile_mode_y = 0x7f01010e;
        public static final int riv_mutate_background=0x7f01010a;
        public static final int riv_border_width=0x7f010108;
        public static final int state_volume = 0x7f010152;
        public static final int state_playing = 0x7f010150;
        public static final int state_stoped = 0x7f010151;

    }
    
}

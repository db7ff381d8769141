package com.example.galrivo;

public final class R {

    public static final class attr {
    }

    public static final class color {
        public static final int MainTabTextNoSelect = 2131034113;
        public static final int MainTabTextSelect = 2131034112;
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131099648;
        public static final int activity_vertical_margin = 2131099649;
    }

    public static final class drawable {
        public static final int bg = 2130837504;
        public static final int bg_air = 2130837505;
        public static final int bg_black = 2130837506;
        public static final int bg_data = 2130837507;
        public static final int bg_desert = 2130837508;
        public static final int bg_gray = 2130837509;
        public static final int bg_item = 2130837510;
        public static final int bg_line = 2130837511;
        public static final int bg_logo = 2130837512;
        public static final int bg_meter = 2130837513;
        public static final int bg_meter1 = 2130837514;
        public static final int bg_meter_kmh = 2130837515;
        public static final int bg_meter_mph = 2130837516;
        public static final int bg_sea = 2130837517;
        public static final int bluetooth = 2130837518;
        public static final int bluetooth_active = 2130837519;
        public static final int car = 2130837520;
        public static final int circle = 2130837521;
        public static final int cursor = 2130837522;
        public static final int debug = 2130837523;
        public static final int delete = 2130837524;
        public static final int end_point = 2130837525;
        public static final int gps = 2130837526;
        public static final int gps_no = 2130837527;
        public static final int ic_heart = 2130837528;
        public static final int ic_launcher = 2130837529;
        public static final int ic_needle = 2130837530;
        public static final int icon_ctemp = 2130837531;
        public static final int icon_ftemp = 2130837532;
        public static final int icon_kmh = 2130837533;
        public static final int icon_mph = 2130837534;
        public static final int list = 2130837535;
        public static final int logo = 2130837536;
        public static final int logo_0 = 2130837537;
        public static final int logo_1 = 2130837538;
        public static final int logo_2 = 2130837539;
        public static final int logo_3 = 2130837540;
        public static final int logo_4 = 2130837541;
        public static final int logo_plane = 2130837542;
        public static final int main_tab_color = 2130837543;
        public static final int meter = 2130837544;
        public static final int mute = 2130837545;
        public static final int plane = 2130837546;
        public static final int round_radius = 2130837547;
        public static final int save = 2130837548;
        public static final int scale = 2130837549;
        public static final int seekbar_alarm = 2130837550;
        public static final int selected = 2130837551;
        public static final int setting = 2130837552;
        public static final int setting1 = 2130837553;
        public static final int ship = 2130837554;
        public static final int speaker = 2130837555;
        public static final int start = 2130837556;
        public static final int start_point = 2130837557;
        public static final int stop = 2130837558;
        public static final int theme_car = 2130837559;
        public static final int theme_plane = 2130837560;
        public static final int theme_ship = 2130837561;
    }

    public static final class id {
        public static final int MainSurface = 2131361854;
        public static final int TextView01 = 2131361826;
        public static final int TextView02 = 2131361797;
        public static final int TextView02111 = 2131361821;
        public static final int TextView021111 = 2131361799;
        public static final int TextView02555 = 2131361857;
        public static final int TextView03 = 2131361823;
        public static final int TextView04 = 2131361884;
        public static final int TextView04888 = 2131361886;
        public static final int TextView05 = 2131361822;
        public static final int TextView06 = 2131361807;
        public static final int TextView06111 = 2131361809;
        public static final int TextView07 = 2131361877;
        public static final int TextView07222 = 2131361879;
        public static final int TextView08 = 2131361806;
        public static final int TextView09 = 2131361802;
        public static final int TextView09111 = 2131361804;
        public static final int TextView10 = 2131361824;
        public static final int TextView11 = 2131361801;
        public static final int TextView12 = 2131361825;
        public static final int TextView124444 = 2131361882;
        public static final int TextView14 = 2131361873;
        public static final int TextView14111 = 2131361875;
        public static final int TextView15 = 2131361829;
        public static final int TextView16 = 2131361827;
        public static final int TextView17 = 2131361828;
        public static final int TextView20 = 2131361816;
        public static final int TextView22 = 2131361817;
        public static final int TextView22999 = 2131361819;
        public static final int aa = 2131361843;
        public static final int action_settings = 2131361909;
        public static final int bb = 2131361842;
        public static final int bg_meter = 2131361844;
        public static final int btn_debug = 2131361851;
        public static final int btn_details = 2131361867;
        public static final int btn_manager = 2131361850;
        public static final int btn_record_list = 2131361796;
        public static final int btn_save = 2131361868;
        public static final int btn_search = 2131361893;
        public static final int btn_setting = 2131361849;
        public static final int btn_speed_unit = 2131361845;
        public static final int btn_start = 2131361869;
        public static final int btn_stop = 2131361866;
        public static final int btn_temp_unit = 2131361847;
        public static final int btn_theme_car = 2131361834;
        public static final int btn_theme_plane = 2131361835;
        public static final int btn_theme_ship = 2131361836;
        public static final int imageView1 = 2131361838;
        public static final int imageView2 = 2131361839;
        public static final int img_icon_now = 2131361855;
        public static final int img_manager_item_selected = 2131361908;
        public static final int img_speaker = 2131361897;
        public static final int iv_heart = 2131361846;
        public static final int iv_needle = 2131361848;
        public static final int linearLayout1 = 2131361831;
        public static final int linearLayoutMain = 2131361832;
        public static final int listview_manager = 2131361894;
        public static final int ll_data = 2131361793;
        public static final int ll_history_title = 2131361794;
        public static final int ll_surface = 2131361853;
        public static final int ll_theme = 2131361833;
        public static final int lv_record = 2131361896;
        public static final int radio0 = 2131361904;
        public static final int radio1 = 2131361905;
        public static final int rgMainTab = 2131361903;
        public static final int rl_logo = 2131361837;
        public static final int rl_main = 2131361830;
        public static final int seekbar_bt = 2131361899;
        public static final int seekbar_bv = 2131361898;
        public static final int seekbar_et = 2131361901;
        public static final int seekbar_mt = 2131361900;
        public static final int textView1 = 2131361840;
        public static final int textView1222 = 2131361864;
        public static final int textView1333 = 2131361862;
        public static final int textView1444 = 2131361860;
        public static final int textView2 = 2131361841;
        public static final int txt_battery_temp = 2131361861;
        public static final int txt_bt_value = 2131361812;
        public static final int txt_bt_value1 = 2131361814;
        public static final int txt_bv_value = 2131361811;
        public static final int txt_data_avg_bt = 2131361878;
        public static final int txt_data_avg_et = 2131361885;
        public static final int txt_data_avg_mt = 2131361881;
        public static final int txt_data_avg_speed = 2131361874;
        public static final int txt_data_distance = 2131361872;
        public static final int txt_data_max_bt = 2131361880;
        public static final int txt_data_max_et = 2131361887;
        public static final int txt_data_max_mt = 2131361883;
        public static final int txt_data_max_speed = 2131361876;
        public static final int txt_data_time = 2131361870;
        public static final int txt_debug_error_count = 2131361891;
        public static final int txt_debug_error_data = 2131361892;
        public static final int txt_debug_title = 2131361888;
        public static final int txt_debug_total = 2131361889;
        public static final int txt_debug_vaild = 2131361890;
        public static final int txt_dialog_record_title = 2131361895;
        public static final int txt_distance = 2131361858;
        public static final int txt_esc_temp = 2131361865;
        public static final int txt_et_value = 2131361902;
        public static final int txt_manager_item_mac = 2131361907;
        public static final int txt_manager_item_name = 2131361906;
        public static final int txt_motor_temp = 2131361863;
        public static final int txt_mt_value = 2131361871;
        public static final int txt_record_bt_avg = 2131361808;
        public static final int txt_record_bt_max = 2131361810;
        public static final int txt_record_distance = 2131361800;
        public static final int txt_record_et_avg = 2131361818;
        public static final int txt_record_et_max = 2131361820;
        public static final int txt_record_mt_avg = 2131361813;
        public static final int txt_record_mt_max = 2131361815;
        public static final int txt_record_name = 2131361795;
        public static final int txt_record_speed_avg = 2131361803;
        public static final int txt_record_speed_max = 2131361805;
        public static final int txt_record_time = 2131361798;
        public static final int txt_run_time = 2131361856;
        public static final int txt_speed = 2131361852;
        public static final int txt_vol_value = 2131361859;
        public static final int view_map = 2131361792;
    }

    public static final class layout {
        public static final int activity_data = 2130903040;
        public static final int activity_history = 2130903041;
        public static final int activity_history_new = 2130903042;
        public static final int activity_main = 2130903043;
        public static final int activity_realtime = 2130903044;
        public static final int dialog_data = 2130903045;
        public static final int dialog_debug_info = 2130903046;
        public static final int dialog_manager = 2130903047;
        public static final int dialog_record = 2130903048;
        public static final int dialog_setting = 2130903049;
        public static final int main_tab = 2130903050;
        public static final int manager_item = 2130903051;
    }

    public static final class menu {
        public static final int main = 2131296256;
    }

    public static final class raw {
        public static final int alarm = 2130968576;
        public static final int alarm1 = 2130968577;
    }

    public static final class string {
        public static final int action_settings = 2131165185;
        public static final int app_name = 2131165184;
        public static final int ble_not_supported = 2131165192;
        public static final int bluetooth_not_open = 2131165194;
        public static final int cancel = 2131165206;
        public static final int connect_disconnected = 2131165190;
        public static final int connect_faild = 2131165189;
        public static final int connect_no_change = 2131165191;
        public static final int connect_none = 2131165196;
        public static final int connect_success = 2131165188;
        public static final int error_bluetooth_not_supported = 2131165193;
        public static final int gps_no_data = 2131165197;
        public static final int hello_world = 2131165186;
        public static final int ok = 2131165205;
        public static final int pd_msg_wait = 2131165199;
        public static final int pd_title_connecting = 2131165198;
        public static final int record_delete_tip = 2131165207;
        public static final int save_failed = 2131165202;
        public static final int save_ing = 2131165203;
        public static final int save_success = 2131165201;
        public static final int save_title = 2131165200;
        public static final int tip = 2131165204;
        public static final int tip_quit = 2131165195;
        public static final int unknown_device = 2131165187;
    }

    public static final class style {
        public static final int AppBaseTheme = 2131230720;
        public static final int AppTheme = 2131230721;
    }
}

package se.peltalia.hastighetsmatare;

public final class R {
    private R() {}

    public static final class array {
        public static final int preference_list_entries_mileage_cost_currency = 2130903040;
        public static final int preference_list_titles_analogue_speedometer_resolution_default = 2130903041;
        public static final int preference_list_titles_analogue_speedometer_resolution_extended = 2130903042;
        public static final int preference_list_titles_display_orientation = 2130903043;
        public static final int preference_list_titles_responsiveness = 2130903044;
        public static final int preference_list_titles_speed_unit = 2130903045;
        public static final int preference_list_values_analogue_speedometer_resolution_default = 2130903046;
        public static final int preference_list_values_analogue_speedometer_resolution_extended = 2130903047;
        public static final int preference_list_values_display_orientation = 2130903048;
        public static final int preference_list_values_mileage_cost_currency = 2130903049;
        public static final int preference_list_values_responsiveness = 2130903050;
        public static final int preference_list_values_speed_unit = 2130903051;

        private array() {}
    }

    public static final class attr {
        public static final int hud = 2130969159;
        public static final int hybrid = 2130969160;

        private attr() {}
    }

    public static final class color {
        public static final int colorDashboardMajor = 2131099696;
        public static final int colorDashboardMinor = 2131099697;
        public static final int colorDashboardText = 2131099698;
        public static final int color_navigation_drawer_text_disabled = 2131099712;
        public static final int color_navigation_drawer_text_enabled = 2131099713;

        private color() {}
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131165265;
        public static final int activity_vertical_margin = 2131165266;
        public static final int cardview_corner_radius = 2131165269;
        public static final int cardview_padding = 2131165272;
        public static final int fab_margin = 2131165332;
        public static final int margin_std = 2131165727;
        public static final int margin_std_2x = 2131165728;
        public static final int margin_std_half = 2131165729;
        public static final int nav_header_height = 2131165964;
        public static final int nav_header_vertical_spacing = 2131165965;

        private dimen() {}
    }

    public static final class drawable {
        public static final int ic_launcher_background = 2131230865;
        public static final int ic_launcher_foreground = 2131230866;
        public static final int ic_menu = 2131230872;
        public static final int ic_purchase_item_active_in_background = 2131230882;
        public static final int side_nav_bar = 2131230989;
        public static final int sku_active_in_background = 2131230990;
        public static final int sku_snapshot_analog_extensions = 2131230991;
        public static final int sku_snapshot_digital_meter = 2131230992;
        public static final int sku_snapshot_hud = 2131230993;
        public static final int sku_snapshot_hybrid = 2131230994;
        public static final int sku_snapshot_set_reset = 2131230995;
        public static final int speedometer0_120 = 2131231003;
        public static final int speedometer0_240 = 2131231004;
        public static final int speedometer0_30 = 2131231001;
        public static final int speedometer0_60 = 2131231002;

        private drawable() {}
    }

    public static final class id {
        public static final int action_about_app = 2131296308;
        public static final int analog_dashboard = 2131296334;
        public static final int centerView = 2131296368;
        public static final int digitContainer = 2131296414;
        public static final int digitViewFraction = 2131296415;
        public static final int digitViewHundreds = 2131296416;
        public static final int digitViewSingular = 2131296417;
        public static final int digitViewTens = 2131296418;
        public static final int digitViewThousand = 2131296419;
        public static final int digital_dashboard = 2131296420;
        public static final int digital_hud_dashboard = 2131296421;
        public static final int dot = 2131296429;
        public static final int drawer_layout = 2131296438;
        public static final int fab_as_top_margin = 2131296456;
        public static final int fab_padding = 2131296457;
        public static final int fractionContainer = 2131296472;
        public static final int fragmentContainer = 2131296473;
        public static final int h_mataren = 2131296783;
        public static final int header_title = 2131296485;
        public static final int imageButtonMenu = 2131296499;
        public static final int imageView = 2131296500;
        public static final int inapp_inventory = 2131296502;
        public static final int lblMax_kmh = 2131296786;
        public static final int lblMaxlbl_kmh = 2131296787;
        public static final int lblSpeed_kmh = 2131296784;
        public static final int lblSpeed_mps = 2131296785;
        public static final int lbl_AvgSpeed = 2131296790;
        public static final int lbl_AvgSpeedData = 2131296791;
        public static final int lbl_Odometer = 2131296792;
        public static final int lbl_OdometerData = 2131296793;
        public static final int lbl_Tripmeter = 2131296788;
        public static final int lbl_TripmeterData = 2131296789;
        public static final int maxIndicatorContainer = 2131296550;
        public static final int menu_group1 = 2131296552;
        public static final int menu_group2 = 2131296553;
        public static final int meters_container = 2131296555;
        public static final int nav_analog = 2131296589;
        public static final int nav_digital = 2131296591;
        public static final int nav_host_fragment = 2131296592;
        public static final int nav_hud = 2131296594;
        public static final int nav_hybrid = 2131296595;
        public static final int nav_settings = 2131296596;
        public static final int nav_shop = 2131296597;
        public static final int nav_view = 2131296598;
        public static final int settingsButton = 2131296795;
        public static final int settingsButtonTouchArea = 2131296796;
        public static final int sku_description = 2131296706;
        public static final int sku_image = 2131296707;
        public static final int sku_price = 2131296708;
        public static final int sku_snapshot = 2131296709;
        public static final int sku_title = 2131296710;
        public static final int snackbar_image = 2131296715;
        public static final int snackbar_text = 2131296716;
        public static final int speedDataPresenterViewAverageSpeed = 2131296722;
        public static final int speedDataPresenterViewMaxSpeed = 2131296723;
        public static final int speedDataPresenterViewOdometer = 2131296724;
        public static final int speedDataPresenterViewTripMeter1 = 2131296725;
        public static final int textView = 2131296771;
        public static final int textViewDataPresenterCompoundViewTitle = 2131296772;
        public static final int textViewDataPresenterCompoundViewUnit = 2131296773;
        public static final int textViewDataPresenterCompoundViewValue = 2131296774;
        public static final int textViewMaterialDesignIconsLicense = 2131296775;
        public static final int textViewRajdhaniLicense = 2131296776;
        public static final int textViewUnit = 2131296779;
        public static final int textViewVersionCode = 2131296780;
        public static final int text_home = 2131296782;
        public static final int waitingForGPSTextView = 2131296794;

        private id() {}
    }

    public static final class integer {
        public static final int typeface_number_default = 2131361806;

        private integer() {}
    }

    public static final class layout {
        public static final int activity_about_app = 2131492892;
        public static final int activity_hastighetsmatare = 2131493015;
        public static final int activity_main = 2131492893;
        public static final int activity_settings = 2131492894;
        public static final int app_bar_main = 2131492895;
        public static final int compound_view_data_presenter = 2131492896;
        public static final int content_main = 2131492897;
        public static final int fragment_analog_meter = 2131492916;
        public static final int fragment_digital_meter = 2131492917;
        public static final int fragment_hud = 2131492918;
        public static final int fragment_hybrid_meter = 2131492919;
        public static final int fragment_make_purchase = 2131492920;
        public static final int inventory_header = 2131492922;
        public static final int inventory_item = 2131492923;
        public static final int nav_header_main = 2131492975;
        public static final int snackbar_user_message = 2131493010;
        public static final int widget_digital_dashboard = 2131493012;
        public static final int widget_digital_hud_dashboard = 2131493013;
        public static final int widget_digital_meter = 2131493014;

        private layout() {}
    }

    public static final class menu {
        public static final int activity_main_drawer = 2131623936;
        public static final int settings = 2131623937;

        private menu() {}
    }

    public static final class mipmap {
        public static final int ic_launcher = 2131689472;
        public static final int ic_launcher_round = 2131689473;

        private mipmap() {}
    }

    public static final class string {
        public static final int action_about_app = 2131820571;
        public static final int activity_about_app = 2131820572;
        public static final int activity_settings = 2131820573;
        public static final int alert_error_message_encoded_public_key_not_set = 2131820574;
        public static final int alert_error_title_encoded_public_key_not_set = 2131820575;
        public static final int app_name = 2131820577;
        public static final int app_version = 2131820578;
        public static final int are_you_sure_confirm = 2131820580;
        public static final int are_you_sure_message = 2131820581;
        public static final int are_you_sure_title = 2131820582;
        public static final int average_speed = 2131820583;
        public static final int contentDescriptionImageButtonMenu = 2131820594;
        public static final int currency_abbreviation_danish_krona = 2131820596;
        public static final int currency_abbreviation_swedish_krona = 2131820597;
        public static final int debug_description_not_found = 2131820598;
        public static final int debug_price_not_found = 2131820599;
        public static final int debug_title_not_found = 2131820600;
        public static final int decide_later = 2131820601;
        public static final int distance_km = 2131820853;
        public static final int distance_mi = 2131820854;
        public static final int distance_nm = 2131820855;
        public static final int error_unable_to_make_purchase = 2131820605;
        public static final int exit_app_dialog_button_negative = 2131820606;
        public static final int exit_app_dialog_button_positive = 2131820607;
        public static final int exit_app_dialog_message = 2131820608;
        public static final int exit_app_dialog_title = 2131820609;
        public static final int feet_per_second_abbreviation = 2131820614;
        public static final int kilometer_abbreviation = 2131820621;
        public static final int kilometer_per_hour_abbreviation = 2131820622;
        public static final int knots = 2131820623;
        public static final int max = 2131820662;
        public static final int max_speed = 2131820663;
        public static final int menu_analog = 2131820664;
        public static final int menu_digital = 2131820665;
        public static final int menu_help_and_feedback = 2131820666;
        public static final int menu_hud = 2131820667;
        public static final int menu_hybrid = 2131820668;
        public static final int menu_settings = 2131820669;
        public static final int menu_shop = 2131820670;
        public static final int message_active_in_the_background = 2131820671;
        public static final int message_analog_extension = 2131820672;
        public static final int message_digital_meter = 2131820673;
        public static final int message_hud = 2131820674;
        public static final int message_hybrid_meter = 2131820675;
        public static final int message_odometer_reset = 2131820676;
        public static final int meter_per_second_abbreviation = 2131820677;
        public static final int mile_abbreviation = 2131820678;
        public static final int mileage_cost_title = 2131820679;
        public static final int miles_per_hour_abbreviation = 2131820680;
        public static final int nautical_mile_abbreviation = 2131820743;
        public static final int nav_header_subtitle = 2131820746;
        public static final int nav_header_title = 2131820747;
        public static final int no = 2131820748;
        public static final int odometer = 2131820750;
        public static final int odometer_import_available_message = 2131820751;
        public static final int odometer_import_available_title = 2131820752;
        public static final int permission_denied_location_dialog_button = 2131820758;
        public static final int permission_denied_location_dialog_text = 2131820759;
        public static final int permission_denied_location_dialog_title = 2131820760;
        public static final int permission_denied_post_notifications_dialog_button = 2131820761;
        public static final int permission_denied_post_notifications_dialog_text = 2131820762;
        public static final int permission_denied_post_notifications_dialog_title = 2131820763;
        public static final int permission_rationale_location_dialog_button = 2131820764;
        public static final int permission_rationale_location_dialog_text = 2131820765;
        public static final int permission_rationale_location_dialog_title = 2131820766;
        public static final int permission_rationale_post_notifications_dialog_button = 2131820767;
        public static final int permission_rationale_post_notifications_dialog_text = 2131820768;
        public static final int permission_rationale_post_notifications_dialog_title = 2131820769;
        public static final int pref_avgspd_reset = 2131820865;
        public static final int pref_maxspd_reset = 2131820864;
        public static final int pref_screenOrientation_summary_landscape = 2131820863;
        public static final int pref_screenOrientation_summary_portrait = 2131820862;
        public static final int pref_screenOrientation_summary_rotate = 2131820861;
        public static final int pref_tripmeter_reset = 2131820866;
        public static final int preference_category_dashboard = 2131820770;
        public static final int preference_category_display = 2131820771;
        public static final int preference_category_general = 2131820772;
        public static final int preference_category_headers = 2131820773;
        public static final int preference_category_mileage_cost = 2131820774;
        public static final int preference_category_reset = 2131820775;
        public static final int preference_category_set = 2131820776;
        public static final int preference_default_value_analogue_speedometer_resolution = 2131820778;
        public static final int preference_default_value_display_orientation = 2131820779;
        public static final int preference_default_value_mileage_cost_currency = 2131820780;
        public static final int preference_default_value_responsiveness = 2131820781;
        public static final int preference_default_value_speed_unit = 2131820782;
        public static final int preference_header_about_app = 2131820783;
        public static final int preference_header_dashboard = 2131820784;
        public static final int preference_header_display = 2131820785;
        public static final int preference_header_general = 2131820786;
        public static final int preference_header_mileage_cost = 2131820787;
        public static final int preference_header_reset_set = 2131820788;
        public static final int preference_key_active_in_background = 2131820789;
        public static final int preference_key_analogue_speedometer_resolution = 2131820790;
        public static final int preference_key_display_orientation = 2131820791;
        public static final int preference_key_header_mileage_cost = 2131820792;
        public static final int preference_key_keep_display_on = 2131820793;
        public static final int preference_key_mileage_cost_currency = 2131820794;
        public static final int preference_key_mileage_cost_on = 2131820795;
        public static final int preference_key_mileage_cost_value = 2131820796;
        public static final int preference_key_reset_average_speed = 2131820797;
        public static final int preference_key_reset_max_speed = 2131820798;
        public static final int preference_key_reset_odometer = 2131820799;
        public static final int preference_key_reset_trip_meter_1 = 2131820800;
        public static final int preference_key_reset_trip_meter_2 = 2131820801;
        public static final int preference_key_responsiveness = 2131820802;
        public static final int preference_key_set_odometer = 2131820803;
        public static final int preference_key_speed_unit = 2131820804;
        public static final int preference_summary_active_in_background = 2131820805;
        public static final int preference_summary_keep_display_on = 2131820806;
        public static final int preference_summary_mileage_cost_on = 2131820807;
        public static final int preference_title_active_in_background = 2131820808;
        public static final int preference_title_analogue_speedometer_resolution = 2131820809;
        public static final int preference_title_display_orientation = 2131820810;
        public static final int preference_title_keep_display_on = 2131820811;
        public static final int preference_title_mileage_cost_currency = 2131820812;
        public static final int preference_title_mileage_cost_on = 2131820813;
        public static final int preference_title_mileage_cost_value = 2131820814;
        public static final int preference_title_reset_average_speed = 2131820815;
        public static final int preference_title_reset_max_speed = 2131820816;
        public static final int preference_title_reset_odometer = 2131820817;
        public static final int preference_title_reset_trip_meter_1 = 2131820818;
        public static final int preference_title_reset_trip_meter_2 = 2131820819;
        public static final int preference_title_responsiveness = 2131820820;
        public static final int preference_title_set_odometer = 2131820821;
        public static final int preference_title_speed_unit = 2131820822;
        public static final int purchasable_item = 2131820823;
        public static final int purchasable_item_buy_it_in_the_shop = 2131820824;
        public static final int request_location_permission = 2131820860;
        public static final int shop_description = 2131820829;
        public static final int shop_title = 2131820830;
        public static final int speed_fps = 2131820851;
        public static final int speed_kmh = 2131820848;
        public static final int speed_knots = 2131820852;
        public static final int speed_mph = 2131820850;
        public static final int speed_mps = 2131820849;
        public static final int speed_space_abbreviation = 2131820833;
        public static final int speedometer_service_launch_activity = 2131820834;
        public static final int speedometer_service_stop_service = 2131820835;
        public static final int speedometer_service_text = 2131820836;
        public static final int speedometer_service_title = 2131820837;
        public static final int third_party_licenses = 2131820840;
        public static final int trip_meter = 2131820841;
        public static final int user_msg_bluetooth_disabled = 2131820842;
        public static final int user_msg_location_disabled = 2131820843;
        public static final int user_msg_waiting_for_gps = 2131820844;
        public static final int view_avg_speedText = 2131820858;
        public static final int view_max_speed = 2131820856;
        public static final int view_odometerText = 2131820859;
        public static final int view_tripmeterText = 2131820857;
        public static final int yes = 2131820847;

        private string() {}
    }

    public static final class styleable {
        public static final int[] AnalogDashboard = {2130969160};
        public static final int AnalogDashboard_hybrid = 0;
        public static final int[] DigitView = {2130969159};
        public static final int DigitView_hud = 0;

        private styleable() {}
    }

    public static final class xml {
        public static final int backup_rules = 2132017152;
        public static final int data_extraction_rules = 2132017153;
        public static final int hastighetsmatarepreferences = 2132017160;
        public static final int preference_dashboard = 2132017154;
        public static final int preference_display = 2132017155;
        public static final int preference_general = 2132017156;
        public static final int preference_headers = 2132017157;
        public static final int preference_mileage_cost = 2132017158;
        public static final int preference_reset_set = 2132017159;

        private xml() {}
    }

}

package se.peltalia.stylelibrary;

public final class R {
    private R() {
    }

    public static final class anim {
        public static final int fade_in = 2130771996;
        public static final int fade_out = 2130771997;
        public static final int slide_in_left = 2130772018;
        public static final int slide_in_right = 2130772019;
        public static final int slide_out_left = 2130772020;

        private anim() {
        }
    }

    public static final class attr {
        public static final int textStyle = 2130969793;

        private attr() {
        }
    }

    public static final class color {
        public static final int colorAccent = 2131099693;
        public static final int colorBackground = 2131099694;
        public static final int colorButtonFrame = 2131099695;
        public static final int colorDialogBackground = 2131099699;
        public static final int colorDialogTextColor = 2131099700;
        public static final int colorDialogTitleColor = 2131099701;
        public static final int colorDisabledText = 2131099702;
        public static final int colorDivider = 2131099703;
        public static final int colorNavigationBar = 2131099704;
        public static final int colorPrimary = 2131099705;
        public static final int colorPrimaryDark = 2131099706;
        public static final int colorPrimaryText = 2131099707;
        public static final int colorRippleDark = 2131099708;
        public static final int colorRippleDarkTest = 2131099709;
        public static final int colorSecondaryText = 2131099710;
        public static final int colorXButtonForeground = 2131099711;

        private color() {
        }
    }

    public static final class drawable {
        public static final int button_background = 2131230849;
        public static final int button_fab_background = 2131230850;
        public static final int button_frame = 2131230851;
        public static final int dot_rounded = 2131230857;
        public static final int ic_bluetooth_disabled_24px = 2131230860;
        public static final int ic_info = 2131230863;
        public static final int ic_launcher_background = 2131230865;
        public static final int ic_launcher_foreground = 2131230866;
        public static final int ic_location_disabled_24px = 2131230867;
        public static final int ic_location_searching_24px = 2131230868;
        public static final int ic_menu_analog = 2131230873;
        public static final int ic_menu_digital_24dp = 2131230874;
        public static final int ic_menu_help_outline_white_24dp = 2131230875;
        public static final int ic_menu_hud_24dp = 2131230876;
        public static final int ic_menu_hybrid_24dp = 2131230877;
        public static final int ic_reset_average = 2131230883;
        public static final int ic_reset_max = 2131230884;
        public static final int ic_reset_odometer = 2131230885;
        public static final int ic_reset_odometer_white = 2131230886;
        public static final int ic_reset_set = 2131230887;
        public static final int ic_reset_trip_meter1 = 2131230888;
        public static final int ic_reset_trip_meter2 = 2131230889;
        public static final int ic_set_odometer = 2131230891;
        public static final int ic_settings = 2131230892;
        public static final int ic_settings_active_in_background = 2131230893;
        public static final int ic_settings_analogue_speedometer_resolution = 2131230894;
        public static final int ic_settings_dashboard = 2131230895;
        public static final int ic_settings_display = 2131230896;
        public static final int ic_settings_display_keep_on = 2131230897;
        public static final int ic_settings_display_orientation = 2131230898;
        public static final int ic_settings_general = 2131230899;
        public static final int ic_settings_mileage_cost = 2131230900;
        public static final int ic_settings_mileage_cost_currency = 2131230901;
        public static final int ic_settings_mileage_cost_value = 2131230902;
        public static final int ic_settings_reset_average = 2131230903;
        public static final int ic_settings_reset_max = 2131230904;
        public static final int ic_settings_reset_odometer = 2131230905;
        public static final int ic_settings_reset_set = 2131230906;
        public static final int ic_settings_reset_tripmeter1 = 2131230907;
        public static final int ic_settings_reset_tripmeter2 = 2131230908;
        public static final int ic_settings_responsiveness = 2131230909;
        public static final int ic_settings_set_odometer = 2131230910;
        public static final int ic_settings_speed_unit = 2131230911;
        public static final int ic_shopping_cart_24dp = 2131230912;
        public static final int ic_stat_name = 2131230913;
        public static final int ic_warning_24dp = 2131230914;
        public static final int item_frame = 2131230915;
        public static final int x_button_background = 2131230999;
        public static final int x_button_foreground = 2131231000;

        private drawable() {
        }
    }

    public static final class id {
        public static final int buttonOk = 2131296358;
        public static final int imageButtonClose = 2131296498;
        public static final int textViewText = 2131296777;
        public static final int textViewTitle = 2131296778;

        private id() {
        }
    }

    public static final class integer {
        public static final int font_weight_bold = 2131361801;
        public static final int font_weight_light = 2131361802;
        public static final int font_weight_medium = 2131361803;
        public static final int font_weight_regular = 2131361804;
        public static final int font_weight_semi_bold = 2131361805;

        private integer() {
        }
    }

    public static final class layout {
        public static final int dialog_information = 2131492914;

        private layout() {
        }
    }

    public static final class mipmap {
        public static final int ic_launcher = 2131689472;
        public static final int ic_launcher_round = 2131689473;

        private mipmap() {
        }
    }

    public static final class string {
        public static final int fragment_information_dialog_ok_button = 2131820615;
        public static final int fragment_information_dialog_text = 2131820616;
        public static final int fragment_information_dialog_title = 2131820617;

        private string() {
        }
    }

    public static final class style {
        public static final int Heading2Style = 2131886371;
        public static final int HeadingStyle = 2131886372;
        public static final int LicenseTextStyle = 2131886373;
        public static final int PlainTextStyle = 2131886394;
        public static final int SpeedometerAppTheme = 2131886519;
        public static final int SpeedometerAppTheme_AppBarOverlay = 2131886520;
        public static final int SpeedometerAppTheme_NoActionBar = 2131886521;
        public static final int SpeedometerAppTheme_PopupOverlay = 2131886522;
        public static final int closeDialogButtonStyle = 2131887240;
        public static final int dialogTextStyle = 2131887241;
        public static final int dialogTitleStyle = 2131887242;
        public static final int okButtonStyle = 2131887243;

        private style() {
        }
    }

    public static final class styleable {
        public static final int[] TextViewStyled = new int[]{2130969793};
        public static final int TextViewStyled_textStyle = 0;

        private styleable() {
        }
    }
}

package com.altarex.wordsquare;

public final class R {
    public static final class attr {
        public static final int adSize = 0x7f010000;
        public static final int adSizes = 0x7f010001;
        public static final int adUnitId = 0x7f010002;
        public static final int buttonSize = 0x7f010006;
        public static final int circleCrop = 0x7f010005;
        public static final int colorScheme = 0x7f010007;
        public static final int imageAspectRatio = 0x7f010004;
        public static final int imageAspectRatioAdjust = 0x7f010003;
        public static final int scopeUris = 0x7f010008;
    }
    public static final class color {
        public static final int common_google_signin_btn_text_dark = 0x7f050008;
        public static final int common_google_signin_btn_text_dark_default = 0x7f050000;
        public static final int common_google_signin_btn_text_dark_disabled = 0x7f050001;
        public static final int common_google_signin_btn_text_dark_focused = 0x7f050002;
        public static final int common_google_signin_btn_text_dark_pressed = 0x7f050003;
        public static final int common_google_signin_btn_text_light = 0x7f050009;
        public static final int common_google_signin_btn_text_light_default = 0x7f050004;
        public static final int common_google_signin_btn_text_light_disabled = 0x7f050005;
        public static final int common_google_signin_btn_text_light_focused = 0x7f050006;
        public static final int common_google_signin_btn_text_light_pressed = 0x7f050007;
        public static final int common_google_signin_btn_tint = 0x7f05000a;
    }
    public static final class drawable {
        public static final int common_full_open_on_phone = 0x7f020000;
        public static final int common_google_signin_btn_icon_dark = 0x7f020001;
        public static final int common_google_signin_btn_icon_dark_focused = 0x7f020002;
        public static final int common_google_signin_btn_icon_dark_normal = 0x7f020003;
        public static final int common_google_signin_btn_icon_dark_normal_background = 0x7f020004;
        public static final int common_google_signin_btn_icon_disabled = 0x7f020005;
        public static final int common_google_signin_btn_icon_light = 0x7f020006;
        public static final int common_google_signin_btn_icon_light_focused = 0x7f020007;
        public static final int common_google_signin_btn_icon_light_normal = 0x7f020008;
        public static final int common_google_signin_btn_icon_light_normal_background = 0x7f020009;
        public static final int common_google_signin_btn_text_dark = 0x7f02000a;
        public static final int common_google_signin_btn_text_dark_focused = 0x7f02000b;
        public static final int common_google_signin_btn_text_dark_normal = 0x7f02000c;
        public static final int common_google_signin_btn_text_dark_normal_background = 0x7f02000d;
        public static final int common_google_signin_btn_text_disabled = 0x7f02000e;
        public static final int common_google_signin_btn_text_light = 0x7f02000f;
        public static final int common_google_signin_btn_text_light_focused = 0x7f020010;
        public static final int common_google_signin_btn_text_light_normal = 0x7f020011;
        public static final int common_google_signin_btn_text_light_normal_background = 0x7f020012;
        public static final int googleg_disabled_color_18 = 0x7f020013;
        public static final int googleg_standard_color_18 = 0x7f020014;
        public static final int ic_launcher = 0x7f020015;
    }
    public static final class id {
        public static final int adjust_height = 0x7f060001;
        public static final int adjust_width = 0x7f060002;
        public static final int auto = 0x7f060007;
        public static final int crash_reporting_present = 0x7f060000;
        public static final int dark = 0x7f060008;
        public static final int icon_only = 0x7f060004;
        public static final int light = 0x7f060009;
        public static final int none = 0x7f060003;
        public static final int standard = 0x7f060005;
        public static final int wide = 0x7f060006;
    }
    public static final class integer {
        public static final int google_play_services_version = 0x7f070000;
    }
    public static final class string {
        public static final int accept = 0x7f040000;
        public static final int achievement_accumulator = 0x7f04001b;
        public static final int achievement_addict = 0x7f04001c;
        public static final int achievement_antisocial = 0x7f04001d;
        public static final int achievement_completed_10_boards = 0x7f04001e;
        public static final int achievement_completed_20_boards = 0x7f04001f;
        public static final int achievement_completed_50_boards = 0x7f040020;
        public static final int achievement_completed_all_boards_in_world_1 = 0x7f040021;
        public static final int achievement_demolisher = 0x7f040022;
        public static final int achievement_gem_finder = 0x7f040023;
        public static final int achievement_nerd = 0x7f040024;
        public static final int achievement_painter = 0x7f040025;
        public static final int achievement_perfectionist = 0x7f040026;
        public static final int achievement_rapid_fire = 0x7f040027;
        public static final int achievement_super_nerd = 0x7f040028;
        public static final int achievement_thinker = 0x7f040029;
        public static final int app_name = 0x7f04002a;
        public static final int common_google_play_services_enable_button = 0x7f040001;
        public static final int common_google_play_services_enable_text = 0x7f040002;
        public static final int common_google_play_services_enable_title = 0x7f040003;
        public static final int common_google_play_services_install_button = 0x7f040004;
        public static final int common_google_play_services_install_text = 0x7f040005;
        public static final int common_google_play_services_install_title = 0x7f040006;
        public static final int common_google_play_services_notification_ticker = 0x7f040007;
        public static final int common_google_play_services_unknown_issue = 0x7f040008;
        public static final int common_google_play_services_unsupported_text = 0x7f040009;
        public static final int common_google_play_services_update_button = 0x7f04000a;
        public static final int common_google_play_services_update_text = 0x7f04000b;
        public static final int common_google_play_services_update_title = 0x7f04000c;
        public static final int common_google_play_services_updating_text = 0x7f04000d;
        public static final int common_google_play_services_wear_update_text = 0x7f04000e;
        public static final int common_open_on_phone = 0x7f04000f;
        public static final int common_signin_button_text = 0x7f040010;
        public static final int common_signin_button_text_long = 0x7f040011;
        public static final int create_calendar_message = 0x7f040012;
        public static final int create_calendar_title = 0x7f040013;
        public static final int debug_menu_ad_information = 0x7f040014;
        public static final int debug_menu_creative_preview = 0x7f040015;
        public static final int debug_menu_title = 0x7f040016;
        public static final int debug_menu_troubleshooting = 0x7f040017;
        public static final int decline = 0x7f040018;
        public static final int default_web_client_id = 0x7f04002b;
        public static final int event_buy_card_remove_ads = 0x7f04002c;
        public static final int event_changed_language = 0x7f04002d;
        public static final int event_game_over__step_board = 0x7f04002e;
        public static final int event_game_over__time_board = 0x7f04002f;
        public static final int event_match__buy_card__add_steps = 0x7f040030;
        public static final int event_match__buy_card__add_time = 0x7f040031;
        public static final int event_match__buy_card__cross_cell_bomb = 0x7f040032;
        public static final int event_match__buy_card__lamp_of_revelation = 0x7f040033;
        public static final int event_match__buy_card__roulette_letter = 0x7f040034;
        public static final int event_match__buy_card__single_cell_bomb = 0x7f040035;
        public static final int event_match__buy_card__single_three_letters_word = 0x7f040036;
        public static final int event_match__challenge_found = 0x7f040037;
        public static final int event_match__challenge_not_found = 0x7f040038;
        public static final int event_match__use_card__add_steps = 0x7f040039;
        public static final int event_match__use_card__add_time = 0x7f04003a;
        public static final int event_match__use_card__cross_cell_bomb = 0x7f04003b;
        public static final int event_match__use_card__lamp_of_revelation = 0x7f04003c;
        public static final int event_match__use_card__roulette_letter = 0x7f04003d;
        public static final int event_match__use_card__single_cell_bomb = 0x7f04003e;
        public static final int event_match__use_card__single_three_letters_word = 0x7f04003f;
        public static final int event_obtained_gems = 0x7f040040;
        public static final int event_opened_achievements_panel = 0x7f040041;
        public static final int event_opened_card_shop = 0x7f040042;
        public static final int event_opened_gem_shop = 0x7f040043;
        public static final int event_rate_game__accepted = 0x7f040044;
        public static final int event_rate_game__denied = 0x7f040045;
        public static final int event_shop__buy_card__add_steps = 0x7f040046;
        public static final int event_shop__buy_card__add_time = 0x7f040047;
        public static final int event_shop__buy_card__bronze_card_pack = 0x7f040048;
        public static final int event_shop__buy_card__cross_cell_bomb = 0x7f040049;
        public static final int event_shop__buy_card__gold_card_pack = 0x7f04004a;
        public static final int event_shop__buy_card__lamp_of_revelation = 0x7f04004b;
        public static final int event_shop__buy_card__roulette_letter = 0x7f04004c;
        public static final int event_shop__buy_card__silver_card_pack = 0x7f04004d;
        public static final int event_shop__buy_card__single_cell_bomb = 0x7f04004e;
        public static final int event_shop__buy_card__single_three_letters_word = 0x7f04004f;
        public static final int event_spent_gems__bought_card = 0x7f040050;
        public static final int event_started_new_match__world_1 = 0x7f040051;
        public static final int event_started_old_board_match = 0x7f040052;
        public static final int firebase_database_url = 0x7f040053;
        public static final int gcm_defaultSenderId = 0x7f040054;
        public static final int google_api_key = 0x7f040055;
        public static final int google_app_id = 0x7f040056;
        public static final int google_crash_reporting_api_key = 0x7f040057;
        public static final int google_storage_bucket = 0x7f040058;
        public static final int gpg_app_id = 0x7f040059;
        public static final int package_name = 0x7f04005a;
        public static final int store_picture_message = 0x7f040019;
        public static final int store_picture_title = 0x7f04001a;
    }
    public static final class style {
        public static final int GdxTheme = 0x7f080000;
        public static final int Theme_IAPTheme = 0x7f080001;
    }
    public static final class styleable {
        public static final int[] AdsAttrs = {com.altarex.wordsquare.R.attr.adSize, com.altarex.wordsquare.R.attr.adSizes, com.altarex.wordsquare.R.attr.adUnitId};
        public static final int AdsAttrs_adSize = 0;
        public static final int AdsAttrs_adSizes = 1;
        public static final int AdsAttrs_adUnitId = 2;
        public static final int[] LoadingImageView = {com.altarex.wordsquare.R.attr.imageAspectRatioAdjust, com.altarex.wordsquare.R.attr.imageAspectRatio, com.altarex.wordsquare.R.attr.circleCrop};
        public static final int LoadingImageView_circleCrop = 2;
        public static final int LoadingImageView_imageAspectRatio = 1;
        public static final int LoadingImageView_imageAspectRatioAdjust = 0;
        public static final int[] SignInButton = {com.altarex.wordsquare.R.attr.buttonSize, com.altarex.wordsquare.R.attr.colorScheme, com.altarex.wordsquare.R.attr.scopeUris};
        public static final int SignInButton_buttonSize = 0;
        public static final int SignInButton_colorScheme = 1;
        public static final int SignInButton_scopeUris = 2;
    }
    public static final class xml {
        public static final int app_tracker = 0x7f030000;
    }
}

/*
 * Holds int constants under string-style names and nothing else: no methods, no state, and no two
 * constants share a value. Every value shares the high half 0x7f07.
 */
package com.welrotia.android.api;

public final class StringResources {
    /**
     * A static final int with a literal initialiser is inlined into every class that uses it, so
     * those classes must be recompiled whenever a value here changes. The abc_ group runs
     * consecutively from 0x7f070000 to 0x7f07000c.
     */
    public static final int abc_action_bar_home_description = 0x7f070000;
    public static final int abc_action_bar_up_description = 0x7f070001;
    public static final int abc_action_menu_overflow_description = 0x7f070002;
    public static final int abc_action_mode_done = 0x7f070003;
    public static final int abc_activity_chooser_view_see_all = 0x7f070004;
    public static final int abc_activitychooserview_choose_application = 0x7f070005;
    public static final int abc_searchview_description_clear = 0x7f070006;
    public static final int abc_searchview_description_query = 0x7f070007;
    public static final int abc_searchview_description_search = 0x7f070008;
    public static final int abc_searchview_description_submit = 0x7f070009;
    public static final int abc_searchview_description_voice = 0x7f07000a;
    public static final int abc_shareactionprovider_share_with = 0x7f07000b;
    public static final int abc_shareactionprovider_share_with_application = 0x7f07000c;
    /**
     * app_name is out of sequence at 0x7f07003e, far from the values of its neighbours in name
     * order.
     */
    public static final int app_name = 0x7f07003e;
    /**
     * The com_mixpanel_android_ group runs consecutively from 0x7f070066 to 0x7f07006c.
     */
    public static final int com_mixpanel_android_close = 0x7f070066;
    public static final int com_mixpanel_android_done = 0x7f070067;
    public static final int com_mixpanel_android_exit = 0x7f070068;
    public static final int com_mixpanel_android_logo = 0x7f070069;
    public static final int com_mixpanel_android_next = 0x7f07006a;
    public static final int com_mixpanel_android_notification_image = 0x7f07006b;
    public static final int com_mixpanel_android_previous = 0x7f07006c;
    /**
     * The common_ group picks up at 0x7f07000d, one past the last abc_ value, and runs without
     * gaps through 0x7f070028.
     */
    public static final int common_android_wear_notification_needs_update_text = 0x7f07000d;
    public static final int common_android_wear_update_text = 0x7f07000e;
    public static final int common_android_wear_update_title = 0x7f07000f;
    public static final int common_google_play_services_enable_button = 0x7f070010;
    public static final int common_google_play_services_enable_text = 0x7f070011;
    public static final int common_google_play_services_enable_title = 0x7f070012;
    public static final int common_google_play_services_error_notification_requested_by_msg = 0x7f070013;
    public static final int common_google_play_services_install_button = 0x7f070014;
    public static final int common_google_play_services_install_text_phone = 0x7f070015;
    public static final int common_google_play_services_install_text_tablet = 0x7f070016;
    public static final int common_google_play_services_install_title = 0x7f070017;
    public static final int common_google_play_services_invalid_account_text = 0x7f070018;
    public static final int common_google_play_services_invalid_account_title = 0x7f070019;
    public static final int common_google_play_services_needs_enabling_title = 0x7f07001a;
    public static final int common_google_play_services_network_error_text = 0x7f07001b;
    public static final int common_google_play_services_network_error_title = 0x7f07001c;
    public static final int common_google_play_services_notification_needs_installation_title = 0x7f07001d;
    public static final int common_google_play_services_notification_needs_update_title = 0x7f07001e;
    public static final int common_google_play_services_notification_ticker = 0x7f07001f;
    public static final int common_google_play_services_unknown_issue = 0x7f070020;
    public static final int common_google_play_services_unsupported_text = 0x7f070021;
    public static final int common_google_play_services_unsupported_title = 0x7f070022;
    public static final int common_google_play_services_update_button = 0x7f070023;
    public static final int common_google_play_services_update_text = 0x7f070024;
    public static final int common_google_play_services_update_title = 0x7f070025;
    /**
     * These last three common_ entries continue the same run at 0x7f070026 to 0x7f070028, though
     * their names drop the google_play_services part.
     */
    public static final int common_open_on_phone = 0x7f070026;
    public static final int common_signin_button_text = 0x7f070027;
    public static final int common_signin_button_text_long = 0x7f070028;
    /**
     * The dc_ group runs consecutively from 0x7f07007d to 0x7f070083, the highest values in this
     * class.
     */
    public static final int dc_activity_loud_noise = 0x7f07007d;
    public static final int dc_activity_unnamed = 0x7f07007e;
    public static final int dc_activity_unrecognized = 0x7f07007f;
    public static final int dc_activity_unrecognized_with_regions = 0x7f070080;
    public static final int dc_bad_bandwidth_description = 0x7f070081;
    public static final int dc_bad_congestion_description = 0x7f070082;
    public static final int dc_bad_signal_description = 0x7f070083;
}

/*
 * Holds int constants under color-style names and nothing else: no methods, no state, and no two
 * constants share a value.
 */
package com.welrotia.android.api;

public final class ColorResources {
    /**
     * A static final int with a literal initialiser is inlined into every class that uses it, so
     * those classes must be recompiled after a value here changes. Every value shares the high
     * half 0x7f0d.
     */
    public static final int abc_search_url_text_holo = 0x7f0d0037;
    public static final int abc_search_url_text_normal = 0x7f0d0000;
    public static final int abc_search_url_text_pressed = 0x7f0d0001;
    public static final int abc_search_url_text_selected = 0x7f0d0002;
    /**
     * Values do not follow name order: this group runs 0x7f0d0011 to 0x7f0d0013, after the abc_
     * entries at 0x7f0d0000 to 0x7f0d0002 and before the common_ entries that start at 0x7f0d0014.
     */
    public static final int com_mixpanel_android_notification_full_bg = 0x7f0d0011;
    public static final int com_mixpanel_android_notification_mini_bg = 0x7f0d0012;
    public static final int com_mixpanel_android_selected = 0x7f0d0013;
    public static final int common_action_bar_splitter = 0x7f0d0014;
    public static final int common_signin_btn_dark_text_default = 0x7f0d0015;
    public static final int common_signin_btn_dark_text_disabled = 0x7f0d0016;
    public static final int common_signin_btn_dark_text_focused = 0x7f0d0017;
    public static final int common_signin_btn_dark_text_pressed = 0x7f0d0018;
    public static final int common_signin_btn_default_background = 0x7f0d0019;
    public static final int common_signin_btn_light_text_default = 0x7f0d001a;
    public static final int common_signin_btn_light_text_disabled = 0x7f0d001b;
    public static final int common_signin_btn_light_text_focused = 0x7f0d001c;
    public static final int common_signin_btn_light_text_pressed = 0x7f0d001d;
    /**
     * These two sit at 0x7f0d0038 and 0x7f0d0039, right after abc_search_url_text_holo at
     * 0x7f0d0037, outside the run of the other common_ values.
     */
    public static final int common_signin_btn_text_dark = 0x7f0d0038;
    public static final int common_signin_btn_text_light = 0x7f0d0039;
    /**
     * The dc_ group carries the sequence on at 0x7f0d001e, one past
     * common_signin_btn_light_text_pressed at 0x7f0d001d.
     */
    public static final int dc_activity_category_blue_color = 0x7f0d001e;
    public static final int dc_activity_category_gray_color = 0x7f0d001f;
    public static final int dc_activity_category_green_color = 0x7f0d0020;
    public static final int dc_activity_category_orange_color = 0x7f0d0021;
    public static final int dc_activity_category_purple_color = 0x7f0d0022;
    public static final int dc_activity_category_red_color = 0x7f0d0023;
    public static final int dc_activity_category_yellow_color = 0x7f0d0024;
    public static final int dc_activity_drawer_scrim_color = 0x7f0d0025;
}

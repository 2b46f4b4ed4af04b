package com.jaldator.game.bubbles;

public final class R {
    /**
     * No attribute resource IDs are declared.
     */
    public static final class attr {
    }

    /**
     * Generated resource IDs in the form 0xPPTTEEEE: package 0x7f, type 0x02 for drawables, then the
     * entry index. Names are sorted, and indices run from 0x0000 without gaps. The values must match
     * the resource table packaged with the app. A changed number makes a lookup resolve to another
     * drawable, or to none.
     */
    public static final class drawable {
        public static final int background                       = 0x7f020000;
        public static final int gpm_adb_bg                      = 0x7f020001;
        public static final int gpm_adblue_bg                   = 0x7f020002;
        public static final int gpm_adblue_download             = 0x7f020003;
        public static final int gpm_arrow                       = 0x7f020004;
        public static final int gpm_bgview                      = 0x7f020005;
        public static final int gpm_cancel_button               = 0x7f020006;
        public static final int gpm_cancel_normal               = 0x7f020007;
        public static final int gpm_cancel_pressed              = 0x7f020008;
        public static final int gpm_close                       = 0x7f020009;
        public static final int gpm_default_adf1                = 0x7f02000a;
        public static final int gpm_default_adf2                = 0x7f02000b;
        public static final int gpm_default_adf3                = 0x7f02000c;
        public static final int gpm_default_ads1                = 0x7f02000d;
        public static final int gpm_default_ads2                = 0x7f02000e;
        public static final int gpm_default_ads3                = 0x7f02000f;
        public static final int gpm_dialog_blue_bg              = 0x7f020010;
        public static final int gpm_dialog_gray_bg              = 0x7f020011;
        public static final int gpm_download1                   = 0x7f020012;
        public static final int gpm_download2                   = 0x7f020013;
        public static final int gpm_download_button             = 0x7f020014;
        public static final int gpm_download_normal             = 0x7f020015;
        public static final int gpm_download_pressed            = 0x7f020016;
        public static final int gpm_featured_game               = 0x7f020017;
        public static final int gpm_featured_game_bg            = 0x7f020018;
        public static final int gpm_featured_view_bg            = 0x7f020019;
        public static final int gpm_frame                       = 0x7f02001a;
        public static final int gpm_game                        = 0x7f02001b;
        public static final int gpm_gp                          = 0x7f02001c;
        public static final int gpm_icon                        = 0x7f02001d;
        public static final int gpm_item_fous                   = 0x7f02001e;
        public static final int gpm_item_normal                 = 0x7f02001f;
        public static final int gpm_listbg                      = 0x7f020020;
        public static final int gpm_morebg                      = 0x7f020021;
        public static final int gpm_no                          = 0x7f020022;
        public static final int gpm_playnow_blue                = 0x7f020023;
        public static final int gpm_playnow_yellow              = 0x7f020024;
        public static final int gpm_quit_no                    = 0x7f020025;
        public static final int gpm_quit_yes                    = 0x7f020026;
        public static final int gpm_x                           = 0x7f020027;
        public static final int gpm_yes                         = 0x7f020028;
        public static final int ic_launcher                     = 0x7f020029;
    }

    public static final class integer {
        /**
         * Type 0x04 here is the integer type. The ID must match the packaged resource table.
         */
        public static final int google_play_services_version = 0x7f040000;
    }

    public static final class string {

        /**
         * Type 0x03 here is the string type. The ID must match the packaged table.
         */
        public static final int app_name        = 0x7f030000;
    }
}

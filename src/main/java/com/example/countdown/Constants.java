package com.example.countdown;

/**
 * App-wide values: the current theme colour and the preference keys the screens read.
 */
public class Constants {
    /** The theme colour in use; MyApplication loads it from KEY_THEME_COLOR and the theme picker sets it. */
    public static int themeColor = 0xFF3F51B5;

    public static final String KEY_THEME_COLOR = "KEY_THEME_COLOR";
    public static final String AUTO_SYNCHRONIZATION = "AUTO_SYNCHRONIZATION";
    public static final String KEY_WELCOME = "KEY_WELCOME";
}

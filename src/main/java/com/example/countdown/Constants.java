package com.example.countdown;

/**
 * App-wide values: the current theme colour.
 */
public class Constants {
    /** The theme colour in use; MyApplication loads it from KEY_THEME_COLOR and the theme picker sets it. */
    public static int themeColor = 0xFF3F51B5;
}

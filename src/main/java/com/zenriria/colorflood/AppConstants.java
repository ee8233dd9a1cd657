/*
 * Names of the shared preferences file and its keys, plus the per-session cap on interstitial ads,
 * inherited by the activities that implement this interface.
 */
package com.zenriria.colorflood;

public interface AppConstants {


    public static final String PREFS_NAME = "ColorFlood";
    public static final String SOUND_SETTING = "SOUNDSETTING";
    public static final String LEVEL = "LEVEL";
    public static final String ADS_LEVEL_COUNT = "ADS_LEVEL_COUNT";

    public static final String HIGHSCORES = "HIGHSCORES";

    public static final int INTERSTITIAL_COUNT = 5;
}

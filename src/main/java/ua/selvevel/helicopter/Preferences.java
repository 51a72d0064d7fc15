/*
 * Static helpers over one private SharedPreferences file holding three values: whether ad removal
 * is owned, whether Play Games sign-in last succeeded, and a counter that spaces out interstitial
 * ads. Each method opens the file by name. Each setter writes with apply, which updates memory at
 * once and saves to disk in the background.
 */
package ua.selvevel.helicopter;

import android.content.Context;
import android.content.SharedPreferences;

public class Preferences {

    private static final String pref_file = "pref_file.dat";
    private static final String pref_ad_clear = "pref_ad_clear";
    private static final String pref_play_game = "pref_play_game";
    private static final String pref_ad_count = "pref_ad_count";

    public static void setAdClear(Context context, boolean isClear){
        SharedPreferences.Editor editor = context.getSharedPreferences(pref_file, Context.MODE_PRIVATE).edit();
        editor.putBoolean(pref_ad_clear, isClear);
        editor.apply();
    }

    public static boolean isAdClear(Context context){
        // Defaults to false when never written, so ads show until a purchase is recorded.
        return  context.getSharedPreferences(pref_file, Context.MODE_PRIVATE).getBoolean(pref_ad_clear, false);
    }

    public static void setPlayGame(Context context, boolean isClear){
        SharedPreferences.Editor editor = context.getSharedPreferences(pref_file, Context.MODE_PRIVATE).edit();
        editor.putBoolean(pref_play_game, isClear);
        editor.apply();
    }

    public static boolean isPlayGame(Context context){
        return  context.getSharedPreferences(pref_file, Context.MODE_PRIVATE).getBoolean(pref_play_game, false);
    }

    public static void setAdsCount(Context context, int count){
        SharedPreferences.Editor editor = context.getSharedPreferences(pref_file, Context.MODE_PRIVATE).edit();
        // Values above 2 wrap to 0, so the stored count cycles 0, 1, 2; for example,
        // setAdsCount(3) stores 0.
        editor.putInt(pref_ad_count, count > 2 ? 0 : count);
        editor.apply();
    }

    public static int getAdsCount(Context context){
        // Reads 0 on a first launch, so the first call to show an ad can display one.
        return  context.getSharedPreferences(pref_file, Context.MODE_PRIVATE).getInt(pref_ad_count, 0);
    }
}

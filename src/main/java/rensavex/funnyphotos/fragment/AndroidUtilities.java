package rensavex.funnyphotos.fragment;

import android.content.res.Resources;

import java.util.ArrayList;

/**
 * Shared state of the photo lists and screen measures used by the adapters.
 */
public class AndroidUtilities {

    /**
     * The photo server; list paths are relative to it. Points at this machine.
     */
    public static String BASE_URL = "http://localhost:8093/";

    /**
     * Replaced whole by MainActivity, not filled in place.
     */
    public static ArrayList<String> englishList = new ArrayList<>();
    public static ArrayList<String> gujaratiList = new ArrayList<>();

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    /**
     * Rounds up: at density 1.5, dp(3) is ceil(4.5) = 5 pixels.
     */
    public static int dp(int value) {
        return (int) Math.ceil(Resources.getSystem().getDisplayMetrics().density * value);
    }
}

// Stand-in for the ad SDK's entry point: it shows no ads, but keeps what it is handed and logs
// each call, so that a run shows what reached the SDK. Not shipped in the plug-in's jar.
package com.galnelix.init;

import android.app.Activity;
import android.util.Log;

import com.galnelix.interstitialads.InterstitialListener;

import java.util.ArrayList;
import java.util.List;

public class AdToApp {

    private static final String TAG = "AdToApp";

    private static String sdkKey;
    private static int adMask;
    private static boolean logging;
    private static boolean paused;
    private static InterstitialListener interstitialListener;
    /** Each interstitial shown, by type; null stands for the generic one. */
    private static final List<String> shownInterstitials = new ArrayList<>();

    public static void initializeSDK(Activity activity, String key, int mask) {
        Log.d(TAG, "initializeSDK key=" + key + " mask=0x" + Integer.toHexString(mask));
        sdkKey = key;
        adMask = mask;
    }

    public static void setLogging(boolean on) {
        Log.d(TAG, "setLogging " + on);
        logging = on;
    }

    public static void showInterstitialAd() {
        Log.d(TAG, "showInterstitialAd");
        shownInterstitials.add(null);
    }

    public static void showInterstitialAd(String type) {
        Log.d(TAG, "showInterstitialAd " + type);
        shownInterstitials.add(type);
    }

    /** True only for a type whose bit the mask given to initializeSDK holds. */
    public static boolean isAvailableAd(String type) {
        int bit;
        switch (type) {
            case "image": bit = 1; break;
            case "video": bit = 2; break;
            case "interstitial": bit = 4; break;
            case "reward": bit = 8; break;
            case "native": bit = 0x10; break;
            case "banner": bit = 0x20; break;
            default: bit = 0;
        }
        boolean available = (adMask & bit) != 0;
        Log.d(TAG, "isAvailableAd " + type + " -> " + available);
        return available;
    }

    public static void setInterstitialListener(InterstitialListener listener) {
        Log.d(TAG, "setInterstitialListener " + listener);
        interstitialListener = listener;
    }

    public static void onPause(Activity activity) {
        Log.d(TAG, "onPause " + activity);
        paused = true;
    }

    public static void onResume(Activity activity) {
        Log.d(TAG, "onResume " + activity);
        paused = false;
    }

    public static String getSdkKey() {
        return sdkKey;
    }

    public static int getAdMask() {
        return adMask;
    }

    public static boolean isLogging() {
        return logging;
    }

    public static boolean isPaused() {
        return paused;
    }

    public static InterstitialListener getInterstitialListener() {
        return interstitialListener;
    }

    public static List<String> getShownInterstitials() {
        return shownInterstitials;
    }
}

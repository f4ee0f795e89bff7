package com.galnelix.adtoappunitywrapper;

import android.app.Activity;
import android.util.Log;
import android.util.Pair;

import com.galnelix.adbanner.BannerListener;
import com.galnelix.common.ProviderUpdateAction;
import com.galnelix.init.AdToApp;
import com.galnelix.interstitialads.InterstitialListener;
import com.unity3d.player.UnityPlayer;

/**
 * A wrapper for AdToApp within the Unity runtime.
 */
public class AdToAppUnity {

    public static final String IMAGE = "image";
    public static final String VIDEO = "video";
    public static final String INTERSTITIAL = "interstitial";
    public static final String REWARDED = "rewarded";
    public static final String BANNER = "banner";
    public static final String NATIVE = "native";

    /**
     * Off by default, so messages logged before setLogging(true) are dropped.
     */
    private static boolean _debugLog = false;

    /**
     * null passes through unchanged, so each caller must handle null itself.
     */
    private static String normalizeContentType(final String adContentType) {
        return adContentType != null ? adContentType.toLowerCase() : adContentType;
    }

    /**
     * AdToApp SDK initialization.
     *
     * @param adContentTypes the required types of content in this initialization.
     * @param sdkKey key which associates with an AdToApp account
     *
     * @return No return value.
     */
    public static void start(final Activity activity, final String adContentTypes, final String sdkKey) {
        // Throws on null but accepts an empty string. Empty or unmatched input leaves adMask at 0,
        // and then the SDK is never initialized.
        LogDebugMessage(String.format("initializeSDK(adContentTypes:%s)", adContentTypes));

        if (adContentTypes == null) {
            throw new NullPointerException("adContentType cannot be null");
        }

        // Types are found by substring and case is ignored, so any separator works. For example,
        // "Banner;Interstitial" gives 0x20 | 4 = 0x24, and "image,video" gives 1 | 2 = 3.
        String adTypes = normalizeContentType(adContentTypes);
        int adMask = 0;

        if (adTypes.contains(normalizeContentType(BANNER))) {
            adMask = adMask | 0x20;
            LogDebugMessage("initializing BANNER content type");
        }

        if (adTypes.contains(normalizeContentType(NATIVE))) {
            adMask = adMask | 0x10;
            LogDebugMessage("initializing NATIVE content type");
        }

        if (adTypes.contains(normalizeContentType(INTERSTITIAL))) {
            adMask = adMask | 4;
            LogDebugMessage("initializing INTERSTITIAL content type");
        }

        if (adTypes.contains(normalizeContentType(IMAGE))) {
            adMask = adMask | 1;
            LogDebugMessage("initializing IMAGE content type");
        }

        if (adTypes.contains(normalizeContentType(VIDEO))) {
            adMask = adMask | 2;
            LogDebugMessage("initializing VIDEO content type");
        }

        if (adTypes.contains(normalizeContentType(REWARDED))) {
            adMask = adMask | 8;
            LogDebugMessage("initializing REWARDED content type");
        }

        if (adMask != 0) {
            AdToApp.initializeSDK(activity, sdkKey, adMask);
        }
    }

    /**
     * Enables or disables verbose logging for debugging purposes. When publishing the final release of your app,
     * you should disable this setting.
     *
     * @param logging A value of true enables verbose logging, while a value of false disables it.
     *
     * @return No return value.
     */
    public static void setLogging(boolean logging) {
        // The flag is set before logging, so turning logging on also records this call's own
        // message.
        _debugLog = logging;
        LogDebugMessage("setLogging: " + logging);
        AdToApp.setLogging(logging);
    }

    /**
     * Shows an interstitial ad to an user.
     *
     * @param adContentType an supported type of advertising content
     *
     * @return No return value.
     */
    public static void showInterstitial(final String adContentType) {
        LogDebugMessage("showInterstitialAd: " + adContentType);
        // null selects the generic interstitial. A value matching none of the names shows nothing
        // and does not throw.
        final String adType = normalizeContentType(adContentType);
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (adType == null || adType.equals(normalizeContentType(INTERSTITIAL))) {
                    AdToApp.showInterstitialAd();
                } else if (adType.equals(normalizeContentType(IMAGE))) {
                    AdToApp.showInterstitialAd("image");
                } else if (adType.equals(normalizeContentType(VIDEO))) {
                    AdToApp.showInterstitialAd("video");
                } else if (adType.equals(normalizeContentType(REWARDED))) {
                    // The public name "rewarded" maps to the SDK's type name "reward".
                    AdToApp.showInterstitialAd("reward");
                }
            }
        });
    }

    /**
     * Shows a generic interstitial ad to an user.
     *
     * @return No return value.
     */
    @SuppressWarnings("unused")
    public static void showInterstitialAd() {
        LogDebugMessage("showInterstitialAd");
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdToApp.showInterstitialAd();
            }
        });
    }

    /**
     * Checks to see if an ad of a particular content type is available.
     *
     * @param adContentType an supported type of advertising content
     *
     * @return A value of true indicates that the ad is available.
     */
    public static boolean hasInterstitial(final String adContentType) {
        // null throws, while an unknown type returns false. The same "rewarded" to "reward"
        // mapping applies here as in showInterstitial.
        LogDebugMessage("hasInterstitial: " + adContentType);

        if (adContentType == null) {
            throw new NullPointerException("adContentType cannot be null");
        }

        String adType = normalizeContentType(adContentType);

        if (adType.equals(normalizeContentType(INTERSTITIAL))) {
            return AdToApp.isAvailableAd("interstitial");
        }

        if (adType.equals(normalizeContentType(IMAGE))) {
            return AdToApp.isAvailableAd("image");
        }

        if (adType.equals(normalizeContentType(VIDEO))) {
            return AdToApp.isAvailableAd("video");
        }

        if (adType.equals(normalizeContentType(REWARDED))) {
            return AdToApp.isAvailableAd("reward");
        }

        if (adType.equals(normalizeContentType(BANNER))) {
            return AdToApp.isAvailableAd("banner");
        }

        if (adType.equals(normalizeContentType(NATIVE))) {
            return AdToApp.isAvailableAd("native");
        }

        return false;
    }

    /**
     * Sets the implementation of the InterstitialListener interface, which will provide updates related to the interstitial ad lifecycle.
     *
     * @param listener an implementation of the InterstitialListener.
     *
     * @return No return value.
     */
    public static void setInterstitialListener(final InterstitialListener listener) {
        LogDebugMessage("setInterstitialListener");
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdToApp.setInterstitialListener(listener);
            }
        });
    }

    /**
     * Retrieves the plugin version.
     *
     * @return plugin version.
     */
    public static String getVersion() {
        return "4.0";
    }

    /**
     * Shows the banner in the position specified by x, y.
     *
     * @param x the horizontal spot in the activity where the top-left corner of the banner will be.
     * @param y the vertical spot in the activity where the top-left corner of the banner will be.
     *
     * @return No return value.
     */
    public static void showBanner(Activity activity, int x, int y) {
        AdToAppBannerProvider.showBanner(activity, x, y);
    }

    /**
     * Shows the banner in the position specified by x, y and in the requested size.
     *
     * @param x the horizontal spot in the activity where the top-left corner of the banner will be.
     * @param y the vertical spot in the activity where the top-left corner of the banner will be.
     * @param bannerSize size/format of the banner, available formats (320x50, 768x90, 320x250)
     *
     * @return No return value.
     */
    public static void showBanner(Activity activity, int x, int y, String bannerSize) {
        // A size that is not a listed format is parsed and passed on, then rejected by
        // validateSize without throwing.
        Pair<Integer, Integer> size = parseBannerSize(bannerSize);
        AdToAppBannerProvider.showBanner(activity, x, y, size.first, size.second);
    }

    /**
     * Add a banner at a specific location on screen.
     * Example: "2;1" (right, vertically centered)
     *
     * horizontal: 0 = LEFT, 1 = CENTER_HORIZONTAL, 2 = RIGHT
     * vertical: 0 = TOP, 1 = CENTER_VERTICAL, 2 = BOTTOM
     *
     * @param bannerPosition banner's placement on the activity screen as "horizontal;vertical"
     *
     * @return No return value.
     */
    public static void showBannerAtPosition(Activity activity, String bannerPosition) {
        Pair<String, String> position = parsePosition(bannerPosition);
        AdToAppBannerProvider.showBannerAtPosition(activity, position.first, position.second);
    }

    /**
     * Add a 768x90, 320x250 or 320x50 banner at a specific location on screen
     * Example: "2;1", "320x50"
     *
     * horizontal: 0 = LEFT, 1 = CENTER_HORIZONTAL, 2 = RIGHT
     * vertical: 0 = TOP, 1 = CENTER_VERTICAL, 2 = BOTTOM
     *
     * @param bannerPosition banner's placement on the activity screen as "horizontal;vertical"
     * @param bannerSize size/format of the banner, available formats (320x50, 768x90, 320x250)
     *
     * @return No return value.
     */
    public static void showBannerAtPosition(Activity activity, String bannerPosition, String bannerSize) {
        // The size is parsed before the position, so a malformed size throws before the position
        // is looked at.
        Pair<Integer, Integer> size = parseBannerSize(bannerSize);
        Pair<String, String> position = parsePosition(bannerPosition);
        AdToAppBannerProvider.showBannerAtPosition(activity, position.first, position.second, size.first, size.second);
    }

    /**
     * Sets the implementation of the BannerListener interface, which will provide updates related to the banner ad lifecycle.
     *
     * @param listener An implementation of the BannerListener. Passing null removes the previously set listener.
     *
     * @return No return value.
     */
    public static void setBannerListeners(BannerListener listener) {
        AdToAppBannerProvider.setBannerListeners(listener);
    }

    /**
     * Removes all banners from the screen.
     *
     * @return No return value.
     */
    public static void removeAllBanners(Activity activity) {
        AdToAppBannerProvider.removeAllBanners(activity);
    }

    /**
     * Load the next ad for the banners.
     *
     * @return No return value.
     */
    public static void loadNextBanner() {
        AdToAppBannerProvider.loadNextBanner();
    }

    /**
     * Sets the banner refresh interval. This is set globally and has effect to all banners.
     *
     * @param refreshInterval The refresh interval of the banner. Default is 30.
     *
     * @return No return value.
     */
    public static void setBannerRefreshInterval(double refreshInterval) {
        AdToAppBannerProvider.setBannerRefreshInterval(refreshInterval);
    }

    /**
     * If called on the UI thread, runOnUiThread runs the banner pass at once. From any other
     * thread it is queued.
     */
    public static void onPause(Activity activity) {
        AdToApp.onPause(activity);
        AdToAppBannerProvider.actionAllBanners(activity, ProviderUpdateAction.PAUSE);
    }

    public static void onResume(Activity activity) {
        AdToApp.onResume(activity);
        AdToAppBannerProvider.actionAllBanners(activity, ProviderUpdateAction.RESUME);
    }

    public static void LogDebugMessage(String message) {
        if(_debugLog) {
            Log.d("AdToAppUnityWrapper", message);
        }
    }

    /**
     * Splits on a lowercase "x" only: "320x50" becomes (320, 50). A missing part, as in "320",
     * throws ArrayIndexOutOfBoundsException. Non-numeric parts, and so "320X50", throw
     * NumberFormatException.
     */
    private static Pair<Integer, Integer> parseBannerSize(String size) {
        String[] sizeParts = size.split("x");
        int width = Integer.parseInt(sizeParts[0]);
        int height = Integer.parseInt(sizeParts[1]);
        return Pair.create(width, height);
    }

    // Parses "horizontal;vertical" where each part starts with 0, 1 or 2
    private static Pair<String, String> parsePosition(String position){
        // Fewer than two parts throws ArrayIndexOutOfBoundsException, and an empty part throws
        // StringIndexOutOfBoundsException.
        String[] positionParts = position.split(";");

        // Only the first character of each part is read, so "2x;1y" is treated like "2;1".
        char verticalPosition = positionParts[1].charAt(0);
        char horizontalPosition = positionParts[0].charAt(0);

        String positionY, positionX;


        switch (verticalPosition) {
            case '2':
                positionY = "BOTTOM";
                break;
            case '1':
                positionY = "CENTER_VERTICAL";
                break;
            case '0':
                positionY = "TOP";
                break;
            default:
                // An unknown vertical digit returns early, before the horizontal digit is checked.
                return Pair.create(null, null);
        }

        switch (horizontalPosition) {
            case '2':
                positionX = "RIGHT";
                break;
            case '1':
                positionX = "CENTER_HORIZONTAL";
                break;
            case '0':
                positionX = "LEFT";
                break;
            default:
                return Pair.create(null, null);
        }

        // Returned as (horizontal, vertical). For example, "2;1" gives ("RIGHT",
        // "CENTER_VERTICAL").
        return Pair.create(positionX, positionY);
    }
}

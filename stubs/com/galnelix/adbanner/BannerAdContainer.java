// Stand-in for the ad SDK's banner view: an empty LinearLayout that loads no ads, but keeps what
// it is handed and logs each call. Not shipped in the plug-in's jar.
package com.galnelix.adbanner;

import android.content.Context;
import android.util.Log;
import android.widget.LinearLayout;

public class BannerAdContainer extends LinearLayout {

    private static final String TAG = "BannerAdContainer";

    private BannerListener bannerListener;
    private int refreshInterval;
    private int loadedAds;
    private boolean paused;

    public BannerAdContainer(Context context) {
        super(context);
    }

    public void setBannerListener(BannerListener listener) {
        Log.d(TAG, "setBannerListener " + listener);
        bannerListener = listener;
    }

    public void setRefreshInterval(int seconds) {
        Log.d(TAG, "setRefreshInterval " + seconds);
        refreshInterval = seconds;
    }

    public void loadNextAd() {
        loadedAds++;
        Log.d(TAG, "loadNextAd, ads loaded: " + loadedAds);
    }

    public void pause() {
        Log.d(TAG, "pause");
        paused = true;
    }

    public void resume() {
        Log.d(TAG, "resume");
        paused = false;
    }

    public void destroy() {
        Log.d(TAG, "destroy");
    }

    public BannerListener getBannerListener() {
        return bannerListener;
    }

    public int getRefreshInterval() {
        return refreshInterval;
    }

    public int getLoadedAds() {
        return loadedAds;
    }

    public boolean isPaused() {
        return paused;
    }
}

/*
 * Plays the plug-in's calls in the order a game would make them: logging, start, interstitial
 * queries and shows, then banners through listener, placement, refresh, load, lifecycle and
 * removal. It prints results and routes Robolectric's log to standard output, and it asserts
 * nothing.
 */
package com.galnelix.adtoappunitywrapper;

import android.app.Activity;

import com.galnelix.adbanner.BannerListener;
import com.galnelix.interstitialads.InterstitialListener;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Plays the Unity host's part: makes the game's activity, sets UnityPlayer.currentActivity and
 * calls the plug-in as a game's script would. Run it with: mvn -B -q test -Dtest=UnityHostExample
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {

    @Test
    public void run() {
        // Without this, Log output stays inside ShadowLog and the run prints only its own println
        // lines.
        ShadowLog.stream = System.out;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.currentActivity = activity;

        // Logging goes on first so that every later plug-in call is logged.
        AdToAppUnity.setLogging(true);
        System.out.println("getVersion: " + AdToAppUnity.getVersion());
        AdToAppUnity.start(activity, "Interstitial;Video;Banner", "example-sdk-key");
        AdToAppUnity.setInterstitialListener(new InterstitialListener() {
        });
        // The mask from "Interstitial;Video;Banner" is 4|2|0x20 = 0x26, so video answers true,
        // while rewarded lacks the reward bit 8 and answers false.
        System.out.println("hasInterstitial(video): " + AdToAppUnity.hasInterstitial("video"));
        System.out.println("hasInterstitial(rewarded): " + AdToAppUnity.hasInterstitial("rewarded"));
        AdToAppUnity.showInterstitial("video");

        AdToAppUnity.setBannerListeners(new BannerListener() {
        });
        AdToAppUnity.showBanner(activity, 0, 40);
        AdToAppUnity.showBannerAtPosition(activity, "1;2", "320x50");
        AdToAppUnity.setBannerRefreshInterval(60);
        AdToAppUnity.loadNextBanner();
        // Pausing then resuming should leave the SDK and both banners unpaused before they are
        // removed.
        AdToAppUnity.onPause(activity);
        AdToAppUnity.onResume(activity);
        AdToAppUnity.removeAllBanners(activity);
    }
}

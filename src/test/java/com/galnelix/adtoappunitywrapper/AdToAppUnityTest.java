/*
 * Drives AdToAppUnity's static calls under Robolectric and checks what they leave in AdToApp's
 * static fields and in the BannerAdContainer views among the activity's content children. Each
 * test gets a fresh activity and points UnityPlayer.currentActivity at it. AdToApp's fields other
 * than the shown-interstitial list keep their values from earlier tests, so a test that reads the
 * key or mask calls start itself first. Banner checks go through banners(), which reads only
 * direct children of the content frame. Log checks read ShadowLog under the plug-in's own tag.
 */
package com.galnelix.adtoappunitywrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertThrows;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.galnelix.adbanner.BannerAdContainer;
import com.galnelix.adbanner.BannerListener;
import com.galnelix.init.AdToApp;
import com.galnelix.interstitialads.InterstitialListener;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Each test calls AdToAppUnity as a game's script does, with UnityPlayer.currentActivity set as
 * Unity sets it, and reads what reached the stand-in SDK and the activity's window.
 */
@RunWith(RobolectricTestRunner.class)
public class AdToAppUnityTest {

    private Activity activity;

    @Before
    public void setUp() {
        // setup() takes the activity through create, start and resume, so its content frame exists
        // before any banner is added to it.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.currentActivity = activity;
        // The list is static and every show call appends to it, so it is emptied before each test;
        // the key, mask, flags and listener are not reset here.
        AdToApp.getShownInterstitials().clear();
    }

    private List<BannerAdContainer> banners() {
        // Only direct children are scanned, so a banner nested deeper in the view tree would not
        // be counted.
        ViewGroup content = activity.findViewById(android.R.id.content);
        List<BannerAdContainer> banners = new ArrayList<>();
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof BannerAdContainer) {
                banners.add((BannerAdContainer) content.getChildAt(i));
            }
        }
        return banners;
    }

    private FrameLayout.LayoutParams onlyBannerParams() {
        // Exactly one banner must exist; a second banner left by a refused call would fail here.
        assertEquals(1, banners().size());
        // The cast relies on the banner being a child of the content frame, which gives its
        // children FrameLayout.LayoutParams.
        return (FrameLayout.LayoutParams) banners().get(0).getLayoutParams();
    }

    private static List<String> pluginLog() {
        List<String> messages = new ArrayList<>();
        // BannerAdContainer and AdToApp log under their own tags, so only the plug-in's messages
        // are collected.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AdToAppUnityWrapper")) {
            messages.add(item.msg);
        }
        return messages;
    }

    @Test
    public void startInitialisesTheSdkWithTheMaskOfTheNamedTypes() {
        AdToAppUnity.start(activity, "Banner;Interstitial", "key-1");
        assertEquals("key-1", AdToApp.getSdkKey());
        // In AdToApp.isAvailableAd's table Interstitial is 4 and Banner 0x20, so the mask is 0x24;
        // names match regardless of case.
        assertEquals(0x24, AdToApp.getAdMask());

        // Spaces, commas and bars also separate names, and this call replaces the earlier key and
        // mask: image 1, video 2, rewarded to the reward bit 8, native 0x10.
        AdToAppUnity.start(activity, "IMAGE video,rewarded|Native", "key-2");
        assertEquals(1 | 2 | 8 | 0x10, AdToApp.getAdMask());
    }

    @Test
    public void startWithNoKnownTypeInitialisesNothingAndNullThrows() {
        // This first call names a known type and sets the key; the empty and unknown lists after
        // it are expected not to reach initializeSDK, so "kept" stays.
        AdToAppUnity.start(activity, "video", "kept");
        AdToAppUnity.start(activity, "", "empty");
        AdToAppUnity.start(activity, "audio", "unknown");
        assertEquals("kept", AdToApp.getSdkKey());
        // A null list of types is expected to throw rather than be treated as empty.
        assertThrows(NullPointerException.class, () -> AdToAppUnity.start(activity, null, "null"));
    }

    @Test
    public void setLoggingSwitchesThePluginLogAndTheSdkLogging() {
        AdToAppUnity.setLogging(true);
        assertTrue(AdToApp.isLogging());
        // Written under the plug-in tag because logging is on.
        AdToAppUnity.LogDebugMessage("while on");

        AdToAppUnity.setLogging(false);
        assertFalse(AdToApp.isLogging());
        AdToAppUnity.LogDebugMessage("while off");

        List<String> messages = pluginLog();
        assertTrue(messages.contains("setLogging: true"));
        assertTrue(messages.contains("while on"));
        // Neither the switch-off message nor the later debug line may appear: once logging is off
        // the plug-in writes nothing under its tag.
        assertFalse(messages.contains("setLogging: false"));
        assertFalse(messages.contains("while off"));
    }

    @Test
    public void showInterstitialShowsTheTypeOrTheGenericOne() {
        // "Image" reaches the SDK lowercased, and the call with no type records null, the generic
        // interstitial.
        AdToAppUnity.showInterstitial("Image");
        AdToAppUnity.showInterstitialAd();
        List<String> expected = new ArrayList<>();
        expected.add("image");
        expected.add(null);
        assertEquals(expected, AdToApp.getShownInterstitials());
    }

    @Test
    public void showInterstitialMapsRewardedNullAndUnknownTypes() {
        // REWARDED becomes the SDK's "reward"; null and "interstitial" both go to the generic
        // call; "banner" is expected to record nothing, which leaves three entries.
        AdToAppUnity.showInterstitial("REWARDED");
        AdToAppUnity.showInterstitial(null);
        AdToAppUnity.showInterstitial("interstitial");
        AdToAppUnity.showInterstitial("banner");
        List<String> expected = new ArrayList<>();
        expected.add("reward");
        expected.add(null);
        expected.add(null);
        assertEquals(expected, AdToApp.getShownInterstitials());
    }

    @Test
    public void hasInterstitialAsksTheSdkForTheType() {
        AdToAppUnity.start(activity, "video", "key");
        // start with "video" sets mask 2, so "Video" is available under either case while the
        // image bit 1 stays clear.
        assertTrue(AdToAppUnity.hasInterstitial("Video"));
        assertFalse(AdToAppUnity.hasInterstitial("image"));
    }

    @Test
    public void hasInterstitialMapsRewardedAndRejectsUnknownAndNull() {
        AdToAppUnity.start(activity, "rewarded banner", "key");
        // The mask holds reward 8 and banner 0x20; "rewarded" is translated to the reward type and
        // answers true.
        assertTrue(AdToAppUnity.hasInterstitial("rewarded"));
        assertTrue(AdToAppUnity.hasInterstitial("banner"));
        // The SDK's own name "reward" is expected to answer false.
        assertFalse(AdToAppUnity.hasInterstitial("reward"));
        assertThrows(NullPointerException.class, () -> AdToAppUnity.hasInterstitial(null));
    }

    @Test
    public void setInterstitialListenerHandsTheListenerToTheSdk() {
        InterstitialListener listener = new InterstitialListener() {
        };
        AdToAppUnity.setInterstitialListener(listener);
        assertSame(listener, AdToApp.getInterstitialListener());
    }

    @Test
    public void showBannerPlacesAFullWidthBannerAtPixelMargins() {
        // x and y become pixel margins on a banner that fills the width at the top, tagged
        // "adToApp:banner".
        AdToAppUnity.showBanner(activity, 10, 20);
        FrameLayout.LayoutParams params = onlyBannerParams();
        assertEquals(FrameLayout.LayoutParams.MATCH_PARENT, params.width);
        assertEquals(Gravity.TOP, params.gravity);
        assertEquals(10, params.leftMargin);
        assertEquals(20, params.topMargin);
        assertEquals("adToApp:banner", banners().get(0).getTag());
    }

    @Test
    public void showBannerRejectsANegativePosition() {
        // A negative coordinate on either axis, with or without a size, adds no banner.
        AdToAppUnity.showBanner(activity, -1, 0);
        AdToAppUnity.showBanner(activity, 0, -1, "320x50");
        assertTrue(banners().isEmpty());
    }

    @Test
    @Config(qualifiers = "w360dp-xhdpi")
    public void showBannerWithASizeScalesTheFormatByDensity() {
        // xhdpi scales dp by 2, so 320x50 becomes 640x100 px; margins stay as given in pixels.
        AdToAppUnity.showBanner(activity, 5, 6, "320x50");
        FrameLayout.LayoutParams params = onlyBannerParams();
        assertEquals(640, params.width);
        assertEquals(100, params.height);
        assertEquals(5, params.leftMargin);
        assertEquals(6, params.topMargin);
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void showBannerWithASizeAcceptsOnlyTheFixedFormatsThatFit() {
        // 300x50 and 0x0 are not accepted formats; the other three calls are expected to be
        // refused because, once doubled to pixels, their size plus their margin does not fit the
        // screen.
        AdToAppUnity.showBanner(activity, 0, 0, "300x50");
        AdToAppUnity.showBanner(activity, 0, 0, "0x0");
        AdToAppUnity.showBanner(activity, 400, 0, "320x250");
        AdToAppUnity.showBanner(activity, 1, 0, "320x50");
        AdToAppUnity.showBanner(activity, 0, 500, "320x250");
        assertTrue(banners().isEmpty());
        // The separator is matched by case, so "320X50" fails parsing, and a size with no height
        // throws instead of being refused.
        assertThrows(NumberFormatException.class, () -> AdToAppUnity.showBanner(activity, 0, 0, "320X50"));
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> AdToAppUnity.showBanner(activity, 0, 0, "320"));
    }

    @Test
    public void showBannerAtPositionPlacesTheBannerByGravity() {
        // Logging is on only around this call so that its position message is captured.
        AdToAppUnity.setLogging(true);
        // The first index is X and the second Y: 2 on X gives RIGHT, 0 on Y gives TOP, with a
        // wrap-content width.
        AdToAppUnity.showBannerAtPosition(activity, "2;0");
        AdToAppUnity.setLogging(false);
        FrameLayout.LayoutParams params = onlyBannerParams();
        assertEquals(Gravity.RIGHT | Gravity.TOP, params.gravity);
        assertEquals(FrameLayout.LayoutParams.WRAP_CONTENT, params.width);
        assertTrue(pluginLog().contains("showBannerAtPosition positionX=RIGHT positionY=TOP"));
    }

    @Test
    public void showBannerAtPositionRejectsBadPositionsBeforeAnythingIsShown() {
        // Index 3 on either axis is expected to throw, as are a missing Y part and an empty X
        // part, and none of these may leave a banner behind.
        assertThrows(NullPointerException.class, () -> AdToAppUnity.showBannerAtPosition(activity, "3;0"));
        assertThrows(NullPointerException.class, () -> AdToAppUnity.showBannerAtPosition(activity, "0;3", "320x50"));
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> AdToAppUnity.showBannerAtPosition(activity, "1"));
        assertThrows(StringIndexOutOfBoundsException.class, () -> AdToAppUnity.showBannerAtPosition(activity, ";1"));
        assertTrue(banners().isEmpty());
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void showBannerAtPositionWithASizePlacesAScaledFormat() {
        // "1;2" gives CENTER_HORIZONTAL with BOTTOM, and 768x90 doubles to 1536x180; the 320x40
        // call that follows is not an accepted format, so only one banner remains.
        AdToAppUnity.showBannerAtPosition(activity, "1;2", "768x90");
        AdToAppUnity.showBannerAtPosition(activity, "0;0", "320x40");
        FrameLayout.LayoutParams params = onlyBannerParams();
        assertEquals(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, params.gravity);
        assertEquals(1536, params.width);
        assertEquals(180, params.height);
    }

    @Test
    public void setBannerListenersReachesShownAndLaterBanners() {
        // This banner exists before the listener is set, yet it is expected to receive the
        // listener too.
        AdToAppUnity.showBanner(activity, 0, 0);
        BannerListener listener = new BannerListener() {
        };
        AdToAppUnity.setBannerListeners(listener);
        AdToAppUnity.showBannerAtPosition(activity, "1;1");
        assertEquals(2, banners().size());
        for (BannerAdContainer banner : banners()) {
            assertSame(listener, banner.getBannerListener());
        }

        // Setting null clears the listener from banners already shown.
        AdToAppUnity.setBannerListeners(null);
        assertNull(banners().get(0).getBannerListener());
    }

    @Test
    public void removeAllBannersRemovesOnlyTheBanners() {
        View gameView = new View(activity);
        // The game view goes into the content frame, and the banners are added beside it.
        activity.setContentView(gameView);
        AdToAppUnity.showBanner(activity, 0, 0);
        AdToAppUnity.showBannerAtPosition(activity, "0;2");
        assertEquals(2, banners().size());

        AdToAppUnity.removeAllBanners(activity);
        assertTrue(banners().isEmpty());
        // Removal must leave the game's own view attached.
        assertTrue(gameView.isAttachedToWindow());
    }

    @Test
    public void loadNextBannerLoadsAnAdInEveryBanner() {
        AdToAppUnity.showBanner(activity, 0, 0);
        AdToAppUnity.showBanner(activity, 0, 60);
        // One call loads exactly one ad in each banner shown.
        AdToAppUnity.loadNextBanner();
        for (BannerAdContainer banner : banners()) {
            assertEquals(1, banner.getLoadedAds());
        }
    }

    @Test
    public void setBannerRefreshIntervalReachesShownAndLaterBannersWithoutItsFraction() {
        AdToAppUnity.showBanner(activity, 0, 0);
        // 45.9 is truncated to 45 and reaches the banner already shown as well as the one shown
        // after.
        AdToAppUnity.setBannerRefreshInterval(45.9);
        AdToAppUnity.showBanner(activity, 0, 60);
        assertEquals(2, banners().size());
        for (BannerAdContainer banner : banners()) {
            assertEquals(45, banner.getRefreshInterval());
        }
    }

    @Test
    public void onPauseAndOnResumeReachTheSdkAndEveryBanner() {
        AdToAppUnity.showBanner(activity, 0, 0);
        AdToAppUnity.showBannerAtPosition(activity, "2;2");

        // Pause and resume each reach both the SDK and every banner.
        AdToAppUnity.onPause(activity);
        assertTrue(AdToApp.isPaused());
        for (BannerAdContainer banner : banners()) {
            assertTrue(banner.isPaused());
        }

        AdToAppUnity.onResume(activity);
        assertFalse(AdToApp.isPaused());
        for (BannerAdContainer banner : banners()) {
            assertFalse(banner.isPaused());
        }
    }
}

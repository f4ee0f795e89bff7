/*
 * Adds ad banner containers to the current Unity activity's window, then finds them again by
 * walking the decor view tree for one shared tag. The public show methods check the size and
 * position, turn sizes from density-independent units into pixels, and build FrameLayout
 * parameters for the private showBanner, which creates the container on the UI thread. The
 * listener and refresh interval live in static fields so banners created later pick them up, and
 * their setters also push the new values to banners already shown. Removal, reloading and
 * pause/resume/destroy each gather the tagged views and act on every one.
 */
package com.galnelix.adtoappunitywrapper;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.galnelix.adbanner.BannerAdContainer;
import com.galnelix.adbanner.BannerListener;
import com.galnelix.common.ProviderUpdateAction;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;

/**
 * A wrapper for showing banner views within the Unity runtime.
 */
class AdToAppBannerProvider {

    /**
     * Set on each container in showBanner and matched with equals in getViewsByTag, so it is how
     * every other method finds the banners.
     */
    private static final String BannerViewTag = "adToApp:banner";
    /**
     * Given to each new container and overwritten by setBannerRefreshInterval. It is passed to
     * BannerAdContainer unchanged.
     */
    private static int refreshInterval = 30;
    /**
     * May be null, in which case showBanner leaves the new container's listener unset.
     */
    private static BannerListener bannerListener;

    /**
     * x and y become pixel margins with no density scaling. The banner takes the parent's width
     * minus the left margin, and its height wraps its content.
     */
    public static void showBanner(final Activity activity, final int x, final int y) {
        AdToAppUnity.LogDebugMessage("showBanner x=" + x + " y=" + y);

        if (!validatePosition(x, y)) {
            return;
        }

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.TOP;
        layoutParams.topMargin = y;
        layoutParams.leftMargin = x;

        showBanner(activity, layoutParams);
    }

    /**
     * width and height are density-independent units, while x and y are raw pixels. Size is
     * checked before position, so a bad size is the one logged when both are wrong.
     */
    public static void showBanner(final Activity activity, final int x, final int y, final int width, final int height) {
        AdToAppUnity.LogDebugMessage("showBanner x=" + x + " y=" + y + " width=" + width + " height=" + height);
        final DisplayMetrics metrics = activity.getResources().getDisplayMetrics();

        if (!validateSize(width, height)) {
            return;
        }

        if (!validatePosition(x, y)) {
            return;
        }

        // Math.round scales by density; at density 2.0, a 320x50 request becomes 640x100 pixels.
        final int widthPixels = Math.round(width * metrics.density);
        final int heightPixels = Math.round(height * metrics.density);

        // Both sides are in pixels: on a 1080-pixel-wide display, x=500 with 640 scaled pixels
        // gives 1140 and is rejected.
        if (x + widthPixels > metrics.widthPixels) {
            AdToAppUnity.LogDebugMessage("banner width must not exceed the activity's display width");
            return;
        }

        if (y + heightPixels > metrics.heightPixels) {
            AdToAppUnity.LogDebugMessage("banner height must not exceed the activity's display height");

            return;
        }

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(widthPixels, heightPixels);
        layoutParams.gravity = Gravity.TOP;
        layoutParams.topMargin = y;
        layoutParams.leftMargin = x;

        showBanner(activity, layoutParams);
    }

    /**
     * Only gravity places the banner, with no margins. A null or unknown string makes
     * parseGravityString throw instead of logging and returning.
     */
    public static void showBannerAtPosition(final Activity activity, final String positionX, final String positionY) {
        AdToAppUnity.LogDebugMessage("showBannerAtPosition positionX=" + positionX + " positionY=" + positionY);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // The two results are ORed, so "RIGHT" and "CENTER_VERTICAL" give Gravity.RIGHT |
        // Gravity.CENTER_VERTICAL.
        layoutParams.gravity = parseGravityString(positionX) | parseGravityString(positionY);

        showBanner(activity, layoutParams);
    }

    /**
     * Only the size is checked here; there is no position check and no bounds check against the
     * display.
     */
    public static void showBannerAtPosition(final Activity activity, final String positionX, final String positionY, final int width, final int height) {
        AdToAppUnity.LogDebugMessage("showBannerAtPosition positionX=" + positionX + " positionY=" + positionY + " width= " + width + " height=" + height);

        if (!validateSize(width, height)) {
            return;
        }

        final DisplayMetrics metrics = activity.getResources().getDisplayMetrics();

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(Math.round(width * metrics.density), Math.round(height * metrics.density));

        layoutParams.gravity = parseGravityString(positionX) | parseGravityString(positionY);

        showBanner(activity, layoutParams);
    }

    /**
     * The field is written before the UI task is posted, so containers created afterwards also get
     * this listener. The cast relies on each tagged view being a BannerAdContainer, which holds
     * for views that showBanner creates.
     */
    public static void setBannerListeners(BannerListener listener) {
        bannerListener = listener;
        final Activity activity = UnityPlayer.currentActivity;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ViewGroup rootView = (ViewGroup) activity.getWindow().getDecorView();
                ArrayList<View> bannerViews = getViewsByTag(rootView, BannerViewTag);

                for (int i = 0; i < bannerViews.size(); i++) {
                    BannerAdContainer bannerView = (BannerAdContainer) bannerViews.get(i);
                    bannerView.setBannerListener(bannerListener);
                }
            }
        });
    }

    /**
     * The search uses the given activity's window, but the task is posted through
     * UnityPlayer.currentActivity.
     */
    public static void removeAllBanners(final Activity activity) {
        AdToAppUnity.LogDebugMessage("removeAllBanners");
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ViewGroup rootView = (ViewGroup) activity.getWindow().getDecorView();
                final ArrayList<View> bannerViews = getViewsByTag(rootView, BannerViewTag);

                for (int i = 0; i < bannerViews.size(); i++) {
                    final View bannerView = bannerViews.get(i);
                    // Each view is removed from its own parent, whichever view group
                    // addContentView attached it to.
                    final ViewGroup parent = (ViewGroup) bannerView.getParent();
                    parent.removeView(bannerView);
                    AdToAppUnity.LogDebugMessage("banner has been removed");
                }
            }
        });
    }

    public static void loadNextBanner() {
        final Activity activity = UnityPlayer.currentActivity;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ViewGroup rootView = (ViewGroup) activity.getWindow().getDecorView();
                ArrayList<View> bannerViews = getViewsByTag(rootView, BannerViewTag);

                for (int i = 0; i < bannerViews.size(); i++) {
                    BannerAdContainer bannerView = (BannerAdContainer) bannerViews.get(i);
                    bannerView.loadNextAd();
                }
            }
        });
    }

    /**
     * The cast drops any fraction, so 45.9 becomes 45. The static value is also read by containers
     * that showBanner creates later.
     */
    public static void setBannerRefreshInterval(double refreshInterval) {
        AdToAppBannerProvider.refreshInterval = (int) refreshInterval;
        final Activity activity = UnityPlayer.currentActivity;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ViewGroup rootView = (ViewGroup) activity.getWindow().getDecorView();
                ArrayList<View> bannerViews = getViewsByTag(rootView, BannerViewTag);

                for (int i = 0; i < bannerViews.size(); i++) {
                    BannerAdContainer bannerView = (BannerAdContainer) bannerViews.get(i);
                    bannerView.setRefreshInterval(AdToAppBannerProvider.refreshInterval);
                }
            }
        });
    }

    /**
     * Views that are not a BannerAdContainer are skipped. An action without a case still reaches
     * the log line.
     */
    public static void actionAllBanners(final Activity activity, final ProviderUpdateAction action) {
        AdToAppUnity.LogDebugMessage("AllBanners action " + action);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ViewGroup rootView = (ViewGroup) activity.getWindow().getDecorView();
                ArrayList<View> bannerViews = getViewsByTag(rootView, BannerViewTag);

                for (int i = 0; i < bannerViews.size(); i++) {
                    final View bannerView = bannerViews.get(i);
                    if (bannerView instanceof BannerAdContainer) {
                        switch (action) {
                            case PAUSE: {
                                ((BannerAdContainer) bannerView).pause();
                                break;
                            }
                            case RESUME: {
                                ((BannerAdContainer) bannerView).resume();
                                break;
                            }
                            case DESTROY: {
                                ((BannerAdContainer) bannerView).destroy();
                                break;
                            }
                        }
                        AdToAppUnity.LogDebugMessage("banner has been action " + action);
                    }
                }
            }
        });
    }

    /**
     * The container is built from UnityPlayer.currentActivity but added to the window of the given
     * activity. The same params object is set on the view and passed to addContentView.
     */
    private static void showBanner(final Activity activity, final ViewGroup.LayoutParams layoutParams) {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                BannerAdContainer bannerContainer = new BannerAdContainer(UnityPlayer.currentActivity);

                if (bannerListener != null) {
                    bannerContainer.setBannerListener(bannerListener);
                }

                bannerContainer.setRefreshInterval(refreshInterval);
                bannerContainer.setLayoutParams(layoutParams);
                // This gravity aligns the container's own children to its bottom; where the
                // container sits comes from layoutParams.
                bannerContainer.setGravity(Gravity.BOTTOM);
                bannerContainer.setOrientation(LinearLayout.VERTICAL);
                // The tag has to be set before the view is added so that later tree walks can find
                // it.
                bannerContainer.setTag(BannerViewTag);

                activity.getWindow().addContentView(bannerContainer, layoutParams);

                AdToAppUnity.LogDebugMessage("banner initialized");
            }
        });
    }


    /**
     * Only negative values are rejected; zero is allowed.
     */
    private static boolean validatePosition(int x, int y) {
        if (x < 0 || y < 0) {
            AdToAppUnity.LogDebugMessage("x and y must be non-negative numbers");
            return false;
        }
        return true;
    }

    /**
     * Exactly three sizes pass: 320x50, 768x90 and 320x250. Anything else fails, and the logged
     * message tells the cases apart: 300x50 logs "not supported", while 0x50 logs the non-positive
     * message.
     */
    private static boolean validateSize(int width, int height) {
        if (width == 320 && height == 50) {
            return true;
        }

        if (width == 768 && height == 90) {
            return true;
        }

        if (width == 320 && height == 250) {
            return true;
        }

        if (width > 0 && height > 0) {
            AdToAppUnity.LogDebugMessage(String.format("width %s and height %s are not supported", width, height));
            return false;
        }
        AdToAppUnity.LogDebugMessage("width and height must be positive numbers");
        return false;
    }

    /**
     * Matching is case-insensitive through toUpperCase, so "bottom" maps to Gravity.BOTTOM. Any
     * other string throws IllegalArgumentException.
     */
    private static int parseGravityString(String gravity) {
        if (gravity == null) {
            throw new NullPointerException("gravity must not be null");
        }

        if (gravity.toUpperCase().equals("TOP")) {
            return Gravity.TOP;
        }

        if (gravity.toUpperCase().equals("CENTER_VERTICAL")) {
            return Gravity.CENTER_VERTICAL;
        }

        if (gravity.toUpperCase().equals("BOTTOM")) {
            return Gravity.BOTTOM;
        }

        if (gravity.toUpperCase().equals("LEFT")) {
            return Gravity.LEFT;
        }

        if (gravity.toUpperCase().equals("CENTER_HORIZONTAL")) {
            return Gravity.CENTER_HORIZONTAL;
        }

        if (gravity.toUpperCase().equals("RIGHT")) {
            return Gravity.RIGHT;
        }

        throw new IllegalArgumentException("specified gravity isn't supported");
    }


    /**
     * A depth-first walk that adds a child's matching descendants before the child itself, and
     * also searches inside tagged containers. If nothing matches, it returns an empty list, so the
     * callers' loops do nothing.
     */
    private static ArrayList<View> getViewsByTag(ViewGroup root, String tag) {
        ArrayList<View> views = new ArrayList<>();
        final int childCount = root.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = root.getChildAt(i);
            if (child instanceof ViewGroup) {
                views.addAll(getViewsByTag((ViewGroup) child, tag));
            }

            final Object tagObj = child.getTag();
            if (tagObj != null && tagObj.equals(tag)) {
                views.add(child);
            }
        }
        return views;
    }
}

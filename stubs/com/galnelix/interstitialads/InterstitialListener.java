// Stand-in for the ad SDK's interstitial listener: the game hands in its implementation.
package com.galnelix.interstitialads;

public interface InterstitialListener {
}

// Stand-in for the ad SDK's banner listener: the game hands in its implementation.
package com.galnelix.adbanner;

public interface BannerListener {
}

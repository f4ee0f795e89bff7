// Stand-in for the ad SDK's lifecycle actions that the banner provider passes to each banner.
package com.galnelix.common;

public enum ProviderUpdateAction {
    PAUSE,
    RESUME,
    DESTROY
}

/*
 * Stand-in for the ad network's configuration, which is not part of this app: it names the ad
 * placements only.
 */
package com.mivorio.dev755211.app973330;

public final class AdConfig {
    private AdConfig() {
    }

    public enum Placement {
        CONTENT
    }
}

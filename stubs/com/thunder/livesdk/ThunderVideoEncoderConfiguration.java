// Stand-in for the Thunder media engine (com.thunder.livesdk; the maker's SDK, not served by any registry).
package com.thunder.livesdk;

public class ThunderVideoEncoderConfiguration {
    public int playType;
    public int publishMode;

    public ThunderVideoEncoderConfiguration() {
    }

    public ThunderVideoEncoderConfiguration(int playType, int publishMode) {
        this.playType = playType;
        this.publishMode = publishMode;
    }
}

// Stand-in for the Thunder media engine (com.thunder.livesdk; the maker's SDK, not served by any registry).
package com.thunder.livesdk;

public class ThunderRtcConstant {
    public static class ReverbExParameter {
    }

    public static class LimterParam {
    }

    public static class CompressorParam {
    }
}

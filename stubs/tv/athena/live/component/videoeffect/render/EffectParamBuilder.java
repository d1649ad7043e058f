// Stand-in for the maker's live SDK (tv.athena.live video effects, not served by any registry).
package tv.athena.live.component.videoeffect.render;

import java.util.Map;

public class EffectParamBuilder {
    boolean hasEffectPath;
    String effectPath;
    String softSmoothName;
    float softSmoothLevel;
    String whitenName;
    float whitenLevel;
    Map<Integer, Float> faceWarpOptions;

    /** The sticker/effect file to apply; null removes the current one. */
    public EffectParamBuilder setEffectPath(String path) {
        hasEffectPath = true;
        effectPath = path;
        return this;
    }

    public EffectParamBuilder setSoftSmoothName(String file) {
        softSmoothName = file;
        return this;
    }

    public EffectParamBuilder setSoftSmoothLevel(float level) {
        softSmoothLevel = level;
        return this;
    }

    public EffectParamBuilder setWhitenName(String file) {
        whitenName = file;
        return this;
    }

    public EffectParamBuilder setWhitenLevel(float level) {
        whitenLevel = level;
        return this;
    }

    /** Face warp levels by option (3: big eyes, 4: thin face). */
    public EffectParamBuilder setFaceWarpOptions(Map<Integer, Float> options) {
        faceWarpOptions = options;
        return this;
    }

    public EffectParam build() {
        return new EffectParam(this);
    }
}

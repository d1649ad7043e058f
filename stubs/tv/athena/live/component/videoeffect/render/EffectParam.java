// Stand-in for the maker's live SDK (tv.athena.live video effects, not served by any registry): one
// change to the effects on the camera stream, built by EffectParamBuilder. Only what was set is
// changed; an effect path set to null removes the current effect.
package tv.athena.live.component.videoeffect.render;

import java.util.Map;

public class EffectParam {
    public final boolean hasEffectPath;
    public final String effectPath;
    public final String softSmoothName;
    public final float softSmoothLevel;
    public final String whitenName;
    public final float whitenLevel;
    public final Map<Integer, Float> faceWarpOptions;

    EffectParam(EffectParamBuilder b) {
        hasEffectPath = b.hasEffectPath;
        effectPath = b.effectPath;
        softSmoothName = b.softSmoothName;
        softSmoothLevel = b.softSmoothLevel;
        whitenName = b.whitenName;
        whitenLevel = b.whitenLevel;
        faceWarpOptions = b.faceWarpOptions;
    }
}

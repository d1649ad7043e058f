// Stand-in for the maker's live SDK (tv.athena.live video effects, not served by any registry): the
// service over the SDK's own VideoEffectManager. init makes the manager, each effect is handed to it
// (whitening, soft skin and face warp as an EffectRender; no render field takes a sticker file) and
// its face detector's frames go to the observers; it also keeps the effects applied (the beauty
// levels and the sticker/effect file in use).
package tv.athena.live.component.videoeffect;

import androidx.lifecycle.Observer;

import java.util.HashMap;
import java.util.Map;

import com.dorvarex.callme.framework.util.BasicConfig;

import tv.athena.live.component.videoeffect.render.EffectParam;
import tv.athena.live.component.videoeffect.render.EffectRender;
import tv.athena.live.component.videoeffect.render.FaceDetectionResult;
import tv.athena.live.component.videoeffect.render.VideoEffectConfig;
import tv.athena.live.component.videoeffect.thunderbolt.FaceDetectionController;

public class VideoEffectService implements IVideoEffectService {
    private VideoEffectConfig config;
    private VideoEffectManager manager;
    private String effectPath;
    private final Map<String, Float> levels = new HashMap<>();
    private final Map<Integer, Float> faceWarp = new HashMap<>();

    @Override
    public synchronized void init(VideoEffectConfig config) {
        this.config = config;
        if (manager != null) manager.release();
        manager = new VideoEffectManager(BasicConfig.INSTANCE.requireAppContext(), config);
    }

    @Override
    public synchronized void observeFaceFrameData(Observer<Object> observer) {
        if (manager != null) manager.addFaceDetectionObserver((Observer) observer);
    }

    @Override
    public synchronized void consumeEffect(EffectParam effect) {
        if (effect.hasEffectPath) effectPath = effect.effectPath;
        if (effect.softSmoothName != null) levels.put(effect.softSmoothName, effect.softSmoothLevel);
        if (effect.whitenName != null) levels.put(effect.whitenName, effect.whitenLevel);
        if (effect.faceWarpOptions != null) faceWarp.putAll(effect.faceWarpOptions);
        if (manager == null) return;
        EffectRender.Builder render = new EffectRender.Builder();
        if (effect.whitenName != null) {
            render.setWitnessEffectPath(effect.whitenName).setWitnessEffectParam(effect.whitenLevel);
        }
        if (effect.softSmoothName != null) {
            // this setter of the builder fills beauty5EffectPath, the soft skin effect
            render.setArGifEffectPath(effect.softSmoothName).setBeauty5EffectParam(effect.softSmoothLevel);
        }
        if (effect.faceWarpOptions != null) render.setFaceLiftValue(new HashMap<>(faceWarp));
        manager.consumeFaceEffect(render.build());
    }

    @Override
    public synchronized void deInit() {
        if (manager != null) manager.release();
        manager = null;
        config = null;
        effectPath = null;
        levels.clear();
        faceWarp.clear();
    }

    /** The camera's face detector saw this frame (observers hear it through the manager's detector). */
    public void reportFace(FaceDetectionResult result) {
        FaceDetectionController.detected(result.getFaceType() == FaceDetectionResult.FaceType.NONE ? 0
                : result.getFaceType() == FaceDetectionResult.FaceType.SINGLE ? 1 : 2);
    }

    public synchronized boolean isInitialized() {
        return config != null;
    }

    /** The sticker or effect file applied now; null when none is. */
    public synchronized String getEffectPath() {
        return effectPath;
    }

    /** The level of the beauty effect file (soft skin or whitening) of that name; null if never set. */
    public synchronized Float getLevel(String effectFile) {
        return levels.get(effectFile);
    }

    /** The face warp level of an option (3: big eyes, 4: thin face); null if never set. */
    public synchronized Float getFaceWarp(int option) {
        return faceWarp.get(option);
    }
}

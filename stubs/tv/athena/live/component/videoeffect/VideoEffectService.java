// Stand-in for the maker's live SDK (tv.athena.live video effects, not served by any registry): a
// device. There is no GPU filter engine here; it keeps the effects the app applies (the beauty
// levels and the sticker/effect file in use) and hands the face frames its camera reports
// (reportFace, e.g. from a test) to the observers.
package tv.athena.live.component.videoeffect;

import androidx.lifecycle.Observer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tv.athena.live.component.videoeffect.render.EffectParam;
import tv.athena.live.component.videoeffect.render.FaceDetectionResult;
import tv.athena.live.component.videoeffect.render.VideoEffectConfig;

public class VideoEffectService implements IVideoEffectService {
    private final List<Observer<Object>> observers = new ArrayList<>();
    private VideoEffectConfig config;
    private String effectPath;
    private final Map<String, Float> levels = new HashMap<>();
    private final Map<Integer, Float> faceWarp = new HashMap<>();

    @Override
    public synchronized void init(VideoEffectConfig config) {
        this.config = config;
    }

    @Override
    public synchronized void observeFaceFrameData(Observer<Object> observer) {
        observers.add(observer);
    }

    @Override
    public synchronized void consumeEffect(EffectParam effect) {
        if (effect.hasEffectPath) effectPath = effect.effectPath;
        if (effect.softSmoothName != null) levels.put(effect.softSmoothName, effect.softSmoothLevel);
        if (effect.whitenName != null) levels.put(effect.whitenName, effect.whitenLevel);
        if (effect.faceWarpOptions != null) faceWarp.putAll(effect.faceWarpOptions);
    }

    @Override
    public synchronized void deInit() {
        observers.clear();
        config = null;
        effectPath = null;
        levels.clear();
        faceWarp.clear();
    }

    /** The camera's face detector saw this frame. */
    public void reportFace(FaceDetectionResult result) {
        List<Observer<Object>> now;
        synchronized (this) {
            now = new ArrayList<>(observers);
        }
        for (Observer<Object> o : now) o.onChanged(result);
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

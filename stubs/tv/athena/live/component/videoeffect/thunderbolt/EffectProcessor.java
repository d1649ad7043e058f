// Stand-in for the maker's live SDK effect processor (tv.athena.live video effects; not served by any
// registry): puts the beauty renderer on the media engine's capture textures while registered and
// hands it each effect setting. An EffectRender field left at its default ("invalid", -1, null) is
// not set.
package tv.athena.live.component.videoeffect.thunderbolt;

import com.thunder.livesdk.ThunderEngine;

import tv.athena.live.basesdk.thunderblotwrapper.ThunderHandleManager;
import tv.athena.live.component.videoeffect.render.EffectRender;
import tv.athena.live.component.videoeffect.render.VideoEffectConfig;
import tv.athena.live.component.videoeffect.thunderbolt.beauty.BeautyOrangeFilter;
import tv.athena.live.component.videoeffect.thunderbolt.beauty.IPreProcessListener;
import tv.athena.live.component.videoeffect.thunderbolt.face.FaceDetectionProducer;

public class EffectProcessor {
    private static final String UNSET = "invalid";

    private final BeautyOrangeFilter filter = new BeautyOrangeFilter();

    public EffectProcessor(VideoEffectConfig config) {
        filter.setCropMode(config.isCropOFVersion());
        filter.setStickerNotStandAlone(config.isStickerNotStandAlone());
        filter.setPerformanceLevel(config.getPerformanceLevel());
    }

    public void setFaceDetectionProducer(FaceDetectionProducer producer) {
        filter.setFaceDetectionProducer(producer);
    }

    public void setPreProcessListener(IPreProcessListener listener) {
        filter.setListener(listener);
    }

    public void register() {
        ThunderEngine engine = ThunderHandleManager.INSTANCE.getEngine();
        if (engine != null) engine.registerVideoCaptureTextureObserver(filter);
    }

    public void unregister() {
        ThunderEngine engine = ThunderHandleManager.INSTANCE.getEngine();
        if (engine != null) engine.registerVideoCaptureTextureObserver(null);
    }

    public void release() {
        unregister();
    }

    public void consumeFaceEffect(EffectRender e) {
        if (!UNSET.equals(e.stickerDirPath)) filter.setStickerDirPath(e.stickerDirPath);
        if (!UNSET.equals(e.arGifEffectPath)) filter.setArGifDirPath(e.arGifEffectPath);
        if (!UNSET.equals(e.lookupTablePath)) filter.setLookupTable(e.lookupTablePath);
        if (e.lookupTableParam >= 0) filter.setLookUpTableParam(e.lookupTableParam);
        if (!UNSET.equals(e.beautyEffectPath)) filter.setMultiEffectPath(e.beautyEffectPath);
        if (e.effectParams != null) filter.setMultiEffectParams(e.effectParams);
        if (!UNSET.equals(e.beauty5EffectPath)) filter.setBeauty5Effect(e.beauty5EffectPath);
        if (e.beauty5EffectParam >= 0) filter.setBeauty5EffectParam(e.beauty5EffectParam);
        if (!UNSET.equals(e.witnessEffectPath)) filter.setWitnessEffect(e.witnessEffectPath);
        if (e.witnessEffectParam >= 0) filter.setWitnessEffectParam(e.witnessEffectParam);
        if (e.beautyParam >= 0) filter.setBeautyParam(e.beautyParam);
        if (e.thinFaceParam >= 0) filter.setBasicThinFaceParam(e.thinFaceParam);
        if (e.faceLiftValue != null) filter.setFaceLiftValue(e.faceLiftValue);
        if (e.faceLiftValueOpt != null) filter.setFaceLiftValueOpt(e.faceLiftValueOpt);
    }
}

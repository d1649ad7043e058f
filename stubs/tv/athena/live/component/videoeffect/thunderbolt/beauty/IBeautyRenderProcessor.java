// Stand-in for the maker's live SDK (tv.athena.live video effects; not served by any registry): the
// settings a beauty renderer takes from the effect processor.
package tv.athena.live.component.videoeffect.thunderbolt.beauty;

import java.util.ArrayList;
import java.util.Map;

public interface IBeautyRenderProcessor {
    void setListener(IPreProcessListener listener);

    void setLookupTable(String effectPath);

    void setMultiEffectPath(String effectPath);

    void setMultiEffectParams(Map<String, Float> params);

    void setBeauty5Effect(String effectPath);

    void setBeauty5EffectParam(float param);

    void setBeautyParam(float param);

    void setLookUpTableParam(float param);

    void setWitnessEffect(String effectPath);

    void setWitnessEffectParam(float param);

    void setBasicThinFaceParam(float param);

    void setOrangeFilterRenderDelegateList(ArrayList<IOrangeFilterRenderDelegate> delegates);

    void setFaceLiftValue(Map<Integer, Float> values);

    void setFaceLiftValueOpt(Map<Integer, Float> values);

    void setStickerDirPath(String dirPath);
}

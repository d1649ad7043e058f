/*
 * Holds the thin-face filter's intensity values as a map from integer parameter keys to floats,
 * and moves them to and from JSON. marshall writes every map entry under its key's decimal string.
 * unmarshall rebuilds the map from exactly the nine keys in KEY_INTENSITY_PARAM, so entries under
 * other keys do not survive a round trip. assign and updateWithConf replace the map reference
 * rather than merging values.
 */
package com.zalsaza.gpuimagefilter.param;

import com.orangefilter.OrangeFilter;
import com.zalsaza.toolbox.log.Logger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ThinFaceOptFilterParameter extends BaseFilterParameter {
    // 反序列化时读取的强度参数key
    private static final Integer[] KEY_INTENSITY_PARAM = new Integer[]{
            18,
            1,
            6,
            12,
            9,
            26,
            23,
            32,
            37,
    };

    /**
     * Null until unmarshall, assign or a conf update sets it; marshall writes nothing while it is
     * null or empty.
     */
    public Map<Integer, Float> mIntensityParamMap = null;
    /**
     * No method here reads or writes this field, and assign does not carry it over.
     */
    public OrangeFilter.OF_FrameData mFrameData = null;

    @Override
    public void assign(BaseFilterParameter param) {
        super.assign(param);

        ThinFaceOptFilterParameter lParam = (ThinFaceOptFilterParameter) param;
        // Shares the same map instance with param, so later changes through either object show in
        // both.
        mIntensityParamMap = lParam.mIntensityParamMap;
    }

    @Override
    public void marshall(JSONObject object) {
        super.marshall(object);

        try {
            if (mIntensityParamMap == null || mIntensityParamMap.isEmpty()) {
                return;
            }
            for (Map.Entry<Integer, Float> entry : mIntensityParamMap.entrySet())
                object.put(String.valueOf(entry.getKey()), entry.getValue());
        } catch (JSONException e) {
            Logger.d(this, "[exception] ThinFaceFilterParameter.marshall: " + e.toString());
            e.printStackTrace();
        }
    }

    @Override
    public void unmarshall(JSONObject object) throws JSONException {
        super.unmarshall(object);
        Float value;
        // Reuses the existing map but clears it, so keys left from an earlier state are dropped.
        if (null == mIntensityParamMap) {
            mIntensityParamMap = new HashMap<>();
        }
        mIntensityParamMap.clear();
        for (int i = 0; i < KEY_INTENSITY_PARAM.length; i++) {
            // A missing key yields 0; for example, JSON without "18" still stores 18 -> 0.0f.
            value = (float) object.optDouble(String.valueOf(KEY_INTENSITY_PARAM[i]), 0);
            mIntensityParamMap.put(KEY_INTENSITY_PARAM[i], value);
        }
    }

    @Override
    public void updateWithConf(Map.Entry<Integer, Object> entry) {
        super.updateWithConf(entry);
        if (entry.getKey() == 32) {
            // Only key 32 carries a whole map, and it replaces the current reference instead of
            // merging into it.
            mIntensityParamMap = (Map<Integer, Float>) entry.getValue();
        }
    }

}

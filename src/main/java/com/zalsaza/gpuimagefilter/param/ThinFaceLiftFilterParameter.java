/*
 * Holds intensity values for a face-shaping filter as a map from integer key to float, set whole
 * from key 32 of updateWithConf or by assign. marshall writes each entry under its key as a
 * decimal string, and unmarshall reads back only the eight keys in KEY_INTENSITY_PARAM.
 */
package com.zalsaza.gpuimagefilter.param;

import com.orangefilter.OrangeFilter;
import com.zalsaza.toolbox.log.Logger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ThinFaceLiftFilterParameter extends BaseFilterParameter {

    /**
     * The fixed key set unmarshall reads; entries under other keys are written by marshall but
     * dropped when read back.
     */
    private static final Integer[] KEY_INTENSITY_PARAM = {8, 0, 5, 24, 18, 12, 15, 21};
    public Map<Integer, Float> mIntensityParamMap = null;
    public OrangeFilter.OF_FrameData mFrameData = null;

    @Override
    public void assign(BaseFilterParameter aParam) {
        super.assign(aParam);
        ThinFaceLiftFilterParameter thinFaceLiftFilterParam = (ThinFaceLiftFilterParameter) aParam;
        this.mIntensityParamMap = thinFaceLiftFilterParam.mIntensityParamMap;
    }

    @Override
    public void marshall(JSONObject container) {
        super.marshall(container);

        try {
            if (mIntensityParamMap != null && !mIntensityParamMap.isEmpty())
            {
                for (Map.Entry<Integer, Float> param : mIntensityParamMap.entrySet()) {
                    // Key 8 with value 0.5f is stored as "8": 0.5.
                    container.put(String.valueOf(param.getKey()), param.getValue());
                }
            }
        } catch (JSONException ex) {
            Logger.e(ThinFaceLiftFilterParameter.this, "[exception] ThinFaceFilterParameter.marshall: " + ex.toString());
            ex.printStackTrace();
        }
    }

    @Override
    public void unmarshall(JSONObject container) throws JSONException {
        super.unmarshall(container);

        // The existing map is reused and cleared, so a map shared through assign or passed in by
        // updateWithConf is emptied and refilled as well.
        if (mIntensityParamMap == null) {
            mIntensityParamMap = new HashMap<Integer, Float>();
        }
        mIntensityParamMap.clear();

        float value = 0f;
        int i = 0;
        for(; i < KEY_INTENSITY_PARAM.length; ++i){
            // A missing key reads as 0, so the map ends with all eight entries.
            value = (float)container.optDouble(String.valueOf(KEY_INTENSITY_PARAM[i]), 0);
            mIntensityParamMap.put(KEY_INTENSITY_PARAM[i], value);
        }
    }

    @Override
    public void updateWithConf(Map.Entry<Integer, Object> entry) {
        super.updateWithConf(entry);
        switch (entry.getKey())
        {
            case 32:
                // Stores the caller's map by reference; the cast is unchecked.
                this.mIntensityParamMap = (Map<Integer, Float>)entry.getValue();
                break;
        }
    }
}

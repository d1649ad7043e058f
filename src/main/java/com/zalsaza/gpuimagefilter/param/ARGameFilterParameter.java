/*
 * Holds per-frame OrangeFilter data for an AR game filter on top of the base filter parameter.
 * JSON marshalling and unmarshalling go only through the base class, so the frame data is never
 * written to or read from JSON and moves between instances only through assign.
 */
package com.zalsaza.gpuimagefilter.param;

import com.orangefilter.OrangeFilter;
import com.zalsaza.toolbox.log.Logger;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ARGameFilterParameter extends BaseFilterParameter {


    public OrangeFilter.OF_FrameData mFrameData = null;

    @Override
    public void marshall(JSONObject root) {
        try {
            super.marshall(root);
        } catch (Exception e) {
            Logger.d(this, "[exception] PressedEffectFilterParameter.marshall: " + e.toString());
            e.printStackTrace();
        }
    }

    @Override
    public void unmarshall(JSONObject root) throws JSONException {
        super.unmarshall(root);
    }

    @Override
    public void assign(BaseFilterParameter source) {
        super.assign(source);
        // The cast throws ClassCastException when source is another parameter subclass; only the
        // frame data reference and mParameterID are copied beyond the base fields.
        ARGameFilterParameter src = (ARGameFilterParameter) source;

        mFrameData = src.mFrameData;
        mParameterID = src.mParameterID;
    }


    @Override
    public void updateWithConf(Map.Entry<Integer, Object> configure) {
        super.updateWithConf(configure);
        configure.getKey().intValue();
    }

    @Override
    public void update(BaseFilterParameter source) {

    }
}

/*
 * Carries an effect path and an animation-stop listener for an AR gift filter on top of the base
 * filter parameter. The path round-trips through JSON under key_ARGiftEffectPath, while the
 * listener moves only through assign or updateWithConf, where key 1 sets the path and key 32 sets
 * the listener.
 */
package com.zalsaza.gpuimagefilter.param;

import com.zalsaza.gpuimagefilter.filter.OnOFEffectAnimationStopListener;
import com.zalsaza.toolbox.log.Logger;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ARGiftFilterParameter extends BaseFilterParameter {


    public String mEffectPath = null;
    public OnOFEffectAnimationStopListener mOnOFEffectAnimationStopListener = null;

    @Override
    public void marshall(JSONObject root) {
        // Any exception from the base marshalling or the put is logged and swallowed, so the
        // caller may get a partly filled root instead of an error.
        try {
            super.marshall(root);
            root.put("key_ARGiftEffectPath", mEffectPath);

        } catch (Exception e) {
            Logger.d(this, "[exception] PressedEffectFilterParameter.marshall: " + e.toString());
            e.printStackTrace();
        }
    }

    @Override
    public void unmarshall(JSONObject root) throws JSONException {
        super.unmarshall(root);
        // An absent key, which includes a path that was null when marshalled, restores a null
        // path.
        mEffectPath = root.isNull("key_ARGiftEffectPath") ? null : (String) root.get("key_ARGiftEffectPath");
    }

    @Override
    public void assign(BaseFilterParameter source) {
        super.assign(source);
        // The cast throws ClassCastException for any other parameter subclass, and the listener
        // object is shared with source, not duplicated.
        ARGiftFilterParameter src = (ARGiftFilterParameter) source;
        mEffectPath = src.mEffectPath;
        mOPType = src.mOPType;
        mOnOFEffectAnimationStopListener = src.mOnOFEffectAnimationStopListener;

    }


    @Override
    public void updateWithConf(Map.Entry<Integer, Object> configure) {
        super.updateWithConf(configure);
        switch (configure.getKey()) {
            // effect path
            case 1:
                // A non-String value throws ClassCastException here, unlike key 32, which ignores
                // values of the wrong type.
                mEffectPath = (String) configure.getValue();
                break;
            // effect animation stop listener
            case 32:
                // A value of any other type, or null, leaves the current listener unchanged.
                if (configure.getValue() instanceof OnOFEffectAnimationStopListener) {
                    mOnOFEffectAnimationStopListener = (OnOFEffectAnimationStopListener) configure.getValue();
                }
                break;
        }
    }

    @Override
    public void update(BaseFilterParameter source) {

    }
}

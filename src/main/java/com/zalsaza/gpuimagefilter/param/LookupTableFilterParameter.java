/*
 * Holds a lookup-table filter's intensity and table path, set from key 32 of updateWithConf,
 * copied by assign and round-tripped through JSON under two named keys. The frame data field is
 * neither copied nor serialized here.
 */
package com.zalsaza.gpuimagefilter.param;

import com.orangefilter.OrangeFilter;
import com.zalsaza.toolbox.log.Logger;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LookupTableFilterParameter extends BaseFilterParameter {

    /**
     * Stays -1 until key 32, assign or unmarshall sets it.
     */
    public float mIntensityParam = -1.0f;

    public String mPathParam = null;

    public OrangeFilter.OF_FrameData mFrameData = null;

    @Override
    public void assign(BaseFilterParameter aParam){
        super.assign(aParam);
        LookupTableFilterParameter lookupTableFilterParam = (LookupTableFilterParameter)aParam;
        this.mIntensityParam = lookupTableFilterParam.mIntensityParam;
        // mFrameData is not copied, so the target keeps its own frame data.
        this.mPathParam = lookupTableFilterParam.mPathParam;
    }

    @Override
    public void marshall(JSONObject container) {
        super.marshall(container);
        try {
            // The float is widened to double in the JSON, so unmarshall narrows it back with a
            // cast.
            container.put("key_lookup_intensity", this.mIntensityParam);
            container.put("key_lookup_path", this.mPathParam);
        } catch (JSONException ex) {
            Logger.e(LookupTableFilterParameter.this, "[exception] LookupTableFilterParameter.marshall: " + ex.toString());
            ex.printStackTrace();
        }
    }

    @Override
    public void unmarshall(JSONObject container) throws JSONException {
        super.unmarshall(container);
        // The intensity key is required: getDouble throws when it is absent. After
        // marshalling a null path the key is absent, because JSONObject.put with a null value
        // removes it, so an absent path reads back as null.
        this.mIntensityParam = (float)container.getDouble("key_lookup_intensity");
        this.mPathParam = container.isNull("key_lookup_path") ? null : container.getString("key_lookup_path");
    }

    @Override
    public void updateWithConf(Map.Entry<Integer, Object> entry) {
        super.updateWithConf(entry);
        switch (entry.getKey()) {
            case 32:
                // The entry value must be a Float; null throws on unboxing and any other type
                // throws ClassCastException.
                this.mIntensityParam = (Float) entry.getValue();
                break;
        }
    }
}

// Stand-in for the GPU filter pipeline of the maker's media SDK (com.zalsaza, not served by any
// registry): a renderer. No GL runs here; the pieces keep their settings and pass frames on as they are.
// A parameter's operation bits (mOPType) are the keys of the settings given to it: 1 effect path,
// 2 UI config, 8 private config, 0x10 message callback, 0x20 and up the filter's own values.
package com.zalsaza.gpuimagefilter.param;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BaseFilterParameter {
    public int mParameterID;
    public int mOPType;
    public List<Object> mFilterMessages = new ArrayList<>();
    public Map<String, Object> mPrivateConf = new HashMap<>();
    public Object mFilterMessageCallbackRef;

    public void assign(BaseFilterParameter source) {
        mParameterID = source.mParameterID;
        mOPType = source.mOPType;
        mFilterMessages = source.mFilterMessages;
        mPrivateConf = source.mPrivateConf;
        mFilterMessageCallbackRef = source.mFilterMessageCallbackRef;
    }

    @SuppressWarnings("unchecked")
    public void updateWithConf(Map.Entry<Integer, Object> entry) {
        mOPType |= entry.getKey();
        if (entry.getKey() == 8 && entry.getValue() instanceof Map) {
            mPrivateConf.putAll((Map<String, Object>) entry.getValue());
        } else if (entry.getKey() == 0x10) {
            mFilterMessageCallbackRef = entry.getValue();
        }
    }

    public void update(BaseFilterParameter source) {
        assign(source);
    }

    public void marshall(JSONObject root) {
        try {
            root.put("key_ParameterID", mParameterID);
            root.put("key_OPType", mOPType);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public void unmarshall(JSONObject root) throws JSONException {
        mParameterID = root.optInt("key_ParameterID");
        mOPType = root.optInt("key_OPType");
    }
}

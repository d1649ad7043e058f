/*
 * Holds one experiment's key, its value and a JSON object of group values. It can be built from
 * those parts or from a JSON object, and toString writes the same JSON field names back.
 */
package com.yy.abtest.model;

import com.yy.abtest.util.AbTestLogger;

import org.json.JSONObject;

public class ExptConfig {
    public final String key;
    public final String value;
    public final JSONObject groupValue;

    public ExptConfig(String key, String value){
        this.key = key;
        this.value = value;
        groupValue = new JSONObject();
    }

    public ExptConfig(String key, String value, JSONObject groupValue){
        this.key = key;
        this.value = value;
        this.groupValue = groupValue;
    }

    /**
     * Missing "key" or "value" fields become empty strings through optString.
     */
    public ExptConfig(JSONObject exptJson){
        key = exptJson.optString("key");
        value = exptJson.optString("value");
        // optJSONObject gives null when the field is missing or not an object, while the
        // two-argument constructor uses an empty object instead.
        groupValue = exptJson.optJSONObject("groudValue");
    }

    @Override
    public String toString(){
        JSONObject data = new JSONObject();
        try {
            data.put("key", key);
            data.put("value", value);
            data.put("groudValue", groupValue);
        }catch (Exception e){
            AbTestLogger.warn("ExptConfig toString exception " + e.getMessage());
        }
        return data.toString();
    }
}

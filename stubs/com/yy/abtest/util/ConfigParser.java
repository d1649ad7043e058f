// Stand-in for the maker's AB-test SDK (com.yy.abtest; only part of it is in the tree, not served by any registry).
package com.yy.abtest.util;

import com.yy.abtest.model.ExptConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.Map;

/**
 * Reads the config server's answers into ExptConfigs. Experiments: {"data": [{"key", "value",
 * "groudValue"}, ...]}. Layers: {"data": {layerId: {config...}, ...}}, each layer kept with its
 * config as groupValue.
 */
public final class ConfigParser {
    private ConfigParser() {
    }

    public static void parseExptConfigs(String data, Map<String, ExptConfig> out) {
        try {
            JSONArray array = new JSONObject(data).optJSONArray("data");
            if (array == null) {
                return;
            }
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item != null && item.has("key")) {
                    ExptConfig config = new ExptConfig(item);
                    out.put(config.key, config);
                }
            }
        } catch (JSONException e) {
            AbTestLogger.error("parseExptConfigs " + e.getMessage());
        }
    }

    public static void parseLayerConfigs(String data, Map<String, ExptConfig> out) {
        try {
            JSONObject layers = new JSONObject(data).optJSONObject("data");
            if (layers == null) {
                return;
            }
            Iterator<String> keys = layers.keys();
            while (keys.hasNext()) {
                String layerId = keys.next();
                JSONObject config = layers.optJSONObject(layerId);
                if (config != null) {
                    out.put(layerId, new ExptConfig(layerId, config.toString(), config));
                }
            }
        } catch (JSONException e) {
            AbTestLogger.error("parseLayerConfigs " + e.getMessage());
        }
    }
}

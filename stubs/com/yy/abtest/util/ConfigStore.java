// Stand-in for the maker's AB-test SDK (com.yy.abtest; only part of it is in the tree, not served by any registry).
package com.yy.abtest.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.yy.abtest.core.AbTestClient;
import com.yy.abtest.model.ExptConfig;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/** Keeps the last configs of one manager in SharedPreferences, one JSON entry per key. */
public class ConfigStore {
    private final AbTestClient client;
    private final String name;

    public ConfigStore(AbTestClient client, String name) {
        this.client = client;
        this.name = name;
    }

    private SharedPreferences prefs() {
        Context context = client.getContext();
        return context == null ? null : context.getSharedPreferences("abtest_" + name, Context.MODE_PRIVATE);
    }

    public Map<String, ExptConfig> getAllConfigs() {
        Map<String, ExptConfig> configs = new HashMap<>();
        SharedPreferences prefs = prefs();
        if (prefs == null) {
            return configs;
        }
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            try {
                configs.put(entry.getKey(), new ExptConfig(new JSONObject(String.valueOf(entry.getValue()))));
            } catch (JSONException e) {
                AbTestLogger.warn("ConfigStore skips " + entry.getKey() + ": " + e.getMessage());
            }
        }
        return configs;
    }

    public void saveConfigs(Map<String, ExptConfig> configs) {
        SharedPreferences prefs = prefs();
        if (prefs == null) {
            return;
        }
        SharedPreferences.Editor editor = prefs.edit().clear();
        for (Map.Entry<String, ExptConfig> entry : configs.entrySet()) {
            editor.putString(entry.getKey(), entry.getValue().toString());
        }
        editor.apply();
    }
}

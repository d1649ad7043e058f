/*
 * Fetches layered experiment configs, saved under "ABTEST_LAYER_CONFIG" and parsed with
 * ConfigParser.parseLayerConfigs. When the client's URL is not empty it takes the place of the URL
 * built from resources, with the client's params added. Each fetched body replaces the live
 * configs, reports NORMAL and is saved.
 */
package com.yy.abtest.manager;

import com.lanritor.config.UrlConfig;
import com.yy.abtest.IExptLayerConfig;
import com.yy.abtest.core.AbTestClient;
import com.yy.abtest.model.ExptConfig;
import com.yy.abtest.util.AbTestLogger;
import com.yy.abtest.util.ConfigParser;

import java.util.HashMap;
import java.util.Map;

public class ExptLayerConfigManager extends ConfigManagerBase implements IExptLayerConfig{
    public ExptLayerConfigManager(AbTestClient client) {
        super(client, "ABTEST_LAYER_CONFIG");
    }

    @Override
    public void getExperimentConfig(){
        AbTestLogger.info("ExptLayerConfigManager, getExperimentConfig");
        String httpUrl;
        if (client.getUrl().equals("")) {
            String protocol = client.useHttp() ? "http://" : "https://";
            String url;
            if (client.isInternational()) {
                url = protocol + (client.isTestEnv() ? client.getContext().getString(UrlConfig.UrlIds.International_Layer_Url_Test) : client.getContext().getString(UrlConfig.UrlIds.International_Layer_Url));
            } else {
                url = protocol + (client.isTestEnv() ? client.getContext().getString(UrlConfig.UrlIds.EXP_LAYER_DATA_URL_TEST) : client.getContext().getString(UrlConfig.UrlIds.EXP_LAYER_DATA_URL));
            }

            httpUrl = url + "experiments.example/api/experiment";
            httpUrl = appendParams(httpUrl, client.getParams());
        } else {
            // Example: client URL "h/x?v=1" with params {a:"b"} gives "h/x?v=1&a=b", since
            // appendParams finds the existing "?".
            httpUrl = appendParams(client.getUrl(), client.getParams());
        }
        AbTestLogger.info("ExptLayerConfigManager httpUrl " + httpUrl);
        // This manager, unlike ExptConfigManager, does not catch exceptions from fetchConfig, so
        // they reach the caller.
        fetchConfig(httpUrl);
    }

    @Override
    protected void onConfigLoaded(String data){
        AbTestLogger.info("ExptLayerConfigManager, onGetConfigRes, data=" + data);
        final Map<String, ExptConfig> configs = new HashMap<String, ExptConfig>();
        ConfigParser.parseLayerConfigs(data, configs);
        AbTestLogger.info(", onGetConfigRes configs size=" + configs.size());
        // The new map replaces the old one, so keys missing from this response no longer resolve.
        this.configs = configs;
        reportState("ABTEST_LAYER_CONFIG");
        saveConfigs(configs);
    }
}

/*
 * Fetches the flat experiment config set, saved under "ABTEST_CONFIG". The base URL comes from
 * string resources, chosen by whether the client is international and whether it is in a test
 * environment. The body is parsed by ConfigParser.parseExptConfigs into a new map, which replaces
 * the live configs, reports NORMAL and is saved.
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

public class ExptConfigManager extends ConfigManagerBase implements IExptLayerConfig {
    public ExptConfigManager (AbTestClient client) {
        super(client, "ABTEST_CONFIG");
    }

    @Override
    public void getExperimentConfig() {
        AbTestLogger.info("ExptConfigManager, getExperimentConfig");
        String protocol = client.useHttp() ? "http://" : "https://";
        String url;
        if (client.isInternational()) {
            url = protocol + (client.isTestEnv() ? client.getContext().getString(UrlConfig.UrlIds.International_Url_Test) : client.getContext().getString(UrlConfig.UrlIds.International_Url));
        } else {
            url = protocol + (client.isTestEnv() ? client.getContext().getString(UrlConfig.UrlIds.EXP_DATA_URL_TEST) : client.getContext().getString(UrlConfig.UrlIds.EXP_DATA_URL));
        }

        String httpUrl = url + "abtest.example/convert";
        httpUrl = appendParams(httpUrl, client.getParams());
        AbTestLogger.info("ExptConfigManager httpUrl " + httpUrl);
        // Exceptions thrown while starting the request are logged and dropped here, so callers
        // never see them.
        try {
            fetchConfig(httpUrl);
        } catch (Exception e) {
            AbTestLogger.info("x-traceid " + e.getMessage());
        }
    }

    @Override
    protected void onConfigLoaded(String data){
        AbTestLogger.info("ExptConfigManager, onGetConfigRes, data=" + data);
        final Map<String, ExptConfig> configs = new HashMap<String, ExptConfig>();
        ConfigParser.parseExptConfigs(data, configs);
        AbTestLogger.info("ExptConfigManager, onGetConfigRes configs size=" + configs.size());
        // The whole map is replaced, so keys missing from the new response stop resolving in
        // getExperiment at once.
        this.configs = configs;
        reportState("ABTEST_CONFIG");
        saveConfigs(configs);
    }
}

/*
 * Base class for managers that keep a named map of experiment configs keyed by config key, loaded
 * from a ConfigStore and refreshed over HTTP. init schedules one background read of the store into
 * configs. fetchConfig sends a GET whose body a subclass parses in onConfigLoaded, and the
 * subclass then replaces configs and calls saveConfigs to store the map on another background
 * task. Each fetch outcome is passed to the client through notifyState codes. Subclasses supply
 * getExperimentConfig, which builds the URL, and onConfigLoaded.
 */
package com.yy.abtest.manager;

import android.os.SystemClock;

import com.yy.abtest.IExptLayerConfig;
import com.yy.abtest.StateCode;
import com.yy.abtest.core.AbTestClient;
import com.yy.abtest.util.AbTestLogger;
import com.yy.abtest.util.ConfigStore;
import com.yy.abtest.util.TaskExecutor2;
import com.yy.abtest.http.HttpClientHolder;
import com.yy.abtest.http.IHttpCallback;
import com.yy.abtest.http.IHttpClient;
import com.yy.abtest.http.IRequest;
import com.yy.abtest.http.IResponse;
import com.yy.abtest.model.ExptConfig;

import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

public abstract class ConfigManagerBase implements IExptLayerConfig {
    protected AbTestClient client = null;
    protected ConfigStore store = null;
    /**
     * Stays null until the stored configs are loaded or a subclass assigns a fetched map;
     * getExperiment returns null for every key while it is null.
     */
    protected Map<String, ExptConfig> configs = null;
    /**
     * Makes init schedule the store read at most once per instance; it is set once the task is
     * queued, not when it finishes.
     */
    private boolean initialized = false;
    private String name = "";

    public ConfigManagerBase(AbTestClient client, String name) {
        this.name = name;
        this.client = client;
        // The store is keyed by this manager's name, so each subclass reads and writes its own
        // saved set.
        store = new ConfigStore(client, name);
    }

    @Override
    public ExptConfig getExperiment(String configKey) {
        // Returns null both before any load and for an absent key; only the absent key is logged.
        synchronized (this) {
            if (configs != null) {
                ExptConfig config = configs.get(configKey);
                if (config == null) {
                    AbTestLogger.debug("ConfigManagerBase config has no key " + configKey);
                }
                return config;
            } else {
                return null;
            }
        }
    }

    @Override
    public synchronized void init() {
        AbTestLogger.info("ConfigManagerBase, init " + name);
        if (initialized) {
            return;
        }

        TaskExecutor2.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // 读取DB中配置
                Long time = SystemClock.elapsedRealtime();
                Map<String, ExptConfig> configFromDb = store.getAllConfigs();
                AbTestLogger.info("ConfigManagerBase " + name + ", getAllExptConfig cost=" + (SystemClock.elapsedRealtime() - time));
                // Stored data is used only when no map is present yet, so a map that a fetch
                // assigned earlier is kept.
                if (configs == null) {
                    configs = configFromDb;
                    AbTestLogger.info("ConfigManagerBase, init configs size=" + configs.size());
                    Iterator iter = configFromDb.entrySet().iterator();
                    while (iter.hasNext()) {
                        final Map.Entry entry = (Map.Entry) iter.next();
                        AbTestLogger.info((String) entry.getKey() + " groudValue:" + ((ExptConfig)entry.getValue()).value + " groudValue:" + ((ExptConfig)entry.getValue()).groupValue.toString());
                    }
                }

                AbTestLogger.info("init " + name);
            }
        });

        initialized = true;
    }

    protected abstract void onConfigLoaded(String data);

    /**
     * Each pair becomes key=value after "?" if the URL has none yet, else after "&"; values are
     * URL-encoded, keys are not. Example: "h/p" with {a:"x y"} gives "h/p?a=x+y". A null url or
     * null params returns the url unchanged.
     */
    protected String appendParams(String url, Map<String, String> params) {
        if (url == null || params == null) {
            return url;
        }

        for (String key : params.keySet()) {
            if (url.indexOf("?") == -1) {
                url = url + "?";
            } else {
                url = url + "&";
            }
            url = url + key + "=" + URLEncoder.encode(params.get(key));
        }
        return url;
    }

    /**
     * Logs each entry, then writes the whole map through the store; the method returns before the
     * write is done.
     */
    protected void saveConfigs(final Map<String, ExptConfig> configs) {
        TaskExecutor2.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                AbTestLogger.info("saveConfigToDB " + name);
                Long time = SystemClock.elapsedRealtime();
                Iterator iter = configs.entrySet().iterator();
                while (iter.hasNext()) {
                    final Map.Entry entry = (Map.Entry) iter.next();
                    AbTestLogger.info((String) entry.getKey() + " groudValue:" + ((ExptConfig)entry.getValue()).value + " groudValue:" + ((ExptConfig)entry.getValue()).groupValue.toString());
                }
                store.saveConfigs(configs);
                AbTestLogger.info("ConfigManagerBase " + name + ", saveConfigToDB cost=" + (SystemClock.elapsedRealtime() - time));
            }
        });
    }

    /**
     * Uses the client's HTTP client first, then HttpClientHolder's default; with neither it
     * reports STATE5_SDK_ERROR2 and sends no request.
     */
    public void fetchConfig(final String httpUrl) {
        IHttpClient httpClient = client.getHttpClient();
        if (httpClient == null) {
            httpClient = HttpClientHolder.getDefault();
        }

        if (httpClient == null) {
            AbTestLogger.error("ConfigManagerBase get httpClient is null " + name);
            client.notifyState(name, StateCode.STATE5_SDK_ERROR2.ordinal());
            return;
        }

        httpClient.get(
                new IRequest() {
                    @Override
                    public String getUrl() {
                        return httpUrl;
                    }
                },
                new IHttpCallback() {
                    @Override
                    public void onResponse(IResponse response) {
                        // A null response or an empty body reports STATE4_SDK_ERROR;
                        // onConfigLoaded runs only for a non-empty body.
                        if (response == null || response.getBody().equals("")) {
                            AbTestLogger.error("ConfigManagerBase onResponse fail");
                            if (client != null) {
                                client.notifyState(name, StateCode.STATE4_SDK_ERROR.ordinal());
                            }
                        } else {
                            AbTestLogger.info("ConfigManagerBase onResponse: " + response.getBody());
                            onConfigLoaded(response.getBody());
                        }
                    }

                    @Override
                    public void onFail(String msg) {
                        AbTestLogger.error("ConfigManagerBaseonFailure: " + msg);
                        if (client != null) {
                            client.notifyState(name, StateCode.STATE3_HTTP_FAIL.ordinal());
                        }
                    }
                }
        );
    }

    /**
     * The parameter hides the name field, so the state is reported under the caller's string,
     * always as NORMAL.
     */
    public void reportState(String name){
        if (client != null){
            client.notifyState(name, StateCode.NORMAL.ordinal());
        }
    }
}

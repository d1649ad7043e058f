// Stand-in for the maker's AB-test SDK (com.yy.abtest; only part of it is in the tree, not served by any registry).
package com.yy.abtest.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.yy.abtest.IGetLayerConfigCallback;
import com.yy.abtest.IYYABTestClient;
import com.yy.abtest.IYYABTestLog;
import com.yy.abtest.StateCode;
import com.yy.abtest.http.IHttpClient;
import com.yy.abtest.manager.ExptLayerConfigManager;
import com.yy.abtest.model.ExptConfig;
import com.yy.abtest.util.AbTestLogger;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The AB-test client: its settings, the layer-config manager, and the callbacks waiting for a
 * layer fetch. A fetch ends through notifyState; callbacks still waiting at their timeout get
 * STATE1_TIMEOUT.
 */
public class AbTestClient implements IYYABTestClient {
    private static final String LAYER = "ABTEST_LAYER_CONFIG";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Pending> pending = new ArrayList<>();
    private Context context;
    private String appId = "";
    private String hiidoAppKey = "";
    private String areaCode = "";
    private String channel = "";
    private String url = "";
    private long uid;
    private boolean debugEnv;
    private boolean internationalEnv;
    private boolean useHttp;
    private IHttpClient httpClient;
    private ExptLayerConfigManager layerManager;

    private static final class Pending {
        final String layerId;
        final IGetLayerConfigCallback callback;
        Runnable timeout;

        Pending(String layerId, IGetLayerConfigCallback callback) {
            this.layerId = layerId;
            this.callback = callback;
        }
    }

    @Override
    public AbTestClient config() {
        return this;
    }

    public AbTestClient setAreaCode(String areaCode) {
        this.areaCode = areaCode == null ? "" : areaCode;
        return this;
    }

    public AbTestClient setUseDebugEnv(boolean debug) {
        this.debugEnv = debug;
        return this;
    }

    public AbTestClient setUseInternationalEnv(boolean international) {
        this.internationalEnv = international;
        return this;
    }

    public AbTestClient setLoger(IYYABTestLog log) {
        AbTestLogger.setLogger(log);
        return this;
    }

    public AbTestClient setChannel(String channel) {
        this.channel = channel == null ? "" : channel;
        return this;
    }

    public AbTestClient setUid(long uid) {
        this.uid = uid;
        return this;
    }

    public AbTestClient setUrl(String url) {
        this.url = url == null ? "" : url;
        return this;
    }

    public AbTestClient setUseHttp(boolean useHttp) {
        this.useHttp = useHttp;
        return this;
    }

    public AbTestClient setHttpClient(IHttpClient client) {
        this.httpClient = client;
        return this;
    }

    @Override
    public synchronized void init(Context context, String hiidoAppKey, String appId) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.hiidoAppKey = hiidoAppKey == null ? "" : hiidoAppKey;
        this.appId = appId == null ? "" : appId;
        if (layerManager == null) {
            layerManager = new ExptLayerConfigManager(this);
            layerManager.init();
        }
    }

    @Override
    public void getLayerConfig(String layerId, IGetLayerConfigCallback callback, long timeoutMs) {
        if (callback == null) {
            return;
        }
        ExptLayerConfigManager manager;
        synchronized (this) {
            manager = layerManager;
        }
        if (manager == null) {
            callback.onResult(null, StateCode.STATE2_NOT_INIT.ordinal());
            return;
        }
        final Pending p = new Pending(layerId, callback);
        p.timeout = new Runnable() {
            @Override
            public void run() {
                if (remove(p)) {
                    p.callback.onResult(null, StateCode.STATE1_TIMEOUT.ordinal());
                }
            }
        };
        synchronized (pending) {
            pending.add(p);
        }
        handler.postDelayed(p.timeout, timeoutMs);
        manager.getExperimentConfig();
    }

    private boolean remove(Pending p) {
        synchronized (pending) {
            return pending.remove(p);
        }
    }

    /** Called by the managers when a fetch ends; answers the layer callbacks waiting for it. */
    public void notifyState(String name, int code) {
        if (!LAYER.equals(name)) {
            return;
        }
        List<Pending> done;
        synchronized (pending) {
            done = new ArrayList<>(pending);
            pending.clear();
        }
        for (Pending p : done) {
            handler.removeCallbacks(p.timeout);
            JSONObject result = null;
            if (code == StateCode.NORMAL.ordinal()) {
                ExptConfig config = layerManager.getExperiment(p.layerId);
                result = config != null && config.groupValue != null ? config.groupValue : new JSONObject();
            }
            final JSONObject r = result;
            final Pending fp = p;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    fp.callback.onResult(r, code);
                }
            });
        }
    }

    public IHttpClient getHttpClient() {
        return httpClient;
    }

    public Context getContext() {
        return context;
    }

    /** The config server set with setUrl, else the one the setting callme.abtest.url names (none: the SDK's own). */
    public String getUrl() {
        return url.isEmpty() ? System.getProperty("callme.abtest.url", "") : url;
    }

    public boolean useHttp() {
        return useHttp;
    }

    public boolean isInternational() {
        return internationalEnv;
    }

    public boolean isTestEnv() {
        return debugEnv;
    }

    /** The query the config server is asked with. */
    public Map<String, String> getParams() {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("appId", appId);
        params.put("appKey", hiidoAppKey);
        params.put("uid", String.valueOf(uid));
        params.put("areaCode", areaCode);
        params.put("channel", channel);
        return params;
    }
}

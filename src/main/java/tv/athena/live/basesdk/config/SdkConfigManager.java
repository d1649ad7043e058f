/*
 * Holds the live platform's remote configuration and exposes it through static getters.
 * requestConfigByKeys asks the "lpfConfig" service for a fixed set of keys and merges the returned
 * strings into the shared configCache. The getters read configCache, so they return null or a
 * default until a response has arrived. A media area value is also written to SharedPreferences,
 * and it is passed to ThunderHandleManager only when the reply comes quickly. The audience stream
 * strategy follows a separate path: it is fetched with requestAudienceStreamConfig, kept in
 * sStrategy, and stored Base64-encoded in PrefStorage so getAudienceStreamStrategy can restore it
 * after a restart.
 */
package tv.athena.live.basesdk.config;

import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.google.protobuf.nano.MessageNano;
import com.yy.liveplatform.proto.nano.LpfConfig.AudienceStreamStrategy;
import com.yy.liveplatform.proto.nano.LpfConfig.GetAudienceStreamConfigReq;
import com.yy.liveplatform.proto.nano.LpfConfig.GetAudienceStreamConfigResp;
import com.yy.liveplatform.proto.nano.LpfConfig.GetConfigByKeysReq;
import com.yy.liveplatform.proto.nano.LpfConfig.GetConfigByKeysResp;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import tv.athena.live.basesdk.thunderblotwrapper.ThunderHandleManager;
import tv.athena.live.utils.LiveLogger;
import tv.athena.live.utils.ServiceUtils;
import tv.athena.live.utils.SharedPrefsHelper;
import tv.athena.service.api.ServiceFailResult;
import tv.athena.service.api.ServiceMessage;
import tv.athena.util.AppInfo;
import tv.athena.util.pref.PrefStorage;

public class SdkConfigManager {
    private static String TAG = "BaseDataConfig";
    private static String LPF_CONFIG_SERVICE = "lpfConfig";
    private static String GET_CONFIG_BY_KEYS_METHOD = "getConfigByKeys";
    private static String KEY_SYSTEM_NOTICE = "systemNotice";
    private static String KEY_CHANNEL_BROADCAST_TYPE = "channelBroadcastType";
    private static String GET_AUDIENCE_STREAM_CONFIG_METHOD = "getAudienceStreamConfig";
    private static String KEY_AUDIENCE_STREAM_CONFIG_CACHE = "AUDIENCE_STREAM_CONFIG_CACHE";
    private static String KEY_REPORT_PUBLISH_PARAM_COUNT = "reportLivePublishMediaParamDataCount";
    private static int DEFAULT_PUBLISH_PARAM_COUNT = 10;
    private static String KEY_REPORT_PUBLISH_PARAM_TIMEOUT = "reportLivePublishMediaParamTimeout";
    private static int DEFAULT_PARAM_TIMEOUT_SECONDS = 5;

    private static String KEY_LOCAL_PARAM_CALCULATE_RATE = "localLivePublishMediaParamCalculateRate";
    private static double DEFAULT_CALCULATE_RATE = 0.2;
    private static String KEY_LOCAL_PARAM_CATON_COUNT = "localLivePublishMediaParamCatonCount";

    private static String KEY_QUERY_ROOM_INFO_TIMEOUT = "queryLiveRoomInfoV2TimeoutSeconds";
    private static int DEFAULT_QUERY_ROOM_INFO_TIMEOUT_SECONDS = 5;

    /**
     * Shared by the response callback, setChannelBroadcastType and the getters; a key the server
     * did not return simply reads as null, so each getter applies its own fallback.
     */
    private static HashMap<String, String> configCache = new HashMap<>();
    /**
     * 媒体区域
     */
    private static String KEY_MEDIA_AREA = "thunderMediaArea";

    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Set each time a request is sent and compared in the success callback; a second request
     * overwrites it, so the 3-second window is measured from the most recent send.
     */
    private static long lastRequestTime = 0L;
    private static Runnable retryRequestRunnable = new Runnable() {

        @Override
        public void run() {
            LiveLogger.log(TAG, "request ConfigDataAgain");
            requestConfigByKeys();
        }
    };

    /**
     * 异步接口，需等待请求到结果之后再调接口获取数据
     */
    public static void requestConfigByKeys() {
        GetConfigByKeysReq req = new GetConfigByKeysReq();
        // Only these keys are requested; any other key the response carries is still cached,
        // because the loop below copies every returned key except the broadcast type.
        req.keys = new String[]{KEY_CHANNEL_BROADCAST_TYPE,
                KEY_SYSTEM_NOTICE,
                KEY_MEDIA_AREA,
                KEY_REPORT_PUBLISH_PARAM_COUNT,//配置回报发布参数次数
                KEY_REPORT_PUBLISH_PARAM_TIMEOUT,//配置回报发布参数定时器
                KEY_LOCAL_PARAM_CALCULATE_RATE,//本地回报计算回报参数的系数
                KEY_LOCAL_PARAM_CATON_COUNT
        };

        ServiceUtils.ServiceRequest serviceRequest = new ServiceUtils.ServiceRequest();
        serviceRequest.method = GET_CONFIG_BY_KEYS_METHOD;
        serviceRequest.service = LPF_CONFIG_SERVICE;
        serviceRequest.data = req;

        // Taken just before sending, so the later difference covers the whole round trip.
        lastRequestTime = System.currentTimeMillis();

        ServiceUtils.request(serviceRequest, new ServiceUtils.CallBack() {

            @NotNull
            @Override
            public MessageNano get() {
                // Supplies a fresh, empty GetConfigByKeysResp; onMessageSuccess casts getData() to
                // that same type.
                return createConfigResponse();
            }

            @Override
            public void onMessageSuccess(@NotNull ServiceMessage serviceMessage) {
                try {
                    LiveLogger.log(TAG, "configs = " + ((GetConfigByKeysResp)serviceMessage.getData()).configs);
                    // A response without a configs map returns early and leaves the existing cache
                    // unchanged.
                    if (((GetConfigByKeysResp)serviceMessage.getData()).configs == null) {
                        return;
                    }
                    Map<String, String> config = ((GetConfigByKeysResp)serviceMessage.getData()).configs;
                    Set<String> keys = config.keySet();
                    for (String key : keys) {
                        // The broadcast type is skipped so the value set locally through
                        // setChannelBroadcastType is never replaced by the server's.
                        if (!KEY_CHANNEL_BROADCAST_TYPE.equals(key)) {
                            configCache.put(key, config.get(key));
                        }
                    }
                    LiveLogger.log(TAG, "getConfigByKeys " + configCache.size());
                    // Walks the whole cache, not just this response, so a media area cached by an
                    // earlier response is saved and checked against the timer again.
                    Iterator<String> iter = configCache.keySet().iterator();
                    while (iter.hasNext()) {
                        String key = iter.next();
                        String value = configCache.get(key);
                        LiveLogger.log(TAG, "key=" + key + " value=" + value);
                        if (KEY_MEDIA_AREA.equals(key)) {
                            // -1 marks "not parsed": for "2" the area becomes 2 and is saved,
                            // while "abc" logs the exception, stays -1 and is skipped, as is a
                            // configured -1.
                            int mediaArea = -1;
                            try {
                                mediaArea = Integer.valueOf(value);
                            } catch (Exception e) {
                                LiveLogger.log(TAG, "Parsen KEY_MEDIA_AREA: " + e);
                            }
                            if (mediaArea != -1) {
                                saveMediaArea(mediaArea);
                                //如果配置的返回延迟3S根本不需要调用配置，以这个为准
                                boolean needSet = System.currentTimeMillis() - lastRequestTime < 3000;
                                if (needSet) {
                                    ThunderHandleManager.INSTANCE.setArea(mediaArea);
                                }
                            }
                        }
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                    LiveLogger.log(TAG, "e = " + e.toString());
                }

            }

            @Override
            public void onMessageFail(@NotNull ServiceFailResult serviceFailResult, @Nullable Exception e) {
                LiveLogger.log(TAG, "getConfig error");
            }

            @NotNull
            public GetConfigByKeysResp createConfigResponse() {
                return new GetConfigByKeysResp();
            }
        });
    }

    /**
     * 通道的系统公告
     */
    public static String getSystemNotice() {
        if (configCache == null) return null;
        return configCache.get(KEY_SYSTEM_NOTICE);
    }

    public static String getChannelBroadcastType() {
        if (configCache == null) return null;
        return configCache.get(KEY_CHANNEL_BROADCAST_TYPE);
    }

    /**
     * 发给回报服务器的最大数量
     */
    public static int getDefaultPublishMediaParamCount() {
        if (configCache == null) return DEFAULT_PUBLISH_PARAM_COUNT;
        try {
            // The parsed value is written back into the static default, so later calls and the
            // early return above see it; a missing key makes parseInt(null) throw, which resets it
            // to 10.
            DEFAULT_PUBLISH_PARAM_COUNT = Integer.parseInt(configCache.get(KEY_REPORT_PUBLISH_PARAM_COUNT));
        } catch (Exception e) {
            e.printStackTrace();
            DEFAULT_PUBLISH_PARAM_COUNT = 10;
        }
        LiveLogger.log(TAG, "getDefaultPublishMediaParamCount " + DEFAULT_PUBLISH_PARAM_COUNT);
        return DEFAULT_PUBLISH_PARAM_COUNT;
    }

    public static double getLocalPublishCalculateRate() {
        if (configCache == null) return DEFAULT_CALCULATE_RATE;
        // Example: no key returns 0.2, "0.5" returns 0.5, and "x" fails to parse and keeps 0.2.
        if (!configCache.containsKey(KEY_LOCAL_PARAM_CALCULATE_RATE)) return DEFAULT_CALCULATE_RATE;
        double ret = DEFAULT_CALCULATE_RATE;
        try {
            ret = Double.valueOf(configCache.get(KEY_LOCAL_PARAM_CALCULATE_RATE));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    public static void saveMediaArea(int area) {
        LiveLogger.log(TAG, "saveMediaArea: " + area);
        // Persists under the same name as the config key, "thunderMediaArea", in the app's shared
        // preferences.
        SharedPrefsHelper
                .Companion
                .putIntValue(AppInfo.context, KEY_MEDIA_AREA, area);
    }

    public static void setChannelBroadcastType(String broadcastType) {
        LiveLogger.log(TAG, "setBroadcastType " + broadcastType);
        // Example: initWithConfig passes the group type here, and getChannelBroadcastType returns
        // it from then on.
        configCache.put(KEY_CHANNEL_BROADCAST_TYPE, broadcastType);
    }

    /**
     * 获取流策略配置
     */
    private static AudienceStreamStrategy sStrategy = null;

    @Nullable
    public static AudienceStreamStrategy getAudienceStreamStrategy() {
        if (sStrategy == null) {
            LiveLogger.log(TAG, "getStrategy sStrategy  == null");
            String byteStr = PrefStorage.getInstance().getString(KEY_AUDIENCE_STREAM_CONFIG_CACHE);
            try {
                // An empty stored string gives null; a decode or parse error is logged and leaves
                // sStrategy null, so the next call tries to load it again.
                sStrategy = byteStr.isEmpty() ? null : AudienceStreamStrategy.parseFrom(Base64.decode(byteStr, Base64.NO_WRAP));
            } catch (Exception e) {
                LiveLogger.log(TAG, "getStrategy error ", e);
                e.printStackTrace();
            }
        }
        return sStrategy;
    }

    public static void requestAudienceStreamConfig(){
        ServiceUtils.ServiceRequest serviceRequest = new ServiceUtils.ServiceRequest();
        serviceRequest.method = GET_AUDIENCE_STREAM_CONFIG_METHOD;
        serviceRequest.service = LPF_CONFIG_SERVICE;
        serviceRequest.data = new GetAudienceStreamConfigReq();
        ServiceUtils.request(serviceRequest, new ServiceUtils.CallBack() {

            @NotNull
            @Override
            public MessageNano get() {
                return createAudienceStreamResponse();
            }

            @Override
            public void onMessageSuccess(@NotNull ServiceMessage serviceMessage){
                // Only code 0 replaces the strategy; any other code is logged and keeps the
                // previous in-memory and stored values.
                if (((GetAudienceStreamConfigResp)serviceMessage.getData()).code == 0) {
                    sStrategy = ((GetAudienceStreamConfigResp) serviceMessage.getData()).audienceStreamStrategy;
                    LiveLogger.log(TAG, "getAudienceStreamConfigReq onMessageSuccess " + sStrategy);
                    // Encoded with NO_WRAP, the same flag getAudienceStreamStrategy decodes with,
                    // so the stored string round-trips.
                    String byteStr = Base64.encodeToString(MessageNano.toByteArray(sStrategy), Base64.NO_WRAP);
                    PrefStorage.getInstance().putString(KEY_AUDIENCE_STREAM_CONFIG_CACHE,  byteStr);
                } else {
                    int code = ((GetAudienceStreamConfigResp)serviceMessage.getData()).code;
                    LiveLogger.log(TAG, "getAudienceStreamConfigReq error " + code);
                }
            }

            @Override
            public void onMessageFail(@NotNull ServiceFailResult serviceFailResult, @Nullable Exception e) {
                LiveLogger.log(TAG, "getAudienceStreamConfigReq onMessageFail" + serviceFailResult);
            }

            @NotNull
            public GetAudienceStreamConfigResp createAudienceStreamResponse() {
                return new GetAudienceStreamConfigResp();
            }
        });
    }
}

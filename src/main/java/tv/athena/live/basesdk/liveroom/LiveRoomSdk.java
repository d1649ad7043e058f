/*
 * A process-wide singleton that starts the live room SDK. init wraps its arguments in a
 * MediaSDKConfig and LivePlatformConfig, then hands them to initWithConfig. initWithConfig keeps
 * the config's parts and records the broadcast group type in SdkConfigManager. It then starts the
 * media wrapper, the channel bridge and the service layer in that order. Last, it sends the two
 * remote config requests.
 */
package tv.athena.live.basesdk.liveroom;

import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import tv.athena.core.axis.ServiceAxis;
import tv.athena.live.api.ChannelSDKConfig;
import tv.athena.live.api.IChannelSDKManagerBridge;
import tv.athena.live.api.ILogDelegate;
import tv.athena.live.api.ISimpleLogDelegate;
import tv.athena.live.api.LivePlatformConfig;
import tv.athena.live.api.LiveRoomLogDelegate;
import tv.athena.live.api.MediaSDKConfig;
import tv.athena.live.api.ServiceSDKConfig;
import tv.athena.live.basesdk.config.SdkConfigManager;
import tv.athena.live.basesdk.thunderblotwrapper.ThunderHandleManager;
import tv.athena.live.utils.LiveLogger;
import tv.athena.service.api.ISvcService;

public final class LiveRoomSdk {

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed object
     * to other threads.
     */
    private static volatile LiveRoomSdk instance = null;
    private Application application;
    private String compAppId = "";
    private String broadcastGroupType = "";
    private ChannelSDKConfig channelConfig;
    private MediaSDKConfig mediaSdkConfig;
    private LivePlatformConfig platformConfig;
    private ServiceSDKConfig serviceSdkConfig;
    private ILogDelegate logDelegate;

    private ThunderHandleManager thunderWrapper = ThunderHandleManager.INSTANCE;

    private IChannelSDKManagerBridge channelSdkManagerBridge;

    /**
     * The bridge is looked up once here; if ServiceAxis has none at that moment, initChannelSdk
     * does nothing for the life of the singleton.
     */
    private LiveRoomSdk() {
        channelSdkManagerBridge = ServiceAxis.INSTANCE.getService(IChannelSDKManagerBridge.class);
    }

    public static final LiveRoomSdk getInstance() {

        // The first check skips locking once the instance exists; the second, inside the lock,
        // stops two racing threads from both constructing one.
        if (instance == null) {
            synchronized (LiveRoomSdk.class) {
                if (instance == null) {
                    instance = new LiveRoomSdk();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化SDK
     *
     * @param application context
     * @param compAppId        compAppId，media的 app id
     */
    public void init(Application application, String compAppId,
                     String broadcastGroupType,
                     ChannelSDKConfig channelConfig,
                     ISimpleLogDelegate simpleLogDelegate) {
        // The application becomes the media config's context, and initWithConfig reads application
        // back from getContext().
        MediaSDKConfig.Builder builder = new MediaSDKConfig.Builder();
        builder.setAppId(compAppId);
        builder.setContext(application);
        MediaSDKConfig mediaSDKConfig = builder.build();
        LivePlatformConfig config = new LivePlatformConfig();
        config.setCompAppId(compAppId);
        config.setChannelConfig(channelConfig);
        config.setMediaConfig(mediaSDKConfig);
        config.setChannelBroadcastGroupType(broadcastGroupType);
        // Without a simple delegate no log delegate is set, so getLogDelegate later returns null.
        if (simpleLogDelegate != null) {
            LiveRoomLogDelegate logDelegate = new LiveRoomLogDelegate();
            logDelegate.mSimpleLogDelegate = simpleLogDelegate;
            config.setLogDelegate(logDelegate);
        }
        initWithConfig(config);
    }

    /**
     * 初始化sdk,会初始化 channel|service|media 的sdk
     *
     * @param config 配置参数项
     */
    public void initWithConfig(LivePlatformConfig config) {
        if (config == null) {
            return;
        }
        this.platformConfig = config;
        this.mediaSdkConfig = config.getMediaConfig();
        // With no media config, application stays null and getAppId falls back to "0".
        this.application = this.mediaSdkConfig != null ? this.mediaSdkConfig.getContext() : null;
        this.channelConfig = config.getChannelConfig();
        this.compAppId = config.getCompAppId();
        this.serviceSdkConfig = config.getServiceSDKConfig();
        setLogDelegate(config.getLogDelegate());
        // Recorded locally before the config request; SdkConfigManager never overwrites this key
        // from the server.
        SdkConfigManager.setChannelBroadcastType(config.getChannelBroadcastGroupType());
        initMediaSdk(mediaSdkConfig);
        initChannelSdk(channelConfig);
        initService(serviceSdkConfig, compAppId);
        // Both config requests go out only after the media, channel and service steps have run.
        SdkConfigManager.requestConfigByKeys();
        SdkConfigManager.requestAudienceStreamConfig();
    }

    public ILogDelegate getLogDelegate() {
        return logDelegate;
    }

    private void setLogDelegate(ILogDelegate delegate) {
        this.logDelegate = delegate;
    }

    private void initMediaSdk(MediaSDKConfig mediaSdkConfig) {
        if (mediaSdkConfig == null) {
            return;
        }
        thunderWrapper.initialize(mediaSdkConfig);
    }

    private void initService(ServiceSDKConfig serviceSDKConfig, String compAppId) {
        if (serviceSDKConfig == null) {
            return;
        }
        // isNeedInitService false leaves the service layer untouched.
        if (serviceSDKConfig.isNeedInitService()) {
            ISvcService axis = ServiceAxis.INSTANCE.getService(ISvcService.class);
            if (axis != null) {
                // Long.valueOf throws for an empty or non-numeric compAppId; the catch logs it and
                // apply() is not reached.
                try {
                    LiveLogger.log("LivePlatformSdk", "initService()");
                    axis.config()
                            .setAppId(Long.valueOf(compAppId))
                            .setDefaultRouteArgs(serviceSDKConfig.getRouteArgs())
                            .apply();
                } catch (Exception e) {
                    LiveLogger.log("LivePlatformSdk", "initService error: " + Log.getStackTraceString(e));
                }
            }
        }
    }

    public void initChannelSdk(ChannelSDKConfig config) {
        if (config == null) {
            return;
        }
        String region = config.getChatRoomRegion();
        // A null or empty chat room region falls back to "chn".
        if (TextUtils.isEmpty(region)) {
            region = "chn";
        }

        if (channelSdkManagerBridge != null) {
            channelSdkManagerBridge.init(config.getContext(), config.getAppId(), config.getToken(),
                    config.getOpenRegion(), config.getNeedInitHMR(), region);
        }
    }

    public Application getApplication() {
        return application;
    }

    public String getCompAppId() {
        return compAppId;
    }

    public String getAppId() {
        if (mediaSdkConfig != null) {
            return mediaSdkConfig.getAppId();
        }
        // Returned when initWithConfig has not run or the config carried no media config.
        return "0";
    }

    public LivePlatformConfig getPlatformConfig() {
        return platformConfig;
    }
}

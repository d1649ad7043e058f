// Stand-in for the maker's live SDK platform api (tv.athena.live.api; not served by any registry).
package tv.athena.live.api;

import android.app.Application;

import com.thunder.livesdk.IThunderLogCallback;

/** Settings of the media engine. */
public class MediaSDKConfig {
    private Application context;
    private String appId;
    private long sceneId;
    private IThunderLogCallback logCallback;
    private int thunderLogLevel;
    private int remotePlayType;

    public Application getContext() { return context; }
    public String getAppId() { return appId; }
    public long getSceneId() { return sceneId; }
    public IThunderLogCallback getLogCallback() { return logCallback; }
    public int getThunderLogLevel() { return thunderLogLevel; }
    public int getRemotePlayType() { return remotePlayType; }

    public static class Builder {
        private final MediaSDKConfig config = new MediaSDKConfig();

        public Builder setContext(Application context) { config.context = context; return this; }
        public Builder setAppId(String appId) { config.appId = appId; return this; }
        public Builder setSceneId(long sceneId) { config.sceneId = sceneId; return this; }
        public Builder setLogCallback(IThunderLogCallback callback) { config.logCallback = callback; return this; }
        public Builder setThunderLogLevel(int level) { config.thunderLogLevel = level; return this; }
        public Builder setRemotePlayType(int type) { config.remotePlayType = type; return this; }

        public MediaSDKConfig build() { return config; }
    }
}

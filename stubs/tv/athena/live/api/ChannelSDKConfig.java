// Stand-in for the maker's live SDK platform api (tv.athena.live.api; not served by any registry).
package tv.athena.live.api;

import android.app.Application;

/** Settings of the channel (chat-room) SDK. */
public class ChannelSDKConfig {
    private Application context;
    private long appId;
    private String token;
    private boolean needInitHMR;
    private String openRegion;
    private String chatRoomRegion;

    public Application getContext() { return context; }
    public long getAppId() { return appId; }
    public String getToken() { return token; }
    public boolean getNeedInitHMR() { return needInitHMR; }
    public String getOpenRegion() { return openRegion; }
    public String getChatRoomRegion() { return chatRoomRegion; }

    public static class Builder {
        private final ChannelSDKConfig config = new ChannelSDKConfig();

        public Builder setContext(Application context) { config.context = context; return this; }
        public Builder setAppId(long appId) { config.appId = appId; return this; }
        public Builder setToken(String token) { config.token = token; return this; }
        public Builder setNeedInitHMR(boolean need) { config.needInitHMR = need; return this; }
        public Builder setOpenRegion(String region) { config.openRegion = region; return this; }
        public Builder setChatRoomRegion(String region) { config.chatRoomRegion = region; return this; }

        public ChannelSDKConfig build() { return config; }
    }
}

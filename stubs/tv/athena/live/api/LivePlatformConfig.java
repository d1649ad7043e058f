// Stand-in for the maker's live SDK platform api (tv.athena.live.api; not served by any registry).
package tv.athena.live.api;

/** Everything the live platform is started with. */
public class LivePlatformConfig {
    private String compAppId;
    private ChannelSDKConfig channelConfig;
    private MediaSDKConfig mediaConfig;
    private ServiceSDKConfig serviceSDKConfig;
    private ILogDelegate logDelegate;
    private String channelBroadcastGroupType;

    public String getCompAppId() { return compAppId; }
    public void setCompAppId(String id) { compAppId = id; }
    public ChannelSDKConfig getChannelConfig() { return channelConfig; }
    public void setChannelConfig(ChannelSDKConfig c) { channelConfig = c; }
    public MediaSDKConfig getMediaConfig() { return mediaConfig; }
    public void setMediaConfig(MediaSDKConfig c) { mediaConfig = c; }
    public ServiceSDKConfig getServiceSDKConfig() { return serviceSDKConfig; }
    public void setServiceSDKConfig(ServiceSDKConfig c) { serviceSDKConfig = c; }
    public ILogDelegate getLogDelegate() { return logDelegate; }
    public void setLogDelegate(ILogDelegate d) { logDelegate = d; }
    public String getChannelBroadcastGroupType() { return channelBroadcastGroupType; }
    public void setChannelBroadcastGroupType(String t) { channelBroadcastGroupType = t; }
}

// Stand-in for the maker's revenue SDK (not served by any registry).
package tv.athena.revenue.api;

import com.yy.mobile.framework.revenuesdk.baseapi.ProtocolType;

import java.util.List;

public class MiddleRevenueConfig {
    private final int appId;
    private final int useChannel;
    private final String hdid;
    private final int currencyType;
    private final String version;
    private final String country;
    private final String serverName;
    private final String functionName;
    private final String httpUrl;
    private final boolean requstReuse;
    private final IHttpDataSender httpDataSender;
    private final ProtocolType protoType;
    private final int authType;
    private final List<String> filterServerName;
    private final MiddleReportConfig reportConfig;

    public MiddleRevenueConfig(int appId, int useChannel, String hdid, int currencyType, String version, String country,
                               String serverName, String functionName, String httpUrl, boolean requstReuse,
                               IHttpDataSender httpDataSender, ProtocolType protoType, int authType,
                               List<String> filterServerName, MiddleReportConfig reportConfig) {
        this.appId = appId;
        this.useChannel = useChannel;
        this.hdid = hdid;
        this.currencyType = currencyType;
        this.version = version;
        this.country = country;
        this.serverName = serverName;
        this.functionName = functionName;
        this.httpUrl = httpUrl;
        this.requstReuse = requstReuse;
        this.httpDataSender = httpDataSender;
        this.protoType = protoType;
        this.authType = authType;
        this.filterServerName = filterServerName;
        this.reportConfig = reportConfig;
    }

    public int getAppId() { return appId; }

    public int getUseChannel() { return useChannel; }

    public String getHdid() { return hdid; }

    public int getCurrencyType() { return currencyType; }

    public String getVersion() { return version; }

    public String getCountry() { return country; }

    public String getServerName() { return serverName; }

    public String getFunctionName() { return functionName; }

    public String getHttpUrl() { return httpUrl; }

    public boolean getRequstReuse() { return requstReuse; }

    public IHttpDataSender getHttpDataSender() { return httpDataSender; }

    public ProtocolType getProtoType() { return protoType; }

    public int getAuthType() { return authType; }

    public List<String> getFilterServerName() { return filterServerName; }

    public MiddleReportConfig getReportConfig() { return reportConfig; }
}

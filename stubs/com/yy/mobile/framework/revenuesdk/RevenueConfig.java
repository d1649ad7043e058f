// Stand-in for the maker's revenue SDK (not served by any registry).
package com.yy.mobile.framework.revenuesdk;

import android.content.Context;

import com.yy.mobile.framework.revenuesdk.baseapi.ProtocolType;
import com.yy.mobile.framework.revenuesdk.baseapi.data.IRevenueDataSender;

import tv.athena.revenue.api.MiddleReportConfig;

public class RevenueConfig {
    private long uid;
    private int usedChannel;
    private int currencyType;
    private String countryCode;
    private IRevenueDataSender dataSender;
    private Context context;
    private String hdid;
    private String serviceName;
    private String functionName;
    private boolean requestReuse;
    private String clientVersion;
    private MiddleReportConfig reportConfig;
    private int authType;
    private ProtocolType protoType;
    private String httpUrl;

    public long getUid() { return uid; }

    public void setUid(long uid) { this.uid = uid; }

    public int getUsedChannel() { return usedChannel; }

    public int getCurrencyType() { return currencyType; }

    public String getCountryCode() { return countryCode; }

    public void setCountryCode(String countryCode) { this.countryCode = countryCode; }

    public IRevenueDataSender getDataSender() { return dataSender; }

    public Context getContext() { return context; }

    public String getHdid() { return hdid; }

    public String getServiceName() { return serviceName; }

    public String getFunctionName() { return functionName; }

    public String getClientVersion() { return clientVersion; }

    public int getAuthType() { return authType; }

    public ProtocolType getProtoType() { return protoType; }

    public String getHttpUrl() { return httpUrl; }

    public MiddleReportConfig getReportConfig() { return reportConfig; }

    public static final class RevenueConfigBuilder {
        private final RevenueConfig c = new RevenueConfig();

        public static RevenueConfigBuilder aRevenueConfig() { return new RevenueConfigBuilder(); }

        public RevenueConfigBuilder setUid(long v) { c.uid = v; return this; }

        public RevenueConfigBuilder setUsedChannel(int v) { c.usedChannel = v; return this; }

        public RevenueConfigBuilder setCurrencyType(int v) { c.currencyType = v; return this; }

        public RevenueConfigBuilder setCountryCode(String v) { c.countryCode = v; return this; }

        public RevenueConfigBuilder setDataSender(IRevenueDataSender v) { c.dataSender = v; return this; }

        public RevenueConfigBuilder setContext(Context v) { c.context = v; return this; }

        public RevenueConfigBuilder setHdid(String v) { c.hdid = v; return this; }

        public RevenueConfigBuilder setServiceName(String v) { c.serviceName = v; return this; }

        public RevenueConfigBuilder setFunctionName(String v) { c.functionName = v; return this; }

        public RevenueConfigBuilder setRequestReuse(boolean v) { c.requestReuse = v; return this; }

        public RevenueConfigBuilder setClientVersion(String v) { c.clientVersion = v; return this; }

        public RevenueConfigBuilder setReportConfig(MiddleReportConfig v) { c.reportConfig = v; return this; }

        public RevenueConfigBuilder setAuthType(int v) { c.authType = v; return this; }

        public RevenueConfigBuilder setProtoType(ProtocolType v) { c.protoType = v; return this; }

        public RevenueConfigBuilder setHttpUrl(String v) { c.httpUrl = v; return this; }

        public RevenueConfig build() { return c; }
    }
}

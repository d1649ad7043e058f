// Stand-in for the maker's Hiido analytics SDK (not served by any registry).
package com.yy.hiidostatis.api;

public class StatisOption {
    private String appkey;
    private String appId;
    private String from;
    private String ver;

    public void setAppkey(String appkey) { this.appkey = appkey; }
    public String getAppkey() { return appkey; }
    public void setAppId(String appId) { this.appId = appId; }
    public String getAppId() { return appId; }
    public void setFrom(String from) { this.from = from; }
    public String getFrom() { return from; }
    public void setVer(String ver) { this.ver = ver; }
    public String getVer() { return ver; }
}

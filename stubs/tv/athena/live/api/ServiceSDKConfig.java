// Stand-in for the maker's live SDK platform api (tv.athena.live.api; not served by any registry).
package tv.athena.live.api;

import java.util.Map;

/** Whether and how the live SDK sets up the service SDK. */
public class ServiceSDKConfig {
    private boolean needInitService;
    private Map<String, Object> routeArgs;

    public boolean isNeedInitService() { return needInitService; }
    public void setNeedInitService(boolean need) { needInitService = need; }
    public Map<String, Object> getRouteArgs() { return routeArgs; }
    public void setRouteArgs(Map<String, Object> routeArgs) { this.routeArgs = routeArgs; }
}

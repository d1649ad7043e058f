package tv.athena.revenue.api;

import com.yy.mobile.framework.revenuesdk.IRevenue;
import com.yy.mobile.framework.revenuesdk.baseapi.ProtocolType;

import java.util.List;

/**
 * Revenue interface
 */
public interface IRevenueService {
    /**
     * Initialize Revenue Service
     */
    @Deprecated
    IRevenue initRevenue(int appId, long appUid, int appVersion, int platform, String httpUrl,
                         String serviceName, String funcName, boolean isFlexBufferOn, IHttpDataSender httpDataSender,
                         ProtocolType protoType, int authType, MiddleReportConfig reportConfig);

    /**
     * Initialize Revenue Service
     */
    void initRevenue(MiddleRevenueConfig config);

    /**
     * Initialize platform related
     */
    @Deprecated
    void initService(String serviceName, String funcName, String httpUrl);

    /**
     * @param appId app identification
     * @return the IRevenue instance for the given appId
     */
    IRevenue getRevenue(int appId);

    /**
     * Return IMiddleRevenue Revenue Middle layer interface
     */
    IMiddleRevenue getMiddleRevenue();

    /**
     * @return all IRevenue instances
     */
    List<IRevenue> getAllRevenue();

    /**
     * Subscribes to the broadcast of the given channel
     *
     * @param topSid Top Channel Identification
     * @param subSid Sub-Channel Identification
     */
    void subscribeBroadcast(long topSid, long subSid);

    /**
     * Unsubscribes from the broadcast of the given channel
     *
     * @param topSid Top Channel Identification
     * @param subSid Sub-Channel Identification
     */
    void unSubscribeBroadcast(long topSid, long subSid);

    /**
     * Updates the middle revenue config info
     */
    void updateMiddleRevenueConfig(int appId, Long uid, String token);

    /**
     * Adds a service name to the filter
     */
    void addFilterService(String serviceName);

    /**
     * Removes a service name from the filter
     */
    void removeFilterService(String serviceName);
}

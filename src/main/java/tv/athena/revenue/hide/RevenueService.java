/*
 * Connects the revenue SDK to the service messaging layer. initService stores the service name,
 * function name and hdid in static fields, and initRevenue reads them to build a RevenueConfig and
 * then attaches gift and pay callbacks, so initService has to run first; the MiddleRevenueConfig
 * overload does both in that order. Incoming unicast and broadcast messages are filtered by
 * service and function name, and broadcasts also by subscribed group id, before they reach
 * RevenueDataParser. Group ids are recorded only on a successful subscribe, and a failed subscribe
 * or unsubscribe is retried once after three seconds through shared retry runnables.
 */
package tv.athena.revenue.hide;

import com.yy.mobile.framework.revenuesdk.IRevenue;
import com.yy.mobile.framework.revenuesdk.RevenueConfig;
import com.yy.mobile.framework.revenuesdk.RevenueConfigCenter;
import com.yy.mobile.framework.revenuesdk.RevenueSdk;
import com.yy.mobile.framework.revenuesdk.baseapi.ProtocolType;
import com.yy.mobile.framework.revenuesdk.baseapi.data.RevenueBroadcastData;
import com.yy.mobile.framework.revenuesdk.baseapi.data.RevenueDataParser;
import com.yy.mobile.framework.revenuesdk.baseapi.data.RevenueUnicastData;
import com.yy.mobile.framework.revenuesdk.baseapi.log.RLog;
import com.yy.mobile.framework.revenuesdk.baseapi.utils.ThreadPool;
import com.yy.mobile.framework.revenuesdk.gift.IGiftService;
import com.yy.mobile.framework.revenuesdk.payapi.IAppPayService;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import tv.athena.annotation.MessageBinding;
import tv.athena.annotation.ServiceRegister;
import tv.athena.core.sly.ComponentRegistry;
import tv.athena.klog.api.KLog;
import tv.athena.revenue.api.IHttpDataSender;
import tv.athena.revenue.api.IMiddleRevenue;
import tv.athena.revenue.api.IRevenueService;
import tv.athena.revenue.api.MiddleReportConfig;
import tv.athena.revenue.api.MiddleRevenueConfig;
import tv.athena.service.api.ISubscribeGroupTypeCallback;
import tv.athena.service.api.ServiceFailResult;
import tv.athena.service.api.event.BroadcastMessage;
import tv.athena.service.api.event.UnicastMessage;
import tv.athena.service.api.SubscribeGroup;
import tv.athena.service.api.GroupSubscriber;
import tv.athena.util.FP;
import tv.athena.util.AppInfo;

@ServiceRegister(serviceInterface = IRevenueService.class)
public class RevenueService implements IRevenueService {

  private static final String TAG = "RevenueService";

  private MiddleRevenueConfig mMiddleRevenueConfig;
  /**
   * Static, so all instances share these names; the defaults apply until initService receives
   * non-empty values.
   */
  private static String mServiceName = "turnover";
  private static String mFuncName = "im";
  /**
   * Unlike the two names above, initService replaces this every time, even with null or an empty
   * string.
   */
  private static String mHdid = "";
  /**
   * Services named here are matched on function name alone; addFilterService keeps the list free
   * of null, empty and duplicate entries.
   */
  private List<String> unFilterSrvNameList = new ArrayList<>();

  public RevenueService() {
    ComponentRegistry.INSTANCE.register(this);
  }

  @Override
  public void initService(String serviceName, String funcName, String hdid) {
    KLog.info(TAG, "initService: serviceName = %s, funcName = %s, hdid = %s",
        serviceName, funcName, hdid);
    if (!FP.isEmpty(serviceName)) {
      mServiceName = serviceName;
    }
    if (!FP.isEmpty(funcName)) {
      mFuncName = funcName;
    }
    mHdid = hdid;
  }

  @Override
  public IRevenue initRevenue(int appId, long uid, int userChannel, int currencyType,
                              String countryCode, String version, String httpUrl,
                              boolean requstReuse, IHttpDataSender httpDataSender,
                              ProtocolType protoType, int authType, MiddleReportConfig reportConfig) {
    // A new RLogDelegate is added on every call.
    RevenueSdk.addLogDelegate(new RLogDelegate());
    KLog.info(TAG, "initRevenue: appId = %d, uid = %d, usedChannel = %d, currencyType = %d, countryCode = %s",
        appId, uid, userChannel, currencyType, countryCode);
    // The builder reads mServiceName, mFuncName and mHdid at this moment, so later initService
    // calls do not alter a revenue that is already built.
    IRevenue revenue = RevenueSdk.initRevenue(appId,
        RevenueConfig.RevenueConfigBuilder.aRevenueConfig()
            .setUid(uid)
            .setUsedChannel(userChannel)
            .setCurrencyType(currencyType)
            .setCountryCode(countryCode)
            .setDataSender(new DataSender(mServiceName, mFuncName, httpUrl, authType, protoType, httpDataSender))
            .setContext(AppInfo.getAppContext())
            .setHdid(mHdid)
            .setServiceName(mServiceName)
            .setFunctionName(mFuncName)
            .setRequestReuse(requstReuse)
            .setClientVersion(version)
            .setReportConfig(reportConfig)
            .setAuthType(authType)
            .setProtoType(protoType)
            .setHttpUrl(httpUrl)
            .build());
    // Callbacks are attached only when the SDK returned a revenue, and each one only when that
    // service is present.
    if (revenue != null) {
      IGiftService giftService = revenue.getGiftService();
      if (giftService != null) {
        giftService.addGiftEventCallback(GiftEventCallbackImpl.getInstance());
      }

      IAppPayService appPayService = revenue.getAppPayService();
      if (appPayService != null) {
        appPayService.addPayListener(PayEventCallbackImpl.INSTANCE);
      }
    }
    return revenue;
  }

  @Override
  public void initRevenue(MiddleRevenueConfig middleRevenueConfig) {
    // Stored for getMiddleRevenue; until this runs, getMiddleRevenue returns null.
    mMiddleRevenueConfig = middleRevenueConfig;
    initService(
        middleRevenueConfig.getServerName(),
        middleRevenueConfig.getFunctionName(),
        middleRevenueConfig.getHdid()
    );

    // The uid starts as 0, and updateMiddleRevenueConfig can set the real one later.
    initRevenue(
        middleRevenueConfig.getAppId(),
        0L,
        middleRevenueConfig.getUseChannel(),
        middleRevenueConfig.getCurrencyType(),
        middleRevenueConfig.getCountry(),
        middleRevenueConfig.getVersion(),
        middleRevenueConfig.getHttpUrl(),
        middleRevenueConfig.getRequstReuse(),
        middleRevenueConfig.getHttpDataSender(),
        middleRevenueConfig.getProtoType(),
        middleRevenueConfig.getAuthType(),
        middleRevenueConfig.getReportConfig()
    );

    // Filter names are added after initialisation, and addFilterService drops null, empty and
    // repeated names.
    if (middleRevenueConfig.getFilterServerName() != null) {
      for (String serviceName : middleRevenueConfig.getFilterServerName()) {
          addFilterService(serviceName);
      }
    }
  }

  @Override
  public IRevenue getRevenue(int appId) {
    return RevenueSdk.getRevenue(appId);
  }

  @Override
  public IMiddleRevenue getMiddleRevenue() {
    if (mMiddleRevenueConfig == null) {
      KLog.info(TAG, "getMiddleRevenue fail,not yet config");
      return null;
    }
    // A new MiddleRevenue wrapper is built on every call around whatever revenue the SDK currently
    // holds for the stored appId.
    return new MiddleRevenue(mMiddleRevenueConfig, getRevenue(mMiddleRevenueConfig.getAppId()));
  }

  @Override
  public List<IRevenue> getAllRevenue() {
    return RevenueSdk.getAllRevenue();
  }

  @Override
  public void updateMiddleRevenueConfig(int appId, Long uid, String country) {
    // When the SDK has no config for this appId, the call does nothing.
    RevenueConfig config = RevenueConfigCenter.getConfig(appId);
    if (config != null) {
      config.setCountryCode(country);
      config.setUid(uid);

      IRevenue iRevenue = getRevenue(appId);
      iRevenue.updateConfig(config);
    }
  }

  @Override
  public void subscribeBroadcast(final long groupType, final long groupID) {
    SubscribeGroup subscribeGroup = new SubscribeGroup(groupType, groupID);
    final ArrayList<SubscribeGroup> subscribeGroups = new ArrayList<>();
    subscribeGroups.add(subscribeGroup);
    GroupSubscriber.subscribe(subscribeGroups, new ISubscribeGroupTypeCallback() {
      @Override
      public void onSuccess(String context, int resultCode) {
        KLog.info(TAG, "subscribeBroadcast success,context:"
            + context + ",resultCode:" + resultCode + ",groupType:" + groupType + ",groupID:" + groupID);
        addSubscribeGroupId(groupID);
      }

      @Override
      public void onFail(ServiceFailResult result, Exception e) {
        KLog.info(TAG, "subscribeBroadcast fail. groupType:" + groupType
            + ",groupID:" + groupID + "resultCode:" + result.getResultCode());
        onSubscribeFail(groupType, groupID);
      }
    });
  }

  @Override
  public void unSubscribeBroadcast(final long groupType, final long groupID) {
    // The id is removed before the request is sent, so broadcasts for the group are dropped at
    // once whatever the unsubscribe result.
    removeSubscribeGroupId(groupID);
    SubscribeGroup subscribeGroup = new SubscribeGroup(groupType, groupID);
    final ArrayList<SubscribeGroup> subscribeGroups = new ArrayList<>();
    subscribeGroups.add(subscribeGroup);
    GroupSubscriber.unsubscribe(subscribeGroups, new ISubscribeGroupTypeCallback() {
      @Override
      public void onSuccess(String context, int resultCode) {
        KLog.info(TAG, "unSubscribeBroadcast success,context:"
            + context + ",resultCode:" + resultCode + ",groupType:" + groupType + ",groupID:" + groupID);
      }

      @Override
      public void onFail(ServiceFailResult result, Exception e) {
        KLog.info(TAG, "unSubscribeBroadcast fail. groupType:" + groupType
            + ",groupID:" + groupID + "resultCode:" + result.getResultCode());
        onUnsubscribeFail(groupType, groupID);
      }
    });
  }

  /**
   * The contains check keeps the list free of duplicates, so one removal clears an id.
   */
  private void addSubscribeGroupId(long grouID) {
    if (!subscribeGroupIds.contains(grouID)) {
      subscribeGroupIds.add(grouID);
    }
  }

  private void removeSubscribeGroupId(long groupID) {
    if (subscribeGroupIds.contains(groupID)) {
      // The boxed value selects remove(Object), which removes by value rather than by index.
      subscribeGroupIds.remove(Long.valueOf(groupID));
    }
  }

  @MessageBinding
  public void serviceUnicast(UnicastMessage msg) {
    String serverName = msg.getServerName();
    String funcName = msg.getFuncName();
    // services in the filter list are matched on the function name alone
    final boolean result = isFilterSrvNameExist(serverName)
        ? mFuncName.equals(funcName) : mServiceName.equals(serverName) && mFuncName.equals(funcName);
    // With the defaults, a message from "turnover"/"im" passes, while one from "pay"/"im" passes
    // only if "pay" was added through addFilterService.
    if (result) {
      parseServiceUnicast(msg);
    }
  }

  @MessageBinding
  public void serviceBroadcast(BroadcastMessage msg) {
    // Broadcasts for groups that are not recorded as subscribed are dropped before any name check.
    if (!subscribeGroupIds.contains(msg.getGroupId())) {
      return;
    }
    String serverName = msg.getServerName();
    String funcName = msg.getFuncName();
    final boolean result = isFilterSrvNameExist(serverName)
        ? mFuncName.equals(funcName) : mServiceName.equals(serverName) && mFuncName.equals(funcName);
    if (result) {
      parseServiceBroadcast(msg);
    }
  }

  @Override
  public void addFilterService(String serviceName){
      if(serviceName == null || serviceName.isEmpty()){
          return;
      }
      if(isFilterSrvNameExist(serviceName)){
          return;
      }
      unFilterSrvNameList.add(serviceName);
  }

  @Override
  public void removeFilterService(String serviceName){
      if(serviceName == null || serviceName.isEmpty()){
          return;
      }
      if(isFilterSrvNameExist(serviceName)){
          unFilterSrvNameList.remove(serviceName);
      }
  }

  /**
   * Linear equals scan; a null argument yields false because the list never holds null.
   */
  private boolean isFilterSrvNameExist(String serviceName){
      for (String name: unFilterSrvNameList) {
          if(name.equals(serviceName)){
              return true;
          }
      }
      return false;
  }

  /**
   * Copies the message fields into a RevenueUnicastData and hands it to the shared
   * RevenueDataParser.
   */
  private void parseServiceUnicast(UnicastMessage msg) {
    KLog.info(TAG, "on serviceUnicast: uid = %d", msg.getUid());
    RevenueUnicastData revenueUnicastData = new RevenueUnicastData();
    revenueUnicastData.uid = msg.getUid();
    revenueUnicastData.serverName = msg.getServerName();
    revenueUnicastData.funcName = msg.getFuncName();
    revenueUnicastData.message = msg.getMessage();
    RevenueDataParser.INSTANCE.parserRevenueUnicastData(revenueUnicastData);
  }

  /**
   * Like the unicast path, but the group id and group type are copied as well.
   */
  private void parseServiceBroadcast(BroadcastMessage msg) {
    KLog.info(TAG, "on serviceBroadcast: uid = %d, groupType = %d, groupID = %d",
        msg.getUid(), msg.getGroupType(), msg.getGroupId());
    RevenueBroadcastData revenueBroadcastData = new RevenueBroadcastData();
    revenueBroadcastData.uid = msg.getUid();
    revenueBroadcastData.groupId = msg.getGroupId();
    revenueBroadcastData.groupType = msg.getGroupType();
    revenueBroadcastData.serverName = msg.getServerName();
    revenueBroadcastData.funcName = msg.getFuncName();
    revenueBroadcastData.message = msg.getMessage();
    RevenueDataParser.INSTANCE.parserRevenueBroadcastData(revenueBroadcastData);
  }

  private void onSubscribeFail(final long groupType, final long groupId) {
    // One runnable is created lazily and then reused for every failing group, with its id and type
    // overwritten on each new failure.
    if (simpleSubscribeRetry == null) {
      simpleSubscribeRetry = new SimpleRetryRunnable(groupType) {
        @Override
        public void run() {
          if (!stop.get()) {
            RLog.info(TAG, "begin retry subscribe groupType = %d, groupId = %d", getRetryType(), getRetryId());
            subscribeBroadcast(getRetryType(), getRetryId());
          }
        }
      };
    }
    // A failure for the id already held schedules nothing. After group 5 fails and its retry fails
    // again, no second retry follows. Because the id starts at 0, a failing group 0 is never
    // retried.
    if (simpleSubscribeRetry.getRetryId() == groupId) {
      return;
    }
    simpleSubscribeRetry.setRetryId(groupId);
    // The type given to the constructor serves only the first failure; each later one replaces it.
    simpleSubscribeRetry.groupType = groupType;
    retry(simpleSubscribeRetry);
  }

  /**
   * Shared subscribe retry runnable, null until the first subscribe failure.
   */
  private SimpleRetryRunnable simpleSubscribeRetry;

  private void onUnsubscribeFail(final long groupType, final long groupId) {
    // This mirrors onSubscribeFail, with the same rule of one held id and no reschedule for a
    // repeated id.
    if (simpleUnsubcribeRetry == null) {
      simpleUnsubcribeRetry = new SimpleRetryRunnable(groupType) {
        @Override
        public void run() {
          if (!stop.get()) {
            RLog.info(TAG, "begin retry unsubscribe groupType = %d, groupId = %d", getRetryType(), getRetryId());
            unSubscribeBroadcast(getRetryType(), getRetryId());
          }
        }
      };
    }
    if (simpleUnsubcribeRetry.getRetryId() == groupId) {
      return;
    }
    simpleUnsubcribeRetry.setRetryId(groupId);
    simpleUnsubcribeRetry.groupType = groupType;
    retry(simpleUnsubcribeRetry);
  }

  /**
   * Shared unsubscribe retry runnable, null until the first unsubscribe failure.
   */
  private SimpleRetryRunnable simpleUnsubcribeRetry;

  private void retry(SimpleRetryRunnable runnable) {
    // A single delayed run on the SDK's network IO scheduler, with no repeat; a retry that fails
    // comes back through the fail callback.
    ThreadPool.getDefault().networkIO().schedule(runnable, 3L, TimeUnit.SECONDS);
  }

  /**
   * A non-static inner class, so that run can call subscribeBroadcast or unSubscribeBroadcast on
   * the enclosing service.
   */
  private abstract class SimpleRetryRunnable implements Runnable {

    /**
     * Once set, run skips every later execution of this runnable.
     */
    volatile AtomicBoolean stop = new AtomicBoolean(false);
    private long groupId;
    private long groupType;

    public SimpleRetryRunnable(long groupType) {
      this.groupType = groupType;
    }

    public final long getRetryId() {
      return groupId;
    }

    public final long getRetryType() {
      return groupType;
    }

    public final void setRetryId(long groupId) {
      this.groupId = groupId;
    }

    /**
     * This sets the flag checked in run and resets the held id to 0.
     */
    public void stop() {
      stop.set(true);
      groupId = 0L;
    }
  }

  /**
   * Holds the ids of successfully subscribed groups, without duplicates, and serviceBroadcast
   * checks it before parsing a broadcast.
   */
  private ArrayList<Long> subscribeGroupIds = new ArrayList<>();
}

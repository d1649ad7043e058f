// Stand-in for the maker's revenue SDK (not served by any registry).
package com.yy.mobile.framework.revenuesdk;

import com.yy.mobile.framework.revenuesdk.baseapi.log.IRLogDelegate;
import com.yy.mobile.framework.revenuesdk.baseapi.log.RLog;
import com.yy.mobile.framework.revenuesdk.gift.GiftServiceImpl;
import com.yy.mobile.framework.revenuesdk.gift.IGiftService;
import com.yy.mobile.framework.revenuesdk.payapi.IAppPayService;
import com.yy.mobile.framework.revenuesdk.payservice.AppPayServiceImpl;
import tv.athena.revenue.api.MiddleReportConfig;

import com.yy.mobile.framework.revenuesdk.baseapi.data.IRevenueDataSender;
import com.yy.mobile.framework.revenuesdk.baseapi.data.RevenueDataParser;
import com.yy.mobile.framework.revenuesdk.baseapi.protocolbase.PSCIMessageRequest;

import java.util.ArrayList;
import java.util.UUID;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public final class RevenueSdk {
    private static final ConcurrentHashMap<Integer, IRevenue> REVENUES = new ConcurrentHashMap<>();

    public static void addLogDelegate(IRLogDelegate delegate) {
        RLog.addLogDelegate(delegate);
    }

    public static IRevenue initRevenue(int appId, RevenueConfig config) {
        RevenueConfigCenter.putConfig(appId, config);
        IRevenue revenue = REVENUES.get(appId);
        if (revenue == null) {
            revenue = new Revenue(appId, config);
            REVENUES.put(appId, revenue);
        }
        return revenue;
    }

    public static IRevenue getRevenue(int appId) {
        return REVENUES.get(appId);
    }

    /**
     * Sends one revenue command through the data sender of appId's config; the reply (code 200 on
     * success, JSON body) comes back through RevenueDataParser. Without a sender it fails at once.
     */
    public static void request(int appId, int cmd, String jsonMsg, RevenueDataParser.ResponseListener listener) {
        RevenueConfig config = RevenueConfigCenter.getConfig(appId);
        IRevenueDataSender sender = config == null ? null : config.getDataSender();
        if (sender == null) {
            listener.onResponse(-1, "{}");
            return;
        }
        String seq = UUID.randomUUID().toString();
        RevenueDataParser.INSTANCE.addPending(seq, cmd, listener);
        sender.sendData(appId, seq, null, new PSCIMessageRequest(cmd, appId, 0, jsonMsg, seq, "").marshall());
    }

    public static List<IRevenue> getAllRevenue() {
        return new ArrayList<>(REVENUES.values());
    }

    private static final class Revenue implements IRevenue {
        private final int appId;
        private final GiftServiceImpl giftService;
        private final AppPayServiceImpl appPayService;

        Revenue(int appId, RevenueConfig config) {
            this.appId = appId;
            this.giftService = new GiftServiceImpl(appId);
            MiddleReportConfig report = config.getReportConfig();
            this.appPayService = new AppPayServiceImpl(appId, config.getUsedChannel(), config.getCountryCode(),
                    report == null ? "" : report.getProduct(), config.getServiceName(), config.getFunctionName(), false,
                    config.getDataSender(), report == null ? null : report.getReporter());
        }

        @Override
        public IGiftService getGiftService() {
            return giftService;
        }

        @Override
        public IAppPayService getAppPayService() {
            return appPayService;
        }

        @Override
        public void updateConfig(RevenueConfig config) {
            RevenueConfigCenter.putConfig(appId, config);
        }
    }
}

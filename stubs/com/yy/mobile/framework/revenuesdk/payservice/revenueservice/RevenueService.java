// Stand-in for the maker's revenue SDK (not served by any registry).
package com.yy.mobile.framework.revenuesdk.payservice.revenueservice;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.yy.mobile.framework.revenuesdk.RevenueSdk;
import com.yy.mobile.framework.revenuesdk.RevenueStore;
import com.yy.mobile.framework.revenuesdk.baseapi.data.IRevenueDataSender;
import com.yy.mobile.framework.revenuesdk.baseapi.protocolbase.PSCIMessageResponse;
import com.yy.mobile.framework.revenuesdk.baseapi.protocolbase.PSCIMessageUnicast;
import com.yy.mobile.framework.revenuesdk.payapi.PayType;
import com.yy.mobile.framework.revenuesdk.payapi.bean.AccountDelayMessage;
import com.yy.mobile.framework.revenuesdk.payapi.bean.ConsumeConfirmMessage;
import com.yy.mobile.framework.revenuesdk.payapi.bean.CurrencyChargeMessage;
import com.yy.mobile.framework.revenuesdk.payapi.bean.ProductInfo;
import com.yy.mobile.framework.revenuesdk.payapi.callbackresult.PayOrderResult;
import com.yy.mobile.framework.revenuesdk.payapi.callbackresult.ProductListResult;
import com.yy.mobile.framework.revenuesdk.payapi.callbackresult.ReportPurchaseResult;
import com.yy.mobile.framework.revenuesdk.payapi.callbackresult.RevenueRecordResult;
import com.yy.mobile.framework.revenuesdk.payapi.request.ChargeCurrencyReqParams;
import com.yy.mobile.framework.revenuesdk.payapi.request.QueryCurrencyChannelsReqParams;
import com.yy.mobile.framework.revenuesdk.payapi.request.ReportPurchaseReqParams;
import com.yy.mobile.framework.revenuesdk.payapi.request.RequestParams;
import com.yy.mobile.framework.revenuesdk.payservice.revenueservice.request.IRequest;
import com.yy.mobile.framework.revenuesdk.payservice.revenueservice.response.IResponse;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The revenue server's pay commands, answered on the main thread. Orders (1022) and purchase
 * reports (1045) are the server's own work on RevenueStore: a report is taken only for a purchase
 * Play confirms, and its coins are then credited and pushed as a charge message (40423898); a web
 * order is paid only when a test called RevenueStore.payNextPurchase. Products and records come from
 * the store where it holds them, else from the server over the data sender, like every other command.
 */
public class RevenueService implements IRevenueService {
    public static final int CODE_SUCCESS = 200;
    public static final int CODE_ALREADY_REPORTED = -20;
    public static final int CODE_NOT_CONFIRMED = -10;
    public static final int CMD_CURRENCY_CHARGE = 40423898;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final AtomicInteger SEQ = new AtomicInteger();
    private final int appId;
    private final IRevenueServiceListener listener;

    public RevenueService(int appId, IRevenueDataSender dataSender, IRevenueServiceListener listener, boolean isDebug) {
        this.appId = appId;
        this.listener = listener;
    }

    private static final class Request implements IRequest {
        final int cmd;
        final String seq = "req-" + SEQ.incrementAndGet();
        final String body;
        Object extParam;

        Request(int cmd, String body) {
            this.cmd = cmd;
            this.body = body;
        }

        @Override public int getReqCommand() { return cmd; }

        @Override public String getReqSeq() { return seq; }

        @Override public Object getExtParam() { return extParam; }

        @Override public void setExtParam(Object extParam) { this.extParam = extParam; }
    }

    private static final class Response implements IResponse {
        final IRequest request;
        final int code;
        final String message;
        final Object data;

        Response(IRequest request, int code, String message, Object data) {
            this.request = request;
            this.code = code;
            this.message = message;
            this.data = data;
        }

        @Override public IRequest getRequest() { return request; }

        @Override public boolean isSuccess() { return code == CODE_SUCCESS; }

        @Override public int getResponseCode() { return code; }

        @Override public String getMessage() { return message; }

        @Override public Object getResponseData() { return data; }
    }

    @Override
    public IRequest obtainRequest(int cmd, RequestParams params) {
        return new Request(cmd, new Gson().toJson(params));
    }

    @Override
    public void sendRequest(IRequest request) {
        MAIN.post(() -> answer((Request) request));
    }

    private void reply(int cmd, IResponse response) {
        listener.onRevenueResponse(cmd, response);
    }

    private void answer(Request r) {
        Object params = r.getExtParam();
        if (r.cmd == 1022) {
            order(r, (ChargeCurrencyReqParams) params);
        } else if (r.cmd == 1045) {
            report(r, (ReportPurchaseReqParams) params);
        } else if (r.cmd == 1021 && stored(((RequestParams) params).usedChannel) != null) {
            RequestParams p = (RequestParams) params;
            reply(r.cmd, new Response(r, CODE_SUCCESS, "", new ProductListResult(p.currencyType, stored(p.usedChannel))));
        } else if (r.cmd == 1060 && storedChannels((QueryCurrencyChannelsReqParams) params) != null) {
            RequestParams p = (RequestParams) params;
            reply(r.cmd, new Response(r, CODE_SUCCESS, "", new ProductListResult(p.currencyType, storedChannels((QueryCurrencyChannelsReqParams) params))));
        } else if (r.cmd == 1046) {
            RevenueRecordResult result = new RevenueRecordResult();
            synchronized (RevenueStore.class) {
                result.revenueRecordList = new ArrayList<>(RevenueStore.records);
            }
            reply(r.cmd, new Response(r, CODE_SUCCESS, "", result));
        } else {
            RevenueSdk.request(appId, r.cmd, r.body, (code, json) -> MAIN.post(() -> {
                Object data = code != CODE_SUCCESS ? null : new Gson().fromJson(json, r.cmd == 1021 || r.cmd == 1060 ? ProductListResult.class : Object.class);
                reply(r.cmd, new Response(r, code, code == CODE_SUCCESS ? "" : "revenue request failed", data));
            }));
        }
    }

    private static List<ProductInfo> stored(int usedChannel) {
        synchronized (RevenueStore.class) {
            List<ProductInfo> list = RevenueStore.products.get(usedChannel);
            return list == null ? null : new ArrayList<>(list);
        }
    }

    private static List<ProductInfo> storedChannels(QueryCurrencyChannelsReqParams p) {
        List<ProductInfo> all = null;
        for (Integer channel : p.usedChannelList) {
            List<ProductInfo> list = stored(channel);
            if (list == null) continue;
            if (all == null) all = new ArrayList<>();
            all.addAll(list);
        }
        return all;
    }

    /** A new order. Play takes its id as the purchase payload; a web order's page returns to the caller's url. */
    private void order(Request r, ChargeCurrencyReqParams p) {
        PayOrderResult result = new PayOrderResult();
        result.orderId = "order-" + SEQ.incrementAndGet();
        boolean web = p.payType != PayType.GOOGLE_PLAY;
        result.payUrl = web ? p.returnUrl + (p.returnUrl.contains("?") ? "&" : "?") + "orderId=" + result.orderId : result.orderId;
        reply(r.cmd, new Response(r, CODE_SUCCESS, "", result));
        CurrencyChargeMessage paid = web ? RevenueStore.takeNextPurchase() : null;
        if (paid != null) charge(paid, p.uid, p.usedChannel, p.currencyType, p.productId, result.orderId);
    }

    /** A store purchase reported for crediting: taken once, and only if Play confirms its token. */
    private void report(Request r, ReportPurchaseReqParams p) {
        ReportPurchaseResult result = new ReportPurchaseResult(p.data, p.sign);
        String token = "";
        String productId = "";
        String orderId = p.orderId;
        try {
            JSONObject purchase = new JSONObject(p.data);
            token = purchase.optString("purchaseToken");
            productId = purchase.optString("productId");
            if (orderId == null || orderId.isEmpty()) orderId = purchase.optString("developerPayload");
        } catch (Exception ignored) {
        }
        CurrencyChargeMessage paid;
        boolean first;
        synchronized (RevenueStore.class) {
            paid = RevenueStore.playPurchases.get(token);
            first = paid != null && RevenueStore.reportedPurchases.add(token);
        }
        if (paid == null) {
            reply(r.cmd, new Response(r, CODE_NOT_CONFIRMED, "purchase not confirmed by Play", result));
        } else if (!first) {
            reply(r.cmd, new Response(r, CODE_ALREADY_REPORTED, "purchase already reported", result));
        } else {
            reply(r.cmd, new Response(r, CODE_SUCCESS, "", result));
            charge(paid, p.uid, p.usedChannel, p.currencyType, productId, orderId);
        }
    }

    /** Credits a paid order to the user's account and pushes the charge message. */
    private void charge(CurrencyChargeMessage m, long uid, int usedChannel, int currencyType, String productId, String orderId) {
        synchronized (RevenueStore.class) {
            if (m.uid == 0) m.uid = uid;
            if (m.usedChannel == 0) m.usedChannel = usedChannel;
            if (m.currencyType == 0) m.currencyType = currencyType;
            if (m.orderId == null || m.orderId.isEmpty()) m.orderId = orderId;
            m.appid = appId;
            if (m.amount == 0) {
                for (List<ProductInfo> list : RevenueStore.products.values()) {
                    for (ProductInfo info : list) {
                        if (info.productId.equals(productId)) m.amount = info.destAmount;
                    }
                }
            }
            RevenueStore.account(m.uid, m.currencyType).amount += m.amount;
        }
        MAIN.post(() -> reply(CMD_CURRENCY_CHARGE, new Response(null, CODE_SUCCESS, "", m)));
    }

    /** Replies reach this service through the data sender's listener (RevenueSdk.request). */
    @Override
    public void onResponseData(int appId, PSCIMessageResponse response) {
    }

    @Override
    public void onRequestError(int cmd, String subSid, int appId, int errorCode, String reqId) {
    }

    /** A server push: charge (40423898), consume confirmation (40423235) or account delay (40424536). */
    @Override
    public void onUnicastData(int appId, PSCIMessageUnicast unicast) {
        Class<?> type = unicast.cmd == CMD_CURRENCY_CHARGE ? CurrencyChargeMessage.class
                : unicast.cmd == 40423235 ? ConsumeConfirmMessage.class
                : unicast.cmd == 40424536 ? AccountDelayMessage.class : null;
        if (type == null) return;
        Object data = new Gson().fromJson(unicast.jsonMsg, type);
        if (data instanceof CurrencyChargeMessage) ((CurrencyChargeMessage) data).appid = appId;
        MAIN.post(() -> reply(unicast.cmd, new Response(null, CODE_SUCCESS, "", data)));
    }
}

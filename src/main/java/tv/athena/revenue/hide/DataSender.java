/*
 * Sends revenue SDK request bytes to the server over the transport chosen by the ProtocolType
 * fixed at construction, and feeds each reply or failure back into RevenueDataParser. The SERVICE
 * path re-marshals the request, may reroute it by command through RouterInfoCenter, and sends it
 * with ServiceRequester along with a retry strategy bundle. The HTTP path rebuilds the request as
 * a signed JSON form post and hands it to the injected IHttpDataSender or, when that is null, to
 * HttpCore. Failures go to onRequestError with the request's appId, seq and cmd.
 */
package tv.athena.revenue.hide;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.yy.mobile.framework.revenuesdk.RevenueConfigCenter;
import com.yy.mobile.framework.revenuesdk.baseapi.ProtocolType;
import com.yy.mobile.framework.revenuesdk.baseapi.data.IRevenueDataSender;
import com.yy.mobile.framework.revenuesdk.baseapi.data.RevenueDataParser;
import com.yy.mobile.framework.revenuesdk.baseapi.protocolbase.PSCIMessageRequest;
import com.yy.mobile.framework.revenuesdk.baseapi.protocolbase.PSCIMessageResponse;
import com.yy.mobile.framework.revenuesdk.baseapi.protocolbase.PSCIMessageSendRequest;
import com.yy.mobile.framework.revenuesdk.baseapi.router.RouterInfo;
import com.yy.mobile.framework.revenuesdk.baseapi.router.RouterInfoCenter;
import com.yy.mobile.framework.revenuesdk.baseapi.utils.MD5Utils;
import com.yy.mobile.framework.revenuesdk.httpapi.HttpCore;
import com.yy.mobile.framework.revenuesdk.httpapi.callback.HttpDataCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.jetbrains.annotations.NotNull;

import tv.athena.klog.api.KLog;
import tv.athena.revenue.api.IHttpDataSender;
import tv.athena.service.api.IByteArrayCusRetryCallback;
import tv.athena.service.api.MessageResponse;
import tv.athena.service.api.ServiceFailResult;
import tv.athena.service.api.ServiceRequester;

public class DataSender implements IRevenueDataSender {
    private static final String TAG = "RevenueDataSender";
    /**
     * Default service and function names. They are used unless the router supplies a usable pair
     * for the command.
     */
    private String serviceName;
    private String funcName;
    private String httpUrl;
    /**
     * Selects the transport in sendData. A value other than SERVICE or HTTP sends nothing.
     */
    private ProtocolType protoType;
    /**
     * Sent as the X-AuthType header to the injected sender, or passed as an argument to HttpCore.
     */
    private int authType;
    /**
     * Optional HTTP transport. When it is null, the HTTP path falls back to HttpCore.
     */
    private IHttpDataSender httpDataSender;

    public DataSender(String serviceName, String funcName, String httpUrl, int authType, ProtocolType protoType, IHttpDataSender httpDataSender) {
        this.serviceName = serviceName;
        this.funcName = funcName;
        this.httpUrl = httpUrl;
        this.protoType = protoType;
        this.authType = authType;
        this.httpDataSender = httpDataSender;
    }

    @Override
    public void sendData(final int appId, final String seq, ArrayList<Integer> retry, byte[] msg) {
        Log.e("DataSender", "sendData-----seq:" + seq);
        if (protoType == ProtocolType.SERVICE) {
            sendByService(appId, seq, retry, msg);
        } else if (protoType == ProtocolType.HTTP) {
            sendByHttpPost(appId, seq, retry, msg);
        }
    }

    private void sendByService(final int appId, final String seq, final ArrayList<Integer> retry, byte[] msg) {
        // Parses the SDK message bytes, then re-marshals their cmd, appId, version and JSON body
        // into the wire format sent to the service.
        PSCIMessageRequest req = new PSCIMessageRequest(msg);
        byte[] reqData = new PSCIMessageSendRequest(req.getCmd(), req.getAppId(), req.getVersion(), req.getJsonMsg()).marshall();
        final int cmd = req.getCmd();
        String realServiceName = serviceName;
        String realFuncName = funcName;
        // The app's config must supply a Context for the router lookup. Without one, the request
        // is dropped after logging and the parser receives no error callback.
        Context mContext = RevenueConfigCenter.getConfig(appId).getContext();
        if (mContext == null) {
            KLog.info(TAG, "sendData error,application context==null");
            return;
        }
        RouterInfo routerInfo = RouterInfoCenter.getRouterInfo(mContext, cmd);
        if (routerInfo != null) {
            // Both names must be non-empty and not the literal string "null" to override the
            // defaults. A router entry with only one usable name keeps both defaults.
            if (!TextUtils.isEmpty(routerInfo.serviceName) && !routerInfo.serviceName.equals("null") && !TextUtils.isEmpty(routerInfo.functionName) && !routerInfo.functionName.equals("null")) {
                realServiceName = routerInfo.serviceName;
                realFuncName = routerInfo.functionName;
            }
        }
        // Final copies let the anonymous callback capture the names that were actually chosen.
        final String realS = realServiceName;
        final String realF = realFuncName;
        KLog.info(TAG, "sendData,req:" + req + ",serviceName:" + serviceName + ",funcName:" + funcName + ",realServiceName:" + realS + ",realFuncName:" + realF);
        final HashMap<String, String> stringHashMap = new HashMap<>();
        // The request's trace id travels in the extra string map passed alongside the payload.
        stringHashMap.put("traceId", req.getTraceid());
        ServiceRequester.send("", realS, realF, reqData, stringHashMap, new IByteArrayCusRetryCallback<ByteArrayUnPack>() {
            @NotNull
            @Override
            public ByteArrayUnPack get() {
                // Supplies a fresh ByteArrayUnPack, the type onMessageSuccess expects to find in
                // result.getData().
                return new ByteArrayUnPack();
            }

            // Only result code 200 counts as success, and its unpacked bytes go to the parser. Any
            // other code is reported as error -500 with the code in the message; for example, code
            // 403 becomes "ResultCode = 403".
            @Override
            public void onMessageSuccess(MessageResponse result) {
                //根据不同code来处理结果
                if (result.getResultCode() == 200) {
                    //字节数据处理
                    KLog.info(TAG, "sendData success: serviceName = %s, funcName = %s,realServiceName = %s, realFuncName = %s, appId= %d, seq = %s", serviceName, funcName, realS, realF, appId, seq);
                    RevenueDataParser.INSTANCE.parserRevenueResponseData(((ByteArrayUnPack) result.getData()).getResponseData());
                } else {
                    //错误处理
                    RevenueDataParser.INSTANCE.onRequestError(appId, seq, cmd, -500, "ResultCode = " + result.getResultCode());
                    KLog.error(TAG, "sendData fail,  serviceName = %s, funcName = %s, realServiceName = %s, realFuncName = %s, reason = %s", null, serviceName, funcName, realS, realF, result.getResultMessage());
                }
            }

            // Transport-level failures pass the failure's own result code and description through
            // to the parser unchanged.
            @Override
            public void onMessageFail(ServiceFailResult result, Exception e) {
                //其它失败情况处理
                RevenueDataParser.INSTANCE.onRequestError(appId, seq, cmd, result.getResultCode(), result.getDescription());
                KLog.error(TAG, "sendData fail ,  serviceName = %s, funcName = %s, reason = %s", e, serviceName, funcName, result.getDescription());
            }

            // A null list gives three entries of 5000 under the "retrystrategy" key. A non-empty
            // list is used as given. An empty list yields an empty Bundle with no strategy key.
            @NotNull
            @Override
            public Bundle getRetryStrategy() {
                if (retry == null) {
                    Bundle data = new Bundle();
                    ArrayList<Integer> retryStrategy = new ArrayList<>();
                    retryStrategy.add(5 * 1000);
                    retryStrategy.add(5 * 1000);
                    retryStrategy.add(5 * 1000);
                    data.putIntegerArrayList("retrystrategy", retryStrategy);
                    return data;
                } else if (retry.size() > 0) {//不为空时使用传入的重试策略
                    Bundle data = new Bundle();
                    data.putIntegerArrayList("retrystrategy", retry);
                    return data;
                }

                return new Bundle();
            }

        });

    }

    private void sendByHttpPost(final int appId, final String seq, final ArrayList<Integer> retry, final byte[] msg) {
        PSCIMessageRequest req = new PSCIMessageRequest(msg);


        // The body is parsed into a JSON object, so it nests as JSON rather than as an escaped
        // string inside the outer data object.
        JSONObject jsonObject = JSONObject.parseObject(req.getJsonMsg());

        Map<String, Object> params = new HashMap<>();
        params.put("appId", req.getAppId());
        params.put("cmd", req.getCmd());
        params.put("version", req.getVersion());
        params.put("jsonMsg", jsonObject);

        JSONObject json = new JSONObject(params);
        // The sign is the MD5 of the fixed prefix "turnover" followed by the same JSON text sent
        // as the data parameter.
        String md5 = MD5Utils.md5("turnover" + json.toString());
        // For example, appId 10 and cmd 1021 give httpUrl + "/api/10/1021?".
        String url = httpUrl + "/api/" + appId + "/" + req.getCmd() + "?";
        Map<String, String> requestParams = new HashMap<>();
        requestParams.put("sign", md5);
        requestParams.put("data", json.toString());
        requestParams.put("ticket", req.getTicket());

        // The headers are handed only to the injected sender. The HttpCore call receives authType
        // and appId as arguments instead.
        Map<String, String> headMap = new HashMap<>();
        headMap.put("X-AuthType", String.valueOf(authType));
        headMap.put("X-AppId", String.valueOf(appId));
        headMap.put("traceid", req.getTraceid());

        HttpDataCallBack callBack = new HttpDataCallBack() {

            @Override
            public void onMessageSuccess(Object event) {

                // This checks the original request bytes, not the response. The reply must be JSON
                // with a code field and is also re-read as a PSCIMessageResponse.
                if (msg != null) {
                    JSONObject responeObject = JSONObject.parseObject(event.toString());
                    int code = responeObject.getInteger("code");
                    Log.e("RevenueHttp", "sendByHttpPost----onSuccess-----:responeObject:" + responeObject.toJSONString());
                    PSCIMessageResponse response = new PSCIMessageResponse(event.toString().getBytes());
                    // A zero appId or cmd in the reply is filled in from the request before the
                    // response is re-marshalled for the parser.
                    if (response.appId == 0)
                        response.appId = appId;

                    if (response.cmd == 0) {
                        response.cmd = req.getCmd();
                        Log.e("RevenueHttp", "response.cmd:" + response.cmd);
                    }


                    // Code 200 forwards the re-marshalled response. Any other code becomes error
                    // -500 with the code in the message.
                    if (code == 200) {
                        RevenueDataParser.INSTANCE.parserRevenueResponseData(response.marshall());
                    } else {
                        RevenueDataParser.INSTANCE.onRequestError(appId, seq, req.getCmd(), -500, "ResultCode = " + code);
                        Log.e("RevenueHttp", "sendByHttpPost----onRequestError-----:code:" + code);
                    }
                }
            }

            // Network failures are reported as -500, with the exception message as the
            // description.
            @Override
            public void onMessageFail(Call call, Exception e) {
                RevenueDataParser.INSTANCE.onRequestError(appId, seq, req.getCmd(), -500, "onFailure = " + e.getMessage());
                Log.e("RevenueHttp", "sendByHttpPost-----onFailure-----:" + e.getMessage());
            }
        };

        if (httpDataSender != null) {
            httpDataSender.send(url, requestParams, headMap, callBack);
        } else {
            HttpCore.getInstance().enqueuePost(url, requestParams, authType, appId, callBack);
        }


    }
}

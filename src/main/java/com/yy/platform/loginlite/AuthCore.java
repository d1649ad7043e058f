/*
 * Implements the authentication client as a process-wide singleton. init loads the native
 * libraries, fills the reporting defaults, sets up AuthInfo, the main-thread handler and a network
 * receiver; every later call reads that shared static state. Most public operations check their
 * arguments and build a protobuf request carrying the common header from AuthInfo, plus an
 * optional region entry. They send it through YYServiceCore.rpcCall and return its id, or -1 when
 * a check fails. Response callbacks decode the reply, route it to the caller's callback, update
 * the static session string or stored credentials, and most file a round-trip report through
 * HiidoReport. After a successful SMS, password, credit or third-party login, a background
 * anti-code exchange runs: fetch a code, process it on a new thread, and post the result back.
 */
package com.yy.platform.loginlite;

import android.app.Activity;
import android.app.Service;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.dw.android.itna.DwItna;
import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;
import com.yy.platform.baseservice.ConstCode;
import com.yy.platform.baseservice.IRPCChannel;
import com.yy.platform.baseservice.YYServiceCore;
import com.yy.platform.baseservice.task.RPCTask;
import com.yy.platform.loginlite.proto.AntiGetSdkCodeHwReq;
import com.yy.platform.loginlite.proto.AntiGetSdkCodeHwResp;
import com.yy.platform.loginlite.proto.AntiGetSdkCodeReq;
import com.yy.platform.loginlite.proto.AntiGetSdkCodeResp;
import com.yy.platform.loginlite.proto.AntiVerifySdkResultHwReq;
import com.yy.platform.loginlite.proto.AntiVerifySdkResultHwResp;
import com.yy.platform.loginlite.proto.AntiVerifySdkResultReq;
import com.yy.platform.loginlite.proto.AntiVerifySdkResultResp;
import com.yy.platform.loginlite.proto.BindMobileReq;
import com.yy.platform.loginlite.proto.BindMobileResp;
import com.yy.platform.loginlite.proto.ClientRegisterErr;
import com.yy.platform.loginlite.proto.CreditLoginReq;
import com.yy.platform.loginlite.proto.CreditLoginResp;
import com.yy.platform.loginlite.proto.Errcode;
import com.yy.platform.loginlite.proto.GetSmsReq;
import com.yy.platform.loginlite.proto.GetSmsResp;
import com.yy.platform.loginlite.proto.PasswordLoginReq;
import com.yy.platform.loginlite.proto.PasswordLoginResp;
import com.yy.platform.loginlite.proto.QrCancelReq;
import com.yy.platform.loginlite.proto.QrCancelResp;
import com.yy.platform.loginlite.proto.QrConfirmReq;
import com.yy.platform.loginlite.proto.QrConfirmResp;
import com.yy.platform.loginlite.proto.QrScanReq;
import com.yy.platform.loginlite.proto.QrScanResp;
import com.yy.platform.loginlite.proto.SmsLoginReq;
import com.yy.platform.loginlite.proto.SmsLoginResp;
import com.yy.platform.loginlite.proto.SmsModifyPwdReq;
import com.yy.platform.loginlite.proto.SmsModifyPwdResp;
import com.yy.platform.loginlite.proto.SmsRegisterReq;
import com.yy.platform.loginlite.proto.SmsRegisterResp;
import com.yy.platform.loginlite.proto.ThirdLoginReq;
import com.yy.platform.loginlite.proto.ThirdLoginResp;
import com.yy.platform.loginlite.report.EventReporter;
import com.yy.platform.loginlite.utils.IpUtils;
import com.yy.platform.loginlite.utils.NetworkUtil;
import com.yy.platform.loginlite.utils.UserInfoUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The constructor is private, so the only instance is the one init creates. Instance methods
 * therefore always run after init has set the handler, logger wrapper and verify-flow flag that
 * they read.
 */
public class AuthCore implements IAuthCore {

    /**
     * Log tag handed to LoginLog by the login, register and SMS flows. It is public and not final,
     * so any assignment to it changes the tag for every later log line.
     */
    public static String TAG = "authsdk";
    /**
     * Volatile so that the unlocked first null check in init reads the latest published reference.
     * It stays null until init's inner block runs, and getInstance returns it as is.
     */
    private static volatile AuthCore sInstance = null;
    /**
     * Wrapper built in init from the injected ILog. LogWrapper keeps its own static copy of that
     * ILog, and that copy is what LogWrapper.i uses.
     */
    public static LogWrapper sLog;
    /**
     * Bound to the main looper of the context given to init. creditLogin posts its empty-credit
     * failure through it, so that callback always arrives later on the main thread.
     */
    private static Handler sMainHandler;

    /**
     * Filled from the server's sessiondata by the getSms, smsLogin and passwordLogin handlers, and
     * sent back in the next such request. getSms writes it on success as well as on its other
     * branches, while the two logins write it only on their non-success branches. A null value is
     * sent as an empty string, and setSessionData can overwrite it directly.
     */
    private static String sSessionData = "";//临时保存的与接入层交互session，getSms后服务器返回，login时要填入

    // common retry strategies
    private static ArrayList<Integer> sBRetryStrategy5s = new ArrayList<>(Collections.nCopies(12, 5 * 1000));
    /**
     * Shared interval lists handed to rpcCall under retrystrategy. The 5 s list holds 12 entries
     * of 5000 ms, 60000 ms in all, and is used by passwordLogin, creditLogin and both third-party
     * requests. The 10 s list above holds 5 entries of 10000 ms, 50000 ms in all, and is used by
     * smsLogin, smsRegister, smsModifyPwd and getSms. The same list objects go into every request
     * that uses them.
     */
    private static ArrayList<Integer> sBRetryStrategy10s = new ArrayList<>(Collections.nCopies(5, 10 * 1000));
    //是否由sdk内部处理后续验证流程,默认开启
    private static boolean isSdkAccomplish = true;

    /**
     * Created and registered in init with the resolved application context. It is protected
     * static, so other code in the package reaches the same receiver.
     */
    protected static NetworkReceiver sNetWorkReceiver = null;

    /**
     * Holds the Application when init received an Activity or Service, and otherwise the context
     * passed in. It is used for the network receiver, the IPv6 check in failure handlers and the
     * verify-flow and bind helpers.
     */
    private Context appContext;

    private AuthCore() {
    }

    /**
     * JNI entry point whose body lives in the native libraries that init loads. Calling it before
     * they are loaded throws UnsatisfiedLinkError. The instance method getOtp(String) below goes
     * through AuthInfo instead of this one.
     */
    protected static native byte[] getOtp(long uid, long appId, byte[] deviceId, byte[] appVer, byte[] token, byte[] niloToken, byte[] extInfo);

    /**
     * 初始化Auth sdk 库
     *
     * @param context      上下文
     * @param appId        申请APPID(长短信验证和第三方登陆)或yyAppid(YY APP统一认证)
     * @param version      业务App版本号
     * @param channel      渠道信息
     * @param authConfig   配置类
     * @param iLog         App 请注入Log打印
     */
    public static IAuthCore init(Context context, final String appId, String version, String channel, AuthConfig authConfig, ILog iLog) {
        // Double-checked locking: the outer check avoids the lock once the instance exists, and
        // the inner check stops two racing first callers from both initialising. Only the first
        // call's arguments take effect. Later calls return the existing instance and ignore appId,
        // version, channel, config and logger.
        if (sInstance == null) {
            synchronized (AuthCore.class) {
                if (sInstance == null) {
                    // These static report fields are set before anything else, so every report
                    // built later carries this app id and system code 2. It also carries a device
                    // string of the form MANUFACTURER_MODEL and an OS string of Android followed
                    // by the release number.
                    HiidoReport.CReportResponse.mAppId = appId;
                    HiidoReport.CReportResponse.mSys = 2;
                    HiidoReport.CReportResponse.mDevice = android.os.Build.MANUFACTURER + "_" + android.os.Build.MODEL;
                    HiidoReport.CReportResponse.mOS = "Android" + Build.VERSION.RELEASE;
                    // The four native libraries are loaded in this fixed order, before
                    // AuthInfo.init and before any native method such as getOtp can be called.
                    LocalLoadLibraryUtils.loadLibrary(context, "crypto.1.1");
                    LocalLoadLibraryUtils.loadLibrary(context, "ssl.1.1");
                    LocalLoadLibraryUtils.loadLibrary(context, "yyauthlite");
                    LocalLoadLibraryUtils.loadLibrary(context, "DeviceIdentifier");
                    // Replaces the logger wrapper. A null iLog makes LogWrapper.i fall back to
                    // android.util.Log.
                    sLog = new LogWrapper(iLog);
                    // Copies the config's verify-flow choice into the static flag, which
                    // isSdkAccomplish(boolean) can overwrite later.
                    isSdkAccomplish = authConfig.isSdkAccomplish();
                    // AuthInfo receives the context exactly as passed in, while appContext below
                    // is resolved separately.
                    AuthInfo.init(context, appId, version, channel, authConfig.isOverseas(), authConfig.isEnableRisk());
                    sMainHandler = new Handler(context.getMainLooper());
                    sInstance = new AuthCore();
                    // An Activity or Service is swapped for its Application, so the singleton and
                    // the receiver registered below hold the application-wide context rather than
                    // a component. Any other Context is kept as given.
                    if (context instanceof Activity) {
                        sInstance.appContext = ((Activity) context).getApplication();
                    } else if (context instanceof Service) {
                        sInstance.appContext = ((Service) context).getApplication();
                    } else {
                        sInstance.appContext = context;
                    }
                    // The current network type is read once here, before the receiver is
                    // registered for change broadcasts.
                    sNetWorkReceiver = new NetworkReceiver(sInstance.appContext);
                    sNetWorkReceiver.getNetWorkType();
                    //网络状态监听
                    IntentFilter filter = new IntentFilter();
                    // This literal is the value of ConnectivityManager.CONNECTIVITY_ACTION, so the
                    // receiver hears connectivity changes.
                    filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
                    sInstance.appContext.registerReceiver(sNetWorkReceiver, filter);
                }
            }
        }

        // Non-null from here on for every caller, whether or not this call did the setup.
        return sInstance;
    }

    /**
     * 得到单例
     *
     * @return sInstance
     */
    public static synchronized IAuthCore getInstance() {
        // Returns null until init has run, so callers reaching the SDK through this method must
        // call init first.
        return sInstance;
    }

    /**
     * 静默校验码检查方法
     */
    private int checkAntiCode(final long yyuid) {
        // An overseas configuration talks to the _hw service with the Hw message types, and every
        // other configuration uses the domestic ones. Both paths return -1 without sending
        // anything when no anti biz name is set.
        if(AuthInfo.isOverseas()){
            return checkAntiCodeHw(yyuid);
        } else {
            return checkAntiCodeCn(yyuid);
        }
    }


    /**
     * 检查并验证anti_code
     * @param yyuid
     */
    private int checkAntiCodeCn(final long yyuid) {
        // Without a business name nothing is sent and -1 is returned. The login that triggered the
        // check has already reported success, so the caller sees no difference.
        final String antiBizName = AuthInfo.getAntiBizName();
        if (antiBizName == null || antiBizName.isEmpty()) {
            LoginLog.i(TAG,"no anti bizName for check anticode");
            return -1;
        }

        // The IP field is always sent as 0 in every anti-code request in this class.
        AntiGetSdkCodeReq serviceReq = AntiGetSdkCodeReq.newBuilder()
                .setBizName(antiBizName)
                .setUid(yyuid)
                .setIp(0).build();

        // This is the code-fetch step. runAntiCodeCn later uses the same service name with the
        // AntiVerifySdkResultReq function for the verify step.
        RPCTask.RequestParam param = new RPCTask.RequestParam("svc_anti_codegetverify", "AntiGetSdkCodeReq", serviceReq.toByteArray());
        Bundle extras = new Bundle();
        // Every request in this class sets neverbind to true in its extras.
        extras.putBoolean("neverbind", true);
        //只使用自定义的5s重试
        ArrayList<Integer> intervals = new ArrayList<>();
        // Three intervals of 5000 ms, at most 15000 ms of waiting, are used here in place of the
        // shared 5 s and 10 s lists.
        intervals.add(5 * 1000);
        intervals.add(5 * 1000);
        intervals.add(5 * 1000);
        extras.putIntegerArrayList("retrystrategy", intervals);

        // Returns the id assigned by rpcCall. The login handlers call checkAntiCode after
        // onSuccess and do not pass this value on.
        return YYServiceCore.getInstance().rpcCall(param, extras, null, new IRPCChannel.RPCCallbackWithTrace<RPCTask.ResponseParam>() {
            @Override
            public void onFail(int reqId, String traceId, int sdkCode, int srvCode, Exception e) {
                // A failure is only logged. There is no callback for this background exchange, and
                // the login result already delivered to the caller stays as it was.
                LoginLog.i("check anticode for service fail,uid="+yyuid+",reqId=" + reqId + ",svcSdkCode:" + sdkCode + ",svcSrvCode: " + srvCode + ",svcEx:" + e.getMessage());
            }

            @Override
            public void onSuccess(int reqId, String traceId, RPCTask.ResponseParam responseParam) {
                try {
                    // Decodes the code response and starts runAntiCodeCn with the uid the server
                    // echoes back, not the yyuid argument. A null code is replaced by an empty
                    // byte array.
                    AntiGetSdkCodeResp antiGetSdkCodeResp = AntiGetSdkCodeResp.newBuilder().mergeFrom(responseParam.mResponseData).build();
                    LoginLog.i("check anticode success");
                    runAntiCodeCn(antiGetSdkCodeResp.getUid(), antiGetSdkCodeResp.getCode() == null ? "".getBytes() : antiGetSdkCodeResp.getCode().toByteArray());
                } catch (InvalidProtocolBufferException e) {
                    LoginLog.i("check anticode fail,exceptionDesc:" + e.getMessage());
                }
                catch (Throwable e) {
                    LoginLog.i("check anticode fail,exceptionDesc:" + e.getMessage());
                }
            }
        });
    }

    /**
     * Same two-step exchange as checkAntiCodeCn, but against the _hw service, with Hw message
     * types and trace-id logging on failure.
     */
    private int checkAntiCodeHw(final long yyuid) {
        final String antiBizName = AuthInfo.getAntiBizName();
        if (antiBizName == null || antiBizName.isEmpty()) {
            LoginLog.i("no anti_hw bizName for check anticode");
            return -1;
        }

        final AntiGetSdkCodeHwReq antiGetSdkCodeHwReq = AntiGetSdkCodeHwReq.newBuilder()
                .setBizName(antiBizName)
                .setUid(yyuid)
                .setIp(0).build();

        // The function name string AntiGetSdkCodeReqHw is what is sent; it is spelled differently
        // from the message class AntiGetSdkCodeHwReq.
        RPCTask.RequestParam param = new RPCTask.RequestParam("svc_anti_codegetverify_service_hw", "AntiGetSdkCodeReqHw", antiGetSdkCodeHwReq.toByteArray());
        Bundle extras = new Bundle();
        extras.putBoolean("neverbind", true);
        //只使用自定义的5s重试
        ArrayList<Integer> intervals = new ArrayList<>();
        intervals.add(5 * 1000);
        intervals.add(5 * 1000);
        intervals.add(5 * 1000);
        extras.putIntegerArrayList("retrystrategy", intervals);

        return YYServiceCore.getInstance().rpcCall(param, extras, null, new IRPCChannel.RPCCallbackWithTrace<RPCTask.ResponseParam>() {
            @Override
            public void onFail(int reqId, String traceId, int sdkCode, int srvCode, Exception e) {
                // Logs the failure twice, the second line keyed by function name and trace id.
                LoginLog.i("check anticode for service fail, traceId=" + traceId + ",uid="+yyuid+",reqId=" + reqId + ",svcSdkCode:" + sdkCode + ",svcSrvCode: " + srvCode + ",svcEx:" + e.getMessage());
                LoginLog.i("AntiGetSdkCodeReqHw: " + traceId + " " + e.getMessage());
            }

            @Override
            public void onSuccess(int reqId, String traceId, RPCTask.ResponseParam responseParam) {
                try {
                    AntiGetSdkCodeHwResp antiGetSdkCodeHwResp = AntiGetSdkCodeHwResp.newBuilder().mergeFrom(responseParam.mResponseData).build();
                    LoginLog.i("check anticodehw success");
                    // Hands the echoed uid and code to the overseas worker, using the same
                    // empty-array substitution as the domestic path.
                    runAntiCodeHw(antiGetSdkCodeHwResp.getUid(), antiGetSdkCodeHwResp.getCode() == null ? "".getBytes() : antiGetSdkCodeHwResp.getCode().toByteArray());
                } catch (InvalidProtocolBufferException e) {
                    LoginLog.i("check anticodehw fail,exceptionDesc:" + e.getMessage());
                }
                catch (Throwable e) {
                    LoginLog.i("check anticodehw fail,exceptionDesc:" + e.getMessage());
                }
            }
        });
    }

    /**
     * 在子线程执行anti_code并上报校验结果
     */
    private void runAntiCodeCn(final long yyuid, final byte[] code) {
        // A fresh thread per call does the anti-code processing and the verify request off the RPC
        // callback thread. Nothing keeps a reference to it or waits for it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The biz name is read again inside the thread. If it is now empty, the thread
                    // logs and ends without sending a verify request.
                    String antiBizName = AuthInfo.getAntiBizName();
                    if (antiBizName == null || antiBizName.isEmpty()) {
                        LoginLog.i(TAG, "no anti bizName for run anticode");
                        return;
                    }
                    // The device id from the common header is passed to DwItna.a before the call
                    // on the next line that produces the result bytes.
                    DwItna.a(AuthInfo.getHeader().getDeviceId());
                    // The result bytes are produced from the application context, the server code
                    // (an empty array if null), the app id and 0. They become the result field of
                    // the verify request.
                    byte[] result = DwItna.a(AuthInfo.getAppContext(), code == null ? "".getBytes() : code, AuthInfo.getAppId(), 0);
                    // The service token from AuthInfo is attached to the verify request with token
                    // type 0.
                    byte[] serviceToken = getServiceToken();

                    // A null result or token is replaced with an empty array, because
                    // ByteString.copyFrom throws on a null array.
                    AntiVerifySdkResultReq serviceReq = AntiVerifySdkResultReq.newBuilder()
                            .setBizName(antiBizName)
                            .setUid(yyuid)
                            .setResult(ByteString.copyFrom(result == null ? "".getBytes() : result))
                            .setIp(0)
                            .setTokenType(0)
                            .setToken(ByteString.copyFrom(serviceToken == null ? "".getBytes() : serviceToken))
                            .build();

                    RPCTask.RequestParam param = new RPCTask.RequestParam("svc_anti_codegetverify", "AntiVerifySdkResultReq", serviceReq.toByteArray());
                    Bundle extras = new Bundle();
                    extras.putBoolean("neverbind", true);
                    //只使用自定义的5s重试
                    ArrayList<Integer> intervals = new ArrayList<>();
                    intervals.add(5 * 1000);
                    intervals.add(5 * 1000);
                    intervals.add(5 * 1000);
                    extras.putIntegerArrayList("retrystrategy", intervals);

                    // The verify request uses the same three 5000 ms intervals. Its outcome is
                    // only logged, with the server's res code on success, and never reaches the
                    // login caller.
                    YYServiceCore.getInstance().rpcCall(param, extras, null, new IRPCChannel.RPCCallbackWithTrace<RPCTask.ResponseParam>() {
                        @Override
                        public void onFail(int reqId, String traceId, int sdkCode, int srvCode, Exception e) {
                            LoginLog.i("check anticode for service fail,uid=" + yyuid + ",reqId=" + reqId + ",svcSdkCode:" + sdkCode + ",svcSrvCode: " + srvCode + ",svcEx:" + e.getMessage());
                        }

                        @Override
                        public void onSuccess(int reqId, String traceId, RPCTask.ResponseParam responseParam) {
                            try {
                                // A reply that fails to decode is logged in the catch below and
                                // the thread simply ends.
                                AntiVerifySdkResultResp verifyResp = AntiVerifySdkResultResp.newBuilder().mergeFrom(responseParam.mResponseData).build();
                                LoginLog.i("verify result success,antiVerifyResCode=" + verifyResp.getRes());
                            } catch (InvalidProtocolBufferException e) {
                                LoginLog.i("verify result fail,exceptionDesc:" + e.getMessage());
                            }
                        }
                    });
                } catch (Throwable e) {
                    LoginLog.i("anti code run,exceptionDesc:" + e.getMessage());
                }
            }
        }).start();
    }

    /**
     * 海外版本:在子线程执行anti_code并上报校验结果
     */
    private void runAntiCodeHw(final long yyuid, final byte[] code) {
        // Overseas twin of runAntiCodeCn: the steps are the same, but the verify request goes to
        // the _hw service as AntiVerifySdkResultReqHw.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String antiBizName = AuthInfo.getAntiBizName();
                    if (antiBizName == null || antiBizName.isEmpty()) {
                        LoginLog.i("no anti bizName for run anticodeHw");
                        return;
                    }
                    DwItna.a(AuthInfo.getHeader().getDeviceId());
                    byte[] result = DwItna.a(AuthInfo.getAppContext(), code == null ? "".getBytes() : code, AuthInfo.getAppId(), 0);
                    byte[] serviceToken = getServiceToken();

                    // The same null-to-empty substitution as the domestic path guards
                    // ByteString.copyFrom for the result and the token.
                    AntiVerifySdkResultHwReq serviceReq = AntiVerifySdkResultHwReq.newBuilder()
                            .setBizName(antiBizName)
                            .setUid(yyuid)
                            .setResult(ByteString.copyFrom(result == null ? "".getBytes() : result))
                            .setIp(0)
                            .setTokenType(0)
                            .setToken(ByteString.copyFrom(serviceToken == null ? "".getBytes() : serviceToken))
                            .build();

                    RPCTask.RequestParam param = new RPCTask.RequestParam("svc_anti_codegetverify_service_hw", "AntiVerifySdkResultReqHw", serviceReq.toByteArray());
                    Bundle extras = new Bundle();
                    extras.putBoolean("neverbind", true);
                    //只使用自定义的5s重试
                    ArrayList<Integer> intervals = new ArrayList<>();
                    intervals.add(5 * 1000);
                    intervals.add(5 * 1000);
                    intervals.add(5 * 1000);
                    extras.putIntegerArrayList("retrystrategy", intervals);

                    YYServiceCore.getInstance().rpcCall(param, extras, null, new IRPCChannel.RPCCallbackWithTrace<RPCTask.ResponseParam>() {
                        @Override
                        public void onFail(int reqId, String traceId, int sdkCode, int srvCode, Exception e) {
                            LoginLog.i("check anticodeHw for service fail,uid=" + yyuid + ",reqId=" + reqId + ",svcSdkCode:" + sdkCode + ",svcSrvCode: " + srvCode + ",svcEx:" + e.getMessage());
                            LoginLog.i("AntiVerifySdkResultReqHw: " + traceId + " " + e.getMessage());
                        }

                        @Override
                        public void onSuccess(int reqId, String traceId, RPCTask.ResponseParam responseParam) {
                            try {
                                // Only the res code is logged; the overseas outcome is not
                                // reported anywhere else.
                                AntiVerifySdkResultHwResp verifyResp = AntiVerifySdkResultHwResp.newBuilder().mergeFrom(responseParam.mResponseData).build();
                                LoginLog.i("verify result success,antiVerifyResCodeHw=" + verifyResp.getRes());
                            } catch (InvalidProtocolBufferException e) {
                                LoginLog.i("verify result fail,exceptionDesc:" + e.getMessage());
                            }
                        }
                    });
                } catch (Throwable e) {
                    LoginLog.i("antiCodeHw run,exceptionDesc:" + e.getMessage());
                }
            }
        }).start();
    }

    /**
     * 将日志内容复制到剪贴板
     */
    private void copyLog(String content) {
        // Looks up the clipboard service by its name string and replaces the primary clip with the
        // content as plain text under the label Label.
        ClipboardManager clipboard = (ClipboardManager) AuthInfo.getAppContext().getSystemService("clipboard");
        clipboard.setPrimaryClip(ClipData.newPlainText("Label", content));
    }

    /**
     * 获取SessionData session数据，临时保存，getSms返回，login需要填入
     *
     * @return sessionData
     */
    public static String getSessionData() {
        // Returns the session string last stored by a response handler or by setSessionData. It is
        // empty before any of them have run.
        return sSessionData;
    }

    /**
     * 设置SessioData session数据
     *
     * @param sessionData
     */
    public static void setSessionData(String sessionData) {
        // Overwrites the session string that the next getSms, smsLogin or passwordLogin sends. A
        // null value is sent as an empty string.
        sSessionData = sessionData;
    }

    /**
     * 长短信绑定手机
     *
     * @param phoNum   手机号码
     * @param uid      用户ID
     * @param sms      短信验证码
     * @param callBack 回调函数
     * @return 本次功能请求的唯一标志id
     */
    @Override
    public int bindMobilePhone(final String phoNum, final long uid, String sms, final IBindMobilePhoneCallback callBack) {
        // Rejected input returns -1 at once without calling the callback, so callers must check
        // the return value as well as wait for the callback.
        if (TextUtils.isEmpty(phoNum)) {
            LoginLog.i("bindMobilePhone phone is null or empty");
            return -1;
        }
        if (TextUtils.isEmpty(sms)) {
            LoginLog.i("bindMobilePhone smsCode is null or empty");
            return -1;
        }

        if (null == callBack) {
            LoginLog.i("bindMobilePhone IBindMobilePhoneCallback is null");
            return -1;
        }

        // The event is reported before the request is built, so it is counted even when the RPC
        // later fails.
        EventReporter.report("bindMobilePhone", phoNum);

        BindMobileReq sdkMobileReq = BindMobileReq.newBuilder().build();
        // The OTP comes from AuthInfo with empty ext info and is turned into a String using the
        // platform default charset.
        String otp = new String(getOtp(""));

        // The uid is sent as its decimal string in the user field. The OTP and the common header
        // go with the phone number and SMS code.
        BindMobileReq serviceReq = BindMobileReq.newBuilder()
                .setUser(String.valueOf(uid))
                .setMobile(phoNum)
                .setSmscode(sms)
                .setOtp(otp)
                .setPrheader(AuthInfo.getHeader())
                .build();

        // The region entry is added only when a region set has been configured; otherwise the
        // proxy map stays empty. Every UdbApp request below builds the map the same way.
        Map<String, String> pxyInfo = new HashMap<>();
        String regionSet = AuthInfo.getRegionSet();
        if (regionSet != null) {
            pxyInfo.put(AuthInfo.getRegionSetKey(), regionSet);
        }

        // The arguments are an empty first string, the server object, the function name, the
        // request bytes, an empty string, the proxy map and two nulls. The other UdbApp calls use
        // the same shape.
        RPCTask.RequestParam param = new RPCTask.RequestParam(
                "",
                "UdbApp.RegisterServer.RegisterObj",
                "BindMobile", serviceReq.toByteArray(), "", pxyInfo, null, null);
        Bundle extras = new Bundle();
        extras.putBoolean("neverbind", true);
        // Start time for the round trip that both callbacks measure.
        final long bTime = System.currentTimeMillis();
        return YYServiceCore.getInstance().rpcCall(param, extras, null, new IRPCChannel.RPCCallbackWithTrace<RPCTask.ResponseParam>() {
            @Override
            public void onSuccess(int reqId, String traceId, RPCTask.ResponseParam responseParam) {
                // Round-trip time in ms from sending to the callback. For example, a request sent
                // at clock 1000 and answered at 1250 reports 250.
                long rtt = System.currentTimeMillis() - bTime;
                HiidoReport.CReportResponse cr = new HiidoReport.CReportResponse();
                cr.mRtt = rtt;
                cr.mEventType = "BindMobile";

                try {
                    BindMobileResp sdkResp = BindMobileResp.newBuilder().mergeFrom(responseParam.mResponseData).build();
                    LoginLog.i("bind by sms call success,phoNum=" + phoNum + ",uid=" + uid + ",reqId=" + reqId + ",authSrvCode:" + sdkResp.getErrcode() + ", authSrvDesc:" + sdkResp.getDescription());

                    // The register server's success code is compared here, not Errcode.SUCCESS.
                    // Any other code goes to onFail with category 5 and the server's numeric code,
                    // and is reported with error type 6.
                    if (sdkResp.getErrcode() == ClientRegisterErr.CSUCCESS) {
                        cr.mErrCode = 0;
                        cr.mErrType = 0;
                        cr.mSucceed = 0;
                        callBack.onSuccess(reqId);

                    } else {
                        cr.mErrType = 6;
                        cr.mErrCode = sdkResp.getErrcodeValue();
                        cr.mSucceed = 2;
                        cr.mErrDesc = sdkResp.getDescription();
                        callBack.onFail(reqId, 5, sdkResp.getErrcodeValue(), sdkResp.getDescription());
                    }

                    //网络优化开关
                    boolean netOptimizeSwitch = YYServiceCore.getInstance().getNetOptimizeSwitch();
                    cr.mNetOptimize = netOptimizeSwitch;
                    cr.mTraceId = traceId;
                    HiidoReport.getInstance().report2Hido(cr);

                    HiidoReport.getInstance().report2Metric(cr);

                } catch (InvalidProtocolBufferException e) {
                    // A response that cannot be decoded gives category 3, code 0 and the parser
                    // message. No report is filed on this path.
                    LoginLog.i("bind by sms call fail,phoNum=" + phoNum + ",uid=" + uid + ",reqId=" + reqId + ",exceptionDesc:" + e.getMessage());
                    callBack.onFail(reqId, 3, 0, e.getMessage());
                }
            }

            @Override
            public void onFail(int reqId, String traceId, int svcSdkCode, int svcSrvCode, Exception e) {
                long rtt = System.currentTimeMillis() - bTime;
                HiidoReport.CReportResponse cr = new HiidoReport.CReportResponse();
                cr.mRtt = rtt;
                cr.mEventType = "BindMobile";
                cr.mSucceed = 2;

                LoginLog.i("bind by sms for service fail,phoNum=" + phoNum + ",uid=" + uid + ",reqId=" + reqId + ",svcSdkCode:" + svcSdkCode
                        + ",svcSrvCode: " + svcSrvCode + ",svcEx:" + e.getMessage());
                // SDK code 1 marks a failure coming from the access layer, which is reported as
                // category 1 with the server code and error type 2. Any other SDK code is a
                // communication failure: category 0 with the SDK code and error type 1.
                // Descriptions come from the matching ConstCode table.
                if (svcSdkCode != 1) {
                    // sdk通讯错误
                    cr.mErrType = 1;
                    cr.mErrCode = svcSdkCode;
                    cr.mErrDesc = ConstCode.SdkResCode.desc(svcSdkCode);

                    callBack.onFail(reqId, 0, svcSdkCode, ConstCode.SdkResCode.desc(svcSdkCode));
                } else {
                    // 接入层错误
                    cr.mErrType = 2;
                    cr.mErrCode = svcSrvCode;
                    cr.mErrDesc = ConstCode.SrvResCode.desc(svcSrvCode);

                    callBack.onFail(reqId, 1, svcSrvCode, ConstCode.SrvResCode.desc(svcSrvCode));
                }

                //网络优化开关
                boolean netOptimizeSwitch = YYServiceCore.getInstance().getNetOptimizeSwitch();
                cr.mNetOptimize = netOptimizeSwitch;
                cr.mTraceId = traceId;
                HiidoReport.getInstance().report2Hido(cr);

                HiidoReport.getInstance().report2Metric(cr);
            }
        });
    }

    /**
     * 短信登陆
     *
     * @param phoNum   手机号码
     * @param smsCode  短信验证码
     * @param dynCode  动态验证码
     * @param callback 回调函数
     * @return 本次功能请求的唯一标志id
     */
    @Override
    public int smsLogin(String phoNum, String smsCode, String dynCode, ISmsLoginCallback callback) {
        // Delegates with an empty otp, which the five-argument form places in the request's ext
        // map.
        return smsLogin(phoNum, smsCode, dynCode, "", callback);
    }

    /**
     * 短信直登
     *
     * @param phoNum   手机号码
     * @param smsCode  短信验证码
     * @param dynCode  动态验证码
     * @param otp      动态密码
     * @param callback 回调函数
     * @return 本次功能请求的唯一标志id
     */
    @Override
    public int smsLogin(String phoNum, String smsCode, String dynCode, String otp, final ISmsLoginCallback callback) {
        final String phoNumCopy = phoNum;

        if (TextUtils.isEmpty(phoNum)) {
            LoginLog.i("smsLogin phone is null or empty");
            return -1;
        }
        if (TextUtils.isEmpty(smsCode)) {
            LoginLog.i("smsLogin smsCode is null or empty");
            return -1;
        }
        if (null == callback) {
            LoginLog.i("smsLogin ISmsLoginCallback is null");
            return -1;
        }

        EventReporter.report("smsLogin", phoNum);

        // dynCode and otp are optional, and null becomes an empty string. The otp travels in the
        // ext map under the key otp rather than in a field of its own.
        SmsLoginReq.Builder reqBuilder = SmsLoginReq.newBuilder()
                .setUser(phoNum)
                .setSmscode(smsCode)
                .setPrheader(AuthInfo.getHeader())
                .setDynCode(dynCode == null ? "" : dynCode)
                .putExtmap("otp", otp == null ? "" : otp);
        // Attaches the session string kept from an earlier getSms or verification step, or an
        // empty string if there is none.
        SmsLoginReq serviceReq = reqBuilder.setSessiondata(sSessionData == null ? "" : sSessionData).build();

        LoginLog.printSep(TAG, "smsLogin");
        LoginLog.start(TAG, "smsLogin", "smsLogin phone: " + phoNum );

        Map<String, String> pxyInfo = new HashMap<>();
        String regionSet = AuthInfo.getRegionSet();
        if (regionSet != null) {
            pxyInfo.put(AuthInfo.getRegionSetKey(), regionSet);
        }


        RPCTask.RequestParam param = new RPCTask.RequestParam(
                "",
                "UdbApp.LoginServer.LoginObj",
                "LoginBySms", serviceReq.toByteArray(), "", pxyInfo, null, null);

        Bundle extras = new Bundle();
        extras.putBoolean("neverbind", true);
        // Uses the 10 s list: up to 5 intervals of 10000 ms.
        extras.putIntegerArrayList("retrystrategy", sBRetryStrategy10s);

        final long bTime = System.currentTimeMillis();

        return YYServiceCore.getInstance().rpcCall(param, extras, null, new IRPCChannel.RPCCallbackWithTrace<RPCTask.ResponseParam>() {
            @Override
            public void onSuccess(int reqId, String traceId, RPCTask.ResponseParam responseParam) {
                long rtt = System.currentTimeMillis() - bTime;
                HiidoReport.CReportResponse cr = new HiidoReport.CReportResponse();
                cr.mRtt = rtt;
                cr.mEventType = "smsLogin";
                cr.mUserInfo = phoNum;

                try {
                    SmsLoginResp sdkResp = SmsLoginResp.newBuilder().mergeFrom(responseParam.mResponseData).build();
                    // On Errcode.SUCCESS the user data is unpacked into YYInfo and the credentials
                    // are stored. The callback then runs, followed by the background anti-code
                    // check, in that order.
                    if (sdkResp.getErrcode() == Errcode.SUCCESS) {
                        cr.mErrCode = 0;
                        cr.mErrType = 0;
                        cr.mSucceed = 0;

                        YYInfo info = new YYInfo();
                        UserInfoUtils.unPack(sdkResp.getUserData(), info);
                        info.mTS = sdkResp.getServerTime();
                        info.mIsNewUser = sdkResp.getIsnewuser() == 1;
                        info.mUrl = sdkResp.getUrl();
                        info.extjsstr = sdkResp.getExtjsstr();
                        // The server time is multiplied by 1000 before it is saved; a server time
                        // of 100 is stored as 100000.
                        AuthInfo.saveAuth(info.mUid, info.mCredit, info.mTS * 1000L);
                        LoginLog.success(TAG, "smsLogin", "smsLogin success,phoNo=" + phoNumCopy + ",reqId=" + reqId + ",authSrvCode:" + sdkResp.getErrcode() + ", authSrvDesc:" + sdkResp.getDescription());
                        LoginLog.printSep(TAG, "smsLogin");
                        callback.onSuccess(reqId, info);
                        // The anti-code check starts only after the caller has been told of
                        // success, and its outcome never reaches the caller.
                        checkAntiCode(info.mUid);
                    } else if (sdkResp.getErrcode() == Errcode.NEXT_VER) {
                        cr.mErrCode = 0;
                        cr.mErrType = 0;
                        cr.mSucceed = 0;

                        NextVerify nextVer = new NextVerify();
                        nextVer.mDynVer = sdkResp.getDynVer();
                        sSessionData = sdkResp.getSessiondata();
                        LoginLog.fail(TAG, "smsLogin", "smsLogin need NextVerify,phoNo=" + phoNumCopy + ",reqId=" + reqId + ",authSrvCode:" + sdkResp.getErrcode() + ", authSrvDesc:" + sdkResp.getDescription());
                        LoginLog.printSep(TAG, "smsLogin");
                        // With the flag off, the caller gets onNext with the dynamic-verify data
                        // and drives the next step itself. With it on, VerifyFlowHelper takes over
                        // with the original phone number, the SMS code and the same callback.
                        if (!isSdkAccomplish) {
                            callback.onNext(reqId, sdkResp.getErrcodeValue(), sdkResp.getDescription(), nextVer);
                        } else {
                            VerifyFlowHelper.smsLogin(sInstance, appContext, reqId, sdkResp, nextVer, phoNumCopy,smsCode ,callback );
                        }

                    } else if (sdkResp.getErrcode() == Errcode.VCODE_ERR) {
                        cr.mErrCode = sdkResp.getErrcodeValue();
                        cr.mErrType = 5;
                        cr.mSucceed = 2;

                        NextVerify nextVer = new NextVerify();
                        nextVer.mDynVer = sdkResp.getDynVer();
                        sSessionData = sdkResp.getSessiondata();
                        LoginLog.fail(TAG, "smsLogin", "smsLogin NextVerify fail,phoNo=" + phoNumCopy + ",reqId=" + reqId + ",authSrvCode:" + sdkResp.getErrcode() + ", authSrvDesc:" + sdkResp.getDescription());
                        LoginLog.printSep(TAG, "smsLogin");
                        if (!isSdkAccomplish)
                            callback.onNext(reqId, sdkResp.getErrcodeValue(), sdkResp.getDescription(), nextVer);
                        else
                            VerifyFlowHelper.smsLogin(sInstance, appContext, reqId, sdkResp, nextVer, phoNumCopy,smsCode ,callback );

                    } else {
                        // For any other server code the session data is still replaced, and onFail
                        // receives category 4 with the server code and description.
                        cr.mErrType = 5;
                        cr.mErrCode = sdkResp.getErrcodeValue();
                        cr.mSucceed = 2;
                        cr.mErrDesc = sdkResp.getDescription();

                        sSessionData = sdkResp.getSessiondata();
                        LoginLog.fail(TAG, "smsLogin", "smsLogin fail,phoNo=" + phoNumCopy + ",reqId=" + reqId + ",authSrvCode:" + sdkResp.getErrcode() + ", authSrvDesc:" + sdkResp.getDescription());
                        LoginLog.printSep(TAG, "smsLogin");
                        callback.onFail(reqId, 4, sdkResp.getErrcodeValue(), sdkResp.getDescription());
                    }

                    //网络优化开关
                    boolean netOptimizeSwitch = YYServiceCore.getInstance().getNetOptimizeSwitch();
                    cr.mNetOptimize = netOptimizeSwitch;
                    cr.mTraceId = traceId;
                    HiidoReport.getInstance().report2Hido(cr);

                    HiidoReport.getInstance().report2Metric(cr);

                } catch (InvalidProtocolBufferException e) {
                    // Decode failure gives category 3 with code 0, and no report is filed.
                    LoginLog.fail(TAG, "smsLogin", "smsLogin fail,phoNo=" + phoNumCopy + ",reqId=" + reqId + ",exceptionDesc:" + e.getMessage());
                    LoginLog.printSep(TAG, "smsLogin");
                    callback.onFail(reqId, 3, 0, e.getMessage());
                }
            }

            @Override
            public void onFail(int reqId, String traceId, int svcSdkCode, int svcSrvCode, Exception e) {
                long rtt = System.currentTimeMillis() - bTime;
                HiidoReport.CReportResponse cr = new HiidoReport.CReportResponse();
                cr.mRtt = rtt;
                cr.mEventType = "smsLogin";
                cr.mSucceed = 2;
                cr.mUserInfo = phoNum;

                LoginLog.fail(TAG, "smsLogin", "smsLogin fail,phoNo=" + phoNumCopy + ",reqId=" + reqId + ",svcSdkCode:" + svcSdkCode + ",svcSrvCode: " + svcSrvCode + ",svcEx:" + e.getMessage());
                // Adds one more log line when the device's current address is IPv6, so such
                // failures can be told apart in the log.
                if (IpUtils.getIPAddress(appContext).isIPv6) {
                    LoginLog.fail(TAG, "smsLogin", "TYPE_MOBILE,ipv6");
                }
                LoginLog.printSep(TAG, "smsLogin");
                if (svcSdkCode != 1) {
                    cr.mErrType = 1;
                    cr.mErrCode = svcSdkCode;
                    cr.mErrDesc = ConstCode.SdkResCode.desc(svcSdkCode);

                    callback.onFail(reqId, 0, svcSdkCode, ConstCode.SdkResCode.desc(svcSdkCode));
                } else {
                    cr.mErrType = 2;
                    cr.mErrCode = svcSrvCode;
                    cr.mErrDesc = ConstCode.SrvResCode.desc(svcSrvCode);

                    callback.onFail(reqId, 1, svcSrvCode, ConstCode.SrvResCode.desc(svcSrvCode));
                }

                //网络优化开关
                boolean netOptimizeSwitch = YYServiceCore.getInstance().getNetOptimizeSwitch();
                cr.mNetOptimize = netOptimizeSwitch;
                cr.mTraceId = traceId;
                HiidoReport.getInstance().report2Hido(cr);

                HiidoReport.getInstance().report2Metric(cr);
            }
        });
    }

    /**
     * 密码登陆
     *
     * @param accountName 用户名
     * @param password    密码
     * @param otp         动态验证码
     * @param callback    回调函数
     * @return 本次功能请求的唯一标志id
     */
    @Override
    public int passwordLogin(final String accountName, String password, String otp, final IPasswordLoginCallback callback) {
        // Only the account and the callback are checked. The password goes to the SHA-1 helper
        // exactly as given.
        if (TextUtils.isEmpty(accountName)) {
            LoginLog.i("passwordLogin account is null or empty");
            return -1;
        }
        if (null == callback) {
            LoginLog.i("passwordLogin IPasswordLoginCallback is null");
            return -1;
        }


        // The password is sent only as the SHA-1 value from YYLoginliteUtils. Here otp fills the
        // dynCode field, whereas smsLogin puts its otp in the ext map.
        PasswordLoginReq.Builder reqBuilder = PasswordLoginReq.newBuilder()
                .setUser(accountName)
                .setPassword(YYLoginliteUtils.getPasswdSha1(password))
                .setPrheader(AuthInfo.getHeader())
                .setDynCode(otp == null ? "" : otp);
        PasswordLoginReq serviceReq = reqBuilder.setSessiondata(sSessionData == null ? "" : sSessionData).build();

        LoginLog.printSep(TAG, "passwordLogin");
        LoginLog.start(TAG, "passwordLogin", "passwordLogin account: " + accountName);

        Map<String, String> pxyInfo = new HashMap<>();
        String regionSet = AuthInfo.getRegionSet();
        if (regionSet != null) {
            pxyInfo.put(AuthInfo.getRegionSetKey(), regionSet);
        }

        RPCTask.RequestParam param = new RPCTask.RequestParam(
                "",
                "UdbApp.LoginServer.LoginObj",
                "LoginByPwd", serviceReq.toByteArray(), "", pxyInfo, null, null);

        Bundle extras = new Bundle();
        extras.putBoolean("neverbind", true);
        // Uses the 5 s list: up to 12 intervals of 5000 ms.
        extras.putIntegerArrayList("retrystrategy", sBRetryStrategy5s);

        final long bTime = System.currentTimeMillis();
        final String acc = accountName;
        // The plain password is kept so that VerifyFlowHelper.passwordLogin receives it along with
        // the account when a verification step is needed.
        final String password1 = password;
        return YYServiceCore.getInstance().rpcCall(param, extras, null, new IRPCChannel.RPCCallbackWithTrace<RPCTask.ResponseParam>() {
            @Override
            public void onSuccess(int reqId, String traceId, RPCTask.ResponseParam responseParam) {
                long rtt = System.currentTimeMillis() - bTime;
                HiidoReport.CReportResponse cr = new HiidoReport.CReportResponse();
                cr.mRtt = rtt;
                cr.mEventType = "passwordLogin";
                cr.mUserInfo = acc;

                try {
                    PasswordLoginResp sdkResp = PasswordLoginResp.newBuilder().mergeFrom(responseParam.mResponseData).build();
                    // Handled in the same four ways as smsLogin, except that mIsNewUser is not
                    // taken from the response.
                    if (sdkResp.getErrcode() == Errcode.SUCCESS) {
                        cr.mErrCode = 0;
                        cr.mErrType = 0;
                        cr.mSucceed = 0;

                        // On success, credentials are saved before the callback, and the anti-code
                        // check follows the callback, as in smsLogin.
                        YYInfo info = new YYInfo();
                        UserInfoUtils.unPack(sdkResp.getUserData(), info);
                        info.mTS = sdkResp.getServerTime();
                        info.mUrl = sdkResp.getUrl();
                        info.extjsstr = sdkResp.getExtjsstr();
                        AuthInfo.saveAuth(info.mUid, info.mCredit, info.mTS * 1000L);
                        LoginLog.success(TAG, "passwordLogin", "passwordLogin success,acc=" + acc + ",reqId=" + reqId + ",authSrvCode:" + sdkResp.getErrcode() + ", authSrvDesc:" + sdkResp.getDescription());
                        LoginLog.printSep(TAG, "passwordLogin");
                        callback.onSuccess(reqId, info);
                        checkAntiCode(info.mUid);
                    } else if (sdkResp.getErrcode() == Errcode.NEXT_VER) {
                        cr.mErrCode = 0;
                        cr.mErrType = 0;
                        cr.mSucceed = 0;

                        NextVerify nextVer = new NextVerify();
                        nextVer.mDynVer = sdkResp.getDynVer();
                        sSessionData = sdkResp.getSessiondata();
                        LoginLog.fail(TAG, "passwordLogin", "passwordLogin need NextVerify,acc=" + acc + ",reqId=" + reqId + ",authSrvCode:" + sdkResp.getErrcode() + ", authSrvDesc:" + sdkResp.getDescription());
                        LoginLog.printSep(TAG, "passwordLogin");
                        if (!isSdkAccomplish)
                            callback.onNext(reqId, sdkResp.getErrcodeValue(), sdkResp.getDescription(), nextVer);
                        else
                            VerifyFlowHelper.passwordLogin(sInstance, appContext, reqId, sdkResp, nextVer, acc, password1, callback);

                    } else if (sdkResp.getErrcode() == Errcode.VCODE_ERR) {
                        cr.mErrCode = sdkResp.getErrcodeValue();
                        cr.mErrType = 5;
                        cr.mSucceed = 2;

                        NextVerify nextVer = new NextVerify();
                        nextVer.mDynVer = sdkResp.getDynVer();
                        sSessionData = sdkResp.getSessiondata();
                        LoginLog.fail(TAG, "passwordLogin", "passwordLogin NextVerify fail,acc=" + acc + ",reqId=" + reqId + ",authSrvCode:" + sdkResp.getErrcode() + ", authSrvDesc:" + sdkResp.getDescription());
                        LoginLog.printSep(TAG, "passwordLogin");
                        if (!isSdkAccomplish)
                            callback.onNext(reqId, sdkResp.getErrcodeValue(), sdkResp.getDescription(), nextVer);
                        else
                            VerifyFlowHelper.passwordLogin(sInstance, appContext, reqId, sdkResp, nextVer, acc, password1, callback);
                    } else {
                        // Any other code is a plain failure with category 4. The session string is
                        // still replaced with the server's value.
                        cr.mErrType = 5;
                        cr.mErrCode = sdkResp.getErrcodeValue();
                        cr.mSucceed = 2;
                        cr.mErrDesc = sdkResp.getDescription();

                        sSessionData = sdkResp.getSessiondata();
                        LoginLog.fail(TAG, "passwordLogin", "passwordLogin fail,acc=" + acc + ",reqId=" + reqId + ",authSrvCode:" + sdkResp.getErrcode() + ", authSrvDesc:" + sdkResp.getDescription());
                        LoginLog.printSep(TAG, "passwordLogin");
                        callback.onFail(reqId, 4, sdkResp.getErrcodeValue(), sdkResp.getDescription());
                    }

                    //网络优化开关
                    boolean netOptimizeSwitch = YYServiceCore.getInstance().getNetOptimizeSwitch();
                    cr.mNetOptimize = netOptimizeSwitch;
                    cr.mTraceId = traceId;
                    HiidoReport.getInstance().report2Hido(cr);
                    HiidoReport.getInstance().report2Metric(cr);

                } catch (InvalidProtocolBufferException e) {
                    LoginLog.fail(TAG, "passwordLogin", "passwordLogin fail,acc=" + acc + ",reqId=" + reqId + ",exceptionDesc:" + e.getMessage());
                    LoginLog.printSep(TAG, "passwordLogin");
                    callback.onFail(reqId, 3, 0, e.getMessage());
                }
            }

            @Override
            public void onFail(int reqId, String traceId, int svcSdkCode, int svcSrvCode, Exception e) {
                long rtt = System.currentTimeMillis() - bTime;
                HiidoReport.CReportResponse cr = new HiidoReport.CReportResponse();
                cr.mRtt = rtt;
                cr.mEventType = "passwordLogin";
                cr.mSucceed = 2;
                cr.mUserInfo = acc;

                LoginLog.fail(TAG, "passwordLogin", "passwordLogin fail,acc=" + acc + ",reqId=" + reqId + ",svcSdkCode:" + svcSdkCode + ",svcSrvCode: " + svcSrvCode + ",svcEx:" + e.getMessage());
                // The IPv6 note is logged before the category split, just as in smsLogin.
                if (IpUtils.getIPAddress(appContext).isIPv6) {
                    LoginLog.fail(TAG, "passwordLogin", "TYPE_MOBILE,ipv6");
                }
                LoginLog.printSep(TAG, "passwordLogin");
                if (svcSdkCode != 1) {
                    cr.mErrType = 1;
                    cr.mErrCode = svcSdkCode;
                    cr.mErrDesc = ConstCode.SdkResCode.desc(svcSdkCode);

                    callback.onFail(reqId, 0, svcSdkCode, ConstCode.SdkResCode.desc(svcSdkCode));
                } else {
                    cr.mErrType = 2;
                    cr.mErrCode = svcSrvCode;
                    cr.mErrDesc = ConstCode.SrvResCode.desc(svcSrvCode);

                    callback.onFail(reqId, 1, svcSrvCode, ConstCode.SrvResCode.desc(svcSrvCode));
                }

                //网络优化开关
                boolean netOptimizeSwitch = YYServiceCore.getInstance().getNetOptimizeSwitch();
                cr.mNetOptimize = netOptimizeSwitch;
                cr.mTraceId = traceId;
                HiidoReport.getInstance().report2Hido(cr);
                HiidoReport.getInstance().report2Metric(cr);
            }
        });
    }

    /**
     * 通过yyuid和缓存的credit 登录
     *
     * @param yyuid    用户唯一标识
     * @param callback 回调函数
     * @return 本次功能请求的唯一标志id
     */
    @Override
    public int creditLogin(long yyuid, ICreditLoginCallback callback) {
        // This overload reads the stored credit for the uid. Only the callback is checked here;
        // the three-argument form checks the uid and the credit.
        if (null == callback) {
            LoginLog.i("creditLogin ICreditLoginCallback is null");
            return -1;
        }

        // An empty credit means nothing is stored for this uid, and the method takes the local
        // failure path below without sending any request.
        String credit = AuthInfo.getCredit(yyuid);
        if (credit.isEmpty()) {
            LoginLog.i("creditLogin credit is empty");
            final long yyuidCp = yyuid;
            final ICreditLoginCallback callbackCp = callback;
            // Local request id taken from the clock and cast to int. The cast keeps only the low
            // 32 bits, so the id can be any int, including a negative one.
            final int reqId = (int) System.currentTimeMillis();
            // Posting to the main handler makes the failure callback run after this method has
            // already returned -1, on the main thread.
            sMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    HiidoReport.CReportResponse cr = new HiidoReport.CReportResponse();
                    cr.mRtt = 0;
                    cr.mEventType = "creditLogin";
                    cr.mUserInfo = String.valueOf(yyuidCp);
                    // Reported as a local error: error type 4, code 1 and mSucceed 1, with a
                    // clock-based trace id because no RPC took place.
                    cr.mErrType = 4;
                    cr.mErrCode = 1;
                    cr.mSucceed = 1;
                    cr.mErrDesc = ResCodeDef.AuthSdkErrorCode.desc(1);
                    boolean netOptimizeSwitch = YYServiceCore.getInstance().getNetOptimizeSwitch();
                    cr.mNetOptimize = netOptimizeSwitch;
                    cr.mTraceId = String.valueOf(System.currentTimeMillis());
                    HiidoReport.getInstance().report2Hido(cr);
                    HiidoReport.getInstance().report2Metric(cr);
                    // Category 3 with code 1. The description comes from the same AuthSdkErrorCode
                    // entry used in the report.
                    callbackCp.onFail(reqId, 3, 1, ResCodeDef.AuthSdkErrorCode.desc(1));
                }
            });
            return -1;
        }
        // A non-empty stored credit goes to the three-argument form, whose return value is passed
        // back unchanged.
        return creditLogin(yyuid, credit, callback);
    }

    /**
     * 通过yyuid和credit 登录
     *
     * @param yyuid    用户唯一标识
     * @param credit   缓存的登录凭证
     * @param callback 回调函数
     * @return 本次功能请求的唯一标志id
     */
    @Override
    public int creditLogin(final long yyuid, String credit, final ICreditLoginCallback callback) {
        // A uid of 0 or an empty credit returns -1 without calling the callback. The callback
        // itself is not checked in this form.
        if (yyuid == 0 || credit.isEmpty()) {
            LoginLog.i("creditLogin uid is 0, or credit is empty");
            return -1;
        }

        CreditLoginReq serviceReq = CreditLoginReq.newBuilder()
                .setUser(String.valueOf(yyuid))
                .setCredit(credit)
                .setPrheader(AuthInfo.getHeader())
                .build();

        LoginLog.printSep(TAG, "creditLogin");
        LoginLog.start(TAG, "creditLogin", "creditLogin yyuid: " + yyuid);

        Map<String, String> pxyInfo = new HashMap<>();
        String regionSet = AuthInfo.getRegionSet();
        if (regionSet != null) {
            pxyInfo.put(AuthInfo.getRegionSetKey(), regionSet);
        }

        // LoginByCredit on the same login object as the SMS and password logins. It uses the 5 s
        // list.
        RPCTask.RequestParam param = new RPCTask.RequestParam(
                "",
                "UdbApp.LoginServer.LoginObj",
                "LoginByCredit", serviceReq.toByteArray(), "", pxyInfo, null, null);

        Bundle extras = new Bundle();
        extras.putBoolean("neverbind", true);
        extras.putIntegerArrayList("retrystrategy", sBRetryStrategy5s);

        final long bTime = System.currentTimeMillis();
        return YYServiceCore.getInstance().rpcCall(param, extras, null, new IRPCChannel.RPCCallbackWithTrace<RPCTask.ResponseParam>() {
            @Override
            public void onSuccess(int reqId, String traceId, RPCTask.ResponseParam responseParam) {
                long rtt = System.currentTimeMillis() - bTime;
                HiidoReport.CReportResponse cr = new HiidoReport.CReportResponse();
                cr.mRtt = rtt;
                cr.mEventType = "creditLogin";
                cr.mUserInfo = String.valueOf(yyuid);

                try {
                    CreditLoginResp sdkResp = CreditLoginResp.newBuilder().mergeFrom(responseParam.mResponseData).build();
                    if (sdkResp.getErrcode() == Errcode.SUCCESS) {
                        cr.mErrCode = 0;
                        cr.mErrType = 0;
                        cr.mSucceed = 0;

                        YYInfo info = new YYInfo();
                        UserInfoUtils.unPack(sdkResp.getUserData(), info);
                        info.mTS = sdkResp.getServerTime();
                        // A credit login never reports a new user.
                        info.mIsNewUser = false;
                        info.mUrl = sdkResp.getUrl();
                        info.extjsstr = sdkResp.getExtjsstr();

                        // Credentials from the response are saved the same way as after the other
                        // logins, before the callback runs.
                        AuthInfo.saveAuth(info.mUid, info.mCredit, info.mTS * 1000L);
                        LoginLog.success(TAG, "creditLogin", "creditLogin success,uid=" + yyuid + ",reqId=" + reqId + ",authSrvCode:" + sdkResp.getErrcode() + ", authSrvDesc:" + sdkResp.getDescription());
                        LoginLog.printSep(TAG, "creditLogin");
                        callback.onSuccess(reqId, info);
                        checkAntiCode(info.mUid);
                    } else {
                        // Every non-success code is a plain failure with category 4. A credit
                        // login has no next-verify branch and does not touch the session string.
                        cr.mErrType = 5;
                        cr.mErrCode = sdkResp.getErrcodeValue();
                        cr.mSucceed = 2;
                        cr.mErrDesc = sdkResp.getDescription();
                        LoginLog.fail(TAG, "creditLogin", "creditLogin fail,uid=" + yyuid + ",reqId=" + reqId + ",authSrvCode:" + sdkResp.getErrcode() + ", authSrvDesc:" + sdkResp.getDescription());
                        LoginLog.printSep(TAG, "creditLogin");
                        callback.onFail(reqId, 4, sdkResp.getErrcodeValue(), sdkResp.getDescription());
                    }

                    //网络优化开关
                    boolean netOptimizeSwitch = YYServiceCore.getInstance().getNetOptimizeSwitch();
                    cr.mNetOptimize = netOptimizeSwitch;
                    cr.mTraceId = traceId;
                    // Reports are filed only while NetworkUtil says the network is connected. The
                    // callback has already been called either way.
                    if(NetworkUtil.isNetworkConnected()) {
                        HiidoReport.getInstance().report2Hido(cr);
                        HiidoReport.getInstance().report2Metric(cr);
                    }

                } catch (InvalidProtocolBufferException e) {
                    LoginLog.fail(TAG, "creditLogin", "creditLogin fail,uid=" + yyuid + ",reqId=" + reqId + ",exceptionDesc:" + e.getMessage());
                    LoginLog.printSep(TAG, "creditLogin");
                    callback.onFail(reqId, 3, 0, e.getMessage());
                }
            }

            @Override
            public void onFail(int reqId, String traceId, int svcSdkCode, int svcSrvCode, Exception e) {
                long rtt = System.currentTimeMillis() - bTime;
                HiidoReport.CReportResponse cr = new HiidoReport.CReportResponse();
                cr.mRtt = rtt;
                cr.mEventType = "creditLogin";
                cr.mSucceed = 2;
                cr.mUserInfo = String.valueOf(yyuid);

                LoginLog.fail(TAG, "creditLogin", "creditLogin fail,uid=" + yyuid + ",reqId=" + reqId + ",svcSdkCode:" + svcSdkCode + ",svcSrvCode: " + svcSrvCode + ",svcEx:" + e.getMessage());
                // The IPv6 note is logged before the category split, just as in the other logins.
                if (IpUtils.getIPAddress(appContext).isIPv6) {
                    LoginLog.fail(TAG, "creditLogin", "TYPE_MOBILE,ipv6");
                }
                LoginLog.printSep(TAG, "creditLogin");
                if (svcSdkCode != 1) {
                    cr.mErrType = 1;
                    cr.mErrCode = svcSdkCode;
                    cr.mErrDesc = ConstCode.SdkResCode.desc(svcSdkCode);

                    callback.onFail(reqId, 0, svcSdkCode, ConstCode.SdkResCode.desc(svcSdkCode));
                } else {
                    cr.mErrType = 2;
                    cr.mErrCode = svcSrvCode;
                    cr.mErrDesc = ConstCode.SrvResCode.desc(svcSrvCode);

                    callback.onFail(reqId, 1, svcSrvCode, ConstCode.SrvResCode.desc(svcSrvCode));
                }

                boolean netOptimizeSwitch = YYServiceCore.getInstance().getNetOptimizeSwitch();
                cr.mNetOptimize = netOptimizeSwitch;
                cr.mTraceId = traceId;
                // On failure, too, the report is skipped while there is no connection.
                if(NetworkUtil.isNetworkConnected()) {
                    HiidoReport.getInstance().report2Hido(cr);
                    HiidoReport.getInstance().report2Metric(cr);
                }
            }
        });
    }

    /**
     * 第三方登录
     *
     * @param loginChl 三方标识
     * @param token    3方token
     * @param tokenType   认证方式
     * @param openid   三方openid
     * @param authUrl  认证URL
     * @param extInfo  三方扩展信息
     * @param callBack 第三方登陆结果回调
     * @return 本次功能请求的唯一标志id
     */
    @Override
    public int thirdLogin(String loginChl, String token, int tokenType, String openid, String authUrl, String extInfo, IThirdLoginCallback callBack) {
        // thirdLogin passes the caller's ext info and turns the bind flow off.
        // thirdLoginWithBindPhone forces a bind_mobile JSON and sends failures to the bind
        // activity.
        if (TextUtils.isEmpty(loginChl)) {
            LoginLog.i("thirdLogin channel is null or empty");
            return -1;
        }
        if (null == callBack) {
            LoginLog.i("thirdLogin IThirdLoginCallback is null");
            return -1;
        }
        return innerThirdLogin(loginChl, token, tokenType, openid, authUrl, extInfo, false, "", callBack);
    }

    /**
     * 第三方登录,失败时进入绑定手机流程
     *
     * @param loginChl 三方标识
     * @param token    3方token
     * @param tokenType   认证方式
     * @param openid   三方openid
     * @param authUrl  认证URL
     * @param lang 语言区域
     * @param callBack 第三方登陆结果回调
     * @return 本次功能请求的唯一标志id
     */
    @Override
    public int thirdLoginWithBindPhone(String loginChl, String token, int tokenType, String openid, String authUrl, String lang ,IThirdLoginCallback callBack) {
        if (TextUtils.isEmpty(loginChl)) {
            LoginLog.i("thirdLoginWithBindPhone channel is null or empty");
            return -1;
        }
        if (null == callBack) {
            LoginLog.i("thirdLoginWithBindPhone IThirdLoginCallback is null");
            return -1;
        }

        // The ext info is replaced by a fixed JSON object with bind_mobile set to the string true,
        // so the caller has no way to send ext info on this path.
        return innerThirdLogin(loginChl, token,tokenType, openid, authUrl, "{\"bind_mobile\":\"true\"}", true, lang, callBack);
    }

    /**
     * Shared by both third-party entry points. bindPhone decides what happens on a non-zero result
     * code, and lang is only handed to the bind helper.
     */
    private int innerThirdLogin(String loginChl, String token, int tokenType, String openid, String authUrl, String extInfo, final boolean bindPhone, final String lang ,final IThirdLoginCallback callBack) {
        final String token2 = token;

        // Unlike the UdbApp login requests, this message carries app id, device id, system and
        // region as separate fields copied from the common header, with version fixed at 1.
        ThirdLoginReq serviceReq = ThirdLoginReq.newBuilder().setVersion(1)
                .setAppid(AuthInfo.getHeader().getAppId())
                .setChannel(loginChl)
                .setToken(token)
                .setTokenType(tokenType)
                .setOpenid(openid)
                .setAuthUrl(authUrl)
                .setDeviceid(AuthInfo.getHeader().getDeviceId())
                .setClientSys(AuthInfo.getHeader().getSys())
                .setExtInfo(extInfo)
                .setRegion(AuthInfo.getHeader().getRegion())
                .build();
        LoginLog.printSep(TAG, "thirdLogin");
        LoginLog.start(TAG, "thirdLogin", "thirdLogin: chanel=" + loginChl + ",oid=" + openid);


        Map<String, String> pxyInfo = new HashMap<>();
        String regionSet = AuthInfo.getRegionSet();
        if (regionSet != null) {
            pxyInfo.put(AuthInfo.getRegionSetKey(), regionSet);
        }

        // Thirdlogin on the third-party login object, with the same proxy map and 5 s interval
        // list as the credit login.
        RPCTask.RequestParam param = new RPCTask.RequestParam("",
                "UdbApp.ThirdloginServer.ThirdloginObj",
                "Thirdlogin", serviceReq.toByteArray(), "", pxyInfo, null, null);
        Bundle extras = new Bundle();
        extras.putBoolean("neverbind", true);
        extras.putIntegerArrayList("retrystrategy", sBRetryStrategy5s);

        final long bTime = System.currentTimeMillis();
        return YYServiceCore.getInstance().rpcCall(param, extras, null, new IRPCChannel.RPCCallbackWithTrace<RPCTask.ResponseParam>() {
            @Override
            public void onSuccess(int reqId, String traceId, RPCTask.ResponseParam responseParam) {
                try {
                    long rtt = System.currentTimeMillis() - bTime;
                    HiidoReport.CReportResponse cr = new HiidoReport.CReportResponse();
                    cr.mRtt = rtt;
                    cr.mEventType = "thirdLogin";
                    cr.mUserInfo = openid;

                    ThirdLoginResp sdkResp = ThirdLoginResp.newBuilder().mergeFrom(responseParam.mResponseData).build();
                    // The result code is a string, and only exactly "0" counts as success.
                    if (sdkResp.getRescode().equals("0")) {
                        cr.mErrCode = 0;
                        cr.mErrType = 0;
                        cr.mSucceed = 0;

                        // The success data is a JSON string. uid, newUser, loginToken, channel,
                        // serverTime and thirdUser are required, and a missing one throws
                        // JSONException, which the catch below turns into category 3.
                        JSONObject rspJson = new JSONObject(sdkResp.getData());

                        ThirdInfo info = new ThirdInfo();
                        // The uid arrives as a JSON string and is parsed to long. A non-numeric
                        // value throws NumberFormatException, which the same catch handles.
                        info.mUid = Long.parseLong(rspJson.getString("uid"));
                        info.mIsNewUser = rspJson.getBoolean("newUser");
                        info.mCredit = rspJson.getString("loginToken");
                        info.mChannel = rspJson.getString("channel");
                        info.mTS = rspJson.getInt("serverTime");
                        info.mThirdInfo = rspJson.getString("thirdUser");
                        // busiParam and ext are optional; optString returns an empty string when
                        // they are absent.
                        info.mBizParam = rspJson.optString("busiParam");
                        info.mExt = rspJson.optString("ext");
                        // The login token is saved as the credit, with the server time scaled by
                        // 1000, before the callback and the anti-code check.
                        AuthInfo.saveAuth(info.mUid, info.mCredit, info.mTS * 1000L);
                        LoginLog.success(TAG, "thirdLogin", "thirdLogin success,chanel=" + loginChl + ",oid=" + openid + ",reqId=" + reqId + ",thirdAuthSrvCode:" + sdkResp.getRescode() + ",thirdAuthSrvDesc:" + sdkResp.getMessage());
                        LoginLog.printSep(TAG, "thirdLogin");
                        callBack.onSuccess(reqId, info);
                        checkAntiCode(info.mUid);
                    } else {
                        cr.mErrType = 5;
                        // A non-numeric failure code makes parseInt throw here. That turns the
                        // failure into a category 3 result, and no report is filed.
                        cr.mErrCode = Integer.parseInt(sdkResp.getRescode());
                        cr.mSucceed = 2;
                        cr.mErrDesc = sdkResp.getMessage();

                        LoginLog.fail(TAG, "thirdLogin", "thirdLogin fail,chanel=" + loginChl + ",openid=" + openid + ",reqId=" + reqId + ",thirdAuthSrvCode:" + sdkResp.getRescode() + ",thirdAuthSrvDesc:" + sdkResp.getMessage());
                        LoginLog.printSep(TAG, "thirdLogin");
                        // When bindPhone is set, the failure response and the callback go to
                        // ThirdLoginHelper, and onFail is not called here.
                        if(bindPhone){
                            ThirdLoginHelper.toThirdLoginBindActivity(sInstance, appContext, reqId, lang , loginChl, sdkResp, callBack);
                        } else {
                            callBack.onFail(reqId, 4, Integer.parseInt(sdkResp.getRescode()), sdkResp.getMessage());
                        }
                    }

                    //网络优化开关
                    boolean netOptimizeSwitch = YYServiceCore.getInstance().getNetOptimizeSwitch();
                    cr.mNetOptimize = netOptimizeSwitch;
                    cr.mTraceId = traceId;
                    HiidoReport.getInstance().report2Hido(cr);
                    HiidoReport.getInstance().report2Metric(cr);
                } catch (Exception e) {
                    LoginLog.fail(TAG, "thirdLogin", "thirdLogin fail,chanel=" + loginChl + ",oid=" + openid + ",reqId=" + reqId + ",exceptionDesc:" + e.getMessage());
                    LoginLog.printSep(TAG, "thirdLogin");
                    callBack.onFail(reqId, 3, 0, e.getMessage());
                }
            }

            @Override
            public void onFail(int reqId, String traceId, int svcSdkCode, int svcSrvCode, Exception e) {
                long rtt = System.currentTimeMillis() - bTime;
                HiidoReport.CReportResponse cr = new HiidoReport.CReportResponse();
                cr.mRtt = rtt;
                cr.mEventType = "thirdLogin";
                cr.mSucceed = 2;
                cr.mUserInfo = openid;

                // This failure log carries no channel or openid, only the request id and codes.
                LoginLog.fail(TAG, "thirdLogin", "thirdLogin fail,reqId= " + reqId + ",svcSdkCode:" + svcSdkCode + ",svcSrvCode: " + svcSrvCode + ",svcEx:" + e.getMessage());
                if (IpUtils.getIPAddress(appContext).isIPv6) {
                    LoginLog.fail(TAG, "thirdLogin", "TYPE_MOBILE,ipv6");
                }
                LoginLog.printSep(TAG, "thirdLogin");
                if (svcSdkCode != 1) {
                    cr.mErrType = 1;
                    cr.mErrCode = svcSdkCode;
                    cr.mErrDesc = ConstCode.SdkResCode.desc(svcSdkCode);

                    callBack.onFail(reqId, 0, svcSdkCode, ConstCode.SdkResCode.desc(svcSdkCode));
                } else {
                    cr.mErrType = 2;
                    cr.mErrCode = svcSrvCode;
                    cr.mErrDesc = ConstCode.SrvResCode.desc(svcSrvCode);

                    callBack.onFail(reqId, 1, svcSrvCode, ConstCode.SrvResCode.desc(svcSrvCode));
                }

                //网络优化开关
                boolean netOptimizeSwitch = YYServiceCore.getInstance().getNetOptimizeSwitch();
                cr.mNetOptimize = netOptimizeSwitch;
                cr.mTraceId = traceId;
                HiidoReport.getInstance().report2Hido(cr);
                HiidoReport.getInstance().report2Metric(cr);
            }
        });
    }

    /**
     * 三方账号绑定
     * @param channel
     * @param thirdToken
     * @param tokenType      认证方式
     * @param openid
     * @param thirdUid        用户id
     * @param optToken
     * @param authUrl
     * @param extInfo
     * @param callback     三方登陆回调函数
     * @return 本次功能请求的唯一标志id
     */
    @Override
    public int bindThirdToken(String channel, String thirdToken, int tokenType, String openid, String thirdUid, String optToken, String authUrl, String extInfo, IThirdLoginCallback callback) {
        // Checks channel and callback, then defers to bindThirdTokenFromService.
        if (TextUtils.isEmpty(channel)) {
            LoginLog.i("bindThirdToken channel is null or empty");
            return -1;
        }
        if (null == callback) {
            LoginLog.i("bindThirdToken IThirdLoginCallback is null");
            return -1;
        }
        return bindThirdTokenFromService(channel, thirdToken, tokenType, openid, thirdUid, optToken,authUrl, extInfo, callback);
    }

    /**
     * Public, and does no argument checks itself. It sends the same message shape as
     * innerThirdLogin with the account uid and opt token added, to BindThirdUserByUid.
     */
    public int bindThirdTokenFromService(String channel, String thirdToken, int tokenType, String openid, String thirdUid,String optToken, String authUrl, String extInfo, IThirdLoginCallback callback) {
        LoginLog.i("bind third token from service,uid=" + thirdUid);
        final String token1 = thirdToken;

        ThirdLoginReq serviceReq = ThirdLoginReq.newBuilder().setVersion(1)
                .setAppid(AuthInfo.getHeader().getAppId())
                .setChannel(channel)
                .setToken(thirdToken)
                .setTokenType(tokenType)
                .setOpenid(openid)
                .setUid(thirdUid)
                .setOptToken(optToken)
                .setAuthUrl(authUrl)
                .setDeviceid(AuthInfo.getHeader().getDeviceId())
                .setClientSys(AuthInfo.getHeader().getSys())
                .setExtInfo(extInfo)
                .setRegion(AuthInfo.getHeader().getRegion())
                .build();

        Map<String, String> pxyInfo = new HashMap<>();
        String regionSet = AuthInfo.getRegionSet();
        if (regionSet != null) {
            pxyInfo.put(AuthInfo.getRegionSetKey(), regionSet);
        }

        RPCTask.RequestParam param = new RPCTask.RequestParam("",
                "UdbApp.ThirdloginServer.ThirdloginObj",
                "BindThirdUserByUid", serviceReq.toByteArray(), "", pxyInfo, null, null);
        Bundle extras = new Bundle();
        extras.putBoolean("neverbind", true);
        extras.putIntegerArrayList("retrystrategy", sBRetryStrategy5s);

        final long bTime = System.currentTimeMillis();
        // The same 5 s list and the same failure categories as the third-party login are used.
        return YYServiceCore.getInstance().rpcCall(param, extras, null, new IRPCChannel.RPCCallbackWithTrace<RPCTask.ResponseParam>() {
            @Override
            public void onSuccess(int reqId, String traceId, RPCTask.ResponseParam responseParam) {
                try {
                    long rtt = System.currentTimeMillis() - bTime;
                    HiidoReport.CReportResponse cr = new HiidoReport.CReportResponse();
                    cr.mRtt = rtt;
                    cr.mEventType = "bindThirdUserByUid";
                    cr.mUserInfo = openid;

                    ThirdLoginResp sdkResp = ThirdLoginResp.newBuilder().mergeFrom(responseParam.mResponseData).build();
                    if (sdkResp.getRescode().equals("0")) {
                        cr.mErrCode = 0;
                        cr.mErrType = 0;
                        cr.mSucceed = 0;

                        JSONObject rspJson = new JSONObject(sdkResp.getData());

                        // On success the info carries no credit, nothing is saved to AuthInfo and
                        // no anti-code check runs, unlike a third-party login.
                        ThirdInfo info = new ThirdInfo();
                        info.mUid = Long.parseLong(rspJson.getString("uid"));
                        info.mIsNewUser = rspJson.getBoolean("newUser");
                        info.mChannel = rspJson.getString("channel");
                        info.mTS = rspJson.getInt("serverTime");
                        info.mThirdInfo = rspJson.getString("thirdUser");
                        info.mBizParam = rspJson.optString("busiParam");
                        info.mExt = rspJson.optString("ext");
                        // The success log includes the raw response data and the server time.
                        LoginLog.i("bind third token success,chanel=" + channel + ",oid=" + openid + ",reqId=" + reqId + ",thirdAuthSrvCode:" + sdkResp.getRescode() + ",thirdAuthSrvDesc:" + sdkResp.getMessage() + ",data:" + sdkResp.getData() + ",ts=" + info.mTS);
                        callback.onSuccess(reqId, info);
                    } else {
                        cr.mErrType = 5;
                        // A non-numeric failure code throws here and ends in the
                        // NumberFormatException catch as category 3, with no report.
                        cr.mErrCode = Integer.parseInt(sdkResp.getRescode());
                        cr.mSucceed = 2;
                        cr.mErrDesc = sdkResp.getMessage();

                        LoginLog.i("bind third token fail,chanel=" + channel + ",oid=" + openid + ",reqId=" + reqId + ",thidAuthSrvCode:" + sdkResp.getRescode() + ", thirdAuthSrvDesc:" + sdkResp.getMessage());
                        callback.onFail(reqId, 4, Integer.parseInt(sdkResp.getRescode()), sdkResp.getMessage());
                    }

                    //网络优化开关
                    boolean netOptimizeSwitch = YYServiceCore.getInstance().getNetOptimizeSwitch();
                    cr.mNetOptimize = netOptimizeSwitch;
                    cr.mTraceId = traceId;
                    HiidoReport.getInstance().report2Hido(cr);
                    HiidoReport.getInstance().report2Metric(cr);
                } catch (InvalidProtocolBufferException e) {
                    LoginLog.i("bind third token call fail,chanel=" + channel + ",oid=" + openid + ",reqId=" + reqId + ",exceptionDesc:" + e.getMessage());
                    callback.onFail(reqId, 3, 0, e.getMessage());
                }

                catch (JSONException e) {
                    LoginLog.i("bind third token call fail,chanel=" + channel + ",oid=" + openid + ",reqId=" + reqId + ",exceptionDesc:" + e.getMessage());
                    callback.onFail(reqId, 3, 0, e.getMessage());
                }
                catch (NumberFormatException e) {
                    LoginLog.i("bind third token call fail,chanel=" + channel + ",oid=" + openid + ",reqId=" + reqId + ",exceptionDesc:" + e.getMessage());
                    callback.onFail(reqId, 3, 0, e.getMessage());
                }
            }

            @Override
            public void onFail(int reqId, String traceId, int svcSdkCode, int svcSrvCode, Exception e) {
                long rtt = System.currentTimeMillis() - bTime;
                HiidoReport.CReportResponse cr = new HiidoReport.CReportResponse();
                cr.mRtt = rtt;
                cr.mEventType = "bindThirdUserByUid";
                cr.mSucceed = 2;
                cr.mUserInfo = openid;

                LoginLog.i("bind third token for service fail,reqId= " + reqId + ",svcSdkCode:" + svcSdkCode + ",svcSrvCode: " + svcSrvCode + ",svcEx:" + e.getMessage());
                // Failures are split between SDK and access-layer codes just as in the login
                // calls.
                if (svcSdkCode != 1) {
                    cr.mErrType = 1;
                    cr.mErrCode = svcSdkCode;
                    cr.mErrDesc = ConstCode.SdkResCode.desc(svcSdkCode);

                    callback.onFail(reqId, 0, svcSdkCode, ConstCode.SdkResCode.desc(svcSdkCode));
                } else {
                    cr.mErrType = 2;
                    cr.mErrCode = svcSrvCode;
                    cr.mErrDesc = ConstCode.SrvResCode.desc(svcSrvCode);

                    callback.onFail(reqId, 1, svcSrvCode, ConstCode.SrvResCode.desc(svcSrvCode));
                }

                //网络优化开关
                boolean netOptimizeSwitch = YYServiceCore.getInstance().getNetOptimizeSwitch();
                cr.mNetOptimize = netOptimizeSwitch;
                cr.mTraceId = traceId;
                HiidoReport.getInstance().report2Hido(cr);
                HiidoReport.getInstance().report2Metric(cr);
            }
        });
    }

    /**
     * 登出
     *
     * @param accountChange 是否切换账号，true是
     */
    @Override
    public void logout(boolean accountChange) {
        // Clears the login log first, then lets AuthInfo act on accountChange. No server request
        // is made.
        LoginLog.clear();
        AuthInfo.logout(accountChange);
    }

    /**
     * 短信注册
     *
     * @param account  用户账号
     * @param smsCode  短信验证码
     * @param password 用户要设置的密码
     * @param callBack 回调函数
     * @return 本次功能请求的唯一标志id
     */
    @Override
    public int smsRegister(String account, String smsCode, String password, final ISmsRegisterCallback callBack) {
        if (TextUtils.isEmpty(account)) {
            LoginLog.i("smsRegister account is null or empty");
            return -1;
        }
        if (TextUtils.isEmpty(smsCode)) {
            LoginLog.i("smsRegister smsCode is null or empty");
            return -1;
        }
        if (null == callBack) {
            LoginLog.i("smsRegister ISmsRegisterCallback is null");
            return -1;
        }

        EventReporter.report("smsRegister", account);

        // The password is sent only as its SHA-1 value, as in passwordLogin.
        SmsRegisterReq serviceReq = SmsRegisterReq.newBuilder()
                .setUser(account)
                .setSmscode(smsCode)
                .setSha1Pwd(YYLoginliteUtils.getPasswdSha1(password))
                .setPrheader(AuthInfo.getHeader())
                .build();

        Map<String, String> pxyInfo = new HashMap<>();
        String regionSet = AuthInfo.getRegionSet();
        if (regionSet != null) {
            pxyInfo.put(AuthInfo.getRegionSetKey(), regionSet);
        }

        RPCTask.RequestParam param = new RPCTask.RequestParam(
                "",
                "UdbApp.RegisterServer.RegisterObj",
                "RegisterBySms", serviceReq.toByteArray(), "", pxyInfo, null, null);
        Bundle extras = new Bundle();
        extras.putBoolean("neverbind", true);
        // Uses the 10 s list, as getSms and smsLogin do.
        extras.putIntegerArrayList("retrystrategy", sBRetryStrategy10s);

        final long bTime = System.currentTimeMillis();

        return YYServiceCore.getInstance().rpcCall(param, extras, null, new IRPCChannel.RPCCallbackWithTrace<RPCTask.ResponseParam>() {
            @Override
            public void onSuccess(int reqId, String traceId, RPCTask.ResponseParam responseParam) {
                long rtt = System.currentTimeMillis() - bTime;
                HiidoReport.CReportResponse cr = new HiidoReport.CReportResponse();
                cr.mRtt = rtt;
                cr.mEventType = "smsRegister";
                cr.mUserInfo = account;

                try {
                    SmsRegisterResp sdkResp = SmsRegisterResp.newBuilder().mergeFrom(responseParam.mResponseData).build();
                    LoginLog.i(TAG, "register by sms call success,acc=" + account + ",reqId=" + reqId + ",authSrvCode:" + sdkResp.getErrcode() + ", authSrvDesc:" + sdkResp.getDescription());

                    // The register server's success code is compared here. The user info goes to
                    // the callback without being saved to AuthInfo and without an anti-code check.
                    // Failures are category 5 with error type 6.
                    if (sdkResp.getErrcode() == ClientRegisterErr.CSUCCESS) {
                        cr.mErrCode = 0;
                        cr.mErrType = 0;
                        cr.mSucceed = 0;

                        YYInfo info = new YYInfo();
                        UserInfoUtils.unPack(sdkResp.getUserData(), info);
                        info.mTS = sdkResp.getServerTime();
                        info.mUrl = sdkResp.getUrl();
                        // The ext text comes from the response's ext field, not extjsstr as in the
                        // logins.
                        info.extjsstr = sdkResp.getExt();
                        callBack.onSuccess(reqId, info);

                    } else {
                        cr.mErrType = 6;
                        cr.mErrCode = sdkResp.getErrcodeValue();
                        cr.mSucceed = 2;
                        cr.mErrDesc = sdkResp.getDescription();

                        callBack.onFail(reqId, 5, sdkResp.getErrcodeValue(), sdkResp.getDescription());
                    }

                    //网络优化开关
                    boolean netOptimizeSwitch = YYServiceCore.getInstance().getNetOptimizeSwitch();
                    cr.mNetOptimize = netOptimizeSwitch;
                    cr.mTraceId = traceId;
                    HiidoReport.getInstance().report2Hido(cr);

                    HiidoReport.getInstance().report2Metric(cr);


                } catch (InvalidProtocolBufferException e) {
                    LoginLog.i(TAG, "login by sms call fail,acc=" + account + ",reqId=" + reqId + ",exceptionDesc:" + e.getMessage());
                    callBack.onFail(reqId, 3, 0, e.getMessage());
                }
            }

            @Override
            public void onFail(int reqId, String traceId, int svcSdkCode, int svcSrvCode, Exception e) {
                long rtt = System.currentTimeMillis() - bTime;
                HiidoReport.CReportResponse cr = new HiidoReport.CReportResponse();
                cr.mRtt = rtt;
                cr.mEventType = "smsRegister";
                cr.mSucceed = 2;
                cr.mUserInfo = account;

                LoginLog.i("register by sms for service fail,acc=" + account + ",reqId=" + reqId + ",svcSdkCode:" + svcSdkCode + ",svcSrvCode: " + svcSrvCode + ",svcEx:" + e.getMessage());
                if (svcSdkCode != 1) {
                    cr.mErrType = 1;
                    cr.mErrCode = svcSdkCode;
                    cr.mErrDesc = ConstCode.SdkResCode.desc(svcSdkCode);

                    callBack.onFail(reqId, 0, svcSdkCode, ConstCode.SdkResCode.desc(svcSdkCode));
                } else {
                    cr.mErrType = 2;
                    cr.mErrCode = svcSrvCode;
                    cr.mErrDesc = ConstCode.SrvResCode.desc(svcSrvCode);

                    callBack.onFail(reqId, 1, svcSrvCode, ConstCode.SrvResCode.desc(svcSrvCode));
                }

                //网络优化开关
                boolean netOptimizeSwitch = YYServiceCore.getInstance().getNetOptimizeSwitch();
                cr.mNetOptimize = netOptimizeSwitch;
                cr.mTraceId = traceId;
                HiidoReport.getInstance().report2Hido(cr);

                HiidoReport.getInstance().report2Metric(cr);
            }
        });
    }

    /**
     * 短信修改密码
     *
     * @param phoneNumber 手机号码
     * @param smsCode     短信验证码
     * @param password    密码
     * @param callBack    回调函数
     * @return 本次功能请求的唯一标志id
     */
    @Override
    public int smsModifyPwd(String phoneNumber, String smsCode, String password, final ISmsModifyPwdCallback callBack) {
        final String phoneNumberCopy = phoneNumber;

        // Only the phone and the callback are checked; smsCode and password go into the request as
        // given.
        if (TextUtils.isEmpty(phoneNumber)) {
            LoginLog.i("smsModifyPwd phone is null or empty");
            return -1;
        }
        if (null == callBack) {
            LoginLog.i("smsModifyPwd ISmsModifyPwdCallback is null");
            return -1;
        }

        EventReporter.report("smsModifyPwd", phoneNumber);

        SmsModifyPwdReq serviceReq = SmsModifyPwdReq.newBuilder()
                .setUser(phoneNumber)
                .setSmscode(smsCode)
                .setSha1Pwd(YYLoginliteUtils.getPasswdSha1(password))
                .setPrheader(AuthInfo.getHeader())
                .build();

        Map<String, String> pxyInfo = new HashMap<>();
        String regionSet = AuthInfo.getRegionSet();
        if (regionSet != null) {
            pxyInfo.put(AuthInfo.getRegionSetKey(), regionSet);
        }

        RPCTask.RequestParam param = new RPCTask.RequestParam("",
                "UdbApp.RegisterServer.RegisterObj",
                "ModifyPwdBySms", serviceReq.toByteArray(), "", pxyInfo, null, null);
        Bundle extras = new Bundle();
        extras.putBoolean("neverbind", true);
        // Uses the 10 s list, as the other SMS calls do.
        extras.putIntegerArrayList("retrystrategy", sBRetryStrategy10s);

        final long bTime = System.currentTimeMillis();
        return YYServiceCore.getInstance().rpcCall(param, extras, null, new IRPCChannel.RPCCallbackWithTrace<RPCTask.ResponseParam>() {
            @Override
            public void onSuccess(int reqId, String traceId, RPCTask.ResponseParam responseParam) {
                long rtt = System.currentTimeMillis() - bTime;
                HiidoReport.CReportResponse cr = new HiidoReport.CReportResponse();
                cr.mRtt = rtt;
                cr.mEventType = "smsModifyPwd";
                // Error type and mSucceed are preset to success, so every decoded response is
                // reported as a success whatever its server code.
                cr.mErrType = 0;
                cr.mSucceed = 0;
                cr.mUserInfo = phoneNumberCopy;

                try {
                    SmsModifyPwdResp sdkResp = SmsModifyPwdResp.newBuilder().mergeFrom(responseParam.mResponseData).build();
                    // The server's code and description still go into the report, so the outcome
                    // can be read from the report despite the success flags.
                    cr.mErrCode = sdkResp.getErrcodeValue();
                    cr.mErrDesc = sdkResp.getDescription();

                    LoginLog.i("sms modify password call success,phoNo=" + phoneNumberCopy + ",reqId=" + reqId + ",authSrvCode:" + sdkResp.getErrcode() + ", authSrvDesc:" + sdkResp.getDescription());
                    // onSuccess receives the server's code and description for every decoded
                    // response. The caller has to inspect the code to know whether the password
                    // changed.
                    callBack.onSuccess(reqId, sdkResp.getErrcodeValue(), sdkResp.getDescription());

                    //网络优化开关
                    boolean netOptimizeSwitch = YYServiceCore.getInstance().getNetOptimizeSwitch();
                    cr.mNetOptimize = netOptimizeSwitch;
                    cr.mTraceId = traceId;
                    HiidoReport.getInstance().report2Hido(cr);

                    HiidoReport.getInstance().report2Metric(cr);
                } catch (InvalidProtocolBufferException e) {
                    LoginLog.i("sms modify password call fail,phoNo=" + phoneNumberCopy + ",reqId=" + reqId + ",exceptionDesc:" + e.getMessage());
                    callBack.onFail(reqId, 3, 0, e.getMessage());
                }
            }

            @Override
            public void onFail(int reqId, String traceId, int svcSdkCode, int svcSrvCode, Exception e) {
                long rtt = System.currentTimeMillis() - bTime;
                HiidoReport.CReportResponse cr = new HiidoReport.CReportResponse();
                cr.mRtt = rtt;
                cr.mEventType = "smsModifyPwd";
                cr.mSucceed = 2;
                cr.mUserInfo = phoneNumberCopy;

                LoginLog.i("sms modify password for service fail,phoNo=" + phoneNumberCopy + ",reqId=" + reqId + ",svcSdkCode:" + svcSdkCode + ",svcSrvCode: " + svcSrvCode + ",svcEx:" + e.getMessage());
                if (svcSdkCode != 1) {
                    cr.mErrType = 1;
                    cr.mErrCode = svcSdkCode;
                    cr.mErrDesc = ConstCode.SdkResCode.desc(svcSdkCode);

                    callBack.onFail(reqId, 0, svcSdkCode, ConstCode.SdkResCode.desc(svcSdkCode));
                } else {
                    cr.mErrType = 2;
                    cr.mErrCode = svcSrvCode;
                    cr.mErrDesc = ConstCode.SrvResCode.desc(svcSrvCode);

                    callBack.onFail(reqId, 1, svcSrvCode, ConstCode.SrvResCode.desc(svcSrvCode));
                }

                //网络优化开关
                boolean netOptimizeSwitch = YYServiceCore.getInstance().getNetOptimizeSwitch();
                cr.mNetOptimize = netOptimizeSwitch;
                cr.mTraceId = traceId;
                HiidoReport.getInstance().report2Hido(cr);

                HiidoReport.getInstance().report2Metric(cr);
            }
        });
    }

    /**
     * QR扫描
     *
     * @param yyuid     用户唯一标识
     * @param qrcodeId  qr code id
     * @param callback  回调函数
     * @return 本次功能请求的唯一标志id
     */
    @Override
    public int qrScan(final long yyuid, String qrcodeId, final IQrScanCallback callback) {
        // Nothing is checked before the request is built, and neither a retry list nor a report is
        // used. Outcomes map to the callback with the same categories as the login calls.
        QrScanReq serviceReq = QrScanReq.newBuilder()
                .setUser(String.valueOf(yyuid))
                .setQrcodeId(qrcodeId)
                .setPrheader(AuthInfo.getHeader())
                .build();

        Map<String, String> pxyInfo = new HashMap<>();
        String regionSet = AuthInfo.getRegionSet();
        if (regionSet != null) {
            pxyInfo.put(AuthInfo.getRegionSetKey(), regionSet);
        }

        RPCTask.RequestParam param = new RPCTask.RequestParam("",
                "UdbApp.QrServer.QrObj",
                "QrScan", serviceReq.toByteArray(), "", pxyInfo, null, null);
        Bundle extras = new Bundle();
        extras.putBoolean("neverbind", true);

        // Uses the plain RPCCallback form, whose callbacks carry no trace id.
        return YYServiceCore.getInstance().rpcCall(param, extras, new IRPCChannel.RPCCallback<RPCTask.ResponseParam>() {
            @Override
            public void onSuccess(int reqId, RPCTask.ResponseParam responseParam) {
                try {
                    QrScanResp sdkResp = QrScanResp.newBuilder().mergeFrom(responseParam.mResponseData).build();
                    LoginLog.i("qr scan success,uid=" + yyuid + ",reqId=" + reqId + ",authSrvCode:" + sdkResp.getErrcode() + ", authSrvDesc:" + sdkResp.getDescription());
                    if (sdkResp.getErrcode() == Errcode.SUCCESS) {
                        // On success the callback receives the app info from the scan response.
                        callback.onSuccess(reqId, sdkResp.getAppinfo());
                    } else {
                        callback.onFail(reqId, 4, sdkResp.getErrcodeValue(), sdkResp.getDescription());
                    }
                } catch (InvalidProtocolBufferException e) {
                    LoginLog.i("qr scan fail,uid=" + yyuid + ",reqId=" + reqId + ",exceptionDesc:" + e.getMessage());
                    callback.onFail(reqId, 3, 0, e.getMessage());
                }
            }

            @Override
            public void onFail(int reqId, int svcSdkCode, int svcSrvCode, Exception e) {
                LoginLog.i("qr scan for service fail,uid=" + yyuid + ",reqId=" + reqId + ",svcSdkCode:" + svcSdkCode + ",svcSrvCode: " + svcSrvCode + ",svcEx:" + e.getMessage());
                if (svcSdkCode != 1) {
                    callback.onFail(reqId, 0, svcSdkCode, ConstCode.SdkResCode.desc(svcSdkCode));
                } else {
                    callback.onFail(reqId, 1, svcSrvCode, ConstCode.SrvResCode.desc(svcSrvCode));
                }
            }
        });
    }

    /**
     * QR确认
     *
     * @param yyuid     用户唯一标识
     * @param qrcodeId  qr code id
     * @param callback  回调函数
     * @return 本次功能请求的唯一标志id
     */
    @Override
    public int qrAuthConfirm(final long yyuid, String qrcodeId, final IQrConfirmCallback callback) {
        // Fetches an OTP the same way as bindMobilePhone and sends it with the confirmation; the
        // scan and cancel requests carry none.
        String otp = new String(getOtp(""));
        QrConfirmReq serviceReq = QrConfirmReq.newBuilder()
                .setUser(String.valueOf(yyuid))
                .setQrcodeId(qrcodeId)
                .setOtp(otp)
                .setPrheader(AuthInfo.getHeader())
                .build();

        Map<String, String> pxyInfo = new HashMap<>();
        String regionSet = AuthInfo.getRegionSet();
        if (regionSet != null) {
            pxyInfo.put(AuthInfo.getRegionSetKey(), regionSet);
        }

        RPCTask.RequestParam param = new RPCTask.RequestParam("",
                "UdbApp.QrServer.QrObj",
                "QrConfirm", serviceReq.toByteArray(), "", pxyInfo, null, null);
        Bundle extras = new Bundle();
        extras.putBoolean("neverbind", true);

        return YYServiceCore.getInstance().rpcCall(param, extras, new IRPCChannel.RPCCallback<RPCTask.ResponseParam>() {
            @Override
            public void onSuccess(int reqId, RPCTask.ResponseParam responseParam) {
                try {
                    QrConfirmResp sdkResp = QrConfirmResp.newBuilder().mergeFrom(responseParam.mResponseData).build();
                    LoginLog.i("qr auth confirm success,uid=" + yyuid + ",reqId=" + reqId + ",authSrvCode:" + sdkResp.getErrcode() + ", authSrvDesc:" + sdkResp.getDescription());
                    // Only Errcode.SUCCESS counts as confirmed. Other codes go to onFail with
                    // category 4 and the server code.
                    if (sdkResp.getErrcode() == Errcode.SUCCESS) {
                        callback.onSuccess(reqId);
                    } else {
                        callback.onFail(reqId, 4, sdkResp.getErrcodeValue(), sdkResp.getDescription());
                    }
                } catch (InvalidProtocolBufferException e) {
                    LoginLog.i("qr auth confirm fail,uid=" + yyuid + ",reqId=" + reqId + ",exceptionDesc:" + e.getMessage());
                    callback.onFail(reqId, 3, 0, e.getMessage());
                }
            }

            @Override
            public void onFail(int reqId, int svcSdkCode, int svcSrvCode, Exception e) {
                LoginLog.i("qr auth confirm for service fail,uid=" + yyuid + ",reqId=" + reqId + ",svcSdkCode:" + svcSdkCode + ",svcSrvCode: " + svcSrvCode + ",svcEx:" + e.getMessage());
                if (svcSdkCode != 1) {
                    callback.onFail(reqId, 0, svcSdkCode, ConstCode.SdkResCode.desc(svcSdkCode));
                } else {
                    callback.onFail(reqId, 1, svcSrvCode, ConstCode.SrvResCode.desc(svcSrvCode));
                }
            }
        });
    }

    /**
     * QR取消
     *
     * @param yyuid     用户唯一标识
     * @param qrcodeId  qr code id
     * @param callback  回调函数
     * @return 本次功能请求的唯一标志id
     */
    @Override
    public int qrAuthCancel(final long yyuid, String qrcodeId, final IQrCancelCallback callback) {
        QrCancelReq serviceReq = QrCancelReq.newBuilder()
                .setUser(String.valueOf(yyuid))
                .setQrcodeId(qrcodeId)
                .setPrheader(AuthInfo.getHeader())
                .build();

        Map<String, String> pxyInfo = new HashMap<>();
        String regionSet = AuthInfo.getRegionSet();
        if (regionSet != null) {
            pxyInfo.put(AuthInfo.getRegionSetKey(), regionSet);
        }

        RPCTask.RequestParam param = new RPCTask.RequestParam("", "UdbApp.QrServer.QrObj",
                "QrCancel", serviceReq.toByteArray(), "", pxyInfo, null, null);
        Bundle extras = new Bundle();
        extras.putBoolean("neverbind", true);

        // Cancel uses the trace-aware callback with a null third argument, unlike scan and
        // confirm.
        return YYServiceCore.getInstance().rpcCall(param, extras, null, new IRPCChannel.RPCCallbackWithTrace<RPCTask.ResponseParam>() {
            @Override
            public void onSuccess(int reqId, String traceId, RPCTask.ResponseParam responseParam) {
                try {
                    QrCancelResp sdkResp = QrCancelResp.newBuilder().mergeFrom(responseParam.mResponseData).build();
                    LoginLog.i("qr auth cancel success,uid=" + yyuid + ",reqId=" + reqId + ",authSrvCode:" + sdkResp.getErrcode() + ", authSrvDesc:" + sdkResp.getDescription());
                    if (sdkResp.getErrcode() == Errcode.SUCCESS) {
                        callback.onSuccess(reqId);
                    } else {
                        callback.onFail(reqId, 4, sdkResp.getErrcodeValue(), sdkResp.getDescription());
                    }
                } catch (InvalidProtocolBufferException e) {
                    LoginLog.i("qr auth cancel fail,uid=" + yyuid + ",reqId=" + reqId + ",exceptionDesc:" + e.getMessage());
                    callback.onFail(reqId, 3, 0, e.getMessage());
                }
            }

            @Override
            public void onFail(int reqId, String traceId, int svcSdkCode, int svcSrvCode, Exception e) {
                LoginLog.i("qr auth cancel for service fail,uid=" + yyuid + ",reqId=" + reqId + ",svcSdkCode:" + svcSdkCode + ",svcSrvCode: " + svcSrvCode + ",svcEx:" + e.getMessage());
                if (svcSdkCode != 1) {
                    callback.onFail(reqId, 0, svcSdkCode, ConstCode.SdkResCode.desc(svcSdkCode));
                } else {
                    callback.onFail(reqId, 1, svcSrvCode, ConstCode.SrvResCode.desc(svcSrvCode));
                }
            }
        });
    }

    @Override
    public byte[] getOtp(String extInfo) {
        // Delegates to AuthInfo and does not use the static native getOtp.
        return AuthInfo.getOtp(extInfo);
    }

    /**
     * 和服务交互的otp对象
     * @return
     */
    @Override
    public byte[] getServiceToken(){
        // The token from AuthInfo that the anti-code verify requests attach.
        return AuthInfo.getServiceOtp();
    }

    /**
     * 发送短信
     *
     * @param account    手机号码
     * @param codeType   验证码认证方式
     * @param codeLength 验证码长度
     * @param dynCode    动态验证码
     * @param callback   回调函数
     * @return 本次功能请求的唯一标志id
     */
    @Override
    public int getSms(String account, String codeType, String codeLength, String dynCode, final IGetSmsCallback callback) {
        final String accountCp = account;
        if (TextUtils.isEmpty(account)) {
            LoginLog.i("getSms phone is null or empty");
            return -1;
        }
        if (null == callback) {
            LoginLog.i("getSms IGetSmsCallback is null");
            return -1;
        }

        EventReporter.report("getSms", account);

        // A null or empty codeType becomes "0", and a null or empty codeLength becomes "6". For
        // example, getSms(phone, null, "", null, cb) asks for type 0, length 6 and an empty
        // dynCode.
        GetSmsReq.Builder reqBuilder = GetSmsReq.newBuilder()
                .setUser(account)
                .setSmsType(codeType == null || codeType.isEmpty() ? "0" : codeType)
                .setPrheader(AuthInfo.getHeader())
                .setCodelength(codeLength == null || codeLength.length() == 0 ? "6" : codeLength)
                .setDynCode(dynCode == null ? "" : dynCode);

        //临时保存的与接入层交互session，getSms后服务器返回，login时要填入
        GetSmsReq serviceReq = reqBuilder.setSessiondata(sSessionData == null ? "" : sSessionData).build();


        LoginLog.printSep(TAG, "getSms");
        // Logs the full request text, including the user and the session data.
        LoginLog.start(TAG, "getSms", "getSms: " + serviceReq.toString());

        Map<String, String> pxyInfo = new HashMap<>();
        String regionSet = AuthInfo.getRegionSet();
        if (regionSet != null) {
            pxyInfo.put(AuthInfo.getRegionSetKey(), regionSet);
        }

        RPCTask.RequestParam param = new RPCTask.RequestParam(
                "",
                "UdbApp.LoginServer.LoginObj",
                "LoginSendSms", serviceReq.toByteArray(), "", pxyInfo, null, null);
        Bundle extras = new Bundle();
        extras.putBoolean("neverbind", true);
        // Uses the 10 s list: up to 5 intervals of 10000 ms.
        extras.putIntegerArrayList("retrystrategy", sBRetryStrategy10s);

        final long bTime = System.currentTimeMillis();

        return YYServiceCore.getInstance().rpcCall(param, extras, null, new IRPCChannel.RPCCallbackWithTrace<RPCTask.ResponseParam>() {
            @Override
            public void onSuccess(int reqId, String traceId, RPCTask.ResponseParam responseParam) {
                long rtt = System.currentTimeMillis() - bTime;
                HiidoReport.CReportResponse cr = new HiidoReport.CReportResponse();
                cr.mRtt = rtt;
                cr.mEventType = "SendSmsReq";
                cr.mUserInfo = accountCp;

                try {
                    GetSmsResp sdkResp = GetSmsResp.newBuilder().mergeFrom(responseParam.mResponseData).build();
                    if (sdkResp.getErrcode() == Errcode.SUCCESS) {
                        // A successful send stores the new session string, which the following
                        // smsLogin sends back.
                        sSessionData = sdkResp.getSessiondata();

                        cr.mErrCode = 0;
                        cr.mErrType = 0;
                        cr.mSucceed = 0;

                        LoginLog.success(TAG, "getSms", "getSms success,phoNo=" + accountCp + ",reqId=" + reqId + ",authSrvCode:" + sdkResp.getErrcode() + ", authSrvDesc:" + sdkResp.getDescription());
                        LoginLog.printSep(TAG, "getSms");
                        callback.onSuccess(reqId);
                    } else if (sdkResp.getErrcode() == Errcode.NEXT_VER) {
                        // NEXT_VER is reported as a success, as in smsLogin. The verify-flow
                        // helper also receives codeType and codeLength as the caller gave them.
                        NextVerify nextVer = new NextVerify();
                        nextVer.mDynVer = sdkResp.getDynVer();
                        cr.mErrCode = 0;
                        cr.mErrType = 0;
                        cr.mSucceed = 0;

                        sSessionData = sdkResp.getSessiondata();
                        LoginLog.fail(TAG, "getSms", "getSms fail,phoNo=" + accountCp + ",reqId=" + reqId + ",authSrvCode:" + sdkResp.getErrcode() + ", authSrvDesc:" + sdkResp.getDescription());
                        LoginLog.printSep(TAG, "getSms");
                        if (!isSdkAccomplish) {
                            callback.onNext(reqId, sdkResp.getErrcodeValue(), sdkResp.getDescription(), nextVer);
                        } else {
                            VerifyFlowHelper.getSms(sInstance, appContext, reqId, nextVer, sdkResp, accountCp, codeType, codeLength, callback);
                        }
                    } else if (sdkResp.getErrcode() == Errcode.VCODE_ERR) {
                        // VCODE_ERR takes the same two routes as NEXT_VER but is reported as a
                        // failure with error type 5.
                        cr.mErrCode = sdkResp.getErrcodeValue();
                        cr.mErrType = 5;
                        cr.mSucceed = 2;

                        NextVerify nextVer = new NextVerify();
                        nextVer.mDynVer = sdkResp.getDynVer();
                        sSessionData = sdkResp.getSessiondata();
                        LoginLog.fail(TAG, "getSms", "getSms fail,phoNo=" + accountCp + ",reqId=" + reqId + ",authSrvCode:" + sdkResp.getErrcode() + ", authSrvDesc:" + sdkResp.getDescription());
                        LoginLog.printSep(TAG, "getSms");
                        if (!isSdkAccomplish) {
                            callback.onNext(reqId, sdkResp.getErrcodeValue(), sdkResp.getDescription(), nextVer);
                        } else {
                            VerifyFlowHelper.getSms(sInstance, appContext, reqId, nextVer, sdkResp, accountCp, codeType, codeLength, callback);
                        }
                    } else {
                        // Any other code: the session string is still replaced, and onFail gets
                        // category 4.
                        cr.mErrType = 5;
                        cr.mErrCode = sdkResp.getErrcodeValue();
                        cr.mSucceed = 2;
                        cr.mErrDesc = sdkResp.getDescription();

                        sSessionData = sdkResp.getSessiondata();
                        LoginLog.fail(TAG, "getSms", "getSms fail,phoNo=" + accountCp + ",reqId=" + reqId + ",authSrvCode:" + sdkResp.getErrcode() + ", authSrvDesc:" + sdkResp.getDescription());
                        LoginLog.printSep(TAG, "getSms");
                        callback.onFail(reqId, 4, sdkResp.getErrcodeValue(), sdkResp.getDescription());
                    }

                    //网络优化开关
                    boolean netOptimizeSwitch = YYServiceCore.getInstance().getNetOptimizeSwitch();
                    cr.mNetOptimize = netOptimizeSwitch;
                    cr.mTraceId = traceId;
                    HiidoReport.getInstance().report2Hido(cr);

                    HiidoReport.getInstance().report2Metric(cr);
                } catch (InvalidProtocolBufferException e) {
                    LoginLog.fail(TAG, "getSms", "getSms fail,phoNo=" + accountCp + ",reqId=" + reqId + ",exceptionDesc:" + e.getMessage());
                    LoginLog.printSep(TAG, "getSms");
                    callback.onFail(reqId, 3, 0, e.getMessage());
                }
            }

            @Override
            public void onFail(int reqId, String traceId, int svcSdkCode, int svcSrvCode, Exception e) {
                long rtt = System.currentTimeMillis() - bTime;
                HiidoReport.CReportResponse cr = new HiidoReport.CReportResponse();
                cr.mRtt = rtt;
                cr.mEventType = "SendSmsReq";
                cr.mSucceed = 2;
                cr.mUserInfo = accountCp;

                LoginLog.fail(TAG, "getSms", "getSms fail,phoNo=" + accountCp + ",reqId=" + reqId + ",svcSdkCode:" + svcSdkCode + ",svcSrvCode: " + svcSrvCode + ",svcEx:" + e.getMessage());
                // The IPv6 note is logged as in the login calls, before the category split.
                if (IpUtils.getIPAddress(appContext).isIPv6) {
                    LoginLog.fail(TAG, "getSms", "TYPE_MOBILE,ipv6");
                }
                LoginLog.printSep(TAG, "getSms");
                if (svcSdkCode != 1) {
                    cr.mErrType = 1;
                    cr.mErrCode = svcSdkCode;
                    cr.mErrDesc = ConstCode.SdkResCode.desc(svcSdkCode);

                    callback.onFail(reqId, 0, svcSdkCode, ConstCode.SdkResCode.desc(svcSdkCode));
                } else {
                    cr.mErrType = 2;
                    cr.mErrCode = svcSrvCode;
                    cr.mErrDesc = ConstCode.SrvResCode.desc(svcSrvCode);

                    callback.onFail(reqId, 1, svcSrvCode, ConstCode.SrvResCode.desc(svcSrvCode));
                }

                //网络优化开关
                boolean netOptimizeSwitch = YYServiceCore.getInstance().getNetOptimizeSwitch();
                cr.mNetOptimize = netOptimizeSwitch;
                cr.mTraceId = traceId;
                HiidoReport.getInstance().report2Hido(cr);

                HiidoReport.getInstance().report2Metric(cr);
            }
        });
    }

    /**
     * @param mobileNumber         手机号码
     * @param verifyCodeExpectType 验证码认证方式
     * @param verifyCodeLength     验证码长度
     * @param bussType             业务类型
     * @param accountNo            账号
     * @param extra                额外参数
     * @param callback             回调函数
     * @return 本次功能请求的唯一标志id
     */
    @Override
    public int getSmsWithBusiType(String mobileNumber, String verifyCodeExpectType, String verifyCodeLength,
                                  int bussType, String accountNo, String extra, IGetSmsCallback callback) {
        // Checks input as getSms does, then the request is built and sent by
        // GetSmsWithBusiTypeRPC, whose run result is returned.
        if (TextUtils.isEmpty(mobileNumber)) {
            LoginLog.i("getSmsWithBusiType phone is null or empty");
            return -1;
        }

        if (null == callback) {
            LoginLog.i("getSmsWithBusiType IGetSmsCallback is null");
            return -1;
        }
        EventReporter.report("getSmsWithBusiType", mobileNumber);
        return new GetSmsWithBusiTypeRPC(mobileNumber, verifyCodeExpectType, verifyCodeLength,
                bussType, accountNo, extra, callback).run();
    }

    /**
     * 获取email验证码
     * @param emailAddress             email
     * @param verifyCodeType           验证码类型
     * @param appId                    app id
     * @param dynCode                  验证码
     * @param otp                      动态密码
     * @param callBack                 回调函数
     * @return 本次功能请求的唯一标志id
     */
    @Override
    public int getEmailVerifyCode(String emailAddress, String verifyCodeType, int appId, String dynCode, String otp, final IBaseCallBack callBack) {
        if (TextUtils.isEmpty(emailAddress)) {
            LoginLog.i("getEmailVerifyCode email is null or empty");
            return -1;
        }
        if (null == callBack) {
            LoginLog.i("getEmailVerifyCode IBaseCallBack is null");
            return -1;
        }
        // No event is reported for email, unlike the SMS calls. The RPC object builds and sends
        // the request.
        return new GetEmailVerifyCodeRPC(emailAddress, verifyCodeType, appId, dynCode, otp, callBack).run();
    }

    /**
     * 通过验证码修改密码
     * @param destAccount            账号
     * @param resetInfo              修改绑定信息
     * @param newPwd                 修改后的密码
     * @param verifyCode             验证码
     * @param dynCode                动态密码
     * @param callBack               回调函数
     * @return 本次功能请求的唯一标志id
     */
    @Override
    public int modifyPwdByVerifyCode(String destAccount, String resetInfo, String newPwd, String verifyCode, String dynCode, final IBaseCallBack callBack) {
        if (TextUtils.isEmpty(destAccount)) {
            LoginLog.i("modifyPwdByVerifyCode account is null or empty");
            return -1;
        }
        if (null == callBack) {
            LoginLog.i("modifyPwdByVerifyCode IBaseCallBack is null");
            return -1;
        }
        // Delegated to ModifyPwdByVerifyCodeRPC; only the account and the callback are checked
        // here.
        return new ModifyPwdByVerifyCodeRPC(destAccount, resetInfo, newPwd, verifyCode, dynCode, callBack).run();
    }

    /**
     * 短信直接注册
     * @param mobileNumber          手机号
     * @param verifyCode            验证码
     * @param otp                   动态密码
     * @param reqContent            请求内容
     * @param callBack              回调函数
     * @return 本次功能请求的唯一标志id
     */
    @Override
    public int registerByVerifyCode(String mobileNumber, String verifyCode, String otp, String reqContent, final IAuthInfoCallBack callBack) {
        if (TextUtils.isEmpty(mobileNumber)) {
            LoginLog.i("registerByVerifyCode account is null or empty");
            return -1;
        }
        if (null == callBack) {
            LoginLog.i("registerByVerifyCode IAuthInfoCallBack is null");
            return -1;
        }
        // Delegated to RegisterByVerifyCodeRPC after the mobile number and callback checks. No
        // event is reported.
        return new RegisterByVerifyCodeRPC(mobileNumber, verifyCode, otp, reqContent, callBack).run();
    }

    /**
     * 验证短信
     * @param phoneNumber            手机号
     * @param verifyCodeType         验证码类型
     * @param appId                  app id
     * @param smsCode                验证码
     * @param reqContent             请求内容
     * @param callBack               回调函数
     * @return 本次功能请求的唯一标志id
     */
    @Override
    public int verifySmsCode(String phoneNumber, String verifyCodeType, int appId, String smsCode, String reqContent, final IBaseCallBack callBack) {
        if (TextUtils.isEmpty(phoneNumber)) {
            LoginLog.i("verifySmsCode phone is null or empty");
            return -1;
        }
        if (null == callBack) {
            LoginLog.i("verifySmsCode IBaseCallBack is null");
            return -1;
        }
        EventReporter.report("verifySmsCode", phoneNumber);
        // The event is reported before delegating, as the other SMS calls do.
        return new VerifySmsCodeRPC(phoneNumber, verifyCodeType, appId, smsCode, reqContent, callBack).run();
    }

    @Override
    public int verifyEmailCode(String emailAddress, String verifyCodeType, int appId, String smsCode, String reqContent, final IBaseCallBack callBack) {
        if (TextUtils.isEmpty(emailAddress)) {
            LoginLog.i("verifyEmailCode email is null or empty");
            return -1;
        }
        if (null == callBack) {
            LoginLog.i("verifyEmailCode IBaseCallBack is null");
            return -1;
        }

        // Email verification is checked and delegated like verifySmsCode, but without an event
        // report.
        return new VerifyEmailCodeRPC(emailAddress, verifyCodeType, appId, smsCode, reqContent, callBack).run();
    }


    /**
     * 设置是否由sdk内部处理后续验证流程,默认开启
     * @param accomplish isSdkAccomplish
     */
    public void isSdkAccomplish(boolean accomplish) {
        // Overrides the value taken from AuthConfig in init. Each response handler reads the flag
        // when it runs, so the change affects responses still pending.
        isSdkAccomplish = accomplish;
    }

    /**
     * 设置UDB的Region
     */
    public static synchronized void setRegionSet(String regionRes) {
        // Stored in AuthInfo. Each later request adds it to its proxy map under AuthInfo's region
        // key.
        AuthInfo.setRegionSet(regionRes);
    }

    /**
     * 设置ABTest,固定开启
     * @param type 未使用
     */
    public static synchronized void setABTest(int type) {
        // The argument is ignored and 1 is always passed on.
        AuthInfo.setABTest(1);
    }

    @Override
    public void setHiidoMetricsApi(ILoginliteListener.ILoginliteHiidoMetricsStatisApi hiidoMetricsStatisApi) {
        // Sets the metrics API on the report singleton that every report2Metric call uses.
        HiidoReport.getInstance().setHiidoMetricsStatisApi(hiidoMetricsStatisApi);
    }
    /**
     * Static facade over the injected logger. The constructor stores the ILog in a static field,
     * so the most recently constructed wrapper decides where every LogWrapper.i call goes.
     */
    public static class LogWrapper {
        private static ILog sLog;

        LogWrapper(ILog iLog) {
            sLog = iLog;
        }

        /**
         * Synchronized on the class, so log calls are serialised. With no ILog, the line goes to
         * android.util.Log under the same tag.
         */
        public static synchronized void i(String tag, String content) {
            if (sLog != null) {
                sLog.i(tag, content);
            } else {
                Log.i(tag, content);
            }
        }
    }

}

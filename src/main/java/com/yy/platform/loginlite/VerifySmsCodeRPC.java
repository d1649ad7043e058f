/*
 * Checks an SMS verification code by sending it to the register server's VerifySMSCode method
 * through YYServiceCore RPC. It follows the same flow and the same code mapping as the email
 * variant: failure type 0 for SDK errors, 1 for server errors, 3 for an unparsable reply and 4 for
 * a business error returned by the server. Every RPC failure and every parsed reply is reported to
 * HiidoReport with round-trip time, trace id and the phone number as user info. run() returns what
 * rpcCall returns, or 1 when no phone number was given.
 */
package com.yy.platform.loginlite;

import android.os.Bundle;

import com.google.protobuf.InvalidProtocolBufferException;
import com.yy.platform.baseservice.ConstCode;
import com.yy.platform.baseservice.IRPCChannel;
import com.yy.platform.baseservice.YYServiceCore;
import com.yy.platform.baseservice.task.RPCTask;
import com.yy.platform.loginlite.proto.ClientRegisterErr;
import com.yy.platform.loginlite.proto.VerifySmsCodeReq;
import com.yy.platform.loginlite.proto.VerifySmsCodeResp;
import com.yy.platform.loginlite.proto.VerifyUseType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * @ brief 验证短信验证码
 */
public class VerifySmsCodeRPC {

    /**
     * Must be non-empty for run() to send anything.
     */
    private String phoneNum;
    private String verifyCode;
    private int useType;
    /**
     * Optional; null is sent as an empty string.
     */
    private String otp;
    private String dynCode;
    private IBaseCallBack callback;

    /**
     * Keeps the arguments as given; validation is left to run().
     */
    public VerifySmsCodeRPC(String phoneNum, String verifyCode, int useType, String otp, String dynCode,
            IBaseCallBack callback) {
        this.phoneNum = phoneNum;
        this.verifyCode = verifyCode;
        this.useType = useType;
        this.otp = otp;
        this.dynCode = dynCode;
        this.callback = callback;
    }

    public int run() {
        // A null or empty phone number skips the RPC and returns 1; the callback is not called.
        if (phoneNum != null && !phoneNum.equals("")) {
            LoginLog.i(AuthCore.TAG, "VerifySmsCodeRPC run, phoneNum:" + phoneNum + ", useType:" + useType);
            // otp and dynCode fall back to "" because protobuf setters reject null; verifyCode has
            // no fallback, and useType must map to a defined VerifyUseType, since forNumber
            // returns null otherwise.
            VerifySmsCodeReq request = VerifySmsCodeReq.newBuilder()
                    .setContext(VerifySmsCodeRPC.class.getSimpleName())
                    .setMobile(phoneNum)
                    .setPrheader(AuthInfo.getHeader())
                    .setType(VerifyUseType.forNumber(useType))
                    .setOtp(otp == null ? "" : otp)
                    .setDynCode(dynCode == null ? "" : dynCode)
                    .setCode(verifyCode)
                    .build();
            Map<String, String> mapHead = new HashMap<>();
            String regionSet = AuthInfo.getRegionSet();
            // The region header is sent only when AuthInfo holds a region set.
            if (null != regionSet) {
                mapHead.put(AuthInfo.getRegionSetKey(), regionSet);
            }
            // Targets the VerifySMSCode method on the register server object.
            final RPCTask.RequestParam req = new RPCTask.RequestParam("",
                    "UdbApp.RegisterServer.RegisterObj", "VerifySMSCode", request.toByteArray(),
                    "", mapHead,null,null);
            // The "retrystrategy" list holds five entries of 10000, and "neverbind" is set to
            // true.
            ArrayList<Integer> retryDelays = new ArrayList<>(Collections.nCopies(5, new Integer(10000)));
            Bundle bundleInfo = new Bundle();
            bundleInfo.putBoolean("neverbind", true);
            bundleInfo.putIntegerArrayList("retrystrategy", retryDelays);
            // Taken right before the call; rtt in either callback is the elapsed milliseconds,
            // e.g. 2000 to 2600 gives 600.
            final long bTime = System.currentTimeMillis();
            return YYServiceCore.getInstance().rpcCall(req, bundleInfo, null,
                    new IRPCChannel.RPCCallbackWithTrace<RPCTask.ResponseParam>() {
                        @Override
                        public void onFail(int reqId, String traceId, int svcSdkCode, int svcSrvCode, Exception svcEx) {
                            long eTime = System.currentTimeMillis();
                            long rtt = eTime - bTime;
                            HiidoReport.CReportResponse response = new HiidoReport.CReportResponse();
                            response.mRtt = rtt;
                            response.mEventType = VerifySmsCodeRPC.class.getSimpleName();
                            response.mSucceed = 2;
                            response.mUserInfo = phoneNum;
                            LoginLog.i(AuthCore.TAG, "VerifySmsCodeRPC for service fail, reqId= " + reqId +
                                    ",svcSdkCode:" + svcSdkCode + ",svcSrvCode: " + svcSrvCode + ",svcEx:" + svcEx.getMessage());
                            // An SDK code of exactly 1 means the server answered with an error, so
                            // svcSrvCode is reported; any other SDK code is treated as an SDK-side
                            // failure.
                            if (svcSdkCode != 1) {
                                // sdk fail
                                response.mErrType = 1;
                                response.mErrCode = svcSdkCode;
                                response.mErrDesc = ConstCode.SdkResCode.desc(svcSdkCode);
                                callback.onFail(reqId, 0, svcSdkCode, ConstCode.SdkResCode.desc(svcSdkCode));
                            } else {
                                // server fail
                                response.mErrType = 2;
                                response.mErrCode = svcSrvCode;
                                response.mErrDesc = ConstCode.SrvResCode.desc(svcSrvCode);
                                callback.onFail(reqId, 1, svcSrvCode, ConstCode.SrvResCode.desc(svcSrvCode));
                            }
                            // Network-optimize switch and trace id are attached, then the report
                            // goes to both Hiido and metrics.
                            response.mNetOptimize = YYServiceCore.getInstance().getNetOptimizeSwitch();
                            response.mTraceId = traceId;
                            HiidoReport.getInstance().report2Hido(response);
                            HiidoReport.getInstance().report2Metric(response);
                        }

                        @Override
                        public void onSuccess(int reqId, String traceId, RPCTask.ResponseParam resp) {
                            try {
                                long eTime = System.currentTimeMillis();
                                long rtt = eTime - bTime;
                                HiidoReport.CReportResponse response = new HiidoReport.CReportResponse();
                                response.mRtt = rtt;
                                response.mEventType = VerifySmsCodeRPC.class.getSimpleName();
                                response.mUserInfo = phoneNum;

                                VerifySmsCodeResp verifySmsCodeResp = VerifySmsCodeResp
                                        .newBuilder().mergeFrom(resp.mResponseData).build();
                                // On CSUCCESS the caller only learns the request id; the reply
                                // carries nothing further to the callback.
                                if (verifySmsCodeResp.getErrcode() == ClientRegisterErr.CSUCCESS) {
                                    response.mErrCode = 0;
                                    response.mErrType = 0;
                                    response.mSucceed = 0;
                                    LoginLog.i(AuthCore.TAG, "VerifySmsCodeRPC success, phoneNum:" + phoneNum);
                                    callback.onSuccess(reqId);
                                } else {
                                    // Report error type 5 pairs with callback failure type 4; the
                                    // numeric errcode value is used so unknown enum numbers still
                                    // pass through.
                                    response.mErrType = 5;
                                    response.mErrCode = verifySmsCodeResp.getErrcodeValue();
                                    response.mSucceed = 2;
                                    response.mErrDesc = verifySmsCodeResp.getDescription();
                                    LoginLog.i("VerifySmsCodeRPC failed, phoneNum:" + phoneNum +
                                            ", errType:" + response.mErrType + ", resCode:" + response.mErrCode);
                                    callback.onFail(reqId, 4, response.mErrCode, verifySmsCodeResp.getDescription());
                                }
                                response.mNetOptimize = YYServiceCore.getInstance().getNetOptimizeSwitch();
                                response.mTraceId = traceId;
                                HiidoReport.getInstance().report2Hido(response);
                                HiidoReport.getInstance().report2Metric(response);
                            } catch (InvalidProtocolBufferException ipe) {
                                LoginLog.i("VerifySmsCodeRPC failed, phoneNum:" + phoneNum +
                                        ", reqId=" + reqId + ",exceptionDesc:" + ipe.getMessage());
                                callback.onFail(reqId, 3, 0, ipe.getMessage());
                            } catch (NumberFormatException fe) {
                                LoginLog.i(AuthCore.TAG, "VerifySmsCodeRPC failed, phoneNum:" + phoneNum +
                                        ", reqId=" + reqId + ",exceptionDesc:" + fe.getMessage());
                                callback.onFail(reqId, 3, 0, fe.getMessage());
                            }
                        }
                    });
        }
        // Only reached when the phone number check fails.
        LoginLog.i(AuthCore.TAG, "VerifySmsCodeRPC fail, phoneNum param null");
        return 1;
    }

}

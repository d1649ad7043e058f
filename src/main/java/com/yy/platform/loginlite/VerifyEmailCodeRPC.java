/*
 * Sends an email verification code to the register server's VerifyEmailCode method over
 * YYServiceCore RPC and maps the outcome onto IBaseCallBack. Outcomes are success, SDK failure
 * (type 0), server failure (type 1), an unparsable reply (type 3) or a business error from the
 * server (type 4). Every RPC failure and every parsed reply is also reported to HiidoReport with
 * round-trip time, trace id and error details; parse exceptions are only logged. The constructor
 * stores the request arguments, and run() sends them and returns what rpcCall returns, or 1 when
 * the email is missing.
 */
package com.yy.platform.loginlite;

import android.os.Bundle;

import com.google.protobuf.InvalidProtocolBufferException;
import com.yy.platform.baseservice.ConstCode;
import com.yy.platform.baseservice.IRPCChannel;
import com.yy.platform.baseservice.YYServiceCore;
import com.yy.platform.baseservice.task.RPCTask;
import com.yy.platform.loginlite.proto.ClientRegisterErr;
import com.yy.platform.loginlite.proto.VerifyEmailCodeReq;
import com.yy.platform.loginlite.proto.VerifyEmailCodeResp;
import com.yy.platform.loginlite.proto.VerifyUseType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * @brief 邮箱验证rpc
 */
public class VerifyEmailCodeRPC {

    /**
     * Must be non-empty for run() to send anything.
     */
    private String email;
    private String verifyCode;
    private int useType;
    /**
     * otp and dynCode are optional; null is sent as an empty string.
     */
    private String otp;
    private String dynCode;
    private IBaseCallBack callback;

    /**
     * Stores the arguments without checking them; all checks happen in run().
     */
    public VerifyEmailCodeRPC(String email, String verifyCode, int useType, String otp, String dynCode, IBaseCallBack callback) {
        this.email = email;
        this.verifyCode = verifyCode;
        this.useType = useType;
        this.otp = otp;
        this.dynCode = dynCode;
        this.callback = callback;
    }

    public int run() {
        // A null or empty email skips the RPC and returns 1 without calling the callback.
        if (email != null && !email.equals("")) {
            LoginLog.i(AuthCore.TAG, "VerifyEmailCodeRPC run, email:" + email + ", useType:" + useType);
            // Protobuf setters reject null, so otp and dynCode are mapped to "" here while
            // verifyCode must already be non-null, and useType must be a number VerifyUseType
            // defines, since forNumber gives null otherwise.
            VerifyEmailCodeReq request = VerifyEmailCodeReq.newBuilder()
                    .setContext(VerifyEmailCodeRPC.class.getSimpleName())
                    .setEmail(email)
                    .setPrheader(AuthInfo.getHeader())
                    .setType(VerifyUseType.forNumber(useType))
                    .setOtp(otp == null ? "" : otp)
                    .setDynCode(dynCode == null ? "" : dynCode)
                    .setCode(verifyCode)
                    .build();
            Map<String, String> mapHead = new HashMap<>();
            String regionSet = AuthInfo.getRegionSet();
            // The region header is added only when AuthInfo has a region set; otherwise the header
            // map goes out empty.
            if (null != regionSet) {
                mapHead.put(AuthInfo.getRegionSetKey(), regionSet);
            }
            // Targets the VerifyEmailCode method of the register server object, carrying the
            // serialized request.
            final RPCTask.RequestParam req = new RPCTask.RequestParam("",
                    "UdbApp.RegisterServer.RegisterObj", "VerifyEmailCode", request.toByteArray(),
                    "", mapHead,null,null);
            // Five copies of 10000 are passed under the "retrystrategy" key, together with
            // "neverbind" set to true.
            ArrayList<Integer> retryDelays = new ArrayList<>(Collections.nCopies(5, new Integer(10000)));
            Bundle bundleInfo = new Bundle();
            bundleInfo.putBoolean("neverbind", true);
            bundleInfo.putIntegerArrayList("retrystrategy", retryDelays);
            // Start time taken just before the call; both callbacks compute rtt from it, e.g. sent
            // at 1000 ms and answered at 1350 ms gives 350.
            final long bTime = System.currentTimeMillis();
            return YYServiceCore.getInstance().rpcCall(req, bundleInfo, null,
                    new IRPCChannel.RPCCallbackWithTrace<RPCTask.ResponseParam>() {
                        @Override
                        public void onFail(int reqId, String traceId, int svcSdkCode, int svcSrvCode, Exception svcEx) {
                            long eTime = System.currentTimeMillis();
                            long rtt = eTime - bTime;
                            HiidoReport.CReportResponse response = new HiidoReport.CReportResponse();
                            response.mRtt = rtt;
                            response.mEventType = VerifyEmailCodeRPC.class.getSimpleName();
                            // In the report, mSucceed 2 marks failure and 0 marks success.
                            response.mSucceed = 2;
                            response.mUserInfo = email;
                            LoginLog.i(AuthCore.TAG, "VerifyEmailCodeRPC for service fail, reqId= " + reqId +
                                    ",svcSdkCode:" + svcSdkCode + ",svcSrvCode: " + svcSrvCode + ",svcEx:" + svcEx.getMessage());
                            // An SDK code of 1 routes to the server branch, which reports
                            // svcSrvCode with error type 2 and callback type 1; any other SDK code
                            // is reported with error type 1 and callback type 0.
                            if (svcSdkCode != 1) {
                                // sdkFail
                                response.mErrType = 1;
                                response.mErrCode = svcSdkCode;
                                response.mErrDesc = ConstCode.SdkResCode.desc(svcSdkCode);
                                callback.onFail(reqId, 0, svcSdkCode, ConstCode.SdkResCode.desc(svcSdkCode));
                            } else {
                                // server fail
                                response.mErrType = 2;
                                response.mErrCode = svcSrvCode;
                                response.mErrDesc = ConstCode.SrvResCode.desc(svcSrvCode);
                                callback.onFail(reqId, 1, svcSrvCode,ConstCode.SrvResCode.desc(svcSrvCode));
                            }
                            // Both failure kinds are reported to Hiido and to metrics after the
                            // callback has run.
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
                                response.mEventType = VerifyEmailCodeRPC.class.getSimpleName();
                                response.mUserInfo = email;

                                // A malformed reply throws InvalidProtocolBufferException, handled
                                // below.
                                VerifyEmailCodeResp verifyEmailCodeResp = VerifyEmailCodeResp
                                        .newBuilder().mergeFrom(resp.mResponseData).build();
                                // On CSUCCESS the callback gets only the request id; nothing from
                                // the reply body is passed on.
                                if (verifyEmailCodeResp.getErrcode() == ClientRegisterErr.CSUCCESS) {
                                    response.mErrCode = 0;
                                    response.mErrType = 0;
                                    response.mSucceed = 0;
                                    LoginLog.i(AuthCore.TAG, "VerifyEmailCodeRPC success, email:" + email);
                                    callback.onSuccess(reqId);
                                } else {
                                    // Business errors use error type 5 in the report but failure
                                    // type 4 in the callback, with the raw numeric error code,
                                    // which stays available even for numbers the enum does not
                                    // know.
                                    response.mErrType = 5;
                                    response.mErrCode = verifyEmailCodeResp.getErrcodeValue();
                                    response.mSucceed = 2;
                                    response.mErrDesc = verifyEmailCodeResp.getDescription();
                                    LoginLog.i(AuthCore.TAG, "VerifyEmailCodeRPC failed, email:" + email +
                                            ", errType:" + response.mErrType + ", resCode:" + response.mErrCode);
                                    callback.onFail(reqId, 4, response.mErrCode, verifyEmailCodeResp.getDescription());
                                }
                                response.mNetOptimize = YYServiceCore.getInstance().getNetOptimizeSwitch();
                                response.mTraceId = traceId;
                                HiidoReport.getInstance().report2Hido(response);
                                HiidoReport.getInstance().report2Metric(response);
                            } catch (InvalidProtocolBufferException ipe) {
                                LoginLog.i(AuthCore.TAG, "VerifyEmailCodeRPC failed, email:" + email +
                                        ", reqId=" + reqId + ",exceptionDesc:" + ipe.getMessage());
                                callback.onFail(reqId, 3, 0, ipe.getMessage());
                            } catch (NumberFormatException fe) {
                                LoginLog.i(AuthCore.TAG, "VerifyEmailCodeRPC failed, email:" + email +
                                        ", reqId=" + reqId + ",exceptionDesc:" + fe.getMessage());
                                callback.onFail(reqId, 3, 0, fe.getMessage());
                            }
                        }
                    });
        }
        // Reached only when the email check fails, because the other branch returns the rpcCall
        // result.
        LoginLog.i(AuthCore.TAG, "VerifyEmailCodeRPC fail, email param null");
        return 1;
    }

}

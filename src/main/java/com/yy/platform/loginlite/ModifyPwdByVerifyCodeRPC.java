/*
 * Sends a request to change an account's password using a verification code, and reports the
 * outcome to the caller's IBaseCallBack and to HiidoReport. The constructor only stores the
 * inputs; run() checks the account, builds a protobuf request carrying a SHA-1 of the password,
 * and hands it to YYServiceCore.rpcCall with a region header and retry settings. The anonymous
 * callback either decodes the server reply or maps a transport failure. In both of those cases it
 * fills one CReportResponse that goes to report2Hido and report2Metric.
 */
package com.yy.platform.loginlite;

import android.os.Bundle;

import com.google.protobuf.InvalidProtocolBufferException;
import com.yy.platform.baseservice.ConstCode;
import com.yy.platform.baseservice.IRPCChannel;
import com.yy.platform.baseservice.YYServiceCore;
import com.yy.platform.baseservice.task.RPCTask;
import com.yy.platform.loginlite.proto.ClientRegisterErr;
import com.yy.platform.loginlite.proto.ModifyPwdByVerifyCodeRequest;
import com.yy.platform.loginlite.proto.ModifyPwdByVerifyCodeResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ModifyPwdByVerifyCodeRPC {
    private String account;
    private String verifyCode;
    private String password;
    private String otp;
    private String dynCode;
    private IBaseCallBack callback;
    /**
     * Nothing is checked here; validation waits until run().
     */
    public ModifyPwdByVerifyCodeRPC(String account, String verifyCode, String password, String otp, String dynCode, IBaseCallBack callback) {
        this.account = account;
        this.verifyCode = verifyCode;
        this.password = password;
        this.otp = otp;
        this.dynCode = dynCode;
        this.callback = callback;
    }

    /**
     * Returns 1 with no network call and no callback when account is null or empty; otherwise
     * returns whatever rpcCall returns, and every outcome arrives later through the callback.
     */
    public int run() {
        if(account == null || account.equals("")) {
            LoginLog.i(AuthCore.TAG, "ModifyPwdByVerifyCodeRPC fail, account param null");
            return 1;
        }
        // The password is masked in the log. The verification code, otp and dynCode are masked
        // too.
        LoginLog.i(AuthCore.TAG, "ModifyPwdByVerifyCodeRPC run, account:" + account + ", verifyCode:***" + ", password:***"
                 + ", otp:***" + ", dynCode:***");
        // Null otp, dynCode and password become empty strings, and a non-null password is sent
        // only as its SHA-1 digest. verifyCode gets no such default, so it must be non-null, since
        // generated protobuf string setters reject null.
        ModifyPwdByVerifyCodeRequest req = ModifyPwdByVerifyCodeRequest.newBuilder().setContext("ModifyPwdByVerifyCodeRPC").setUser(account).setPrheader(AuthInfo.getHeader())
                .setOtp(otp == null?"":otp).setDynCode(dynCode == null?"":dynCode).setSha1Pwd(password==null?"":YYLoginliteUtils.getPasswdSha1(password)).setCode(verifyCode).build();
        // Captured before the call and made final so both callbacks can compute the round-trip
        // time stored in mRtt.
        final long bTime = System.currentTimeMillis();
        Map<String, String> headers = new HashMap<>();
        String regionSet = AuthInfo.getRegionSet();
        // The region header is added only when a region set exists; otherwise the headers map goes
        // out empty.
        if (regionSet != null) {
            headers.put(AuthInfo.getRegionSetKey(), regionSet);
        }
        RPCTask.RequestParam requestParam = new RPCTask.RequestParam("", "UdbApp.RegisterServer.RegisterObj", "ModifyPwdByCode", req.toByteArray(), "", headers, null, null);
        // Five equal entries of 10000, handed to the service under the retrystrategy key together
        // with the neverbind flag.
        ArrayList<Integer> retry = new ArrayList<Integer>(Collections.nCopies(5, new Integer(10000)));
        Bundle ext = new Bundle();
        ext.putBoolean("neverbind", true);
        ext.putIntegerArrayList("retrystrategy", retry);
        return YYServiceCore.getInstance().rpcCall(requestParam, ext, null, new IRPCChannel.RPCCallbackWithTrace<RPCTask.ResponseParam>() {
            @Override
            public void onSuccess(int requestId, String traceId, RPCTask.ResponseParam result_) {
                try {
                    long duration = System.currentTimeMillis() - bTime;
                    HiidoReport.CReportResponse response = new HiidoReport.CReportResponse();
                    response.mRtt = duration;
                    response.mEventType = "ModifyPwdByVerifyCodeRPC";
                    response.mUserInfo = account;
                    // A malformed payload throws InvalidProtocolBufferException here, which skips
                    // all reporting below and reaches the caller as error type 3 with code 0.
                    ModifyPwdByVerifyCodeResponse rsp = ModifyPwdByVerifyCodeResponse.newBuilder().mergeFrom(result_.mResponseData).build();
                    // Only CSUCCESS counts as success; any other errcode goes to the caller as
                    // type 4 with the server's numeric code and description, and is reported with
                    // mErrType 5 and mSucceed 2.
                    if (rsp.getErrcode() == ClientRegisterErr.CSUCCESS) {
                        response.mErrCode = 0;
                        response.mErrType = 0;
                        response.mSucceed = 0;
                        LoginLog.i(AuthCore.TAG, "ModifyPwdByVerifyCodeRPC success, account:" + account);
                        callback.onSuccess(requestId);
                    } else {
                        response.mErrType = 5;
                        response.mErrCode = rsp.getErrcodeValue();
                        response.mSucceed = 2;
                        response.mErrDesc = rsp.getDescription();
                        LoginLog.i(AuthCore.TAG, "ModifyPwdByVerifyCodeRPC failed, account:" + account + ", errType:" + response.mErrType + ", resCode:" + response.mErrCode);
                        callback.onFail(requestId, 4,
                                response.mErrCode, rsp.getDescription());
                    }
                    // Reached from both branches, so success and business failures are each
                    // reported once with the trace id.
                    response.mNetOptimize = YYServiceCore.getInstance().getNetOptimizeSwitch();
                    response.mTraceId = traceId;
                    HiidoReport.getInstance().report2Hido(response);
                    HiidoReport.getInstance().report2Metric(response);
                } catch (InvalidProtocolBufferException e) {
                    LoginLog.i(AuthCore.TAG, "ModifyPwdByVerifyCodeRPC failed, account:" + account + ", reqId=" + requestId + ",exceptionDesc:" + e.getMessage());
                    callback.onFail(requestId, 3,0, e.getMessage());
                } catch (NumberFormatException e) {
                    LoginLog.i(AuthCore.TAG, "ModifyPwdByVerifyCodeRPC failed, account:" + account + ", reqId=" + requestId + ",exceptionDesc:" + e.getMessage());
                    callback.onFail(requestId, 3, 0, e.getMessage());
                }
            }

            @Override
            public void onFail(int requestId, String traceId, int svcSdkCode, int svcSrvCode, Exception ex) {
                long duration = System.currentTimeMillis() - bTime;
                HiidoReport.CReportResponse response = new HiidoReport.CReportResponse();
                response.mRtt = duration;
                response.mEventType = "ModifyPwdByVerifyCodeRPC";
                response.mSucceed = 2;
                response.mUserInfo = account;
                LoginLog.i(AuthCore.TAG, "ModifyPwdByVerifyCodeRPC for service fail, reqId= " + requestId + ",svcSdkCode:" + svcSdkCode + ",svcSrvCode: " + svcSrvCode + ",svcEx:" + ex.getMessage());
                // When svcSdkCode is 1, svcSrvCode and its SrvResCode description are passed on as
                // type 1 with mErrType 2; any other SDK code is passed on itself with its
                // SdkResCode description as type 0 with mErrType 1. Example: svcSdkCode 1 and
                // svcSrvCode 500 give onFail(id, 1, 500, description of 500).
                if (svcSdkCode != 1) {
                    response.mErrType = 1;
                    response.mErrCode = svcSdkCode;
                    response.mErrDesc = ConstCode.SdkResCode.desc(svcSdkCode);
                    callback.onFail(requestId, 0, svcSdkCode, ConstCode.SdkResCode.desc(svcSdkCode));
                } else {
                    response.mErrType = 2;
                    response.mErrCode = svcSrvCode;
                    response.mErrDesc = ConstCode.SrvResCode.desc(svcSrvCode);
                    callback.onFail(requestId, 1, svcSrvCode, ConstCode.SrvResCode.desc(svcSrvCode));
                }
                response.mNetOptimize = YYServiceCore.getInstance().getNetOptimizeSwitch();
                response.mTraceId = traceId;
                HiidoReport.getInstance().report2Hido(response);
                HiidoReport.getInstance().report2Metric(response);
            }
        });
    }
}

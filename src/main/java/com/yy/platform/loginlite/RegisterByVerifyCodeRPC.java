/*
 * Registers a new account with a verification code and reports the result to an IAuthInfoCallBack
 * and to HiidoReport. run() checks the account, builds a protobuf request carrying the SHA-1 of
 * the password, and sends it through YYServiceCore.rpcCall with a region header and retry
 * settings. On a successful reply, the uid, server time and profile fields are packed into a
 * YYInfo, saved through AuthInfo.saveAuth, and handed to the caller. Failures map to the same
 * error types as in ModifyPwdByVerifyCodeRPC.
 */
package com.yy.platform.loginlite;

import android.os.Bundle;

import com.google.protobuf.InvalidProtocolBufferException;
import com.yy.platform.baseservice.ConstCode;
import com.yy.platform.baseservice.IRPCChannel;
import com.yy.platform.baseservice.YYServiceCore;
import com.yy.platform.baseservice.task.RPCTask;
import com.yy.platform.loginlite.proto.ClientRegisterErr;
import com.yy.platform.loginlite.proto.RegisterByVerifyCodeRequest;
import com.yy.platform.loginlite.proto.RegisterByVerifyCodeResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class RegisterByVerifyCodeRPC {
    private String account;
    private String verifyCode;
    private String password;
    private String dynCode;
    private IAuthInfoCallBack callback;
    public RegisterByVerifyCodeRPC(String account, String verifyCode, String password, String dynCode, IAuthInfoCallBack callback) {
        this.account = account;
        this.verifyCode = verifyCode;
        this.password = password;
        this.dynCode = dynCode;
        this.callback = callback;
    }

    /**
     * Returns 1 at once for a null or empty account, with no callback; otherwise it returns
     * rpcCall's result and reports the outcome later through the callback.
     */
    public int run() {
        if(account == null || account.equals("")) {
            LoginLog.i(AuthCore.TAG, "RegisterByVerifyCodeRPC fail, email param null");
            return 1;
        }
        // Only the account is logged in clear; the verification code, password and dynCode appear
        // as ***.
        LoginLog.i(AuthCore.TAG, "RegisterByVerifyCodeRPC run, account:" + account + ", verifyCode:***" + ", password:***" + ", dynCode:***");
        // Null password and dynCode become empty strings, and a password is sent only as its SHA-1
        // digest. verifyCode is passed unchanged, so a null one would be rejected by the protobuf
        // setter.
        RegisterByVerifyCodeRequest req = RegisterByVerifyCodeRequest.newBuilder().setContext("RegisterByVerifyCodeRPC").setUser(account).setPrheader(AuthInfo.getHeader())
                .setCode(verifyCode).setSha1Pwd(password==null?"":YYLoginliteUtils.getPasswdSha1(password)).setDynCode(dynCode == null?"":dynCode).build();
        final long bTime = System.currentTimeMillis();
        Map<String, String> headers = new HashMap<>();
        String regionSet = AuthInfo.getRegionSet();
        if (regionSet != null) {
            headers.put(AuthInfo.getRegionSetKey(), regionSet);
        }
        // Same service object as the password change, but calls the RegisterByCode method.
        RPCTask.RequestParam requestParam = new RPCTask.RequestParam("", "UdbApp.RegisterServer.RegisterObj", "RegisterByCode", req.toByteArray(), "", headers, null, null);
        // Five entries of 10000, stored under retrystrategy next to the neverbind flag.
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
                    response.mEventType = "RegisterByVerifyCodeRPC";
                    response.mUserInfo = account;
                    // A parse error throws InvalidProtocolBufferException and skips reporting; the
                    // caller gets type 3 with code 0.
                    RegisterByVerifyCodeResponse rsp = RegisterByVerifyCodeResponse.newBuilder().mergeFrom(result_.mResponseData).build();
                    if (rsp.getErrcode() == ClientRegisterErr.CSUCCESS) {
                        LoginLog.i(AuthCore.TAG, "RegisterByVerifyCodeRPC success, account:" + account);
                        response.mErrCode = 0;
                        response.mErrType = 0;
                        response.mSucceed = 0;
                        // Built from the reply's user data and server time, so the saved auth and
                        // the object given to the caller carry the same uid and time.
                        YYInfo info = new YYInfo();
                        info.mUid = rsp.getUserData().getUid();
                        info.mTS = rsp.getServerTime();
                        info.mobileMask = rsp.getUserData().getMobilemask();
                        info.regRegion = rsp.getUserData().getRegRegion();
                        info.mExtMap = rsp.getUserData().getExtmapMap();
                        // Server time is scaled by 1000, so 1,500 becomes 1,500,000, and the long
                        // literal keeps the product in long arithmetic. Saving runs before
                        // onSuccess is called.
                        AuthInfo.saveAuth(info.mUid, info.mCredit, info.mTS * 1000L);
                        callback.onSuccess(requestId, info);
                    } else {
                        // Any errcode other than CSUCCESS goes to the caller as type 4, and to the
                        // report with mErrType 5 and mSucceed 2, along with the server's code and
                        // description.
                        response.mErrType = 5;
                        response.mErrCode = rsp.getErrcodeValue();
                        response.mSucceed = 2;
                        response.mErrDesc = rsp.getDescription();
                        LoginLog.i(AuthCore.TAG, "RegisterByVerifyCodeRPC failed, account:" + account + ", errType:" + response.mErrType + ", resCode:" + response.mErrCode);
                        callback.onFail(requestId, 4,
                                response.mErrCode, rsp.getDescription());
                    }
                    // Runs after both branches, so each decoded reply is reported once with its
                    // trace id.
                    response.mNetOptimize = YYServiceCore.getInstance().getNetOptimizeSwitch();
                    response.mTraceId = traceId;
                    HiidoReport.getInstance().report2Hido(response);
                    HiidoReport.getInstance().report2Metric(response);
                } catch (InvalidProtocolBufferException e) {
                    LoginLog.i(AuthCore.TAG, "RegisterByVerifyCodeRPC failed, account:" + account + ", reqId=" + requestId + ",exceptionDesc:" + e.getMessage());
                    callback.onFail(requestId, 3,0, e.getMessage());
                } catch (NumberFormatException e) {
                    LoginLog.i(AuthCore.TAG, "RegisterByVerifyCodeRPC failed, account:" + account + ", reqId=" + requestId + ",exceptionDesc:" + e.getMessage());
                    callback.onFail(requestId, 3, 0, e.getMessage());
                }
            }

            @Override
            public void onFail(int requestId, String traceId, int svcSdkCode, int svcSrvCode, Exception ex) {
                // Measured from bTime, which is set just before rpcCall.
                long duration = System.currentTimeMillis() - bTime;
                HiidoReport.CReportResponse response = new HiidoReport.CReportResponse();
                response.mRtt = duration;
                response.mEventType = "RegisterByVerifyCodeRPC";
                response.mSucceed = 2;
                response.mUserInfo = account;
                LoginLog.i(AuthCore.TAG, "RegisterByVerifyCodeRPC for service fail, reqId= " + requestId + ",svcSdkCode:" + svcSdkCode + ",svcSrvCode: " + svcSrvCode + ",svcEx:" + ex.getMessage());
                // svcSdkCode 1 selects the server code, giving onFail(id, 1, svcSrvCode,
                // SrvResCode text) with mErrType 2. Any other value gives onFail(id, 0,
                // svcSdkCode, SdkResCode text) with mErrType 1; for example, svcSdkCode 3 yields
                // type 0 with code 3.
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

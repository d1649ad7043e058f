/*
 * Sends one request for an email verification code. run checks the email, builds a SendEmailReq
 * around the shared client header from AuthInfo, and hands it to YYServiceCore.rpcCall, adding the
 * region-set header when AuthInfo holds one. The outcome arrives asynchronously through
 * IBaseCallBack, and the second argument of onFail separates the failure kinds: 0 for SDK errors,
 * 1 for server errors, 3 for an unparsable response and 4 for a business error code. Every outcome
 * except a parse failure is also reported to HiidoReport with the round-trip time and the email.
 */
package com.yy.platform.loginlite;

import android.os.Bundle;

import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.InvalidProtocolBufferException;
import com.yy.platform.baseservice.ConstCode;
import com.yy.platform.baseservice.IRPCChannel;
import com.yy.platform.baseservice.YYServiceCore;
import com.yy.platform.baseservice.task.RPCTask;
import com.yy.platform.loginlite.proto.ClientRegisterErr;
import com.yy.platform.loginlite.proto.SendEmailReq;
import com.yy.platform.loginlite.proto.SendEmailResp;
import com.yy.platform.loginlite.proto.VerifyCodeType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

// 通过邮箱获取验证码
public class GetEmailVerifyCodeRPC {
    private String codeLen ;// 验证码长度，为空时默认6
    private String otp ;// otp，可为空
    private String dynCode ;// 动态码，可为空
    private int useType ;// 获取验证码的用途

    private String email;
    private IBaseCallBack callback;  // IBase回调

    /**
     * Only stores the arguments; nothing is checked or sent until run().
     */
    public GetEmailVerifyCodeRPC(String email, String codeLen, int useType, String otp, String dynCode,
                                 IBaseCallBack callback) {
        this.email = email;
        this.codeLen = codeLen;
        this.useType = useType;
        this.otp = otp;
        this.dynCode = dynCode;
        this.callback = callback;
    }

    /**
     * Returns 1 without sending when the email is null or empty; otherwise returns whatever
     * rpcCall returns.
     */
    public int run() {
        if (email == null || email.equals("")) {
            LoginLog.i(AuthCore.TAG, "GetEmailVerifyCodeRPC fail, email param null");
            return 1;
        } else {
            LoginLog.i(AuthCore.TAG, "GetEmailVerifyCodeRPC run, email:" + email
                    + ", codeLen:" + codeLen + ", useType:" + useType + ", otp len:" + ((otp == null) ? 0 : otp.length())
                    + ", dynCode:" + dynCode);
        }

        // 构造req包
        SendEmailReq.Builder builder =SendEmailReq.newBuilder()
                .setContext("GetEmailVerifyCodeRPC")
                .setEmail(email)
                .setPrheader(AuthInfo.getHeader())
                .setType(VerifyCodeType.forNumber(useType))
                .setOtp((otp == null) ? "" : otp)
                .setDynCode((dynCode == null) ? "" : dynCode)
                .setCodelen((codeLen == null || codeLen.equals("")) ? 6 : Integer.parseInt(codeLen));

        // The chain above has already turned null otp and dynCode into "", and turned a null or
        // empty codeLen into 6. A numeric codeLen such as "4" gives 4, but a value such as "six"
        // throws NumberFormatException out of run(), since the catch clauses below cover only the
        // success callback. If VerifyCodeType.forNumber has no match for useType, it returns null,
        // which the protobuf setter rejects.
        GeneratedMessageV3 send = builder.build();
        Map<String, String> headers = new HashMap<String, String>();
        // The region-set header is added only when AuthInfo holds a non-null value.
        String regionSet = AuthInfo.getRegionSet();
        if (regionSet != null) {
            headers.put(AuthInfo.getRegionSetKey(), regionSet);
        }
        RPCTask.RequestParam params = new RPCTask.RequestParam(
                "",
                "UdbApp.RegisterServer.RegisterObj",
                "SendEmail",
                send.toByteArray(),
                "", headers, null, null);

        ArrayList<Integer> retryStrategy  = new ArrayList<Integer>(Collections.nCopies(5, new Integer(10000)));
        Bundle options = new Bundle();
        options.putBoolean("neverbind", true);
        options.putIntegerArrayList("retrystrategy", retryStrategy);

        // Captured once and shared by both callbacks, so mRtt measures from here until the
        // callback runs.
        final long bTime = System.currentTimeMillis();
        return YYServiceCore.getInstance().rpcCall(params, options, null, new IRPCChannel.RPCCallbackWithTrace<RPCTask.ResponseParam>()
        {
            @Override
            public void onFail(int reqId, String traceId, int svcSdkCode, int svcSrvCode, Exception svcEx)
            {
                // mSucceed is 2 on every failure path and 0 on success.
                long eTime = System.currentTimeMillis() - bTime;
                HiidoReport.CReportResponse res = new HiidoReport.CReportResponse();
                res.mRtt = eTime;
                res.mEventType = "GetEmailVerifyCodeRPC";     // user case 标识，可根据具体使用功能填写功能名称
                res.mSucceed = 2;
                res.mUserInfo = email;   // user case 相关信息（一般可选填个id）用来在hiido上分析异常具体是哪个用户引起的，可用于复现问题；
                LoginLog.i(AuthCore.TAG, "GetEmailVerifyCodeRPC for service fail, reqId= " + reqId
                        + ",svcSdkCode:" + svcSdkCode + ",svcSrvCode: " + svcSrvCode + ",svcEx:" + svcEx.getMessage());

                // An SDK code other than 1 goes to the caller as category 0 with the SDK
                // description. When the SDK code is 1, the server code is reported instead as
                // category 1; for example, svcSdkCode 1 with svcSrvCode 500 calls onFail(reqId, 1,
                // 500, desc).
                if (svcSdkCode != 1) {
                    res.mErrType = 1;
                    res.mErrCode = svcSdkCode;
                    res.mErrDesc = ConstCode.SdkResCode.desc(svcSdkCode);
                    callback.onFail(reqId, 0, svcSdkCode, ConstCode.SdkResCode.desc(svcSdkCode));
                } else {
                    res.mErrType = 2;
                    res.mErrCode = svcSrvCode;
                    res.mErrDesc = ConstCode.SrvResCode.desc(svcSrvCode);
                    callback.onFail(reqId, 1, svcSrvCode, ConstCode.SrvResCode.desc(svcSrvCode));
                }

                // Fields filled after the branch apply to both kinds of failure.
                res.mNetOptimize = YYServiceCore.getInstance().getNetOptimizeSwitch();
                res.mTraceId = traceId;
                HiidoReport.getInstance().report2Hido(res);
                HiidoReport.getInstance().report2Metric(res);
            }

            @Override
            public void onSuccess(int reqId, String traceId, RPCTask.ResponseParam response) {
                try {
                    long eTime = System.currentTimeMillis() - bTime;
                    HiidoReport.CReportResponse res = new HiidoReport.CReportResponse();
                    res.mRtt = eTime;
                    res.mEventType = "GetEmailVerifyCodeRPC";   // user case 标识，可根据具体使用功能填写功能名称
                    res.mUserInfo = email;   // user case 相关信息（一般可选填个id）用来在hiido上分析异常具体是哪个用户引起的，可用于复现问题；
                    // 解析传回的resp包
                    SendEmailResp resp = SendEmailResp.newBuilder().mergeFrom(response.mResponseData).build();
                    // If parsing above throws, control jumps to the catch clauses and no Hiido
                    // report is sent. Otherwise only CSUCCESS counts as success, and any other
                    // code becomes category 4 with the server's numeric code and description.
                    if (resp.getErrcode() == ClientRegisterErr.CSUCCESS) {
                        res.mErrCode = 0;
                        res.mErrType = 0;
                        res.mSucceed = 0;
                        LoginLog.i(AuthCore.TAG, "GetEmailVerifyCodeRPC success, email:" + email);
                        callback.onSuccess(reqId);
                    } else {
                        res.mErrType = 5;
                        res.mErrCode = resp.getErrcodeValue();
                        res.mSucceed = 2;
                        res.mErrDesc = resp.getDescription();
                        LoginLog.i(AuthCore.TAG, "GetEmailVerifyCodeRPC failed, email:" + email
                                +", errType:" + res.mErrType +", resCode:" + res.mErrCode);
                        callback.onFail(reqId, 4, res.mErrCode, resp.getDescription());
                    }

                    res.mNetOptimize = YYServiceCore.getInstance().getNetOptimizeSwitch();
                    res.mTraceId = traceId;
                    HiidoReport.getInstance().report2Hido(res);
                    HiidoReport.getInstance().report2Metric(res);
                    return;
                } catch (InvalidProtocolBufferException e1) {
                    LoginLog.i(AuthCore.TAG, "GetEmailVerifyCodeRPC failed, email:" + email + ", reqId="  + reqId + ",exceptionDesc:" + e1.getMessage());
                    callback.onFail(reqId, 3, 0, e1.getMessage());
                } catch (NumberFormatException e2) {
                    LoginLog.i(AuthCore.TAG, "GetEmailVerifyCodeRPC failed, email:" + email + ", reqId="  + reqId + ",exceptionDesc:" + e2.getMessage());
                    callback.onFail(reqId, 3, 0, e2.getMessage());
                }
            }
        });
    }
}

/*
 * Each method resumes a request the server held back for extra verification. If the pending
 * NextVerify carries a dynamic-verify function, the method registers a one-shot verify listener
 * and opens DialogActivity with that function. When the dialog returns a dynCode, it retries the
 * same AuthCore call (getSms, passwordLogin or smsLogin) with that code and the original callback.
 * Without a NextVerify or function, or when the dialog fails or gives no code, the original
 * response's error code and description reach the callback as failure type 4. The listener is
 * registered before the activity starts, so the dialog's result cannot arrive unheard.
 */
package com.yy.platform.loginlite;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.yy.platform.loginlite.proto.GetSmsResp;
import com.yy.platform.loginlite.proto.SmsLoginResp;
import com.yy.platform.loginlite.proto.PasswordLoginResp;

class VerifyFlowHelper {
    public static final String NextVerify = "com.yy.platform.loginlite.NextVerify";

    public static void getSms(
            final AuthCore authCore,
            Context context,
            final int requestId,
            NextVerify mWaitingNextVerifyForGetSms,
            final GetSmsResp res,
            final String userPhoneNumber,
            final String smsType,
            final String smsLength,
            final IGetSmsCallback mGetSmsCallback) {
        // A missing NextVerify or empty mDynVer means no dialog can be shown, so the server's
        // original error is returned at once.
        if (mWaitingNextVerifyForGetSms == null || TextUtils.isEmpty(mWaitingNextVerifyForGetSms.mDynVer)) {
            mGetSmsCallback.onFail(requestId, 4, res.getErrcodeValue(), res.getDescription());
            return;
        }

        // The listener unregisters itself after its first response, so each dialog drives at most
        // one retry.
        Event.getInstance().registerVerifyListener(
            new Event.IVerifyListener() {
                @Override
                public void onResponse(Event.Inform<Event.VerifyBean> inform) {
                    LoginLog.i("getSms resultCode: " + inform.code);
                    Event.VerifyBean verifyDialogBean = inform.data;
                    String dynCode;
                    // dynCode is assigned inside the condition and only read when the inform did
                    // not fail; an empty code is treated like a failed dialog.
                    if (inform.isFail() || TextUtils.isEmpty(dynCode = verifyDialogBean.dynCode)) {
                        mGetSmsCallback.onFail(requestId, 4, res.getErrcodeValue(), res.getDescription());
                    } else {
                        // The retry receives the same callback, so the caller gets the retried
                        // result directly.
                        authCore.getSms(userPhoneNumber, smsType, smsLength, dynCode, mGetSmsCallback);
                    }
                    Event.getInstance().unRegisterVerifyListener(this);
                }
            }
        );

        Intent intent = new Intent(context, DialogActivity.class);
        // The function from NextVerify tells the dialog which verification to show.
        intent.putExtra("function", mWaitingNextVerifyForGetSms.mDynVer);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void passwordLogin(
            final AuthCore authCore,
            Context context,
            final int requestId,
            final PasswordLoginResp res,
            final NextVerify mWaitingNextVerifyForPasswordLogin,
            final String account,
            final String password,
            final IPasswordLoginCallback mPasswordLoginCallback) {
        // Same precondition as getSms: without a function to show, the password-login error is
        // returned as is.
        if (mWaitingNextVerifyForPasswordLogin == null || TextUtils.isEmpty(mWaitingNextVerifyForPasswordLogin.mDynVer)) {
            mPasswordLoginCallback.onFail(requestId, 4, res.getErrcodeValue(), res.getDescription());
            return;
        }

        Event.getInstance().registerVerifyListener(
            new Event.IVerifyListener() {
                @Override
                public void onResponse(Event.Inform<Event.VerifyBean> inform) {
                    LoginLog.i("passwordLogin resultCode: " + inform.code);
                    Event.VerifyBean verifyDialogBean = inform.data;
                    String dynCode;
                    if (inform.isFail() || TextUtils.isEmpty(dynCode = verifyDialogBean.dynCode)) {
                        mPasswordLoginCallback.onFail(requestId, 4, res.getErrcodeValue(), res.getDescription());
                    } else {
                        // Retries with the original account and password plus the dialog's
                        // dynCode.
                        authCore.passwordLogin(account, password, dynCode, mPasswordLoginCallback);
                    }
                    Event.getInstance().unRegisterVerifyListener(this);
                }
            }
        );

        Intent intent = new Intent(context, DialogActivity.class);
        intent.putExtra("function", mWaitingNextVerifyForPasswordLogin.mDynVer);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void smsLogin(
            final AuthCore authCore,
            Context context,
            final int requestId,
            final SmsLoginResp res,
            final NextVerify mWaitingNextVerifyForSmsLogin,
            final String phone,
            final String smsCode,
            final ISmsLoginCallback mSmsLoginCallback) {
        // Same precondition as the other two flows, applied to the SMS-login response.
        if (mWaitingNextVerifyForSmsLogin == null || TextUtils.isEmpty(mWaitingNextVerifyForSmsLogin.mDynVer)) {
            mSmsLoginCallback.onFail(requestId, 4, res.getErrcodeValue(), res.getDescription());
            return;
        }

        Event.getInstance().registerVerifyListener(
            new Event.IVerifyListener() {
                @Override
                public void onResponse(Event.Inform<Event.VerifyBean> inform) {
                    LoginLog.i("smsLogin resultCode: " + inform.code);
                    Event.VerifyBean verifyDialogBean = inform.data;
                    String dynCode;
                    if (inform.isFail() || TextUtils.isEmpty(dynCode = verifyDialogBean.dynCode)) {
                        mSmsLoginCallback.onFail(requestId, 4, res.getErrcodeValue(), res.getDescription());
                    } else {
                        // Retries with the original phone and SMS code plus the dialog's dynCode.
                        authCore.smsLogin(phone, smsCode, dynCode, mSmsLoginCallback);
                    }
                    Event.getInstance().unRegisterVerifyListener(this);
                }
            }
        );

        Intent intent = new Intent(context, DialogActivity.class);
        intent.putExtra("function", mWaitingNextVerifyForSmsLogin.mDynVer);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

}

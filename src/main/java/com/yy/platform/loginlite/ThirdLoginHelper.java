/*
 * When a third-party login response carries result code -16, this helper waits for a bind-phone
 * event and opens DialogActivity on the URL taken from the response message. When the dialog
 * reports that binding is done, it logs in with the returned uid and credit through
 * AuthCore.creditLogin, then builds a ThirdInfo for the caller. Any other result code goes
 * straight to the callback as a failure. The listener is registered before the activity starts, so
 * an event sent by the dialog is not missed, and it removes itself after its first response.
 */
package com.yy.platform.loginlite;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.yy.platform.loginlite.proto.ThirdLoginResp;

import org.json.JSONObject;

class ThirdLoginHelper {

    /**
     * Result code meaning the third-party account must bind a phone; it is also the error code
     * reported on every failure inside the bind flow.
     */
    private static final int ERROR_BIND_PHONE = -16;

    public static void toThirdLoginBindActivity(final AuthCore authCore, Context context, final int requestId, String lang,
                                                final String channel, final ThirdLoginResp res,
                                                final IThirdLoginCallback callback) {
        String code = res.getRescode();
        // The result code is parsed as a decimal int, so the string "-16" enters the bind flow
        // and, for example, "-3" goes to the failure branch below.
        if (!TextUtils.isEmpty(code) && Integer.parseInt(code) == ERROR_BIND_PHONE) {
            Event.getInstance().registerBindPhoneListener(
                new Event.IBindPhoneListener() {
                    @Override
                    public void onResponse(Event.Inform<Event.BindPhoneBean> inform) {
                        LoginLog.i("thirdLogin bind phone Code: " + inform.code);
                        // Only inform code 10 counts as a finished binding; any other code fails
                        // with ERROR_BIND_PHONE and the original response message.
                        if (inform.code == 10) {
                            Event.BindPhoneBean bindPhoneBean = inform.data;
                            final String uid = bindPhoneBean.uid;
                            final String credit = bindPhoneBean.credit;
                            // The uid string is parsed as a long and used both for the credit
                            // login and as the uid in the returned ThirdInfo.
                            final long yyid = Long.parseLong(uid);
                            authCore.creditLogin(yyid, credit, new ICreditLoginCallback() {
                                @Override
                                public void onSuccess(int reqId, YYInfo yyInfo) {
                                    Event.BindPhoneBean bindPhoneBean1 = inform.data;
                                    String resDataJson = bindPhoneBean1.json;
                                    ThirdInfo info = new ThirdInfo();
                                    info.mChannel = channel;
                                    info.mCredit = credit;
                                    info.mUid = yyid;
                                    // The JSON only fills the new-user flag and the third-party
                                    // data; callback.onSuccess sits in finally, so the caller
                                    // still gets channel, credit and uid when the JSON is missing
                                    // or malformed, and user_status "0" yields mIsNewUser true.
                                    try {
                                        JSONObject thirdDataJson = new JSONObject(resDataJson);
                                        info.mIsNewUser = thirdDataJson.getString("user_status").equals("0");
                                        info.mThirdInfo = thirdDataJson.getJSONObject("thirdData").toString();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        AuthCore.LogWrapper.i(AuthCore.TAG, "exception: " + e.getMessage());
                                    } finally {
                                        callback.onSuccess(requestId, info);
                                    }
                                }

                                @Override
                                public void onNext(int reqId, NextVerify next) {
                                    // A further verification step asked for by the credit login is
                                    // not followed; it is reported as a bind failure of type 4.
                                    callback.onFail(reqId, 4, ERROR_BIND_PHONE, res.getMessage());
                                }

                                @Override
                                public void onFail(int reqId, int failCode, int errCode, String description) {
                                    callback.onFail(reqId, 4, ERROR_BIND_PHONE, res.getMessage());
                                }
                            });
                        } else {
                            callback.onFail(requestId, 4, ERROR_BIND_PHONE, res.getMessage());
                        }
                        // Unregistering runs right after creditLogin is started, not after it
                        // finishes; its own callback still delivers the result.
                        Event.getInstance().unRegisterBindPhoneListener(this);
                    }
                }
            );
            // The response message is used as the bind page URL; lang is appended with "&", so the
            // message must already carry a query string.
            String bindPhoneUrl = res.getMessage() + "&lang=" + lang;
            LoginLog.i("url:" + bindPhoneUrl);
            Intent intent = new Intent(context, DialogActivity.class);
            intent.putExtra("url", bindPhoneUrl);
            // FLAG_ACTIVITY_NEW_TASK lets the dialog start from a context that is not an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else {
            // Any other code is passed through as failure type 4 with the parsed code.
            callback.onFail(requestId, 4, Integer.parseInt(code), res.getMessage());
        }
    }

}

/*
 * Sends moderation requests for one target user in one channel: block switches the user's disabled
 * state on or off and kickOut removes the user, both through ChannelApi. Each request's callback
 * treats a null response, a null body or a nonzero body code as failure, shows the matching toast
 * and then calls the caller's Callback, onFail or onSuccess. Transport failures arrive in
 * onMessageFail and take the same toast-then-onFail path. Each callback's get returns a fresh
 * empty response object of the expected type.
 */
package com.dorvarex.live.admin.menu;

import com.dorvarex.live.AppResourceIds;
import com.google.protobuf.nano.MessageNano;
import com.yy.liveplatform.proto.nano.LpfChannel;

import tv.athena.live.component.business.channel.api.ChannelApi;
import tv.athena.live.utils.LiveLogger;
import tv.athena.live.utils.ServiceUtils;
import tv.athena.service.api.ServiceFailResult;
import tv.athena.service.api.ServiceMessage;
import tv.athena.util.toast.ToastUtil;

public class MenuOperateImpl implements IMenuOperate {
    /**
     * Holds the uid given to the constructor, the user being blocked or kicked, not a channel id.
     */
    private long channelId;
    private long subChannelId;

    // uid is the user the requests target; subChannelId is the channel they are sent in.
    public MenuOperateImpl(long uid, long subChannelId) {
        this.channelId = uid;
        this.subChannelId = subChannelId;
    }

    @Override
    public void block(final boolean enable, final Callback callback) {
        // The request targets exactly one user: a one-element array holding the uid.
        long[] busers = new long[]{channelId};
        // The operator label passed with the request depends on whether the user is being disabled
        // or re-enabled.
        final String opreator = enable ? "主播禁言" : "主播取消禁言";
        ChannelApi.disableUser(subChannelId, busers, enable, opreator, new ServiceUtils.CallBack<LpfChannel.DisableUserResp>() {
            @Override
            public LpfChannel.DisableUserResp get() {
                return createResponse();
            }

            @Override
            public void onMessageSuccess(ServiceMessage<LpfChannel.DisableUserResp> response) {
                if (response == null || response.getBody() == null || response.getBody().code != 0) {
                    // If the body is null, reading code throws before any toast is shown, so the
                    // catch only logs; the toasts below are reached only for a non-null body with
                    // a nonzero code.
                    try {
                        LiveLogger.logInfo("MenuOperateImpl", "onError code %d error.", response.getBody().code);
                        if (enable) {
                            ToastUtil.show(AppResourceIds.StringRes2.block_failed);
                        } else {
                            ToastUtil.show(AppResourceIds.StringRes2.block_failed_unblock);
                        }
                    } catch (Exception e) {
                        // response 的 body 可能为 null
                        LiveLogger.logError("MenuOperateImpl", "resp.getMessage is null");
                    }
                    // A null response reports code -1 and a null message; otherwise the service's
                    // code is passed, and String.valueOf turns a null message into the text
                    // "null".
                    callback.onFail(response == null ? -1 : response.getCode(), response == null ? null : String.valueOf(response.getMessage()));
                    return;
                }
                if (enable) {
                    ToastUtil.show(AppResourceIds.StringRes2.block_success);
                } else {
                    ToastUtil.show(AppResourceIds.StringRes2.block_success_unblock);
                }
                // Reached only when the body code is exactly 0.
                callback.onSuccess();
            }

            @Override
            public void onMessageFail(ServiceFailResult fail, Exception e) {
                LiveLogger.logError("MenuOperateImpl", "onError code error.");
                if (enable) {
                    ToastUtil.show(AppResourceIds.StringRes2.block_failed);
                } else {
                    ToastUtil.show(AppResourceIds.StringRes2.block_failed_unblock);
                }
                // fail is dereferenced without a check, so the service must pass a non-null result
                // here.
                callback.onFail(fail.getCode(), fail.getMessage());
            }

            public LpfChannel.DisableUserResp createResponse() {
                LpfChannel.DisableUserResp userResp = new LpfChannel.DisableUserResp();
                return userResp;
            }
        });
    }

    @Override
    public void kickOut(final Callback callback) {
        // As in block, the request carries only the target uid.
        long[] busers = new long[]{channelId};
        ChannelApi.kickUser(subChannelId, busers, 7200, "踢出直播间", new ServiceUtils.CallBack<LpfChannel.KickUserResp>() {
            @Override
            public LpfChannel.KickUserResp get() {
                return createResponse();
            }

            @Override
            public void onMessageSuccess(ServiceMessage<LpfChannel.KickUserResp> response) {
                // As in block, a nonzero body code counts as failure.
                if (response == null || response.getBody() == null || response.getBody().code != 0) {
                    LiveLogger.logError("MenuOperateImpl", "kickOut onError code error.");
                    ToastUtil.show(AppResourceIds.StringRes2.kick_out_failed);
                    // Same mapping as block: -1 and a null message when the whole response is
                    // null.
                    callback.onFail(response == null ? -1 : response.getCode(), response == null ? null : String.valueOf(response.getMessage()));
                    return;
                }
                ToastUtil.show(AppResourceIds.StringRes2.kick_out_success);
                callback.onSuccess();
            }

            @Override
            public void onMessageFail(ServiceFailResult fail, Exception e) {
                LiveLogger.logError("MenuOperateImpl", "onError code error.");
                ToastUtil.show(AppResourceIds.StringRes2.kick_out_failed);
                callback.onFail(fail.getCode(), fail.getMessage());
            }

            public LpfChannel.KickUserResp createResponse() {
                return new LpfChannel.KickUserResp();
            }
        });
    }

    @Override
    public void addAdministrator(final boolean enable, final Callback callback) {

    }
}

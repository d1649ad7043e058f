/*
 * Collects client logs and uploads them as feedback, either when a user submits feedback or when a
 * server unicast requests it. init registers this instance with ComponentRegistry so that
 * UnicastEvents reach registerUnicast, and it watches the "feedback" config key. A matching
 * unicast is parsed into a FeedLogUnicast, turned into FeedbackData by uploadFeedbackLog and
 * passed to a LogUploadTask. When the upload completes, feedLogReportReq reports back to the
 * "lpfNotice" service. The two feedback overloads build user-initiated reports; the String form
 * wraps its message in CustomFeedbackData and goes back through the service lookup.
 */
package com.dorvarex.callme.feedback.impl;

import android.app.Activity;
import android.text.TextUtils;

import com.dorvarex.callme.feedback.CustomFeedbackData;
import com.dorvarex.callme.feedback.IFeedbackLogService;
import com.dorvarex.callme.feedback.activity.FeedbackActivity;
import com.dorvarex.callme.framework.log.LogHelper;
import com.dorvarex.callme.framework.service.IMessageCallback2;
import com.dorvarex.callme.framework.service.IMessageCallback3;
import com.dorvarex.callme.framework.service.MessageSender;
import com.dorvarex.callme.framework.util.MultiProcessSharedPref;
import com.dorvarex.callme.hiido.api.IHiido;
import com.dorvarex.callme.proto.nano.LpfNotice;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONException;
import org.json.JSONObject;

import tv.athena.annotation.MessageBinding;
import tv.athena.annotation.ServiceRegister;
import tv.athena.auth.api.AccountProvider;
import tv.athena.config.manager.AppConfig;
import tv.athena.config.manager.event.ConfigKeyChangedCallBack;
import tv.athena.core.axis.ServiceAxis;
import tv.athena.core.sly.ComponentRegistry;
import tv.athena.feedback.api.FeedbackData;
import tv.athena.klog.api.KLog;
import tv.athena.service.api.ServiceFailResult;
import tv.athena.service.api.ServiceMessage;
import tv.athena.service.api.event.UnicastEvent;
import tv.athena.util.FP;

@ServiceRegister(serviceInterface = IFeedbackLogService.class)
public class FeedbackLogService implements IFeedbackLogService {

    private static final String logTag = "FeedbackLogService";

    /**
     * 新方案是否可用
     */
    private boolean newSolutionEnabled = false;

    @Override
    public void init() {
        // Registering this instance lets the binder generated for it deliver UnicastEvent to
        // registerUnicast.
        ComponentRegistry.INSTANCE.register(this);
        AppConfig.INSTANCE.addKeyChangedCallback("feedback", new ConfigKeyChangedCallBack() {
            @Override
            public void keyChanged(@NotNull String json) {
                // An empty or null config is ignored, so the previous newSolutionEnabled value
                // stays.
                if (FP.isEmpty(json)) return;
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    // optInt defaults to 0, so only {"isNewSolution":1} enables the flag. A
                    // missing key or any other number disables it.
                    newSolutionEnabled = jsonObject.optInt("isNewSolution", 0) == 1;
                    KLog.info(logTag ,"isNewSolution:" + newSolutionEnabled);
                } catch (JSONException e) {
                    // With malformed JSON, the stack trace is printed and the flag keeps its
                    // previous value.
                    e.printStackTrace();
                }
            }
        });
    }

    @MessageBinding
    public void registerUnicast(UnicastEvent msg) {

        if (msg == null) return;
        KLog.info(logTag, "log unicast:functionName:" + msg.getFunctionName() +
                ",severName:" + msg.getServerName() + ",uid:" + msg.getUid() + "isLogin: " + AccountProvider.isLogin() + "uid: " + AccountProvider.getUid());

    // Acts only when the user is logged in, the event uid equals the current uid, and both the
    // server name and the function name match. A feedLogUnicast addressed to another uid is logged
    // above and otherwise ignored.
    if (AccountProvider.isLogin() && AccountProvider.getUid() == msg.getUid() && "lpfNotice".equals(msg.getServerName()) && "feedLogUnicast".equals(msg.getFunctionName())) {
            try {
                // Only protobuf parse errors are caught here. A bad payload is logged and no
                // upload starts.
                LpfNotice.FeedLogUnicast req = LpfNotice.FeedLogUnicast.parseFrom(msg.getData());
                if (req != null){
                    KLog.info(logTag,"startUpload");
                    uploadFeedbackLog(req);
                }
            } catch (InvalidProtocolBufferNanoException e) {
                e.printStackTrace();
                KLog.info(logTag, "uploadLog fail InvalidProtocolBufferNanoException");
            }

        }
    }

    @Override
    public void feedLogReportReq(final long token, int operation, String feedInfo, String feedUrl, String requestID, final IMessageCallback3<LpfNotice.FeedLogReportResp> callback) {
        LpfNotice.FeedLogReportReq request = new LpfNotice.FeedLogReportReq();

        request.token = token;
        request.operation = operation;
        request.feedInfo = feedInfo;
        request.feedUrl = feedUrl;
        request.requestId = requestID;

        MessageSender.send("lpfNotice", "feedLogReport", request, new IMessageCallback2() {

            @NotNull
            @Override
            public MessageNano get() {
                // Each call gives MessageSender a new, empty FeedLogReportResp.
                return createResponse();
            }

            @NotNull
            public LpfNotice.FeedLogReportResp createResponse() {
                return new LpfNotice.FeedLogReportResp();
            }

            @Override
            public void onMessageFail(@NotNull ServiceFailResult failResult, @Nullable Exception e) {
                // Failures are logged first and then forwarded to the caller's callback, if one
                // was given.
                KLog.info(logTag, "feedLogReport fail", e != null ? e.getMessage() : null);
                if (callback != null) {
                    callback.onMessageFail(failResult, e);
                }
            }

            @Override
            public void onMessageSuccess(@NotNull ServiceMessage message) {
                KLog.info(logTag, "feedLogReport success");
                if (callback != null) {
                    callback.onMessageSuccess(message);
                }
            }
        }, "feedLogReport");
    }

    /**
     * 上传日志开始
     *
     * @param req 上传日志需要的内容
     */
    private void uploadFeedbackLog(final LpfNotice.FeedLogUnicast req) {

        IHiido hiido = ServiceAxis.INSTANCE.getService(IHiido.class);
        // hdid is null when no IHiido service is registered, and it is passed on as the
        // attachment.
        String hdid = hiido != null ? hiido.getHdid() : null;
        // For operation 4, feedInfo is also written through LogHelper.logWarning before the upload
        // is built.
        if (req.operation == 4){
            LogHelper.logWarning(logTag, req.feedInfo);
        }
        // The fixed app id and the prefixed message separate server-pulled reports from the
        // messages that users type themselves.
        FeedbackData.Builder feedbackBuilder = new FeedbackData
        .Builder("chatlive-android"
                , AccountProvider.getUid()
                , "#主动拉取#" + req.feedInfo)
                .withAttachment(hdid)
                .withLogUrl("")
                .withReportId("0")
                .withStatusListener(new FeedbackData.FeedbackStatusListener() {
                    @Override
                    public void onProgressChange(int process) {

                    }

                    @Override
                    public void onFailure(final FailReason reason) {
                        // A failed upload is only logged, and nothing is reported back to the
                        // server.
                        KLog.info(logTag, "uploadLog fail");
                    }

                    @Override
                    public void onComplete() {
                        // The server is told about completion with the unicast's token and
                        // operation, an empty feedUrl and requestId, and no callback.
                        feedLogReportReq(req.token,req.operation,req.feedInfo,"","",null);
                        KLog.info(logTag, "uploadLog Success");
                    }
                });

        // An optional upload URL is read from multi-process shared preferences. The empty default
        // leaves the builder's own URL in place.
        String feedback_url = MultiProcessSharedPref.Companion.getInstance().getString("feedback_url", "");
        if(!TextUtils.isEmpty(feedback_url)){
            feedbackBuilder.withFeedbackUrl(feedback_url);
        }
        FeedbackData feedbackData = feedbackBuilder.build();
        // The unicast's operation is passed to the upload task, whereas user feedback uses -1.
        submitFeedback(req.operation, feedbackData);

    }

    /**
     * 上传日志
     */
    private void submitFeedback(int operation, FeedbackData feedbackData) {
        //请确保一定要设置包名
        if(FP.isEmpty(feedbackData.getPackageName())){
            // When the package name is empty, a fixed feedback package name is filled in before
            // the upload.
            feedbackData.setPackageName("com.dorvarex.callme.feedback");
        }
        // Each call creates a new LogUploadTask, so concurrent requests upload independently.
        LogUploadTask logUploadTask = new LogUploadTask(feedbackData, operation);
        logUploadTask.startUpload();
    }


    @Override
    public void feedback(CustomFeedbackData data) {

        // The caller's listener is held weakly. If it is collected while the upload runs, progress
        // and result callbacks are silently skipped.
        WeakReference<CustomFeedbackData.FeedbackStatusListener> listenerRef =
                new WeakReference<>(data.getStatusListener());

        ArrayList<String> images = new ArrayList<>();
        // A null image list becomes an empty list before it reaches the builder.
        if (data.getImagePaths() != null) {
            images = data.getImagePaths();
        }

        FeedbackData.Builder builder
                = new FeedbackData.Builder(data.getAppId(), AccountProvider.getUid(), data.getFeedbackMsg())
                .withImagePaths(images)
                .withAttachment(data.getAttachment())
                .withContacts(data.getContacts())
                .withLogUrl(data.getLogUrl())
                .withReportId(data.getReportId())
                .withStatusListener(new FeedbackData.FeedbackStatusListener() {
                    @Override
                    public void onProgressChange(final int progress) {
                        CustomFeedbackData.FeedbackStatusListener listener = listenerRef.get();
                        if (listener != null) {
                            listener.onProgressChange(progress);
                        }
                    }

                    @Override
                    public void onFailure(FeedbackData.FeedbackStatusListener.FailReason reason) {
                        CustomFeedbackData.FeedbackStatusListener listener = listenerRef.get();
                        if (listener != null) {
                            CustomFeedbackData.FeedbackStatusListener.FailReason failReason =
                                    CustomFeedbackData.FeedbackStatusListener.FailReason.CollectLogFail;
                            // Only UploadFail keeps its meaning. Every other library failure
                            // reason reaches the caller as CollectLogFail.
                            if (reason == FeedbackData.FeedbackStatusListener.FailReason.UploadFail) {
                                failReason = CustomFeedbackData.FeedbackStatusListener.FailReason.UploadFail;
                            }
                            listener.onFailure(failReason);
                        }
                    }

                    @Override
                    public void onComplete() {
                        CustomFeedbackData.FeedbackStatusListener listener = listenerRef.get();
                        if (listener != null) {
                            listener.onComplete();
                        }
                    }
                });

        String feedback_url = MultiProcessSharedPref.Companion.getInstance().getString("feedback_url", "");
        if(!TextUtils.isEmpty(feedback_url)){
            builder.withFeedbackUrl(feedback_url);
        }

        FeedbackData feedbackData = builder.build();

        // -1 marks a user-initiated upload, separate from any server operation code.
        LogUploadTask logUploadTask = new LogUploadTask(feedbackData, -1);
        logUploadTask.startUpload();

    }

    @Override
    public void toFeedback(@NotNull Activity activity, int requestCode) {
        FeedbackActivity.Companion.start(activity, requestCode);
    }

    @Override
    public void feedback(String feedbackMsg) {
        // Uses the same fixed app id, empty log URL and report id "0" as the unicast path, with a
        // listener that only logs.
        String hdid = ServiceAxis.INSTANCE.getService(IHiido.class).getHdid();
        CustomFeedbackData data = new CustomFeedbackData
                .Builder("chatlive-android", AccountProvider.getUid(), feedbackMsg)
                .withAttachment(hdid)
                .withLogUrl("")
                .withReportId("0")
                .withStatusListener(new CustomFeedbackData.FeedbackStatusListener() {
                    @Override
                    public void onProgressChange(final int progress) {

                    }

                    @Override
                    public void onFailure(final CustomFeedbackData.FeedbackStatusListener.FailReason reason) {
                        KLog.info(logTag, "upload log fail" + reason);
                    }

                    @Override
                    public void onComplete() {
                        KLog.info(logTag, "upload log success");
                    }
                })
                .build();
        // Submission goes through the ServiceAxis lookup, so whichever IFeedbackLogService
        // implementation is registered handles the CustomFeedbackData overload.
        ServiceAxis.INSTANCE.getService(IFeedbackLogService.class).feedback(data);
    }

}

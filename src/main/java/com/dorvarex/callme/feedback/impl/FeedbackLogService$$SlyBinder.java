/*
 * Routes UnicastEvent messages from SlyBridge to a FeedbackLogService. messages() declares the one
 * event type this handler accepts. handlerMessage forwards each matching message object to
 * registerUnicast.
 */
package com.dorvarex.callme.feedback.impl;

import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import tv.athena.core.sly.SlyBridge;
import tv.athena.service.api.event.UnicastEvent;

public class FeedbackLogService$$SlyBinder implements SlyBridge.IMessageHandler {

    /**
     * The service is held weakly so this binder does not keep it alive. Once the service is
     * collected, incoming messages are ignored.
     */
    private WeakReference<FeedbackLogService> target;
    private SlyBridge messageDispatcher;

    FeedbackLogService$$SlyBinder(FeedbackLogService feedbackLogService, SlyBridge messageDispatcher) {
        target = new WeakReference<>(feedbackLogService);
        this.messageDispatcher = messageDispatcher;
    }

    @Override
    public ArrayList<SlyBridge.SlyMessageConfig> messages() {
        ArrayList<SlyBridge.SlyMessageConfig> slyMessageConfigList = new ArrayList<>();
        slyMessageConfigList.add(new SlyBridge.SlyMessageConfig(UnicastEvent.class, true, false, 0L));
        return slyMessageConfigList;
    }

    @Override
    public void handlerMessage(Message message) {
        FeedbackLogService feedbackLogService;
        // If the service has already been collected, the message is dropped without any logging.
        if ((feedbackLogService = target.get()) == null) return;
        // The instanceof test also rejects a null message.obj.
        if (message.obj instanceof UnicastEvent) {
            feedbackLogService.registerUnicast((UnicastEvent) message.obj);
        }
    }
}

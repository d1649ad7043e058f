/*
 * Carries one read-status integer as an immutable SlyMessage payload.
 */
package com.im.api.message;

import tv.athena.core.sly.SlyMessage;

/**
 * 已读消息Message
 */
public class ReadStatusMessage implements SlyMessage {
    public final int status;

    public ReadStatusMessage(int status) {
        this.status = status;
    }
}

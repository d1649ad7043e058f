/*
 * Carries the changed unread-message count as one immutable integer in a SlyMessage.
 */
package com.im.api.message;

import tv.athena.core.sly.SlyMessage;

/**
 * 未读消息数目变化数据Message
 */
public class UnreadCountMessage implements SlyMessage {
    public final int count;

    public UnreadCountMessage(int count) {
        this.count = count;
    }
}

// Stand-in for the maker's Hummer IM SDK (com.hummer.im, not served by any registry): one conversation of the signed-in user.
package com.hummer.im.model;

import com.hummer.im.model.chat.Message;
import com.hummer.im.model.id.Identifiable;

public class Chat {
    private final Identifiable target;
    private Message latestMsg;
    private long unreadNum;
    private long timestamp;

    public Chat(Identifiable target) {
        this.target = target;
        this.timestamp = System.currentTimeMillis();
    }

    public Identifiable getTarget() { return target; }
    public Message getLatestMsg() { return latestMsg; }
    public void setLatestMsg(Message latestMsg) { this.latestMsg = latestMsg; }
    public long getUnreadNum() { return unreadNum; }
    public void setUnreadNum(long unreadNum) { this.unreadNum = unreadNum; }
    public long getTimestamp() { return timestamp; }
    public void setTimestamp(long timestamp) { this.timestamp = timestamp; }

    @Override
    public String toString() {
        return "Chat{target=" + target + ", unread=" + unreadNum + ", latest=" + latestMsg + "}";
    }
}

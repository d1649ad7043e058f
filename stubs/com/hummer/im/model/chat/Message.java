// Stand-in for the maker's Hummer IM SDK (com.hummer.im, not served by any registry): one chat message.
package com.hummer.im.model.chat;

import com.hummer.im.HMR;
import com.hummer.im.model.id.Group;
import com.hummer.im.model.id.Identifiable;
import java.util.Map;
import java.util.UUID;

public class Message {
    public interface State {
    }

    private String uuid = UUID.randomUUID().toString();
    private long timestamp = System.currentTimeMillis();
    private Identifiable sender;
    private Identifiable receiver;
    private Content content;
    private State state;
    private String appExtra;
    private Map<String, String> kvExtra;
    private PushContent pushContent;

    public Message() {
    }

    public Message(Identifiable target, Content content) {
        this.sender = HMR.getMe();
        this.receiver = target;
        this.content = content;
    }

    /** The other side of the chat: the receiver of my messages (or their group), else the sender. */
    public Identifiable getTarget() {
        if (receiver instanceof Group || sender == null || HMR.isMe(sender)) return receiver;
        return sender;
    }

    public String getUuid() { return uuid; }
    public void setUuid(String uuid) { this.uuid = uuid; }
    public long getTimestamp() { return timestamp; }
    public void setTimestamp(long timestamp) { this.timestamp = timestamp; }
    public Identifiable getSender() { return sender; }
    public void setSender(Identifiable sender) { this.sender = sender; }
    public Identifiable getReceiver() { return receiver; }
    public void setReceiver(Identifiable receiver) { this.receiver = receiver; }
    public Content getContent() { return content; }
    public void setContent(Content content) { this.content = content; }
    public State getState() { return state; }
    public void setState(State state) { this.state = state; }
    public String getAppExtra() { return appExtra; }
    public void setAppExtra(String appExtra) { this.appExtra = appExtra; }
    public Map<String, String> getKvExtra() { return kvExtra; }
    public void setKvExtra(Map<String, String> kvExtra) { this.kvExtra = kvExtra; }
    public PushContent getPushContent() { return pushContent; }
    public void setPushContent(PushContent pushContent) { this.pushContent = pushContent; }

    @Override
    public String toString() {
        return "Message{uuid=" + uuid + ", sender=" + sender + ", receiver=" + receiver + ", content=" + content
                + ", state=" + state + "}";
    }
}

// Stand-in for the maker's live SDK chat-room api (tv.athena.live.api.chatroom; not served by any registry).
package tv.athena.live.api.chatroom;

import java.util.Map;

/** A chat message with its sender and the extra props sent with it. */
public class ChatExtendInfo implements IChatInfo {
    public long uid;
    public String message;
    public String mSenderNickName;
    public Map<String, String> mInfoMap;
    private final int type;
    private int realPosition;

    public ChatExtendInfo(int type, long uid, String senderNickName, String message, Map<String, String> infoMap) {
        this.type = type;
        this.uid = uid;
        this.mSenderNickName = senderNickName;
        this.message = message;
        this.mInfoMap = infoMap;
    }

    @Override
    public int getType() {
        return type;
    }

    @Override
    public int getRealPosition() {
        return realPosition;
    }

    public void setRealPosition(int realPosition) {
        this.realPosition = realPosition;
    }

    @Override
    public String toString() {
        return "ChatExtendInfo(type=" + type + ", uid=" + uid + ", message=" + message + ", props=" + mInfoMap + ")";
    }
}

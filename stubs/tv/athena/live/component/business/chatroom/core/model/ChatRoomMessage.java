// Stand-in for the maker's live SDK chat models (tv.athena.live.component.business.chatroom.core.model; not served by any registry).
package tv.athena.live.component.business.chatroom.core.model;

import tv.athena.live.api.chatroom.IChatInfo;

/** An entrance line: who came in, with the JSON extra the server sent. */
public class ChatRoomMessage implements IChatInfo {
    public long uid;
    public String nickName;
    public String extra;
    private final int type;
    private int realPosition;

    public ChatRoomMessage(int type, long uid, String nickName, String extra) {
        this.type = type;
        this.uid = uid;
        this.nickName = nickName;
        this.extra = extra;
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
}

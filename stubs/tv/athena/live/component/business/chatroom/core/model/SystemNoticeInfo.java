// Stand-in for the maker's live SDK chat models (tv.athena.live.component.business.chatroom.core.model; not served by any registry).
package tv.athena.live.component.business.chatroom.core.model;

import tv.athena.live.api.chatroom.IChatInfo;

/** A system notice line. */
public class SystemNoticeInfo implements IChatInfo {
    public String message;
    private final int type;

    public SystemNoticeInfo(int type, String message) {
        this.type = type;
        this.message = message;
    }

    @Override
    public int getType() {
        return type;
    }

    @Override
    public int getRealPosition() {
        return 0;
    }
}

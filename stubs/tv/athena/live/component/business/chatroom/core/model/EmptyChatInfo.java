// Stand-in for the maker's live SDK chat models (tv.athena.live.component.business.chatroom.core.model; not served by any registry).
package tv.athena.live.component.business.chatroom.core.model;

import tv.athena.live.api.chatroom.IChatInfo;

/** The blank line the list shows where a position holds nothing. */
public class EmptyChatInfo implements IChatInfo {
    public static final int TYPE = -1;

    @Override
    public int getType() {
        return TYPE;
    }

    @Override
    public int getRealPosition() {
        return 0;
    }
}

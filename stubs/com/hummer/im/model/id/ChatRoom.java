// Stand-in for the maker's Hummer IM SDK (com.hummer.im, not served by any registry).
package com.hummer.im.model.id;

public class ChatRoom extends Identifiable {
    public ChatRoom(long id) {
        super(id);
    }
}

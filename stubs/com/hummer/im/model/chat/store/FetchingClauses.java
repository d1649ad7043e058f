// Stand-in for the maker's Hummer IM SDK (com.hummer.im, not served by any registry): which stored messages to fetch.
package com.hummer.im.model.chat.store;

import com.hummer.im.model.chat.Message;

public class FetchingClauses {
    public int limit = 20;
    public Message beforeMessage;

    public FetchingClauses setLimit(int limit) {
        this.limit = limit;
        return this;
    }

    public FetchingClauses setBeforeMessage(Message message) {
        this.beforeMessage = message;
        return this;
    }
}

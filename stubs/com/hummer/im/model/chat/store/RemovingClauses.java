// Stand-in for the maker's Hummer IM SDK (com.hummer.im, not served by any registry): which stored messages to remove (one uuid, or all when null).
package com.hummer.im.model.chat.store;

public class RemovingClauses {
    public String one;
}

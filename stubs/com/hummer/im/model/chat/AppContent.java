// Stand-in for the maker's Hummer IM SDK (com.hummer.im, not served by any registry): app-defined signalling content.
package com.hummer.im.model.chat;

public class AppContent extends Content {
    public final int type;
    public final byte[] data;

    public AppContent(int type, byte[] data) {
        this.type = type;
        this.data = data;
    }
}

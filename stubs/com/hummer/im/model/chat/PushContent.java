// Stand-in for the maker's Hummer IM SDK (com.hummer.im, not served by any registry): the offline-push part of a message.
package com.hummer.im.model.chat;

public class PushContent {
    public final String title;
    public final String content;
    public final byte[] payload;
    public final String iconUrl;

    public PushContent(String title, String content, byte[] payload, String iconUrl) {
        this.title = title;
        this.content = content;
        this.payload = payload;
        this.iconUrl = iconUrl;
    }
}

// Stand-in for the maker's Hummer IM SDK (com.hummer.im, not served by any registry): message content and the codec registry.
package com.hummer.im.model.chat;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class Content {
    public interface Codec {
        int type();

        Class<? extends Content> contentClass();

        byte[] makePBBytes(Content content);

        Content makeChatContent(byte[] data);

        Content makeChatContent(String data);

        String makeDBString(Content content);
    }

    private static final Map<Class<? extends Content>, Codec> CODECS = new ConcurrentHashMap<>();

    public static void registerCodec(Codec codec) {
        CODECS.put(codec.contentClass(), codec);
    }

    /** A copy of the content through its codec's database form (as it would be stored on the receiving side). */
    public static Content copyOf(Content content) {
        Codec codec = content == null ? null : CODECS.get(content.getClass());
        if (codec == null) return content;
        Content copy = codec.makeChatContent(codec.makeDBString(content));
        return copy != null ? copy : content;
    }
}

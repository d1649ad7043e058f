// Stand-in for the maker's media SDK (com.zalsaza media processing, not served by any registry): obfuscated spelling.
package com.zalsaza.common;

/** The media SDK's settings; e() holds the encoder's (p: bitrate, t: frame rate). */
public final class c {
    private static final c INSTANCE = new c();
    private final EncoderSettings encoder = new EncoderSettings();

    public static c a() {
        return INSTANCE;
    }

    public EncoderSettings e() {
        return encoder;
    }

    public static final class EncoderSettings {
        public int p;
        public int t;
    }
}

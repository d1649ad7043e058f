// Stand-in for the maker's media SDK (com.zalsaza media processing, not served by any registry): obfuscated spelling.
package com.zalsaza.api.common;

/** Export options: whether to use the hardware encoder. */
public class e {
    public boolean hardwareEncode;

    public e a(boolean hardwareEncode) {
        this.hardwareEncode = hardwareEncode;
        return this;
    }
}

// Stand-in for the maker's Hummer IM SDK (com.hummer.im, not served by any registry): an error with a public code.
package com.hummer.im;

public class Error {
    public final int code;
    public final String desc;

    public Error(int code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    @Override
    public String toString() {
        return "Error{code=" + code + ", desc=" + desc + "}";
    }
}

/*
 * Failure of a remote call that carries its request, result code and message plus any cause;
 * decoding errors use code -1.
 */
package com.im.hide.conversation.protocol;

public class ProtoException extends Exception {

    public final ProtoRequest request;

    public final int code;

    public final String msg;

    public ProtoException(ProtoRequest request, int code, String msg, Exception e) {
        super(e);
        this.request = request;
        this.code = code;
        this.msg = msg;
    }
}

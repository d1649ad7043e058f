package com.im.hide.conversation.protocol;

/**
 * One server reply of a ProtoAsyncCall: the request it answers, the reply code (0 = success), the server's message
 * and the decoded data.
 */
public class DataResponse<T> {
    public final ProtoRequest request;
    public final int code;
    public final String message;
    public final T data;

    public DataResponse(ProtoRequest request, int code, String message, T data) {
        this.request = request;
        this.code = code;
        this.message = message;
        this.data = data;
    }
}

/*
 * Bundles the arguments of one server call in final fields, which MessageSender.send(request,
 * callback) unpacks into its longer overload.
 */
package com.dorvarex.callme.framework.service;

import com.google.protobuf.nano.MessageNano;

import java.util.Map;

/**
 * One request to a server's function with a nano message body, for MessageSender.send.
 */
public class MessageRequest {
    public final String functionName;
    public final String serverName;
    public final MessageNano message;
    /**
     * A null context is sent as "".
     */
    public final String context;
    /**
     * These headers are merged over MessageSender's common headers, and entries with a null key or
     * value are dropped.
     */
    public final Map<String, String> headers;
    public final boolean retry;
    public final int retryCount;
    public final int timeout;

    public MessageRequest(String functionName, String serverName, MessageNano message, String context,
                          Map<String, String> headers, boolean retry, int retryCount, int timeout) {
        this.functionName = functionName;
        this.serverName = serverName;
        this.message = message;
        this.context = context;
        this.headers = headers;
        this.retry = retry;
        this.retryCount = retryCount;
        this.timeout = timeout;
    }
}

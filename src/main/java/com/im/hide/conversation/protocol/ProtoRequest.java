/*
 * Names the remote service and method of a call; ProtoAsyncCall serializes params to JSON.
 */
package com.im.hide.conversation.protocol;

import java.util.HashMap;
import java.util.Map;

public class ProtoRequest {

    public String service;

    public String method;

    public final Map<String, Object> params = new HashMap<>();

}

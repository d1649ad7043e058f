// Stand-in for the customer-service (FAQ and support chat) SDK under com.miraro.chatbot; no registry
// serves it and its chat server cannot be had.
// The network-diagnosis settings: the tags (from the SDK's init config and the user's messages)
// that ask for a ping or traceroute, whether one was already sent, and the probe targets.
package com.miraro.chatbot.net.state;

import java.util.ArrayList;
import java.util.List;

public final class NetworkState {
    public static volatile boolean traceRouteSent;
    public static volatile boolean pingSent;
    public static volatile String networkTag = "";
    public static volatile String tagType = "";
    private static volatile String traceRouteTarget = "";
    private static volatile String pingTarget = "";
    private static final List<String> traceTags = new ArrayList<>();
    private static final List<String> pingTags = new ArrayList<>();
    private static final List<String> requestTags = new ArrayList<>();

    private NetworkState() {
    }

    public static void setTraceRouteTarget(String target) {
        traceRouteTarget = target;
    }

    public static String getTraceRouteTarget() {
        return traceRouteTarget;
    }

    public static void setPingTarget(String target) {
        pingTarget = target;
    }

    public static String getPingTarget() {
        return pingTarget;
    }

    public static List<String> getTraceTags() {
        return traceTags;
    }

    public static List<String> getPingTags() {
        return pingTags;
    }

    public static List<String> getRequestTags() {
        return requestTags;
    }
}

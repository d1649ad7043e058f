// Stand-in for the customer-service (FAQ and support chat) SDK under com.miraro.chatbot; no registry
// serves it and its chat server cannot be had.
// Hop-by-hop tracing needs raw sockets that an app cannot open: the stand-in reports the host
// and the address it resolves to, from a background thread.
package com.miraro.chatbot.netping;

import java.io.IOException;
import java.net.InetAddress;

public final class TraceRoute {
    public interface Callback {
        void complete(TraceRouteResult result);
    }

    public static class TraceRouteResult {
        private final String address;

        TraceRouteResult(String address) {
            this.address = address;
        }

        public String getAddress() {
            return address;
        }
    }

    private TraceRoute() {
    }

    public static void start(String host, NetPingListener listener, Callback callback) {
        new Thread(() -> {
            String text;
            try {
                text = host + " -> " + InetAddress.getByName(host).getHostAddress();
            } catch (IOException e) {
                text = host + " -> " + e.getMessage();
            }
            callback.complete(new TraceRouteResult(text));
        }, "TraceRoute").start();
    }
}

// Stand-in for the customer-service (FAQ and support chat) SDK under com.miraro.chatbot; no registry
// serves it and its chat server cannot be had.
// Probes a host from a background thread: resolves it and times count reachability checks.
package com.miraro.chatbot.netping;

import java.io.IOException;
import java.net.InetAddress;

public final class Ping {
    public interface Callback {
        void complete(PingResult result);
    }

    public static class PingResult {
        /** The host and the address it resolved to, with the time of each reply. */
        public String address;
        /** The mean round trip in ms; Float.MAX_VALUE when no reply came. */
        public float averageTime;
    }

    private Ping() {
    }

    public static void start(String host, int count, NetPingListener listener, Callback callback) {
        new Thread(() -> {
            PingResult result = new PingResult();
            StringBuilder text = new StringBuilder(host);
            long total = 0;
            int replies = 0;
            try {
                InetAddress address = InetAddress.getByName(host);
                text.append(" (").append(address.getHostAddress()).append(")");
                for (int i = 0; i < count; i++) {
                    long start = System.nanoTime();
                    if (address.isReachable(1000)) {
                        long ms = (System.nanoTime() - start) / 1_000_000;
                        total += ms;
                        replies++;
                        text.append(" ").append(ms).append("ms");
                    } else {
                        text.append(" timeout");
                    }
                }
            } catch (IOException e) {
                text.append(" ").append(e.getMessage());
            }
            result.address = text.toString();
            result.averageTime = replies == 0 ? Float.MAX_VALUE : (float) total / replies;
            callback.complete(result);
        }, "Ping").start();
    }
}

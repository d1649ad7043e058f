// Stand-in for the customer-service (FAQ and support chat) SDK under com.miraro.chatbot; no registry
// serves it and its chat server cannot be had.
// Hears a probe's progress lines; the stand-in's probes report only their result.
package com.miraro.chatbot.netping;

public class NetPingListener {
}

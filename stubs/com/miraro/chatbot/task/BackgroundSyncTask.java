// Stand-in for the customer-service (FAQ and support chat) SDK under com.miraro.chatbot; no registry
// serves it and its chat server cannot be had.
// Syncs the chat history with the chat server, which cannot be had: nothing to sync.
package com.miraro.chatbot.task;

public class BackgroundSyncTask implements Runnable {
    @Override
    public void run() {
    }
}

// Stand-in for the maker's Hummer IM SDK (com.hummer.im, not served by any registry): sending messages and hearing them pass.
package com.hummer.im.service;

import com.hummer.im.HMR;
import com.hummer.im.model.chat.Message;
import com.hummer.im.model.id.Identifiable;

public interface ChatService {
    interface MessageListener {
        void beforeSendingMessage(Message message);

        void afterSendingMessage(Message message);

        void beforeReceivingMessage(Message message);

        void afterReceivingMessage(Message message);

        void onRevokeMessage(Message message);
    }

    void send(Message message, HMR.Completion completion);

    void addMessageListener(Identifiable target, MessageListener listener);

    void removeMessageListener(Identifiable target, MessageListener listener);
}

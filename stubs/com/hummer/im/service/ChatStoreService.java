// Stand-in for the maker's Hummer IM SDK (com.hummer.im, not served by any registry): the signed-in user's chats and stored messages.
package com.hummer.im.service;

import com.hummer.im.HMR;
import com.hummer.im.model.Chat;
import com.hummer.im.model.chat.Message;
import com.hummer.im.model.chat.store.FetchingClauses;
import com.hummer.im.model.chat.store.RemovingClauses;
import com.hummer.im.model.id.Identifiable;
import java.util.List;

public interface ChatStoreService {
    interface Filter {
        /** False keeps an incoming message out of the store. */
        boolean shouldAcceptMessage(Message message);
    }

    interface ChatListener {
        void afterCreatingChat(Chat chat);

        void beforeRemovingChat(Chat chat);

        void afterUpdateChat(Chat chat);

        void afterUpdateChats(List<Chat> chats);
    }

    interface MessageListener {
        void beforeRemovingMessages(Chat chat, List<Message> messages);

        void afterClearMessages(Chat chat);

        void afterAddingMessage(Chat chat, Message message);

        void afterUpdateMessage(Chat chat, Message message);
    }

    Chat getChat(Identifiable target);

    List<Chat> getChats();

    void createChat(Identifiable target, HMR.CompletionArg<Chat> completion);

    void updateChat(Chat chat, HMR.Completion completion);

    void removeChat(Chat chat, HMR.Completion completion);

    void resetUnread(Chat chat, HMR.Completion completion);

    void fetchMessages(Chat chat, FetchingClauses clauses, HMR.CompletionArg<List<Message>> completion);

    void addOrUpdateMessage(Chat chat, Message message, HMR.Completion completion);

    void removeMessages(Chat chat, RemovingClauses clauses, HMR.Completion completion);

    void addChatListener(ChatListener listener);

    void removeChatListener(ChatListener listener);

    void addMessageListener(Chat chat, MessageListener listener);

    void removeMessageListener(Chat chat, MessageListener listener);

    void setChatFilter(Filter filter);
}

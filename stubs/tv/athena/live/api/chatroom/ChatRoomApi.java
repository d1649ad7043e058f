// Stand-in for the maker's live SDK chat-room api (tv.athena.live.api.chatroom; not served by any registry).
package tv.athena.live.api.chatroom;

import androidx.lifecycle.Observer;

import java.util.HashMap;
import java.util.LinkedList;

import tv.athena.live.base.arch.IComponentApi;

/** The room's public chat: send to all or to oneself, and watch the message list. */
public interface ChatRoomApi extends IComponentApi {
    /** Outcome of a send. */
    interface Callback {
        void onSuccess();

        void onFail(int code, String msg);
    }

    /** A message has arrived. */
    interface IReceiveMessageCallback {
        void onReceive(IChatInfo info);
    }

    /** The user's chat was disabled or enabled. */
    interface IDisableCallback {
        void onDisable(long uid, boolean disable);
    }

    /** A sent text held sensitive words. */
    interface ISensitiveWordsCallback {
        void onSensitiveWords(String text);
    }

    void observerChatMessageForever(Observer<LinkedList<IChatInfo>> observer);

    void removeObserver(Observer<LinkedList<IChatInfo>> observer);

    int getLastCount();

    void sendMessageToSelf(int msgType, long uid, String txt, HashMap<String, String> props, Object data, Callback callback);

    void sendMessage(int msgType, long uid, String userName, String message, HashMap<String, String> props, Callback callback);

    void addMessageReceiveListener(IReceiveMessageCallback listener);

    void removeMessageRecieveListener();

    void addUserChatDisableCallback(IDisableCallback callback);

    void removeUserChatDisableCallback();

    void addSensitiveWordsCallback(ISensitiveWordsCallback callback);

    void removeSensitiveWordsCallback();
}

// Stand-in for the maker's Hummer IM SDK (com.hummer.im, not served by any registry): the SDK entry (init, open/close, services, who am I).
package com.hummer.im;

import android.content.Context;
import com.hummer.im._internals.MemoryIm;
import com.hummer.im.model.chat.Content;
import com.hummer.im.model.chat.Message;
import com.hummer.im.model.id.Identifiable;
import com.hummer.im.model.id.User;
import com.hummer.im.service.BlacklistService;
import com.hummer.im.service.ChatService;
import com.hummer.im.service.ChatStoreService;

public final class HMR {
    public enum State { Unavailable, Opening, Opened, Closing, Closed }

    public interface Completion {
        void onSuccess();

        void onFailed(Error err);
    }

    public interface CompletionArg<T> {
        void onSuccess(T arg);

        void onFailed(Error err);
    }

    private static volatile Context appContext;
    private static volatile long appId;
    private static volatile ServiceChannel channel;
    private static volatile User me;
    private static volatile State state = State.Closed;

    private HMR() {
    }

    public static void init(Context context, long id) {
        appContext = context;
        appId = id;
    }

    public static void registerChannel(ServiceChannel serviceChannel) {
        channel = serviceChannel;
    }

    /** Opens the session of user uid: that user's chats become the store's. */
    public static void open(long uid, String region, Completion completion) {
        if (appContext == null) {
            MemoryIm.INSTANCE.post(() -> completion.onFailed(new Error(1001, "HMR.init not called")));
            return;
        }
        state = State.Opening;
        me = new User(uid);
        state = State.Opened;
        MemoryIm.INSTANCE.post(completion::onSuccess);
    }

    public static void close(Completion completion) {
        state = State.Closing;
        me = null;
        state = State.Closed;
        if (completion != null) MemoryIm.INSTANCE.post(completion::onSuccess);
    }

    public static State getState() {
        return state;
    }

    public static User getMe() {
        return me;
    }

    public static boolean isMe(Identifiable id) {
        User m = me;
        return m != null && m.equals(id);
    }

    @SuppressWarnings("unchecked")
    public static <T> T getService(Class<T> cls) {
        if (cls == ChatStoreService.class || cls == ChatService.class || cls == BlacklistService.class) {
            return (T) MemoryIm.INSTANCE;
        }
        return null;
    }

    /** Test/debug hook: a message from user fromUid reaches the signed-in user as if sent from elsewhere. */
    public static Message receive(long fromUid, Content content, String appExtra) {
        return MemoryIm.INSTANCE.receive(new User(fromUid), content, appExtra);
    }

    /** Test/debug hook: the sender revokes a message of the chat with target. */
    public static void revoke(Identifiable target, String uuid) {
        MemoryIm.INSTANCE.revoke(target, uuid);
    }
}

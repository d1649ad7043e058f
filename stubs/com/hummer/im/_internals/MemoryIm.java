// Stand-in for the maker's Hummer IM SDK (com.hummer.im, not served by any registry): an in-memory message store per user on this
// device, so a message one user sends lands in the other user's chats with an unread count; callbacks run on the main thread.
package com.hummer.im._internals;

import android.os.Handler;
import android.os.Looper;
import com.hummer.im.Error;
import com.hummer.im.HMR;
import com.hummer.im.model.Chat;
import com.hummer.im.model.chat.Content;
import com.hummer.im.model.chat.Message;
import com.hummer.im.model.chat.states.Archived;
import com.hummer.im.model.chat.states.Delivering;
import com.hummer.im.model.chat.states.Failed;
import com.hummer.im.model.chat.states.Preparing;
import com.hummer.im.model.chat.states.Revoked;
import com.hummer.im.model.chat.store.FetchingClauses;
import com.hummer.im.model.chat.store.RemovingClauses;
import com.hummer.im.model.id.Identifiable;
import com.hummer.im.model.id.User;
import com.hummer.im.service.BlacklistService;
import com.hummer.im.service.ChatService;
import com.hummer.im.service.ChatStoreService;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds every user's chats in this one process and picks the store by the id HMR.getMe gives (uid
 * 0 when nobody is signed in). No server is contacted, so send succeeds or fails only on local
 * checks: the IM state, the receiver and the peer's blacklist. Its completion is posted right
 * after the message moves through Preparing, Delivering and Archived, where a networked IM client
 * waits for the server's answer.
 */
public final class MemoryIm implements ChatStoreService, ChatService, BlacklistService {
    public static final MemoryIm INSTANCE = new MemoryIm();

    private static final class Store {
        final Map<Identifiable, Chat> chats = new HashMap<>();
        final Map<Identifiable, List<Message>> messages = new HashMap<>();
        final Set<Long> blocked = new HashSet<>();
    }

    private final Map<Long, Store> stores = new HashMap<>();
    private final List<ChatListener> chatListeners = new CopyOnWriteArrayList<>();
    private final Map<Identifiable, List<ChatStoreService.MessageListener>> storeListeners = new HashMap<>();
    private final Map<Identifiable, List<ChatService.MessageListener>> chatServiceListeners = new HashMap<>();
    private volatile Filter filter;
    private final Handler main = new Handler(Looper.getMainLooper());

    private MemoryIm() {
    }

    public void post(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) r.run();
        else main.post(r);
    }

    private long owner() {
        User me = HMR.getMe();
        return me == null ? 0L : me.getId();
    }

    private synchronized Store store(long uid) {
        Store s = stores.get(uid);
        if (s == null) {
            s = new Store();
            stores.put(uid, s);
        }
        return s;
    }

    private static void ok(HMR.Completion c) {
        if (c != null) INSTANCE.post(c::onSuccess);
    }

    private static void fail(HMR.Completion c, int code, String desc) {
        if (c != null) INSTANCE.post(() -> c.onFailed(new Error(code, desc)));
    }

    private synchronized List<ChatStoreService.MessageListener> storeListenersOf(Identifiable target) {
        List<ChatStoreService.MessageListener> l = storeListeners.get(target);
        return l == null ? Collections.emptyList() : new ArrayList<>(l);
    }

    private synchronized List<ChatService.MessageListener> chatListenersOf(Identifiable target) {
        List<ChatService.MessageListener> l = chatServiceListeners.get(target);
        return l == null ? Collections.emptyList() : new ArrayList<>(l);
    }

    // ChatStoreService

    @Override
    public synchronized Chat getChat(Identifiable target) {
        return target == null ? null : store(owner()).chats.get(target);
    }

    @Override
    public synchronized List<Chat> getChats() {
        List<Chat> list = new ArrayList<>(store(owner()).chats.values());
        Collections.sort(list, (a, b) -> Long.compare(b.getTimestamp(), a.getTimestamp()));
        return list;
    }

    /** The chat with target in uid's store, made (and announced when uid is signed in) if missing. */
    private Chat chatOf(long uid, Identifiable target) {
        Chat chat;
        boolean created = false;
        synchronized (this) {
            Store s = store(uid);
            chat = s.chats.get(target);
            if (chat == null) {
                chat = new Chat(target);
                s.chats.put(target, chat);
                s.messages.put(target, new ArrayList<>());
                created = true;
            }
        }
        if (created && uid == owner()) {
            Chat c = chat;
            post(() -> {
                for (ChatListener l : chatListeners) l.afterCreatingChat(c);
            });
        }
        return chat;
    }

    @Override
    public void createChat(Identifiable target, HMR.CompletionArg<Chat> completion) {
        if (target == null) {
            if (completion != null) post(() -> completion.onFailed(new Error(1002, "no target")));
            return;
        }
        Chat chat = chatOf(owner(), target);
        if (completion != null) post(() -> completion.onSuccess(chat));
    }

    private void announceUpdate(Chat chat) {
        post(() -> {
            for (ChatListener l : chatListeners) l.afterUpdateChat(chat);
        });
    }

    @Override
    public void updateChat(Chat chat, HMR.Completion completion) {
        synchronized (this) {
            Store s = store(owner());
            if (chat == null || !s.chats.containsKey(chat.getTarget())) {
                fail(completion, 1004, "no such chat");
                return;
            }
            s.chats.put(chat.getTarget(), chat);
        }
        announceUpdate(chat);
        ok(completion);
    }

    @Override
    public void removeChat(Chat chat, HMR.Completion completion) {
        if (chat == null) {
            fail(completion, 1004, "no such chat");
            return;
        }
        post(() -> {
            for (ChatListener l : chatListeners) l.beforeRemovingChat(chat);
            synchronized (this) {
                Store s = store(owner());
                s.chats.remove(chat.getTarget());
                s.messages.remove(chat.getTarget());
            }
            ok(completion);
        });
    }

    @Override
    public void resetUnread(Chat chat, HMR.Completion completion) {
        if (chat == null) {
            fail(completion, 1004, "no such chat");
            return;
        }
        Chat stored = getChat(chat.getTarget());
        chat.setUnreadNum(0);
        if (stored != null) stored.setUnreadNum(0);
        announceUpdate(stored != null ? stored : chat);
        ok(completion);
    }

    @Override
    public void fetchMessages(Chat chat, FetchingClauses clauses, HMR.CompletionArg<List<Message>> completion) {
        List<Message> result;
        synchronized (this) {
            List<Message> all = chat == null ? null : store(owner()).messages.get(chat.getTarget());
            if (all == null) all = Collections.emptyList();
            int end = all.size();
            if (clauses != null && clauses.beforeMessage != null) {
                for (int i = 0; i < all.size(); i++) {
                    if (all.get(i).getUuid().equals(clauses.beforeMessage.getUuid())) {
                        end = i;
                        break;
                    }
                }
            }
            int limit = clauses == null ? 20 : clauses.limit;
            result = new ArrayList<>(all.subList(Math.max(0, end - limit), end));
        }
        if (completion != null) post(() -> completion.onSuccess(result));
    }

    /** Adds or replaces (by uuid) a message in uid's chat with target; fires listeners when uid is signed in. */
    private Chat put(long uid, Identifiable target, Message message, boolean unread) {
        Chat chat = chatOf(uid, target);
        boolean added;
        synchronized (this) {
            List<Message> list = store(uid).messages.get(target);
            int at = -1;
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getUuid().equals(message.getUuid())) at = i;
            }
            added = at < 0;
            if (added) list.add(message);
            else list.set(at, message);
            Message latest = list.get(list.size() - 1);
            chat.setLatestMsg(latest);
            chat.setTimestamp(Math.max(chat.getTimestamp(), message.getTimestamp()));
            if (unread && added) chat.setUnreadNum(chat.getUnreadNum() + 1);
        }
        if (uid == owner()) {
            List<ChatStoreService.MessageListener> ls = storeListenersOf(target);
            post(() -> {
                for (ChatStoreService.MessageListener l : ls) {
                    if (added) l.afterAddingMessage(chat, message);
                    else l.afterUpdateMessage(chat, message);
                }
            });
            announceUpdate(chat);
        }
        return chat;
    }

    @Override
    public void addOrUpdateMessage(Chat chat, Message message, HMR.Completion completion) {
        if (chat == null || message == null) {
            fail(completion, 1004, "no chat or message");
            return;
        }
        put(owner(), chat.getTarget(), message, false);
        ok(completion);
    }

    @Override
    public void removeMessages(Chat chat, RemovingClauses clauses, HMR.Completion completion) {
        if (chat == null) {
            fail(completion, 1004, "no such chat");
            return;
        }
        List<Message> removed = new ArrayList<>();
        synchronized (this) {
            List<Message> list = store(owner()).messages.get(chat.getTarget());
            if (list != null) {
                for (Message m : list) {
                    if (clauses == null || clauses.one == null || clauses.one.equals(m.getUuid())) removed.add(m);
                }
                list.removeAll(removed);
                Chat stored = store(owner()).chats.get(chat.getTarget());
                if (stored != null) stored.setLatestMsg(list.isEmpty() ? null : list.get(list.size() - 1));
            }
        }
        boolean all = clauses == null || clauses.one == null;
        List<ChatStoreService.MessageListener> ls = storeListenersOf(chat.getTarget());
        post(() -> {
            for (ChatStoreService.MessageListener l : ls) {
                if (all) l.afterClearMessages(chat);
                else l.beforeRemovingMessages(chat, removed);
            }
        });
        ok(completion);
    }

    @Override
    public void addChatListener(ChatListener listener) {
        if (listener != null && !chatListeners.contains(listener)) chatListeners.add(listener);
    }

    @Override
    public void removeChatListener(ChatListener listener) {
        chatListeners.remove(listener);
    }

    @Override
    public synchronized void addMessageListener(Chat chat, ChatStoreService.MessageListener listener) {
        if (chat == null || listener == null) return;
        List<ChatStoreService.MessageListener> l = storeListeners.get(chat.getTarget());
        if (l == null) storeListeners.put(chat.getTarget(), l = new ArrayList<>());
        if (!l.contains(listener)) l.add(listener);
    }

    @Override
    public synchronized void removeMessageListener(Chat chat, ChatStoreService.MessageListener listener) {
        List<ChatStoreService.MessageListener> l = chat == null ? null : storeListeners.get(chat.getTarget());
        if (l != null) l.remove(listener);
    }

    @Override
    public void setChatFilter(Filter f) {
        filter = f;
    }

    // ChatService

    @Override
    public void send(Message message, HMR.Completion completion) {
        User me = HMR.getMe();
        if (me == null || HMR.getState() != HMR.State.Opened) {
            fail(completion, 1003, "IM not opened");
            return;
        }
        Identifiable target = message.getReceiver();
        if (target == null) {
            fail(completion, 1002, "no receiver");
            return;
        }
        message.setSender(me);
        message.setTimestamp(System.currentTimeMillis());
        List<ChatService.MessageListener> ls = chatListenersOf(target);
        message.setState(new Preparing());
        post(() -> {
            for (ChatService.MessageListener l : ls) l.beforeSendingMessage(message);
        });
        boolean blockedByPeer;
        synchronized (this) {
            // The peer's own blacklist is read straight from its in-memory store. A networked
            // client cannot see another user's blacklist and learns of a block only from the
            // server's failure answer.
            blockedByPeer = target instanceof User && store(target.getId()).blocked.contains(me.getId());
        }
        if (blockedByPeer) {
            Error err = new Error(3001, "blocked by the receiver");
            message.setState(new Failed(err));
            put(me.getId(), target, message, false);
            post(() -> {
                for (ChatService.MessageListener l : ls) l.afterSendingMessage(message);
                if (completion != null) completion.onFailed(err);
            });
            return;
        }
        message.setState(new Delivering());
        put(me.getId(), target, message, false);
        message.setState(new Archived());
        put(me.getId(), target, message, false);
        post(() -> {
            for (ChatService.MessageListener l : ls) l.afterSendingMessage(message);
        });
        ok(completion);
        // Delivery is a direct write into the receiver's store: an Archived copy that raises that
        // chat's unread count by one. The copy is made only for a User target other than the
        // sender, so other targets get none, and nothing ever reaches another device.
        if (target instanceof User && !me.equals(target)) {
            Message copy = new Message();
            copy.setUuid(message.getUuid());
            copy.setTimestamp(message.getTimestamp());
            copy.setSender(me);
            copy.setReceiver(target);
            copy.setContent(Content.copyOf(message.getContent()));
            copy.setAppExtra(message.getAppExtra());
            copy.setKvExtra(message.getKvExtra());
            copy.setPushContent(message.getPushContent());
            copy.setState(new Archived());
            put(target.getId(), me, copy, true);
        }
    }

    /** A message from sender reaches the signed-in user: receive listeners, the store filter, then the chat with unread + 1. */
    public Message receive(Identifiable sender, Content content, String appExtra) {
        User me = HMR.getMe();
        if (me == null) return null;
        Message message = new Message();
        message.setSender(sender);
        message.setReceiver(me);
        message.setContent(content);
        message.setAppExtra(appExtra);
        message.setState(new Archived());
        List<ChatService.MessageListener> ls = chatListenersOf(sender);
        post(() -> {
            for (ChatService.MessageListener l : ls) l.beforeReceivingMessage(message);
            Filter f = filter;
            if (f == null || f.shouldAcceptMessage(message)) put(me.getId(), sender, message, true);
            for (ChatService.MessageListener l : ls) l.afterReceivingMessage(message);
        });
        return message;
    }

    /** The message uuid of the chat with target becomes Revoked; revoke listeners hear it. */
    public void revoke(Identifiable target, String uuid) {
        Message found = null;
        synchronized (this) {
            List<Message> list = store(owner()).messages.get(target);
            if (list != null) for (Message m : list) if (m.getUuid().equals(uuid)) found = m;
        }
        if (found == null) return;
        found.setState(new Revoked());
        put(owner(), target, found, false);
        Message m = found;
        List<ChatService.MessageListener> ls = chatListenersOf(target);
        post(() -> {
            for (ChatService.MessageListener l : ls) l.onRevokeMessage(m);
        });
    }

    @Override
    public synchronized void addMessageListener(Identifiable target, ChatService.MessageListener listener) {
        if (target == null || listener == null) return;
        List<ChatService.MessageListener> l = chatServiceListeners.get(target);
        if (l == null) chatServiceListeners.put(target, l = new ArrayList<>());
        if (!l.contains(listener)) l.add(listener);
    }

    @Override
    public synchronized void removeMessageListener(Identifiable target, ChatService.MessageListener listener) {
        List<ChatService.MessageListener> l = target == null ? null : chatServiceListeners.get(target);
        if (l != null) l.remove(listener);
    }

    // BlacklistService

    @Override
    public void isBlocked(User user, HMR.CompletionArg<Boolean> completion) {
        boolean blocked;
        synchronized (this) {
            blocked = user != null && store(owner()).blocked.contains(user.getId());
        }
        if (completion != null) post(() -> completion.onSuccess(blocked));
    }

    @Override
    public void block(User user, HMR.Completion completion) {
        synchronized (this) {
            store(owner()).blocked.add(user.getId());
        }
        ok(completion);
    }

    @Override
    public void unblock(User user, HMR.Completion completion) {
        synchronized (this) {
            store(owner()).blocked.remove(user.getId());
        }
        ok(completion);
    }
}

package com.im.hide.conversation.host;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationManagerCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.MutableLiveData;

import com.selnovel.service.callback.IMessageCallback3;
import com.dorvarex.callme.commonresource.api.BonusTipsApi;
import com.dorvarex.callme.commonresource.entity.BonusTipsBean;
import com.dorvarex.callme.commonresource.entity.UserInfo;
import com.dorvarex.callme.commonresource.entity.UserInfoEvent;
import com.dorvarex.callme.framework.log.LogHelper;
import com.dorvarex.callme.framework.rxbus.RxBus;
import com.dorvarex.callme.framework.util.OnValueListener;
import com.dorvarex.callme.framework.viewmodle.BaseAndroidViewModel;
import com.dorvarex.callme.framework.viewmodle.ViewModelResult;
import com.dorvarex.callme.framework.util.BasicConfig;
import com.dorvarex.callme.personal.api.IUserInfoService;
import com.google.gson.Gson;
import com.hummer.im.HMR;
import com.hummer.im.model.Chat;
import com.hummer.im.model.chat.Message;
import com.hummer.im.model.chat.states.Delivering;
import com.hummer.im.model.chat.states.Failed;
import com.hummer.im.model.chat.states.Preparing;
import com.hummer.im.model.id.AppSession;
import com.hummer.im.model.id.Group;
import com.hummer.im.model.id.Identifiable;
import com.hummer.im.model.id.User;
import com.hummer.im.service.ChatStoreService;
import com.im.api.message.UnreadCountMessage;
import com.im.api.model.ChatMsgExtraBean;
import com.im.hide.R;
import com.im.hide.conversation.model.ChatEntity;
import com.im.hide.conversation.model.ConversationItem;
import com.im.hide.conversation.model.ConversationListResult;
import com.im.hide.helper.TimeFormatter;
import com.im.hide.model.AnchorChatTypeMessageInfo;
import com.im.hide.utils.ImUtils;
import com.im.hide.utils.MessageUtils2;

import tv.athena.auth.api.AccountProvider;
import tv.athena.core.axis.ServiceAxis;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.jetbrains.annotations.NotNull;

/**
 * View model for the host conversation list. It holds one ConversationItem per chat key and
 * publishes the sorted list with its reward and paid sublists through LiveData.
 */
public class HostConversationViewModel extends BaseAndroidViewModel {

    private static final String LOG_TAG = HostConversationViewModel.class.getSimpleName();

    /**
     * Non-group chats in store order; page windows are indexes into this list. It is rebuilt under
     * listLock.
     */
    private ArrayList<Chat> allChatList = new ArrayList<>();
    private int currentPageCount = 0;
    private Lock listLock = new ReentrantLock();
    private String searchKeyword;

    /**
     * Keyed by ConversationItem.getKey, so an updated chat replaces its item instead of adding a
     * duplicate. It is written from background threads and the main thread.
     */
    private Map<String, ConversationItem> conversationMap = new ConcurrentHashMap<>();
    /**
     * Holds events received while a page is loading. ChatEntity type 0 means created, 1 removed
     * and 2 updated, matching the branches in drainQueues.
     */
    private Queue<ChatEntity> chatQueue = new LinkedBlockingQueue<>();
    private Queue<List<Chat>> chatListQueue = new LinkedBlockingQueue<>();

    public MutableLiveData<Boolean> isLoadAllComplete = new MutableLiveData<>();

    public final MutableLiveData<List<ConversationItem>> conversationLiveData = new MutableLiveData<>();
    public final MutableLiveData<List<ConversationItem>> rewardLiveData = new MutableLiveData<>();
    public final MutableLiveData<List<ConversationItem>> paidLiveData = new MutableLiveData<>();
    /**
     * Records uids already requested remotely by loadUserInfo, so a cache miss triggers at most
     * one fetch per uid unless autoFin forces another.
     */
    private Set<Long> loadedUids = Collections.synchronizedSet(new HashSet<>());
    /**
     * Starts at construction time, so refreshes scheduled within the first second wait a full
     * second.
     */
    private volatile long lastRefreshTime = System.currentTimeMillis();
    /**
     * A single instance, so removeCallbacks can cancel a pending refresh.
     */
    private Runnable refreshRunnable = this::doRefresh;
    private Handler handler = new Handler(Looper.getMainLooper());
    //全量未读消息数: the messages tab starts from BasicConfig.retryCount (ChatTabHelper), so the changes published are counted from it
    private int totalUnreadNum = BasicConfig.INSTANCE.getRetryCount();
    //首次列表是否加载完成
    private boolean loadComplete = false;
    private Gson gson = new Gson();

    private IUserInfoService userInfoService = ServiceAxis.INSTANCE.getService(IUserInfoService.class);
    private ChatStoreService chatStoreService = HMR.getService(ChatStoreService.class);
    private boolean isPageLoading = false;
    /**
     * Each callback either queues its event while a page load is in flight or applies it at once.
     * Queued events are replayed by drainQueues after the page is published.
     */
    private ChatStoreService.ChatListener chatListener = new ChatStoreService.ChatListener() {
        @Override
        public void afterCreatingChat(@NonNull Chat chat) {
            LogHelper.logWarning(LOG_TAG, "afterCreatingChat isPageLoading " + isPageLoading);
            if (isPageLoading) {
                chatQueue.add(new ChatEntity(chat, 0));
                return;
            }
            refreshChatItem(chat);
        }

        @Override
        public void beforeRemovingChat(@NonNull Chat chat) {
            LogHelper.logWarning(LOG_TAG, "beforeRemovingChat isPageLoading " + isPageLoading);
            if (isPageLoading) {
                chatQueue.add(new ChatEntity(chat, 1));
                return;
            }
            removeConversationItem(chat);
        }

        @Override
        public void afterUpdateChat(@NonNull Chat chat) {
            if (chat.getLatestMsg() != null) {
                LogHelper.logWarning(LOG_TAG, "afterUpdateChat " + chat.getLatestMsg().getState() + ", isPageLoading " + isPageLoading);
            } else {
                LogHelper.logWarning(LOG_TAG, "afterUpdateChat, isPageLoading " + isPageLoading);
            }
            if (isPageLoading) {
                chatQueue.add(new ChatEntity(chat, 2));
                return;
            }
            refreshChats(Arrays.asList(chat));
        }

        @Override
        public void afterUpdateChats(@NonNull List<Chat> chatList) {
            LogHelper.logWarning(LOG_TAG, "afterUpdateChats" + chatList.size() + ", isPageLoading " + isPageLoading);
            if (isPageLoading) {
                chatListQueue.add(chatList);
                return;
            }
            refreshChats(chatList);
        }
    };

    private CompositeDisposable disposables;

    private void subscribeEvents() {
        disposables.add(
                RxBus.getDefault()
                        .observe(UserInfoEvent.class)
                        .observeOn(Schedulers.io())
                        .subscribe(e -> {
                            onUserInfoEvent(e);
                        })
        );
    }

    /**
     * Updates the avatar of the first user item (type 0) whose id matches the event uid. Only a
     * changed avatar triggers a refresh. A null event is ignored.
     */
    private void onUserInfoEvent(UserInfoEvent e) throws Exception {
        if (e == null) {
            return;
        }
        boolean needRefresh = false;
        synchronized (conversationMap) {
            long uid = e.getUserInfo().getUid();
            String newAvatar = e.getUserInfo().getAvatar();
            for (ConversationItem item : conversationMap.values()) {
                if (item.type == 0 && uid == item.id) {
                    if (!TextUtils.equals(item.icon, newAvatar)) {
                        item.icon = newAvatar;
                        needRefresh = true;
                    }
                    break;
                }
            }
        }

        if (needRefresh) {
            // An empty list skips both branches of refreshChats, so this only schedules a
            // debounced rebuild from the map.
            refreshChats(Collections.EMPTY_LIST);
        }
    }

    //是否加载完成
    public boolean isLoadComplete() {
        return loadComplete;
    }

    public HostConversationViewModel(Application application) {
        super(application);

        chatStoreService.addChatListener(chatListener);
        disposables = new CompositeDisposable();
        subscribeEvents();
    }

    public boolean areNotificationsEnabled() {
        return NotificationManagerCompat.from(getApplication()).areNotificationsEnabled();
    }

    /**
     * Tries the app's notification settings screen first and falls back to the app details screen
     * if that start throws. Both use request code 10086, so the fragment handles the return the
     * same way. The outer catch covers a missing activity.
     */
    public void openNotificationSettings(Fragment fragment) {
        try {
            Activity activity = fragment.getActivity();
            try {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
                intent.putExtra("android.intent.extra.CHANNEL_ID", activity.getApplicationInfo().uid);

                intent.putExtra("app_package", activity.getPackageName());
                intent.putExtra("app_uid", activity.getApplicationInfo().uid);
                fragment.startActivityForResult(intent, 10086);
            } catch (Exception e) {
                e.printStackTrace();

                //跳转到设置的应用详情页面，让用户自己手动开启
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
                intent.setData(uri);
                fragment.startActivityForResult(intent, 10086);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds allChatList in place from the store, keeping only non-group targets. It returns
     * that same list instance.
     */
    private List<Chat> filterNonGroupChats() {
        // 移除会话列表的群组
        allChatList.clear();
        List<Chat> chatList = chatStoreService.getChats();
        for (Chat chat : chatList) {
            if (!(chat.getTarget() instanceof Group)) {
                allChatList.add(chat);
            }
        }
        LogHelper.logError(LOG_TAG, "mAllChatList.size " + allChatList.size());
        return allChatList;
    }

    /**
     * Loads the next window of up to 50 chats. Page 1 clears the map and restarts at index 0;
     * later pages continue from currentPageCount. Calls made while a load is in flight are
     * dropped.
     */
    public void loadConversations(final int page) {
        if (isPageLoading) {
            // 防止重复触发 并发请求
            return;
        }
        isPageLoading = true;

        // For example, with currentPageCount at 50 and 120 chats, the window is indexes 50 to 99.
        int pageCount = 50;
        Observable<Pair<List<Long>, List<Chat>>> pageObservable = Observable.create(emitter -> {
            LogHelper.logError(LOG_TAG, "loadConversationList currentPageCount " + currentPageCount);
            try {
                listLock.lock();
                // Page 1 starts over: the map is cleared, so the result holds only freshly built
                // items.
                if (page == 1) {
                    currentPageCount = 0;
                    conversationMap.clear();
                }

                int end = currentPageCount + pageCount;
                // 重置一下会话列表
                if (currentPageCount == 0) {
                    filterNonGroupChats();
                }
                // The window is clamped to the list. When currentPageCount already equals the
                // size, the window is empty and an empty uid list is emitted.
                end = Math.min(allChatList.size(), end);
                List<Long> uidList = new ArrayList<>();
                List<Chat> chatList = new ArrayList<>();
                for (int i = currentPageCount; i < end; i++) {
                    Chat chat = allChatList.get(i);
                    // refreshChats can refill allChatList with unfiltered store lists, so groups
                    // are skipped here too.
                    if (chat.getTarget() instanceof Group) {
                        continue;
                    }
                    Identifiable identifiable = chat.getTarget();
                    uidList.add(identifiable.getId());
                    chatList.add(chat);
                }
                LogHelper.logError(LOG_TAG, "requestChatList " + chatList.size() + ", page " + page + ", pageCount" + pageCount);
                // uidList and chatList stay index-aligned, with one uid per chat.
                emitter.onNext(new Pair<>(uidList, chatList));
            } finally {
                listLock.unlock();
            }
        });

        disposables.add(
                pageObservable
                        .subscribeOn(Schedulers.io())
                        .flatMap(pair -> {
                            // User info and bonus tips are fetched in parallel and then combined.
                            // The bonus side always emits, using an empty map on failure.
                            Observable<List<ConversationItem>> userObservable = fetchUserInfos(pair.first, pair.second);
                            Observable<Map<Long, BonusTipsBean>> bonusObservable = fetchBonusTips(pair.first);
                            // The combined list is the whole current map, because
                            // buildItemsFromUserInfo emits currentMapToList rather than only this
                            // page's items.
                            return Observable.zip(userObservable, bonusObservable, (itemList, bonusTipsMap) -> {
                                return attachBonusTips(itemList, bonusTipsMap);
                            });
                        })
                        .map(itemList -> {
                            return filterByKeyword(itemList, searchKeyword);
                        })
                        .map(items -> {
                            return buildResult(items);
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(listResult -> {
                            // Events queued during the load are replayed before publishing, so
                            // they apply on top of the map just filled. Each replay schedules a
                            // debounced rebuild, which later overwrites the values published
                            // below.
                            drainQueues();
                            if (listResult != null) {
                                // The next page starts at the size of the published list. That
                                // list is every item in the map after keyword filtering, not just
                                // this page.
                                if (listResult.items != null) currentPageCount = listResult.items.size();
                                conversationLiveData.setValue(listResult.items);
                                rewardLiveData.setValue(listResult.rewardItems);
                                paidLiveData.setValue(listResult.paidItems);

                            }
                            // Everything is loaded once the published count reaches allChatList
                            // size; for example, 120 items for 120 chats.
                            boolean isLoadAllComplete = conversationLiveData.getValue() != null && currentPageCount == allChatList.size();
                            LogHelper.logError(LOG_TAG, "isLoadAllComplete " + isLoadAllComplete);
                            // This is cleared before isLoadAllComplete is set. setValue notifies
                            // observers synchronously, so an observer that asks for the next page
                            // is not dropped by the loading guard.
                            isPageLoading = false;
                            HostConversationViewModel.this.isLoadAllComplete.setValue(isLoadAllComplete);
                        }, error -> {
                            LogHelper.logError(LOG_TAG, "loadError " + error);
                        })
        );
    }

    private Observable<List<ConversationItem>> fetchUserInfos(List<Long> uidList, List<Chat> chatList) {
        return Observable.<List<ConversationItem>>create(emitter -> {
            requestUserInfos(uidList, chatList, emitter);
        }).subscribeOn(Schedulers.io());
    }

    private void requestUserInfos(List uidList, List chatList, ObservableEmitter emitter) throws Exception {
        IUserInfoService userInfoService = ServiceAxis.INSTANCE.getService(IUserInfoService.class);
        if (userInfoService == null) return;
        userInfoService.getPatchUserInfoFromServer(uidList, (userInfoMap) -> {
            buildItemsFromUserInfo(chatList, emitter, userInfoMap);
        });
    }

    /**
     * Builds items for this page's chats, dropping the nulls that unsupported targets produce. It
     * stores them, then emits the full sorted map. Emission is skipped once the subscriber is
     * disposed.
     */
    private void buildItemsFromUserInfo(List chatList, ObservableEmitter emitter, Map userInfoMap) {
        List<ConversationItem> itemList = new ArrayList<>();
        for (Chat chat : (List<Chat>) chatList) {
            // The map is keyed by target id. A missing entry gives null, and createItem then falls
            // back to the service cache or a remote fetch.
            UserInfo userInfo = (UserInfo) userInfoMap.get(chat.getTarget().getId());
            ConversationItem conversationItem = createItem(chat, userInfo);
            if (conversationItem != null) {
                itemList.add(conversationItem);
            }
        }
        saveToMap(itemList);
        List<ConversationItem> resultList = currentMapToList();
        LogHelper.logWarning(LOG_TAG, "getBatchUserInfoList: resultList.size " + resultList.size());
        if (!emitter.isDisposed()) {
            emitter.onNext(resultList);
            emitter.onComplete();
        }
    }

    /**
     * Anchor items (id 100008 with anchor info) are never stored in the map; they are only logged.
     */
    private void saveToMap(List<ConversationItem> itemList) {
        for (ConversationItem item : itemList) {
            if (!isAnchorItem(item)) {
                conversationMap.put(item.getKey(), item);
            } else {
                LogHelper.logError(LOG_TAG, "save2ConversationMap => " + item.id);
            }
        }
    }

    /**
     * Mutates the items in place. A bean is attached only to items whose extra is a UserInfo with
     * an entry in the map, so otherwise an existing bean is kept. A null map or list passes
     * through unchanged.
     */
    private List<ConversationItem> attachBonusTips(List<ConversationItem> list, Map<Long, BonusTipsBean> bonusTipsMap) {
        if (bonusTipsMap != null && list != null) {
            for (ConversationItem item : list) {
                if (item.extra instanceof UserInfo) {
                    BonusTipsBean bonusTipsBean = bonusTipsMap.get(((UserInfo) item.extra).getUid());
                    if (bonusTipsBean != null) {
                        item.mBonusTipsBean = bonusTipsBean;
                    }
                }
            }
        }
        return list;
    }

    /**
     * Runs on the main thread once a page is loaded. Single-chat events are replayed first in
     * arrival order, then bulk lists. Each replay schedules a refresh, and the debounce merges
     * them.
     */
    private void drainQueues() {
        ChatEntity chatEntity;
        while ((chatEntity = chatQueue.poll()) != null) {
            if (chatEntity.getType() == 0) {
                HostConversationViewModel.this.refreshChatItem(chatEntity.getChat());
            } else if (chatEntity.getType() == 1) {
                HostConversationViewModel.this.removeConversationItem(chatEntity.getChat());
            } else if (chatEntity.getType() == 2) {
                HostConversationViewModel.this.refreshChats(Arrays.asList(chatEntity.getChat()));
            }
            LogHelper.logError(LOG_TAG, "handleChatQueue ChatEntity " + chatEntity);
        }
        List<Chat> chatList;
        while ((chatList = chatListQueue.poll()) != null) {
            HostConversationViewModel.this.refreshChats(chatList);
            LogHelper.logError(LOG_TAG, "handleChatQueue chatList " + chatList);
        }
        LogHelper.logError(LOG_TAG, "handleChatQueue complete");
    }

    /**
     * Takes a snapshot of the map, filtered by the current keyword and sorted by
     * ConversationItem's natural order.
     */
    private List<ConversationItem> currentMapToList() {
        List<ConversationItem> list = new ArrayList<>(conversationMap.values());
        list = filterByKeyword(list, searchKeyword);
        Collections.sort(list);
        LogHelper.logError(LOG_TAG, "conversationCurrentMap2List " + list.size());
        return list;
    }

    private Observable<Map<Long, BonusTipsBean>> fetchBonusTips(List<Long> uidList) {
        return Observable.<Map<Long, BonusTipsBean>>create(emitter -> {
            requestUserListBonus(uidList, emitter);
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Always emits exactly one map, and an empty one when the uid list is empty, the response is
     * null or the request fails. This keeps the combination in loadConversations from waiting on a
     * missing value.
     */
    private void requestUserListBonus(final List uidList, ObservableEmitter emitter) throws Exception {
        if (uidList == null || uidList.isEmpty()) {
            if (!emitter.isDisposed()) {
                emitter.onNext(new HashMap<>());
                emitter.onComplete();
            }
            LogHelper.logWarning(LOG_TAG, "getUserListBonus uidList is Empty, return");
            return;
        }
        BonusTipsApi.INSTANCE.getBonusTips(uidList, new IMessageCallback3<Map<Long, BonusTipsBean>>() {
            @Override
            public void onMessageSuccess(@Nullable Map<Long, BonusTipsBean> response, int code, @NotNull String message) {
                LogHelper.logWarning(LOG_TAG, "getUserListBonus success response " + response + ", uidList.size " + uidList.size());
                if (!emitter.isDisposed()) {
                    if (response == null) {
                        response = new HashMap<>();
                    }
                    emitter.onNext(response);
                    emitter.onComplete();
                }
            }

            @Override
            public void onMessageFail(int errorCode, @Nullable Exception e) {
                LogHelper.logError(LOG_TAG, "getUserListBonus fail errorCode " + errorCode);
                if (!emitter.isDisposed()) {
                    emitter.onNext(new HashMap<>());
                    emitter.onComplete();
                }
            }
        });
    }

    private Observable<BonusTipsBean> fetchBonus(Long uid) {
        return Observable.<BonusTipsBean>create(emitter -> {
            requestUserBonus(uid, emitter);
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Works like the list version for a single uid: a null or 0 uid gives an empty BonusTipsBean
     * without any request, and failures also emit an empty bean.
     */
    private void requestUserBonus(final Long uid, ObservableEmitter emitter) throws Exception {
        if (uid == null || uid == 0L) {
            if (!emitter.isDisposed()) {
                emitter.onNext(new BonusTipsBean());
                emitter.onComplete();
            }
            LogHelper.logWarning(LOG_TAG, "getUserBonus uidList is Empty, return");
            return;
        }
        BonusTipsApi.INSTANCE.getBonusTips(uid, new IMessageCallback3<BonusTipsBean>() {
            @Override
            public void onMessageSuccess(@Nullable BonusTipsBean response, int code, @NotNull String message) {
                LogHelper.logWarning(LOG_TAG, "getUserBonus success response " + response + ", uid " + uid);
                if (!emitter.isDisposed()) {
                    if (response == null) {
                        response = new BonusTipsBean();
                    }
                    emitter.onNext(response);
                    emitter.onComplete();
                }
            }

            @Override
            public void onMessageFail(int errorCode, @Nullable Exception e) {
                LogHelper.logError(LOG_TAG, "getUserBonus fail errorCode " + errorCode);
                if (!emitter.isDisposed()) {
                    emitter.onNext(new BonusTipsBean());
                    emitter.onComplete();
                }
            }
        });
    }

    /**
     * Publishes the change in the total, not the total itself. For example, going from 5 to 8
     * publishes +3, and from 8 to 2 publishes -6. Nothing is published when the total is
     * unchanged.
     */
    private void updateUnreadTotal(List<ConversationItem> itemList) {
        int newTotal = 0;
        for (ConversationItem item : itemList) {
            newTotal += item.unreadNum;
        }
        if (totalUnreadNum != newTotal) {
            int diff = newTotal - totalUnreadNum;
            totalUnreadNum = newTotal;
            RxBus.getDefault().publish(new UnreadCountMessage(diff));
        }
    }

    /**
     * As a side effect, the unread total is recomputed from the list as given, before filtering.
     * An empty keyword returns the same list instance. Matching is a case-sensitive substring test
     * on title, and items with a null title never match.
     */
    private List<ConversationItem> filterByKeyword(List<ConversationItem> itemList, String keyWord) {
        updateUnreadTotal(itemList);
        if (TextUtils.isEmpty(keyWord)) {
            return itemList;
        }

        List<ConversationItem> searchResult = new ArrayList<>(itemList.size());
        for (ConversationItem item : itemList) {
            if (item.title != null && item.title.contains(keyWord)) {
                searchResult.add(item);
            }
        }
        return searchResult;
    }

    /**
     * Does nothing if the store no longer has the chat.
     */
    public void markAsRead(ConversationItem item) {
        execute(Observable.just(item).map(tmpItem -> {
            Chat chat = chatStoreService.getChat(tmpItem.identifiable);
            if (chat != null) {
                chatStoreService.resetUnread(chat, null);
                return true;
            }
            return false;
        }), null);
    }

    public void removeItem(ConversationItem item) {
        execute(Observable.just(item).map(tmpItem -> {
            Chat chat = chatStoreService.getChat(tmpItem.identifiable);
            if (chat != null) {
                chatStoreService.removeChat(chat, null);
                return true;
            }
            return false;
        }), null);

    }

    public void removeChatAsync(Chat chat) {
        execute(Observable.fromCallable(() -> {
            if (chat != null) {
                chatStoreService.removeChat(chat, null);
                return true;
            }
            return false;
        }), null);
    }

    public void setSearchKeyword(CharSequence keyword) {
        // Trims the input, and null becomes an empty string.
        String word = (keyword != null ? new StringBuffer(keyword) : "").toString().trim();
        if (!TextUtils.equals(keyword, searchKeyword)) {
            searchKeyword = word;
            refreshChats(Collections.EMPTY_LIST);
        }
    }

    /**
     * The listener is removed first so no store callback arrives after disposal. Removing the
     * pending refresh keeps doRefresh from running afterwards.
     */
    @Override
    protected void onCleared() {
        chatStoreService.removeChatListener(chatListener);
        handler.removeCallbacks(refreshRunnable);
        if (disposables != null) {
            disposables.dispose();
        }
        super.onCleared();
    }

    /**
     * A refresh is scheduled only when an item was actually removed.
     */
    private void removeConversationItem(Chat chat) {
        ConversationItem removedItem = conversationMap.remove(ConversationItem.getKey(chat.getTarget()));
        if (removedItem != null) {
            refreshChats(Collections.EMPTY_LIST);
        }
    }

    /**
     * For anchor chats the user uid comes from the latest message's anchor info. Returns 0 for a
     * null chat or when that info is missing.
     */
    private long resolveUid(Chat chat) {
        if (chat != null) {
            if (!isAnchorChat(chat)) {
                return chat.getTarget().getId();
            } else {
                AnchorChatTypeMessageInfo anchorChatTypeMessageInfo = MessageUtils2.INSTANCE.getAnchorChatTypeInfo(chat.getLatestMsg());
                if (anchorChatTypeMessageInfo != null) {
                    return anchorChatTypeMessageInfo.getUid();
                }
            }
        }
        return 0;
    }

    /**
     * Builds the item for one chat from remote user info combined with bonus tips, then stores it
     * and schedules a refresh. Cached answers are ignored. On error, the cached info or an empty
     * UserInfo is emitted so the combination still completes. The system chat skips the user
     * lookup.
     */
    private void refreshChatItem(Chat chat) {
        Observable<UserInfo> userInfoObservable = Observable.create(emitter -> {
            if (isSystemChat(chat)) {
                emitter.onNext(new UserInfo());
            } else {
                final IUserInfoService userInfoService = ServiceAxis.INSTANCE.getService(IUserInfoService.class);
                if (userInfoService == null) {
                    return;
                }

                final long uid = resolveUid(chat);

                userInfoService.getUserInfo(uid, new OnValueListener<UserInfo>() {
                    @Override
                    public void onCache(UserInfo cache) {
                        // ignore cache
                    }

                    @Override
                    public void onRemote(UserInfo data, int code, @NotNull String msg) {
                        onUserInfoResult(data, code, msg);
                    }

                    @Override
                    public void onError(int code, @Nullable Throwable e) {
                        if (!emitter.isDisposed()) {
                            UserInfo userInfo = userInfoService.getUserInfo(uid);
                            if (userInfo == null) {
                                userInfo = new UserInfo();
                            }
                            emitter.onNext(userInfo);
                        }
                    }

                    public void onUserInfoResult(UserInfo userInfo, int code, @NotNull String msg) {
                        if (!emitter.isDisposed()) {
                            if (userInfo != null) {
                                emitter.onNext(userInfo);
                                LogHelper.logWarning(LOG_TAG, "refreshListWhenChatCreateSync getUserInfo " + userInfo);
                            } else {
                                onError(-20000, new Throwable("Self Throwable ERROR_NULL_RESPONSE"));
                            }
                        }
                    }
                }, false);
            }
        });

        Observable<Pair<UserInfo, BonusTipsBean>> mergeObservable = Observable.zip(userInfoObservable, fetchBonus(chat.getTarget().getId()), (userInfo, bonusTipsBean) -> new Pair<>(userInfo, bonusTipsBean));
        disposables.add(
                mergeObservable
                        .map(pair -> {
                            UserInfo user = pair.first;
                            ConversationItem item;
                            // Anchor chats are not listed themselves. The chat is removed from the
                            // store, and the user info is copied into the existing item for the
                            // uid carried in its latest message.
                            if (isAnchorChat(chat)) {
                                AnchorChatTypeMessageInfo anchorChatTypeMessageInfo = MessageUtils2.INSTANCE.getAnchorChatTypeInfo(chat.getLatestMsg());
                                ConversationItem oldItem = null;
                                if (anchorChatTypeMessageInfo != null) {
                                    String key = ConversationItem.getKeyByUser(anchorChatTypeMessageInfo.getUid());
                                    oldItem = conversationMap.get(key);
                                }
                                removeChatAsync(chat);
                                item = fillItemFromUser(user, oldItem);
                            } else {
                                item = createItem(chat, user);
                            }
                            item.mBonusTipsBean = pair.second;
                            return item;
                        })
                        .subscribeOn(Schedulers.io())
                        .subscribe(item -> {
                            // Anchor items are dropped here, in the same way as in saveToMap.
                            if (item == null || isAnchorItem(item)) {
                                LogHelper.logError(LOG_TAG, "refreshListWhenChatCreateSync => " + item);
                                return;
                            }
                            conversationMap.put(item.getKey(), item);
                            scheduleRefresh();
                        }, e -> {
                            LogHelper.logDebug(LOG_TAG, "refreshListWhenChatCreateSync occur error: " + e.toString());
                        })
        );
    }

    /**
     * With a single chat, its rebuilt item goes straight into the map, reusing the stored UserInfo
     * and bonus, so there is no network wait. With several chats, allChatList is replaced under
     * listLock and anchor chats are removed from the store, but the map is left alone. An empty
     * list only schedules a rebuild. Every path ends in a debounced refresh.
     */
    private void refreshChats(List<Chat> chatList) {
        execute(Observable.fromCallable(() -> {
            //单个会话更新时直接写入map 不需要等远端返回
            if (chatList.size() > 0) {
                if (chatList.size() == 1) {
                    Chat chat = chatList.get(0);
                    if (isAnchorChat(chat)) {
                        removeChatAsync(chat);
                    } else {
                        ConversationItem oldItem = conversationMap.get(ConversationItem.getKey(chat.getTarget()));
                        UserInfo oldData = (oldItem != null && oldItem.extra instanceof UserInfo) ? ((UserInfo) oldItem.extra) : null;
                        ConversationItem item = createItem(chat, oldData);
                        // createItem never sets a bonus, so the previous item's bonus is carried
                        // over.
                        if (oldItem != null) {
                            item.mBonusTipsBean = oldItem.mBonusTipsBean;
                        }
                        if (item == null || isAnchorItem(item)) {
                            LogHelper.logError(LOG_TAG, "refreshConversationList => " + item);
                        } else {
                            conversationMap.put(item.getKey(), item);
                        }
                    }
                } else {
                    try {
                        listLock.lock();
                        allChatList.clear();
                        allChatList.addAll(chatList);
                        for (Chat item : allChatList) {
                            if (isAnchorChat(item)) {
                                removeChatAsync(item);
                            }
                        }
                    } finally {
                        listLock.unlock();
                    }
                    LogHelper.logWarning(LOG_TAG, "refreshConversationList mAllChatList reset size " + allChatList.size());
                }
            }
            return true;
        }).subscribeOn(Schedulers.io()), result -> {
            onRefreshResult(result);
        });
    }

    private void onRefreshResult(ViewModelResult result) {
        scheduleRefresh();
    }

    /**
     * Debounces list rebuilds so that at most one doRefresh is pending. If the last refresh was at
     * least a second ago, it runs on the next main-loop turn; otherwise it is pushed a full second
     * past this call. For example, with lastRefreshTime at 10000, calls at 10300 and 10800 leave
     * one run at about 11800, because each call inside the window moves it further out. The
     * handler is bound to the main looper, so this may be called from any thread.
     */
    private void scheduleRefresh() {
        LogHelper.logError(LOG_TAG, Thread.currentThread().getName());
        //防抖
        long now = System.currentTimeMillis();
        handler.removeCallbacks(refreshRunnable);
        if ((now - lastRefreshTime) >= DateUtils.SECOND_IN_MILLIS) {
            lastRefreshTime = now;
            handler.post(refreshRunnable);
        } else {
            handler.postDelayed(refreshRunnable, DateUtils.SECOND_IN_MILLIS);
        }
    }

    /**
     * The time is stamped before building, so calls made during the build count against the
     * debounce window.
     */
    private void doRefresh() {
        lastRefreshTime = System.currentTimeMillis();
        execute(Observable.fromCallable(() -> {
            return buildListResult();
        }), result -> {
            onListLoaded(result);
        });
    }

    private ConversationListResult buildListResult() throws Exception {
        return buildResult(currentMapToList());
    }

    /**
     * All three lists are published together, and null data leaves the previous values. The unread
     * total is recomputed from the published items.
     */
    private void onListLoaded(ViewModelResult result) {
        if (result.data != null) {
            conversationLiveData.setValue(((ConversationListResult) result.data).items);
            rewardLiveData.setValue(((ConversationListResult) result.data).rewardItems);
            paidLiveData.setValue(((ConversationListResult) result.data).paidItems);

            updateUnreadTotal(((ConversationListResult) result.data).items);
        }
    }

    /**
     * Splits out reward (chatType 2) and paid (chatType 1) sublists, keeping the full list
     * unchanged as items. A null input returns null, and callers then publish nothing.
     */
    private ConversationListResult buildResult(List<ConversationItem> items) {
        try {
            if (items != null) {
                List<ConversationItem> rewardItems = new ArrayList<>();
                List<ConversationItem> paidItems = new ArrayList<>();
                List<ConversationItem> anchorItems = new ArrayList<>();
                for (ConversationItem item : items) {
                    if (isRewardItem(item)) {
                        rewardItems.add(item);
                    }
                    if (isPaidItem(item)) {
                        paidItems.add(item);
                    }
                    if (isAnchorItem(item)) {
                        anchorItems.add(item);
                    }
                }
                return new ConversationListResult(items, rewardItems, paidItems);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Only one-to-one users and app sessions of type "dating-notify" become items; null and other
     * targets are rejected.
     */
    private boolean isSupportedTarget(Identifiable identifiable) {
        if (identifiable == null) {
            return false;
        }

        if (identifiable instanceof User) {
            return true;
        }

        if (identifiable instanceof AppSession) {
            AppSession appSession = (AppSession) identifiable;
            return "dating-notify".equals(appSession.getType());
        }

        return false;
    }

    /**
     * Returns null for unsupported targets and for app sessions that applySystemItem rejects. User
     * items take oldData or the cached info; on a miss, a background fetch fills the item later.
     */
    private ConversationItem createItem(Chat chat, UserInfo oldData) {
        Identifiable target = chat.getTarget();
        if (!isSupportedTarget(target)) {
            return null;
        }

        ConversationItem item = new ConversationItem();
        item.identifiable = target;
        item.id = target.getId();

        //设置消息内的item
        if (target instanceof AppSession) {
            item.type = 1;

            if (!applySystemItem(chat, item)) {
                return null;
            }
        } else if (target instanceof User) {
            item.type = 0;

            UserInfo userInfo = oldData;
            if (userInfo == null) {
                userInfo = loadUserInfo(item.id, false);
            }

            item.extra = userInfo;
            if (userInfo != null) {
                fillItemFromUser(userInfo, item);
            }
        } else {
            return null;
        }

        // timeStr is formatted from the real timestamp before pinning overrides time, so the
        // displayed time stays real.
        item.time = chat.getTimestamp();
        item.timeStr = TimeFormatter.format(chat.getTimestamp());

        // 处理置顶消息显示在最前面
        List<Long> topUidList = ImUtils.INSTANCE.getTopIMUidList();
        if (topUidList != null) {
            int topSize = topUidList.size();
            if (topSize > 0) {
                for (int i = 0; i < topSize; i++) {
                    if (item.id == topUidList.get(i)) {
                        LogHelper.logError(LOG_TAG, "top Uid => " + item.id);
                        // 置顶列表中越靠前的排序越靠前
                        int delayTime = 1000 + i;
                        item.time = Long.MAX_VALUE - delayTime;
                        break;
                    }
                }
            }
        }

        // The app sessions 100004 and 100006 never count as unread. 100005 contributes its count
        // negated, which lowers the total published by updateUnreadTotal.
        if (item.type == 1) {
            if (item.id == 100004L || item.id == 100006L) {
                item.unreadNum = 0L;
            } else if (item.id == 100005L) {
                item.unreadNum = -chat.getUnreadNum();
            } else {
                item.unreadNum = chat.getUnreadNum();
            }
        } else {
            item.unreadNum = chat.getUnreadNum();
        }

        item.lastMsgSender = lastMsgSender(chat);
        item.lastMsgReceiver = lastMsgReceiver(chat);
        item.lastMsgNormalOrder = lastMsgNormalOrder(chat);

        item.content = extractContent(chat.getLatestMsg());
        item.sendStatus = resolveSendStatus(chat.getLatestMsg());

        return item;
    }

    public UserInfo currentUserInfo() {
        return loadUserInfo(AccountProvider.getUid(), false);
    }

    /**
     * Returns whatever is cached right away, which may be null. A remote fetch starts when the
     * cache misses and the uid has not been requested before, or whenever autoFin is true (&&
     * binds tighter than ||). The result fills the existing map item and triggers a refresh; if no
     * item holds the uid, it is ignored.
     */
    private UserInfo loadUserInfo(long uid, boolean autoFin) {
        UserInfo userInfo = userInfoService.getUserInfo(uid);
        if (userInfo == null && !loadedUids.contains(uid) || autoFin) {
            loadedUids.add(uid);
            userInfoService.getUserInfo(uid, 16, new OnValueListener<UserInfo>() {
                @Override
                public void onCache(UserInfo cache) {
                    // ignore cache
                }

                @Override
                public void onRemote(UserInfo data, int code, @NotNull String msg) {
                    onUserInfoResult(data, code, msg);
                }

                @Override
                public void onError(int code, @Nullable Throwable e) {
                    // ignore error
                }

                public void onUserInfoResult(UserInfo userInfo, int code, @NotNull String msg) {
                    if (userInfo != null) {
                        String key = ConversationItem.getKeyByUser(userInfo.getUid());
                        ConversationItem conversationItem = conversationMap.get(key);
                        if (conversationItem == null) {
                            return;
                        }
                        fillItemFromUser(userInfo, conversationItem);
                        refreshChats(Collections.EMPTY_LIST);
                    }
                }
            }, false);
        }

        return userInfo;
    }

    /**
     * Copies the user fields into the item in place and returns it, or returns null if either
     * argument is null. A null vip or vipEndTime becomes 0.
     */
    private ConversationItem fillItemFromUser(UserInfo userInfo, ConversationItem item) {
        if (userInfo == null || item == null) {
            return null;
        }

        item.icon = userInfo.getAvatar();
        item.title = userInfo.getNickname();
        item.status = userInfo.getStatus();
        item.extra = userInfo;
        item.vip = userInfo.getVip() != null ? userInfo.getVip() : 0;
        item.vipEndTime = userInfo.getVipEndTime() != null ? userInfo.getVipEndTime() : 0;
        item.chatType = userInfo.getChatType();
        item.balance = userInfo.getBalance();
        item.coinLv = userInfo.getCoinLv();
        item.userType = userInfo.getType();
        item.rewardCoin = userInfo.getRewardCoin();
        item.age = userInfo.getAge();
        item.sex = userInfo.getSex();
        item.region = userInfo.getRegion();
        item.regionIcon = userInfo.getRegionIcon();
        item.privilegeVo = userInfo.getPrivilegeVo();
        item.richLevel = userInfo.getRichLevel();

        return item;
    }

    private String extractContent(Message lastMsgInfo) {
        return MessageUtils2.INSTANCE.getPreviewText(lastMsgInfo);
    }

    /**
     * Returns 2 while the latest message is preparing or delivering, 3 for a failure with an
     * ignorable error, 1 for other failures, and 0 otherwise or when there is no message.
     */
    private int resolveSendStatus(Message lastMsgInfo) {
        if (lastMsgInfo == null) {
            return 0;
        } else {
            Message.State state = lastMsgInfo.getState();
            if (state instanceof Preparing || state instanceof Delivering) {
                return 2;
            } else if (state instanceof Failed) {
                if (MessageUtils2.INSTANCE.isFailedWithIgnorableError(lastMsgInfo)) {
                    return 3;
                }
                return 1;
            }
        }

        return 0;
    }

    /**
     * Known app session ids get a fixed icon and title string. 100008 is accepted only when its
     * latest message carries anchor info. Any other id is rejected, so createItem drops it.
     */
    private boolean applySystemItem(Chat chat, ConversationItem item) {
        int icon = -1;
        int title = -1;

        if (item.id == 100001L) {
            icon = R.drawable.msg_list_sys_msg;
            title = R.string.system_msg;
        } else if (item.id == 100002L) {
            icon = R.drawable.commonresource_im_appsession_recent;
            title = R.string.recent_visitor;
        } else if (item.id == 100003L) {
            icon = R.drawable.msg_list_notify;
            title = R.string.interactive;
        } else if (item.id == 100004L) {
            icon = R.drawable.msg_list_i_like;
            title = R.string.im_i_like;
        } else if (item.id == 100005L) {
            icon = R.drawable.msg_list_like_me;
            title = R.string.im_like_me;
        } else if (item.id == 100006L) {
            icon = R.drawable.blind_date;
            title = R.string.blind_date;
        } else if (item.id == 100009L) {
            icon = R.drawable.anchor_list_entrance;
            title = R.string.anchors;
        } else if (item.id == 100010L) {
            icon = R.drawable.my_maneger;
            title = R.string.my_manager;
        }

        if (icon == -1 || title == -1) {
            if (chat != null && item.id == 100008L) {
                item.anchorChatTypeMessageInfo = MessageUtils2.INSTANCE.getAnchorChatTypeInfo(chat.getLatestMsg());
                return item.anchorChatTypeMessageInfo != null;
            }
            return false;
        }

        item.title = getApplication().getResources().getString(title);
        item.iconResId = icon;

        return true;
    }

    private boolean isRewardItem(ConversationItem item) {
        return item != null && item.chatType == 2;
    }

    private boolean isPaidItem(ConversationItem item) {
        return item != null && item.chatType == 1;
    }

    /**
     * An item counts as an anchor item only when it has id 100008 and carries anchor info.
     */
    private boolean isAnchorItem(ConversationItem item) {
        return item != null && item.id == 100008L && item.anchorChatTypeMessageInfo != null;
    }

    private boolean isAnchorChat(Chat chat) {
        return chat != null && (chat.getTarget().getId() == 100008L);
    }

    /**
     * True only for target id 100001.
     */
    private boolean isSystemChat(Chat chat) {
        return chat != null && (chat.getTarget().getId() == 100001L)
                && (chat.getTarget().getId() == 100001L);
    }

    private Identifiable lastMsgSender(Chat chat) {
        if (chat == null || chat.getLatestMsg() == null) {
            return null;
        }
        Message latestMsg = chat.getLatestMsg();
        return latestMsg.getSender();
    }

    private Identifiable lastMsgReceiver(Chat chat) {
        if (chat == null || chat.getLatestMsg() == null) {
            return null;
        }
        Message latestMsg = chat.getLatestMsg();
        return latestMsg.getReceiver();
    }

    /**
     * Defaults to true when there is no message, the extra is empty, the field is absent or the
     * JSON fails to parse. Parse errors are logged, not thrown.
     */
    private boolean lastMsgNormalOrder(Chat chat) {
        if (chat == null || chat.getLatestMsg() == null) return true;
        if (TextUtils.isEmpty(chat.getLatestMsg().getAppExtra())) return true;
        Message latestMsg = chat.getLatestMsg();
        boolean normalOrder = true;
        try {
            ChatMsgExtraBean chatMsgExtraBean = gson.fromJson(latestMsg.getAppExtra(), ChatMsgExtraBean.class);
            if (chatMsgExtraBean != null && chatMsgExtraBean.getNormalOrder() != null)
                normalOrder = chatMsgExtraBean.getNormalOrder().booleanValue();
        } catch (Exception e) {
            LogHelper.logWarning(LOG_TAG, "getLastMsgNormalOrder error getAppExtra = " + latestMsg.getAppExtra());
        }
        return normalOrder;
    }

}

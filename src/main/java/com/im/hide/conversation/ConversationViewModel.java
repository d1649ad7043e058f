package com.im.hide.conversation;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.MediatorLiveData;

import com.dorvarex.callme.commonresource.entity.UserInfo;
import com.im.hide.conversation.host.HostConversationViewModel;
import com.im.hide.conversation.model.ConversationItem;
import com.im.hide.conversation.model.ConversationListResult;
import com.im.hide.event.EnabledHolder;

/**
 * The conversation list of the user's message tab: HostConversationViewModel's list, paging and actions under
 * the names ConversationFragment uses.
 */
public class ConversationViewModel extends HostConversationViewModel {
    public final MediatorLiveData<ConversationListResult> resultLiveData = new MediatorLiveData<>();
    public final MediatorLiveData<Boolean> loadCompleteEvent = new MediatorLiveData<>();

    public ConversationViewModel(@NonNull Application application) {
        super(application);
        resultLiveData.addSource(conversationLiveData, items -> {
            if (items != null) {
                resultLiveData.setValue(new ConversationListResult(null, items));
            }
        });
        loadCompleteEvent.addSource(isLoadAllComplete, loadCompleteEvent::setValue);
    }

    /** Page size is HostConversationViewModel's fixed 50. */
    public void loadConversationPage(int page, int pageSize) {
        loadConversations(page);
    }

    public void setKeyword(CharSequence keyword) {
        setSearchKeyword(keyword);
    }

    public void deleteConversation(ConversationItem item) {
        removeItem(item);
    }

    public void markRead(ConversationItem item) {
        markAsRead(item);
    }

    public UserInfo getCurrentUserInfo() {
        return currentUserInfo();
    }

    /** True once the IM session is open. */
    public boolean isReady() {
        return EnabledHolder.INSTANCE.getEnabled();
    }

    public boolean isNotificationEnabled() {
        return areNotificationsEnabled();
    }
}

package com.im.api;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;

import com.im.api.chatentry.ChatEntry;

/**
 * The IM screens other parts open: the message tab (user and anchor), a chat with one user, group send and
 * the "likes me" list.
 */
public interface IIMUI {
    Class<? extends Fragment> getMainFragmentCls();

    Class<? extends Fragment> getHostMainFragmentCls();

    ChatEntry applyChatActivityBuilder(Context context, Long uid);

    void startChatActivity(ChatEntry entry);

    void startGroupSendActivity(Context context);

    void toOpenFavorMeList(Context context);

    Class<? extends Activity> getChatActivityClass();
}

/*
 * Registered as the IIMUI service, this class maps that interface onto concrete chat screens. It
 * returns the fragment classes for the main and host chat lists and creates ChatEntry objects. It
 * also starts the chat, group-send and favor-me activities. startChatActivity copies the entry's
 * context, uid, nickname, avatar, sex and personal-page flag into a ChatActivity launch builder,
 * so those values must be set on the entry before it is passed in.
 */
package com.im.hide;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;

import com.im.api.IIMUI;
import com.im.api.chatentry.ChatEntry;
import com.im.hide.conversation.favorme.FavorMeListActivity;
import com.im.hide.groupsend.GroupSendMessageActivity;
import com.im.hide.ui.ChatActivity;
import com.im.hide.ui.fragment.ChatMainFragment;
import com.im.hide.ui.fragment.HostChatMainFragment;

import tv.athena.annotation.ServiceRegister;

/**
 * 1 消息列表
 * <p>
 * 2 聊天界面的创建
 * <p>
 * 3 聊天列表
 * <p>
 */
@ServiceRegister(serviceInterface = IIMUI.class)
public class IMUIImpl implements IIMUI {
    @Override
    public Class<? extends Fragment> getMainFragmentCls() {
        return ChatMainFragment.class;
    }

    @Override
    public Class<? extends Fragment> getHostMainFragmentCls() {
        return HostChatMainFragment.class;
    }

    @Override
    public ChatEntry applyChatActivityBuilder(Context context, Long uid) {
        // Returns a new entry on every call, built only from the given context and uid; this
        // service keeps no reference to it.
        return new ChatEntry(context, uid);
    }

    @Override
    public void startChatActivity(ChatEntry entry) {
        // Both branches fill the launch builder the same way; the auto-reply flag only chooses
        // between start and startWithAutoReply.
        if (!entry.getAutoReply()) {
            new ChatActivity.ChatLaunchBuilder(entry.getContext(), entry.getUid())
                    .setNickName(entry.getNickName())
                    .setAvatarUrl(entry.getAvatarUrl())
                    .setSex(entry.getSex())
                    .setFromPersonalPage(entry.isFromPersonalPage())
                    .start();
        } else {
            new ChatActivity.ChatLaunchBuilder(entry.getContext(), entry.getUid())
                    .setNickName(entry.getNickName())
                    .setAvatarUrl(entry.getAvatarUrl())
                    .setSex(entry.getSex())
                    .setFromPersonalPage(entry.isFromPersonalPage())
                    .startWithAutoReply();
        }

    }

    @Override
    public void startGroupSendActivity(Context context) {
        GroupSendMessageActivity.Companion.start(context);
    }

    @Override
    public void toOpenFavorMeList(Context context) {
        FavorMeListActivity.Companion.start(context);
    }

    @Override
    public Class<? extends Activity> getChatActivityClass() {
        return ChatActivity.class;
    }
}

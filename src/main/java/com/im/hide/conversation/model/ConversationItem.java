/*
 * Holds one row of a conversation list: the peer it belongs to, title and icon, last message text
 * and time, unread count, send status and the peer's profile details. Its key joins type and id as
 * "type_id", and the static helpers build the same key from an Identifiable or a user id, so rows
 * can be matched to sessions. Rows sort newest first by time, and getItemType picks one of four
 * adapter layouts.
 */
package com.im.hide.conversation.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.dorvarex.callme.commonresource.entity.BonusTipsBean;
import com.dorvarex.callme.commonresource.entity.Privilege;
import com.google.gson.annotations.SerializedName;
import com.hummer.im.model.id.AppSession;
import com.hummer.im.model.id.Identifiable;
import com.hummer.im.model.id.User;
import com.im.hide.model.AnchorChatTypeMessageInfo;

import tv.athena.annotation.ProguardKeepClass;

@ProguardKeepClass
public class ConversationItem implements MultiItemEntity, Comparable<ConversationItem> {

    /**
     * Identifiable of ConversationItem
     */
    public Identifiable identifiable;

    public int type;
    public long id;
    public boolean isOnlySysMsgInList;

    public String title;
    public String icon;
    public int iconResId = -1;
    public int vip;

    public String timeStr;
    public long time;
    public String content;
    public long vipEndTime;

    public int sex = -1;
    public int age = -1;
    public Byte userType;
    public String region;
    public String regionIcon;
    public int richLevel = 0;
    public int status;
    @SerializedName("coinLv")
    public int coinLv = 0;

    public int chatType;

    public AnchorChatTypeMessageInfo anchorChatTypeMessageInfo;

    public int rewardCoin = 0;

    public Object extra;

    public long  unreadNum;
    public long  balance;

    public Identifiable lastMsgSender;
    public Identifiable lastMsgReceiver;

    // 发送的消息的状态
    public int sendStatus;
    public boolean lastMsgNormalOrder;

    public BonusTipsBean mBonusTipsBean;

    public Privilege privilegeVo;


    /**
     * Key of ConversationItem
     */
    public String getKey() {
        // For example, type 0 and id 42 give "0_42". This must stay in step with the static getKey
        // so both produce the same key for the same peer.
        return String.format("%d_%d", type, id);
    }

    public static String getKey(Identifiable identifiable) {
        // User maps to 0 and AppSession maps to 1. Any other Identifiable keeps -1, so its key
        // starts with "-1_".
        int type = -1;
        long id = identifiable.getId();
        if (identifiable instanceof User) {
            type = 0;
        } else if (identifiable instanceof AppSession) {
            type = 1;
        }
        return String.format("%d_%d", type, id);
    }

    public static String getKeyByUser(long userId) {
        // Same result as getKey for a User with this id, since users take type 0.
        return String.format("%d_%d", 0, userId);
    }


    @Override
    public int compareTo(ConversationItem o) {
        // The order is reversed: a later time returns -1, so sorting puts the newest conversation
        // first. Equal times compare as 0.
        if (this.time == o.time) {
            return 0;
        } else if (this.time > o.time) {
            return -1;
        } else {
            return 1;
        }
    }

    public static final int CONVERSATION_ITEM_VIEW = 0;
    public static final int CONVERSATION_SYSNOTIFY_VIEW = 1;

    public static final int CONVERSATION_ENTRANCE_VIEW = 2;

    public static final int CONVERSATION_DISCOVERY_VIEW = 3;

    @Override
    public int getItemType() {
        // The checks run in order, so the isOnlySysMsgInList flag beats the fixed ids below. Ids
        // 100009 and 100010 share the entrance view.
        if (isOnlySysMsgInList) {
            //system服务通知
            return CONVERSATION_DISCOVERY_VIEW;
        } else if (id == 100001) {
            return CONVERSATION_SYSNOTIFY_VIEW;
        } else if (id == 100009 || id == 100010) {
            return CONVERSATION_ENTRANCE_VIEW;
        } else {
            return CONVERSATION_ITEM_VIEW;
        }
    }
}

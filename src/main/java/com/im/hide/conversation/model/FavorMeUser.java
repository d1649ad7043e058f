/*
 * A user from a list of people who favor the current user, filled from JSON by Gson with profile,
 * online, VIP, price and read fields. isFollow is read from the "isLiked" key and privilege from
 * "privilegeVo".
 */
package com.im.hide.conversation.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.dorvarex.callme.commonresource.entity.BonusTipsBean;
import com.dorvarex.callme.commonresource.entity.Privilege;
import com.dorvarex.callme.framework.util.BasicConfig;
import com.google.gson.annotations.SerializedName;

import tv.athena.annotation.ProguardKeepClass;

@ProguardKeepClass
public class FavorMeUser implements MultiItemEntity {
    public long    uid;          //用户uid
    public String  avatar;       //用户头像url
    public String  nickname;     //用户昵称
    public String  signature;    //签名
    public int onlineState;    //在线状态
    public int type; //类型
    public int sex;           //性别
    public int age;               //年龄
    public String region;         //地区
    public String regionIcon;         //地区图标
    public int vip;           //是否是vip
    public int price;
    public int isRead;    //是否已读
    @SerializedName("isLiked")
    public boolean isFollow; // 是否关注
    public static final int TYPE_USER = 1;
    public static final int TYPE_ANCHOR = 2;
    public BonusTipsBean mBonusTipsBean;
    // 权益信息
    @SerializedName("privilegeVo")
    public Privilege privilege;


    @Override
    public int getItemType() {
        // The row type depends only on the BasicConfig logging flag and ignores the type field.
        // When the flag is enabled it gives TYPE_USER, otherwise TYPE_ANCHOR.
        if (BasicConfig.INSTANCE.isLoggingEnabled()) {
            return TYPE_USER;
        }
        return TYPE_ANCHOR;
    }
}

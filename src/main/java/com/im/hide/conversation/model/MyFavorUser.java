/*
 * A user whom the current user favors, parsed by Gson and shown by MyFavorListAdapter. It has the
 * same fields as FavorMeUser except the read and follow fields, and privilege is read from the
 * "privilegeVo" key.
 */
package com.im.hide.conversation.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.dorvarex.callme.commonresource.entity.BonusTipsBean;
import com.dorvarex.callme.commonresource.entity.Privilege;
import com.dorvarex.callme.framework.util.BasicConfig;
import com.google.gson.annotations.SerializedName;

import tv.athena.annotation.ProguardKeepClass;

@ProguardKeepClass
public class MyFavorUser implements MultiItemEntity {
    public long    uid;          //用户uid
    public String  avatar;       //用户头像url
    public String  nickname;     //用户昵称
    public String  signature;    //签名
    public int onlineState;    //在线状态  1在线 2忙碌
    public int type; //类型
    public int sex;           //性别 1男  2女
    public int age;               //年龄
    public String region;         //地区
    public String regionIcon;         //地区图标
    public int vip;           //是否是vip  1是
    public int price;

    public static final int TYPE_USER = 1;
    public static final int TYPE_ANCHOR = 2;

    public BonusTipsBean mBonusTipsBean;
    // 权益信息
    @SerializedName("privilegeVo")
    public Privilege privilege;


    @Override
    public int getItemType() {
        // As in FavorMeUser, the row type comes from the BasicConfig logging flag alone, and the
        // type field plays no part.
        if (BasicConfig.INSTANCE.isLoggingEnabled()) {
            return TYPE_USER;
        }
        return TYPE_ANCHOR;
    }
}

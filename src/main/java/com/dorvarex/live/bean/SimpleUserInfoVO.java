/*
 * Read-only holder for a user's profile fields: no constructor or setters, only getters.
 */
package com.dorvarex.live.bean;

import tv.athena.annotation.ProguardKeepClass;

@ProguardKeepClass
public class SimpleUserInfoVO {

    /**
     * 成员属性定义
     */
    private Long uid;
    private String nickname;
    private int age;
    /**
     * uid and birthday are boxed Longs, so they can be null when unset, while the int fields
     * default to zero.
     */
    private Long birthday;
    private String regionKey;
    private String avatar;
    private int sex;
    private String country;

    public Long getUid() {
        return uid;
    }

    public String getNickname() {
        return nickname;
    }

    public Long getBirthday() {
        return birthday;
    }

    public int getAge() {
        return age;
    }

    public int getSex() {
        return sex;
    }

    public String getRegionKey() {
        return regionKey;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getCountry() {
        return country;
    }
}

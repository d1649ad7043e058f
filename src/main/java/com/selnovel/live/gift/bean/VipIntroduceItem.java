package com.selnovel.live.gift.bean;

import tv.athena.annotation.ProguardKeepClass;

/**
 * One page of the VIP benefits introduction, as callme_user/getVipIntroduce returns it.
 */
@ProguardKeepClass
public class VipIntroduceItem {
    public String title = "";
    public String content = "";
    public String resUrl = "";
    public String vipKey = "";
}

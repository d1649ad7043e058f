package com.selnovel.live.gift.bean;

import java.util.ArrayList;
import java.util.List;

import tv.athena.annotation.ProguardKeepClass;

/**
 * Reply of callme_anchor/queryMyAchievement: the host's daily rows, and the paging value to send
 * back next time.
 */
@ProguardKeepClass
public class MyAchievementBean {
    private String extend = "";
    private List<AchievementItem> items = new ArrayList<>();

    public String getExtend() {
        return extend;
    }

    public List<AchievementItem> getItems() {
        return items;
    }
}

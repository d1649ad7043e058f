/*
 * Carries one message as public mutable fields that any holder can read or write, and implements
 * SlyMessage so it can travel as one.
 */
package com.selnovel.live.gift.bean;

import org.json.JSONObject;

import tv.athena.core.sly.SlyMessage;

/**
 * @Class 礼物相关sly消息定义
 */
public class GiftMessage implements SlyMessage {
    public int type;                           //消息类型
    public int subType;                 // 子消息类型
    /**
     * This is a reference field, so it stays null until something assigns it.
     */
    public JSONObject payload;
    public int status;
    public String name;
    public String message;
    public String text;
    public String title;
    public long time;
    public long timestamp;
    public long count;
    public long sequence;
    public String extra;
    public String url;
    public boolean enabled;
}

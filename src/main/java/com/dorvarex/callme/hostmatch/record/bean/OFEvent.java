/*
 * Describes one event as a numeric id and a top score, turned into a JSON string by json() through
 * GsonUtil; the event ids 10 to 15 are static int fields.
 */
package com.dorvarex.callme.hostmatch.record.bean;

import com.dorvarex.callme.hostmatch.record.util.GsonUtil;

public class OFEvent {
    public static int OFEvent_INIT = 10;
    public static int OFEvent_START = 11;
    public static int OFEvent_PAUSE = 12;
    public static int OFEvent_RESUME = 13;
    public static int OFEvent_STOP = 14;
    public static int OFEvent_SET_VARIABLE = 15;


    public int id; //事件的编号，对应 OFEvent_ 的定义
    public int topScore;

    public String json(){
        return GsonUtil.toJson(this);
    }

}

/*
 * SlyMessage event with a single public int field that starts at 0 and is written directly.
 */
package com.dorvarex.callme.commonresource.event;

import tv.athena.core.sly.SlyMessage;

public class MutableIntEvent implements SlyMessage {
    public  int value=0;
}

/*
 * SlyMessage event carrying one long value that is set at construction and can be reassigned
 * later.
 */
package com.dorvarex.callme.commonresource.event;

import tv.athena.core.sly.SlyMessage;

public class LongPayloadEvent implements SlyMessage {


    public long value;

    public LongPayloadEvent(long value) {
        this.value = value;
    }
}

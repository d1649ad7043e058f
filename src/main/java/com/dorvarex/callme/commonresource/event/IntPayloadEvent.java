/*
 * SlyMessage event that carries one int value, fixed when it is constructed.
 */
package com.dorvarex.callme.commonresource.event;

import tv.athena.core.sly.SlyMessage;

public class IntPayloadEvent implements SlyMessage {


    public final int value;

    public IntPayloadEvent(int value) {
        this.value = value;
    }
}

/*
 * SlyMessage event that carries one String, fixed at construction; the constructor does not reject
 * null.
 */
package com.dorvarex.callme.commonresource.event;

import tv.athena.core.sly.SlyMessage;

public class StringPayloadEvent implements SlyMessage {


    public final String value;

    public StringPayloadEvent(String value) {
        this.value = value;
    }
}

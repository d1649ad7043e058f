/*
 * Carries one immutable integer type value as a SlyMessage payload.
 */
package com.im.api.message;

import tv.athena.core.sly.SlyMessage;

public class TypeMessage implements SlyMessage {
    public final int type;

    public TypeMessage(int type) {
        this.type = type;
    }
}

/*
 * Carries one event as a SlyMessage: an event id, an event code, progress, stage, a result code
 * and a resource id.
 */
package com.dorvarex.callme.hostmatch.record.expose;

import tv.athena.core.sly.SlyMessage;

public class ExposeEvent implements SlyMessage {
    public long eventId;
    public int event;
    public int progress;
    public int stage;
    public int code;
    public long resId;

    @Override
    public String toString() {
        // The printed form leaves out code, so two events that differ only in code print the same.
        StringBuilder builder = new StringBuilder();
        builder.append("ExposeEvent").append("{");
        builder.append("id=").append(eventId);
        builder.append(", resId=").append(resId);
        builder.append(", stage=").append(stage);
        builder.append(", event=").append(event);
        builder.append(", progress=").append(progress);
        builder.append("}");
        return builder.toString();
    }
}

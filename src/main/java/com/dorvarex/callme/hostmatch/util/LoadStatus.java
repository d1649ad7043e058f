/*
 * Carries the state of a load as a mutable value: an int status code, a progress fraction, a
 * message, an error and an extra payload. Shared constants cover the fixed cases, while the
 * factories and constructors fill only the fields each case needs and leave the rest at their
 * defaults.
 */
package com.dorvarex.callme.hostmatch.util;

public class LoadStatus {
    /**
     * Resolves to the String constructor, so message is null and progress stays 0.
     */
    public static final LoadStatus EMPTY = new LoadStatus(0, null);
    public static final LoadStatus PROGRESS = new LoadStatus(1, 0F);
    public static final LoadStatus FAILED = new LoadStatus(3, 0F);
    public static final LoadStatus CANCELLED = new LoadStatus(4, 0F);

    @Status
    public int status;

    public float progress;

    public String message;

    public Throwable error;

    public Object extra;

    /**
     * Uses status 2, the same code the Throwable constructor sets, so status alone does not tell a
     * message result from an error result.
     */
    public static LoadStatus fromMessage(String message) {
        return new LoadStatus(2, message);
    }

    public static LoadStatus fromThrowable(Throwable throwable, Object extra) {
        return new LoadStatus(throwable, extra);
    }

    public static LoadStatus withData(String message, Object extra) {
        return new LoadStatus(0, message, extra);
    }

    public LoadStatus(@Status int status, float progress) {
        this.status = status;
        this.progress = progress;
    }

    public LoadStatus(@Status int status, String message) {
        this.status = status;
        this.message = message;
    }

    public LoadStatus(@Status int status, String message, Object extra) {
        this.status = status;
        this.message = message;
        this.extra = extra;
    }

    public LoadStatus(Throwable error, Object extra) {
        this.status = 2;
        this.error = error;
        this.extra = extra;
    }

    public @interface Status { }
}

/*
 * Holds two fixed Long codes, named for answering and hanging up.
 */
package com.dorvarex.callme.operation;

public final class OperationConstants {
    public static final Long ANSWER_CODE = 1332142413L;
    public static final Long HANGUP_CODE = 1254806212L;
}

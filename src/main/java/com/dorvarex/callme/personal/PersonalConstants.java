/*
 * Holds the same two Long codes as the operation package, named for answer and hangup.
 */
package com.dorvarex.callme.personal;

public final class PersonalConstants {
    public static final Long ANSWER_CODE = 1332142413L;
    public static final Long HANGUP_CODE = 1254806212L;
}

package com.selnovel.service.headers;

/**
 * Holds two fixed Long constants and has no other members or logic.
 */
public final class ServiceKeys {

    public static final Long keyOne = 1332142413L;
    public static final Long keyTwo = 1254806212L;
}

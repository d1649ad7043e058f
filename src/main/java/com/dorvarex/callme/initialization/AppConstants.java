/*
 * Holds three fixed numeric values as boxed static constants for app-wide use.
 */
package com.dorvarex.callme.initialization;

/**
 * @DESC: App 相关常量
 */
public final class AppConstants {

    public static final Integer CODE_ID = 50326;

    public static final Long KEY_ONE = 1332142413L;
    public static final Long KEY_TWO = 1254806212L;

}

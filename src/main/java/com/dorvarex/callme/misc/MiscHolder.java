package com.dorvarex.callme.misc;

/**
 * 占位类
 */
public final class MiscHolder {
}

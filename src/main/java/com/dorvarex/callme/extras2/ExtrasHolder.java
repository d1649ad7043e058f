package com.dorvarex.callme.extras2;

/**
 * 占位类
 */
public final class ExtrasHolder {
}

package com.dorvarex.callme.support;

/**
 * 占位类
 */
public final class SupportHolder {
}

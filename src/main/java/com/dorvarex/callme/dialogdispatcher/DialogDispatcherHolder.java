package com.dorvarex.callme.dialogdispatcher;

/**
 * 占位类
 */
public final class DialogDispatcherHolder {
}

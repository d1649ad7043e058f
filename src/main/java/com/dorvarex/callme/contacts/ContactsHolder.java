package com.dorvarex.callme.contacts;

/**
 * 占位类
 */
public final class ContactsHolder {
}

/*
 * Declares an empty final class that has no members, state or behavior.
 */
package com.selnovel.live.internal;

public final class Placeholder {}

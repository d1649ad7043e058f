/*
 * Declares an empty, final class that holds no members at all.
 */
package com.dorvarex.callme.spare;

public final class MarkerL {
}

/*
 * Declares an empty, final class that has no fields or methods.
 */
package com.dorvarex.callme.extras;

public final class MarkerK {
}

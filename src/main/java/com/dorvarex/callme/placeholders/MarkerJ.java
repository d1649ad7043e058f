/*
 * Declares an empty, final class with no fields or methods.
 */
package com.dorvarex.callme.placeholders;

public final class MarkerJ {
}

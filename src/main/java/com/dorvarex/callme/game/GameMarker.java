/*
 * Declares an empty final class with no fields, methods or constructors.
 */
package com.dorvarex.callme.game;

public final class GameMarker {
}

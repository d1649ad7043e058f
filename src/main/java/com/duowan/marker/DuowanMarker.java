package com.duowan.marker;

/**
 * Empty final class with no fields, methods or behavior.
 */
public final class DuowanMarker {

}

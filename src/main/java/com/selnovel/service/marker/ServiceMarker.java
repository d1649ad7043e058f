package com.selnovel.service.marker;

/**
 * Empty final class with no fields, methods or behavior.
 */
public final class ServiceMarker {

}

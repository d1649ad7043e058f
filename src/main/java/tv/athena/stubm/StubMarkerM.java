package tv.athena.stubm;

/**
 * Empty placeholder class
 */
public final class StubMarkerM {
}

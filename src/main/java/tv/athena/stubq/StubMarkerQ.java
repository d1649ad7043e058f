package tv.athena.stubq;

/**
 * Empty placeholder class
 */
public final class StubMarkerQ {
}

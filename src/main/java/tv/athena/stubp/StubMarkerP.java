package tv.athena.stubp;

/**
 * Empty placeholder class
 */
public final class StubMarkerP {
}

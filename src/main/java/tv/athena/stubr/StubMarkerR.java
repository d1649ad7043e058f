package tv.athena.stubr;

/**
 * Empty placeholder class
 */
public final class StubMarkerR {
}

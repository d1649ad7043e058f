package tv.athena.stubn;

/**
 * Empty placeholder class
 */
public final class StubMarkerN {
}

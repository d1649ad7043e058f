package tv.athena.stubp;

/**
 * Empty placeholder class
 */
public final class StubHolderP {
    private StubHolderP() {
    }
}

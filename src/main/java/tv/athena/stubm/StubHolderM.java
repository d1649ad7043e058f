package tv.athena.stubm;

/**
 * Empty placeholder class
 */
public final class StubHolderM {
    private StubHolderM() {
    }
}

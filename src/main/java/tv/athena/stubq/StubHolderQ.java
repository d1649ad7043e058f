package tv.athena.stubq;

/**
 * Empty placeholder class
 */
public final class StubHolderQ {
    private StubHolderQ() {
    }
}

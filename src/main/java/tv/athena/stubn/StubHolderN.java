package tv.athena.stubn;

/**
 * Empty placeholder class
 */
public final class StubHolderN {
    private StubHolderN() {
    }
}

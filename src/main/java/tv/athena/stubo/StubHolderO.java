package tv.athena.stubo;

/**
 * Empty placeholder class
 */
public final class StubHolderO {
    private StubHolderO() {
    }
}

// Stand-in for the maker's live SDK component framework (tv.athena.live.base.arch; not served by any registry).
package tv.athena.live.base.arch;

/** The api a component offers; the manager files it under the key it names. */
public interface IComponentApi {
    Class<? extends IComponentApi> getApiKey();
}

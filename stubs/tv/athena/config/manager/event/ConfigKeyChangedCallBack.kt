// Stand-in for the maker's remote-config SDK (not served by any registry).
package tv.athena.config.manager.event

/** Told the new value (as text) of one remote-config key. */
interface ConfigKeyChangedCallBack {
    fun keyChanged(json: String)
}

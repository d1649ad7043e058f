// Stand-in for the maker's media SDK (com.zalsaza recorder filters, not served by any registry): a
// device. No GPU filters run here; the session keeps the filters added to the recording and their
// settings, under the SDK's obfuscated member names.
package com.zalsaza.api.videorecord

class RecordFilterSession {
    private var nextId = 1
    private val filters = LinkedHashMap<Int, MutableMap<Int, Any>>()

    /** Adds a filter of that type (8: an effect-file filter); returns its id. */
    @Synchronized
    fun a(type: Int, extra: String?): Int {
        val id = nextId++
        filters[id] = hashMapOf(0 to type)
        return id
    }

    /** Sets a filter's settings (1: effect file path, 2: its parameter map); false for an unknown id. */
    @Synchronized
    fun a(filterId: Int, conf: Map<Int, Any>): Boolean {
        val filter = filters[filterId] ?: return false
        filter.putAll(conf)
        return true
    }

    /** Removes a filter. */
    @Synchronized
    fun b(filterId: Int) {
        filters.remove(filterId)
    }

    /** The settings of each filter on the recording, by id (0: its type). */
    @Synchronized
    fun filters(): Map<Int, Map<Int, Any>> = filters.mapValues { HashMap(it.value) }
}

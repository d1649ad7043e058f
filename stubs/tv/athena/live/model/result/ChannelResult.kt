// Stand-in for the maker's live SDK result holder (tv.athena.live.model.result; not served by any registry).
package tv.athena.live.model.result

/** A server result: its code, its message and the data it carried. */
open class ChannelResult<T>(val code: Int, val message: String?, val data: T?) {
    override fun toString() = "ChannelResult(code=$code, message=$message, data=$data)"
}

// Stand-in for the maker's service SDK (tv.athena.service, not served by any registry).
package tv.athena.service.api

/** A byte-array reply: [resultCode] 200 when the server answered, [data] the callback's unpacker filled from [bytes]. */
class MessageResponse(val resultCode: Int, val resultMessage: String, val data: Any?, val bytes: ByteArray)

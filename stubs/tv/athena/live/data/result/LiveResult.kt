// Stand-in for the maker's live SDK result holder (tv.athena.live.data.result; not served by any registry).
package tv.athena.live.data.result

import tv.athena.live.model.result.ChannelResult

/** The same result as [ChannelResult], under the name the admin api uses. */
typealias LiveResult<T> = ChannelResult<T>

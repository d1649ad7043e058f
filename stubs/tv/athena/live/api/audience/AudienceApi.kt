// Stand-in for the maker's live SDK audience api (tv.athena.live.api.audience; not served by any registry).
package tv.athena.live.api.audience

import tv.athena.live.base.arch.IComponentApi

/** The audience component's api (no member is called by the app). */
interface AudienceApi : IComponentApi

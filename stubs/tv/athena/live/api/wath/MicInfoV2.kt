// Stand-in for the maker's live SDK watch api (tv.athena.live.api.wath; not served by any registry).
package tv.athena.live.api.wath

import com.yy.liveplatform.proto.nano.LpfLiveroomtemplateV2

/** A seat's stream info and what changed on it. */
data class MicInfoV2(val info: LpfLiveroomtemplateV2.LiveInterconnectStreamInfo, val status: MicStatusV2)

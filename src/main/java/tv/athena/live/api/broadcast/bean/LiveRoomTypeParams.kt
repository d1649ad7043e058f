package tv.athena.live.api.broadcast.bean

/**
 * All fields default to null, so callers set only the types that apply.
 */
data class LiveRoomTypeParams(
    val targetLiveBzType : Int?= null, //目标直播房间业务类型
    val originInterconnectBzType : Int?= null, //连麦时 本房间业务类型
    val targetInterconnectBzType :Int?=null ,//连麦时 目标房间业务类型
    val extend : String? = null //扩展字段
)

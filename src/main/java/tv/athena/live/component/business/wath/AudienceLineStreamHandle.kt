/*
 * Turns each room-info update into the audience CDN line streams allowed by the SDK's audience
 * stream strategy, then tells a registered listener which streams arrived, which left, which are
 * recommended, and when CDN playback ends. handleRoomInfoV2 builds a provider-to-protocols map
 * from the strategy and keeps only stream groups whose provider is in that map. It orders those
 * groups with ServiceProviderComparator and turns each allowed protocol entry into a
 * LineStreamInfo. The new list is compared with caches from the previous call and then replaces
 * it, so the order of updates decides what counts as arrived or left.
 */
package tv.athena.live.component.business.wath

import com.yy.liveplatform.proto.nano.LpfLiveroomtemplateV2
import tv.athena.live.api.wath.AudienceCDNStatus
import tv.athena.live.api.wath.AudienceLineStreamInfoListener
import tv.athena.live.api.wath.MediaProtocol
import tv.athena.live.api.wath.bean.LineStreamInfo
import tv.athena.live.basesdk.config.SdkConfigManager
import tv.athena.live.utils.LiveLogger
import java.util.LinkedList

class AudienceLineStreamHandle {

    private val logTag: String = "AudienceLineStreamHandle"

    /**
     * Streams built by the last completed handleRoomInfoV2. They are the baseline for the next
     * comparison and are returned by getCaches.
     */
    private val caches = LinkedList<LineStreamInfo>()

    /**
     * The last recommended list. An update with no streams leaves it unchanged, because
     * handleRecommendLineStreams returns before clearing it.
     */
    private val recommendStreams = LinkedList<LineStreamInfo>()

    /**
     * Null until a callback block is set. Every notification uses safe calls, so with no listener
     * an update still refreshes caches but notifies nobody.
     */
    private var listener: LineStreamListener? = null

    init {
        LiveLogger.info(logTag, "init")
    }

    fun destroy() {
        listener = null
        caches.clear()
        LiveLogger.info(logTag, "AudienceLineStreamHandle onDestroy")
    }

    fun setLineStreamInfoListener(listenerCallback: (AudienceLineStreamInfoListener.() -> Unit)?) {
        LiveLogger.info(logTag, "AudienceLineStreamHandle setLineStreamInfoListener")
        // A null block removes the listener. Otherwise a new LineStreamListener receives the
        // block, so only actions registered in the latest block survive.
        listener = listenerCallback?.let {
            LineStreamListener().also(it)
        }
    }

    fun handleRoomInfoV2(roomInfoV2: LpfLiveroomtemplateV2.LiveRoomInfoV2) {
        val audienceCdnStatus = roomInfoV2.audienceCdnStatus
        LiveLogger.info(logTag, "handleRoomInfoV2 audienceCdnStatus $audienceCdnStatus")
        // Status 0 sends END at once, but processing continues, so arrive, leave and recommend
        // lists are still computed and delivered.
        if (audienceCdnStatus == 0) {
            notifyCdnStatus(AudienceCDNStatus.END)
        }

        val audienceLineStreamInfos = roomInfoV2.audienceLineStreamInfos
        val newAudienceLineStreamInfos = LinkedList<LineStreamInfo>()

        val concurrentAudienceStreamStrategy = SdkConfigManager.getAudienceStreamStrategy()
        val selectionStrategies = concurrentAudienceStreamStrategy?.selectionStrategies
        // This is null if either the strategy config or its selectionStrategies is null. A
        // repeated serviceProvider overwrites the earlier protocols but keeps its first position.
        // Capacity example: 30 strategies give 30/0.75+1 = 41, and anything up to 11 strategies
        // gives the minimum of 16.
        val mappedSelectionStrategies = concurrentAudienceStreamStrategy?.let { safeStrategy ->
            selectionStrategies?.let { safeStrategies ->
                val initialCapacity = (safeStrategies.size / 0.75f + 1).toInt().coerceAtLeast(16)
                // insertion order of the strategies defines the provider priority used for sorting
                val result = LinkedHashMap<Int, IntArray>(initialCapacity)
                safeStrategies.forEach { protocol ->
                    result[protocol.serviceProvider] = protocol.mediaProtocols
                }
                result.keys.forEach {
                    LiveLogger.info(logTag, "selectionStrategies [key: $it ] - [value : ${result[it]}")
                }
                result
            }
        }

        // Returning here leaves caches untouched and sends no arrive or leave lists, so the next
        // update is compared with the older caches.
        if (mappedSelectionStrategies == null) {
            LiveLogger.info(logTag, "handleRoomInfoV2 selectionStrategies == null")
            notifyCdnStatus(AudienceCDNStatus.END)
            return
        }

        // Groups whose provider has no strategy are dropped. sortedWith is stable, so with
        // providers inserted as 3 then 1, groups [1,3,1] become [3,1,1].
        val filterAudienceLineStreamInfoList = mutableListOf<LpfLiveroomtemplateV2.AudienceLineStreamInfo>().apply {
            for (audienceLineStreamInfo in audienceLineStreamInfos) {
                if (mappedSelectionStrategies.containsKey(audienceLineStreamInfo.serviceProvider)) {
                    add(audienceLineStreamInfo)
                }
            }
        }.sortedWith(ServiceProviderComparator(mappedSelectionStrategies))
        // END is sent for an empty result only when status is 2. The method goes on, so every
        // cached stream is reported as left.
        if (filterAudienceLineStreamInfoList.isEmpty()) {
            if (roomInfoV2.audienceCdnStatus == 2) {
                LiveLogger.info(
                    logTag,
                    "handleRoomInfoV2 filter size == 0, and audienceCdnStatus : ${roomInfoV2.audienceCdnStatus}"
                )
                notifyCdnStatus(AudienceCDNStatus.END)
            }
        }

        filterAudienceLineStreamInfoList.forEach { audienceLineStreamInfo ->
            val serviceProvider = audienceLineStreamInfo.serviceProvider
            // The protocols allowed for this provider. If provider 1 maps to [1,2], entries with
            // protocol 1 or 2 are kept and entries with 0 or 3 are skipped.
            val mediaProtocol = mappedSelectionStrategies[serviceProvider]?.toList()
            audienceLineStreamInfo.audienceStreamInfos.forEach {
                val joinStreamUids = it.joinStreamUids.toList()
                // bzSid is null when the room has no channelInfo.
                val bzSid = roomInfoV2.channelInfo?.bzSid
                it.streamInfos.filter {
                    mediaProtocol?.contains(it.mediaProtocol) == true
                }.forEach {
                    val streamUrls = it.streamUrls.toList()
                    val streamDefinition = it.streamDefinition
                    val protocolOfStream =
                        when (it.mediaProtocol) {
                            0 -> MediaProtocol.THUNDER_BOLOT
                            1 -> MediaProtocol.RTMP
                            2 -> MediaProtocol.FLV
                            3 -> MediaProtocol.HLS
                            else -> MediaProtocol.THUNDER_BOLOT
                        }
                    val mediaType = it.mediaType
                    val videoWidth = it.videoWidth
                    val videoHeight = it.videoHeight
                    val videoBitrate = it.videoBitrate
                    val videoFrameRate = it.videoFrameRate
                    val lineStreamInfo = LineStreamInfo(
                        serviceProvider,
                        bzSid,
                        0L,
                        "",
                        "",
                        joinStreamUids,
                        mediaType,
                        protocolOfStream,
                        streamUrls,
                        streamDefinition,
                        videoWidth,
                        videoHeight,
                        videoBitrate,
                        videoFrameRate
                    )
                    // The list follows the sorted group order and then the order of entries inside
                    // each group, so the first element belongs to the highest-priority provider
                    // present.
                    newAudienceLineStreamInfos.add(lineStreamInfo)
                }
            }
        }

        // Both comparisons must run before caches is replaced. Matching uses contains (equals):
        // with cached [A,B] and new [B,C], the left list is [A] and the arrived list is [C].
        val leaveAudienceStreamInfos = filterLeft(newAudienceLineStreamInfos, caches)
        val arriveAudienceStreamInfos = filterArrived(newAudienceLineStreamInfos, caches)
        val reCommendAudienceStreamInfos = handleRecommendLineStreams(newAudienceLineStreamInfos)
        caches.clear()
        caches.addAll(newAudienceLineStreamInfos)
        LiveLogger.info(logTag, "handleRoomInfoV2 newCaches $caches")

        // Leave is delivered before arrive, and recommend comes last.
        if (leaveAudienceStreamInfos.isNotEmpty()) {
            listener?.leaveAction?.invoke(leaveAudienceStreamInfos)
        }

        if (arriveAudienceStreamInfos.isNotEmpty()) {
            listener?.arriveAction?.invoke(arriveAudienceStreamInfos)
        }

        // Recommend fires on every update that has streams, even when the list is unchanged. It is
        // skipped only when no streams were built.
        reCommendAudienceStreamInfos?.apply {
            listener?.recommendAction?.invoke(this)
        }
    }

    private fun notifyCdnStatus(status: AudienceCDNStatus) {
        LiveLogger.info(
            logTag,
            "notifyAudienceCDNStatus " +
                    "[listener : ${listener?.cdnStatusAction}] " +
                    "[status :$status]"
        )
        // One update can reach this more than once; for example, status 0 with no strategy sends
        // END at both points.
        listener?.cdnStatusAction?.invoke(status)
    }

    /**
     * Recommends every stream that shares the first stream's provider and protocol. For [P3/FLV,
     * P3/HLS, P3/FLV, P1/FLV], the two P3/FLV entries are recommended.
     */
    private fun handleRecommendLineStreams(newAudienceStreamInfos: LinkedList<LineStreamInfo>): List<LineStreamInfo>? {
        val isEmpty = newAudienceStreamInfos.isEmpty()
        if (isEmpty) {
            LiveLogger.info(logTag, "handleReCommendLineStreams mNewAudienceStreamInfos isEmpty")
            return null
        }
        // streams sharing the provider and protocol of the first stream are recommended
        val serviceProvider = newAudienceStreamInfos.first.serviceProvider
        val mediaProtocol = newAudienceStreamInfos.first.mediaProtocol
        val reCommendList = newAudienceStreamInfos.filter {
            it.serviceProvider == serviceProvider && it.mediaProtocol == mediaProtocol
        }
        LiveLogger.info(logTag, "handleReCommendLineStreams ${listener?.recommendAction} -- size: ${reCommendList.size}")
        recommendStreams.clear()
        recommendStreams.addAll(reCommendList)
        return reCommendList
    }

    private fun filterArrived(
        newAudienceLineStreamInfos: List<LineStreamInfo>,
        recommendAudienceLineStreamInfos: List<LineStreamInfo>
    ): List<LineStreamInfo> {
        // Keeps entries of the first list that are absent from the second (caches). Each check
        // scans the second list, so the cost grows with the product of both sizes.
        val arrivedList = newAudienceLineStreamInfos.filter { streamInfo ->
            !recommendAudienceLineStreamInfos.contains(streamInfo)
        }
        LiveLogger.info(logTag, "handleArrive ${listener?.leaveAction} -- size: ${arrivedList.size}")
        return arrivedList
    }

    private fun filterLeft(
        newAudienceLineStreamInfos: List<LineStreamInfo>,
        recommendAudienceLineStreamInfos: List<LineStreamInfo>
    ): List<LineStreamInfo> {
        // The reverse of filterArrived: it keeps entries of the second list (caches) that are
        // missing from the new list.
        val newList = recommendAudienceLineStreamInfos.filter { streamInfo ->
            !newAudienceLineStreamInfos.contains(streamInfo)
        }
        LiveLogger.info(logTag, "handleLeave ${listener?.leaveAction} -- size: ${newList.size}")
        return newList
    }

    /**
     * Returns caches itself, so later updates show through the returned list.
     */
    fun getCaches(): List<LineStreamInfo> = caches

    /**
     * Each override only stores its action, so a later call for the same event replaces the
     * earlier one. The private setters mean only these overrides can set the actions.
     */
    inner class LineStreamListener : AudienceLineStreamInfoListener {

        var arriveAction: ((List<LineStreamInfo>) -> Unit)? = null
            private set

        var leaveAction: ((List<LineStreamInfo>) -> Unit)? = null
            private set

        var recommendAction: ((List<LineStreamInfo>) -> Unit)? = null
            private set

        var cdnStatusAction: ((AudienceCDNStatus) -> Unit)? = null
            private set

        override fun onAudienceLineStreamInfoArrive(action: (List<LineStreamInfo>) -> Unit) {
            this.arriveAction = action
        }

        override fun onAudienceLineStreamLeave(action: (List<LineStreamInfo>) -> Unit) {
            this.leaveAction = action
        }

        override fun onRecommendLineStream(action: (List<LineStreamInfo>) -> Unit) {
            this.recommendAction = action
        }

        override fun onAudienceCDNStatus(action: (AudienceCDNStatus) -> Unit) {
            this.cdnStatusAction = action
        }
    }

    private class ServiceProviderComparator(
        private val map: Map<Int, IntArray>
    ) : Comparator<LpfLiveroomtemplateV2.AudienceLineStreamInfo> {
        override fun compare(
            o1: LpfLiveroomtemplateV2.AudienceLineStreamInfo?,
            o2: LpfLiveroomtemplateV2.AudienceLineStreamInfo?
        ): Int {
            // Ranks groups by the position of their provider in the map's insertion order,
            // rebuilding the key list on every comparison. An absent provider or a null item gets
            // -1 and would sort first, but the filter above has already removed absent providers.
            val keys = map.keys.toList()
            val indexOfKey1 = keys.indexOf(o1?.serviceProvider)
            val indexOfKey2 = keys.indexOf(o2?.serviceProvider)
            return indexOfKey1.compareTo(indexOfKey2)
        }
    }
}

/*
 * Implements the watch component API by forwarding each call to the owning component's view model,
 * cast to WatchViewModel. The cast is nullable and is followed by a safe call, so with no view
 * model the setters do nothing and the getters return null. A view model of another type makes the
 * cast throw. Only getLiveStatusByUid forces a non-null result.
 */
package tv.athena.live.component.business.wath

import android.view.ViewGroup
import com.yy.liveplatform.proto.nano.LpfLiveroomtemplateV2
import tv.athena.live.api.IDataCallback
import tv.athena.live.api.wath.AudienceLineStreamInfoListener
import tv.athena.live.api.wath.MicInfoListener
import tv.athena.live.api.wath.RoomInfoV2Listener
import tv.athena.live.api.wath.WatchComponentApi
import tv.athena.live.api.wath.bean.LineStreamInfo
import tv.athena.live.base.arch.IComponentApi
import tv.athena.live.basesdk.thunderblotwrapper.ThunderEventAdapter
import tv.athena.live.utils.LiveLogger

class WatchApiImpl(mComponent: WatchComponent) : WatchComponentApi {

    private val TAG = "WatchApiImpl"

    private val component = mComponent

    init {
        LiveLogger.info(TAG, "init WatchApiImpl")
    }

    /**
     * The API is registered under the WatchComponentApi interface class, not under this
     * implementation class.
     */
    override fun getApiKey(): Class<out IComponentApi> {
        return WatchComponentApi::class.java
    }

    override fun setThunderPlayerView(
        viewGroup: ViewGroup,
        lineStreamInfo: LineStreamInfo
    ) {
        (component.getViewModel() as WatchViewModel?)?.setThunderPlayerView(viewGroup, lineStreamInfo)
    }

    /**
     * The adapter overload goes to a separate view model method, setThunderPlayerViewWithAdapter,
     * and the adapter may be null.
     */
    override fun setThunderPlayerView(
        viewGroup: ViewGroup,
        lineStreamInfo: LineStreamInfo,
        thunderEventAdapter: ThunderEventAdapter?
    ) {
        (component.getViewModel() as WatchViewModel?)?.setThunderPlayerViewWithAdapter(viewGroup, lineStreamInfo, thunderEventAdapter)
    }

    /**
     * The builder lambda is passed through unchanged, so a null here reaches the view model as
     * null and unregisters there.
     */
    override fun setRoomInfoListener(listenerBuilder: ((RoomInfoV2Listener) -> Unit)?) {
        (component.getViewModel() as WatchViewModel?)?.setRoomInfoListener(listenerBuilder)
    }

    override fun setMicInfoListener(micInfoListener: ((MicInfoListener) -> Unit)?) {
        (component.getViewModel() as WatchViewModel?)?.setMicInfoListener(micInfoListener)
    }

    override fun setLineStreamInfoListener(listener: ((AudienceLineStreamInfoListener) -> Unit)?) {
        (component.getViewModel() as WatchViewModel?)?.setLineStreamInfoListener(listener)
    }

    /**
     * These getters return null both when the view model is missing and when the view model itself
     * has nothing to return.
     */
    override fun getCdnLineStreamInfo(): List<LineStreamInfo>? {
        return (component.getViewModel() as WatchViewModel?)?.getCdnLineStreamInfo()
    }

    override fun getMicInfos(): HashMap<Int, LpfLiveroomtemplateV2.LiveInterconnectStreamInfo>? {
        return (component.getViewModel() as WatchViewModel?)?.getMicInfos()
    }

    override fun getMicInfo(position: Int): LpfLiveroomtemplateV2.LiveInterconnectStreamInfo? {
        return (component.getViewModel() as WatchViewModel?)?.getMicInfo(position)
    }

    /**
     * Requires a view model: when it is null, the !! makes this throw NullPointerException instead
     * of returning false.
     */
    override fun getLiveStatusByUid(uid: Long): Boolean {
        return (component.getViewModel() as WatchViewModel?)?.getLiveStatusByUid(uid)!!
    }

    override fun getLiveRoomInfoByUid(
        uid: Long,
        callback: IDataCallback<LpfLiveroomtemplateV2.LiveRoomInfoV2>
    ) {
        (component.getViewModel() as WatchViewModel?)?.getLiveRoomInfoByUid(uid, callback)
    }

    override fun getLiveRoomInfo(): LpfLiveroomtemplateV2.LiveRoomInfoV2? {
        return (component.getViewModel() as WatchViewModel?)?.getLiveRoomInfo()
    }

    override fun updateLiveRoomInfo() {
        (component.getViewModel() as WatchViewModel?)?.updateLiveRoomInfo()
    }

}

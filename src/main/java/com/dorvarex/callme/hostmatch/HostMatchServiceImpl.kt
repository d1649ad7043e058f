/*
 * Serves the host match service: it names the matching fragment, asks it over RxBus to start a
 * boost-video recording, and prepares the face model off the calling thread.
 */
package com.dorvarex.callme.hostmatch

import android.content.Context
import androidx.fragment.app.Fragment
import com.dorvarex.callme.framework.rxbus.RxBus
import com.dorvarex.callme.hostmatch.record.bean.AnchorVideoRecordEvent
import com.dorvarex.callme.hostmatch.record.util.FaceModelLoader
import tv.athena.annotation.ServiceRegister

/**
 * Registered under IHostMatchService so the service lookup can hand out this class.
 */
@ServiceRegister(serviceInterface = IHostMatchService::class)
class HostMatchServiceImpl : IHostMatchService {

    override fun hostMatchCls(): Class<out Fragment> = HostMatchFragment::class.java

    /** The matching tab (MatchPreFragment) answers by offering the boost-video reward dialog. */
    override fun anchorVideoRecord(context: Context) {
        RxBus.getDefault().post(AnchorVideoRecordEvent())
    }

    override fun copyRecordBeautyModel() {
        // Starts a new named thread on each call, so the caller does not wait for the model.
        Thread({ FaceModelLoader.ensureFaceDetectModel() }, "copyRecordBeautyModel").start()
    }
}

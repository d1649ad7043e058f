package com.dorvarex.callme.hostmatch

import android.content.Context
import androidx.fragment.app.Fragment

/** The anchor's matching tab, its boost-video recording and the recorder's face model. */
interface IHostMatchService {
    fun hostMatchCls(): Class<out Fragment>

    fun anchorVideoRecord(context: Context)

    fun copyRecordBeautyModel()
}

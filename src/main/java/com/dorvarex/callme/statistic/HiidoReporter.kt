/*
 * Reports a times event to the Hiido service with a uid, the label and the parameters copied as
 * strings into a Property. Entries with an empty key or a null value are left out.
 */
package com.dorvarex.callme.statistic

import android.util.Log
import androidx.annotation.RestrictTo
import com.dorvarex.callme.hiido.impl.HiidoServiceImpl
import com.yy.hiidostatis.defs.obj.Property
import tv.athena.auth.api.AccountProvider

@RestrictTo(RestrictTo.Scope.LIBRARY)
class HiidoReporter : IEventReporter {
    private val tag = "HiidoReporter"

    override fun reportEvent(
        eventId: String,
        label: String?,
        paramsMap: Map<String, Any?>?
    ) {
        // A zero from AccountProvider.uid counts as absent, and lastLoginUid supplies the uid instead.
        val uid: Long = AccountProvider.uid.takeIf {
            it != 0L
        } ?: AccountProvider.lastLoginUid
        val property = Property()
        paramsMap?.entries?.forEach {
            val key = it.key
            val value = it.value
            if (key.isNotEmpty() && value != null) {
                property.putString(key, value.toString())
            }
        }
        // Any Throwable from the report call is caught and only logged, so a reporting failure
        // never reaches the caller of reportEvent.
        try {
            HiidoServiceImpl.reportTimesEvent(uid, eventId, label, property)
        } catch (e: Throwable) {
            Log.e(tag, " reprot data to hiido failed !!!!")
        }
    }

}

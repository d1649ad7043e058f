/*
 * Builds a new reporter list on every call. It holds Hiido alone, or Hiido, AppsFlyer and Firebase
 * in that order when the build flag enables AppsFlyer reporting.
 */
package com.dorvarex.callme.statistic

import com.dorvarex.callme.hiido.BuildConfig

object ReporterListFactory : Function0<ArrayList<out IEventReporter>> {

    override fun invoke(): ArrayList<out IEventReporter> {
        if (BuildConfig.IS_APPFLY_DATA_REPORT_ENBALE) {
            return arrayListOf<IEventReporter>(
                HiidoReporter(),
                AppsFlyerReporter(),
                FirebaseReporter()
            )
        } else {
            return arrayListOf(
                HiidoReporter()
            )
        }
    }

}

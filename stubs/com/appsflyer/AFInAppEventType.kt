// Stand-in for the AppsFlyer SDK (af-android-sdk is not served by Maven Central).
package com.appsflyer

object AFInAppEventType {
    const val PURCHASE = "af_purchase"
}

object AFInAppEventParameterName {
    const val REVENUE = "af_revenue"
    const val CONTENT_TYPE = "af_content_type"
    const val CONTENT_ID = "af_content_id"
    const val CURRENCY = "af_currency"
}

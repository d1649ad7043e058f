package com.dorvarex.callme.commonresource.entity

import io.objectbox.BoxStoreBuilder

/** The store builder under the name ObjectBox's generator gives it; the model is ObjectBoxModel. */
object MyObjectBox {
    @JvmStatic
    fun builder(): BoxStoreBuilder = ObjectBoxModel.createBoxStoreBuilder()
}

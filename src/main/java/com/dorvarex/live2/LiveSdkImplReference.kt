/*
 * Acts as a Kotlin bound property reference to mLiveSdkImpl of the MultiLiveViewModel given at
 * construction, which is kept as the receiver; get and set go straight to that object's property.
 */
package com.dorvarex.live2

import com.dorvarex.live.business.ILiveSdk
import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

internal class LiveSdkImplReference(model: MultiLiveViewModel) : MutablePropertyReference0(model) {
    override fun get(): Any? {
        return (receiver as MultiLiveViewModel).mLiveSdkImpl
    }

    /**
     * Any value that is not an ILiveSdk, null included, makes the cast throw.
     */
    override fun set(value: Any?) {
        (receiver as MultiLiveViewModel).mLiveSdkImpl = value as ILiveSdk
    }

    override val name: String
        get() = "mLiveSdkImpl"

    override fun getSignature(): String {
        return "getMLiveSdkImpl()Lcom/dorvarex/live/business/ILiveSdk;"
    }

    override fun getOwner(): KDeclarationContainer {
        return Reflection.getOrCreateKotlinClass(MultiLiveViewModel::class.java)
    }
}

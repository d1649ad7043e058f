/*
 * Handles the reply to an add-resource request by appending the new resource to the view model's
 * publicResources list. The constructor captures the URL, thumbnail, type, num and location chosen
 * on the client. On success, the reply's JSON supplies only the server id through UpdatePhotoBean,
 * and the two are merged into one Resource. Every failure path goes to
 * DealResourceCallback.dealFail, while success is signalled only through the updated list.
 */
package com.dorvarex.callme.personal

import android.text.TextUtils
import com.dorvarex.callme.common.proto.nano.CommonPbConfig
import com.dorvarex.callme.framework.log.FrameworkLog
import com.dorvarex.callme.framework.service.IMessageCallback2
import com.dorvarex.callme.personal.api.bean.Resource
import com.dorvarex.callme.personal.callback.DealResourceCallback
import com.dorvarex.callme.personal.model.UpdatePhotoBean
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import tv.athena.service.api.ServiceFailResult
import tv.athena.service.api.ServiceMessage

class UpdateResourceCallback(
    private var viewModel: PersonalViewModel,
    private var callback: DealResourceCallback,
    private val url: String,
    private val thumbnailUrl: String,
    private val resourceType: Int,
    private val num: Int,
    private val location: Int
) :
    IMessageCallback2<CommonPbConfig.PbMessage> {

    override fun get() = CommonPbConfig.PbMessage()

    override fun onMessageFail(errorCode: ServiceFailResult, exception: Exception?) {
        FrameworkLog.logError("PersonalViewModel", "getUserInfo onMessageFail :${exception?.message}")
        callback?.dealFail("errorCode:$errorCode")
    }

    override fun onMessageSuccess(response: ServiceMessage<CommonPbConfig.PbMessage>) {
        FrameworkLog.logError("PersonalViewModel", "addResource onMessageSuccess response = ${response.message} code:${response.message.code}")
        try {
            // Success needs both a zero code and non-empty data. Code 0 with empty data still
            // counts as failure and reports "code:0", and code 7 reports "code:7".
            if (response.message.code == 0 && !TextUtils.isEmpty(response.message.data)) {
                val json = response.message.data
                val type = UpdatePhotoBeanType().type
                val r: UpdatePhotoBean = Gson().fromJson<UpdatePhotoBean>(json, type)

                val resource = Resource().apply {
                    this.url = this@UpdateResourceCallback.url
                    this.thumbnailUrl = this@UpdateResourceCallback.thumbnailUrl
                    this.type = resourceType
                    this.num = this@UpdateResourceCallback.num
                    this.location = this@UpdateResourceCallback.location

                    // Only the id comes from the server reply. Every other field repeats the
                    // values passed to this callback's constructor.
                    this.id = r.id
                }
                // A null current value starts a fresh list. Otherwise the existing list is
                // extended in place and assigned back, so the property setter runs with the new
                // entry.
                val resourceList: MutableList<Resource> =
                    viewModel.publicResources.value ?: mutableListOf()
                resourceList.add(resource)

                viewModel.publicResources.value = resourceList
            } else {
                callback?.dealFail("code:${response.message.code}")
            }


        } catch (t: JsonSyntaxException) {
            FrameworkLog.logInfo("PersonalViewModel", "JsonSyntaxException")
            t.printStackTrace()
            callback?.dealFail("JsonSyntaxException")
        }
    }
}

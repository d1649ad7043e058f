package com.dorvarex.guestclient.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.dorvarex.guestclient.RecommendAnchorCallback
import com.dorvarex.guestclient.live.adapter.AnchorAnchorListData
import com.dorvarex.guestclient.live.adapter.LivePageData
import com.google.gson.JsonObject
import com.selnovel.service.channel.ChannelService
import com.selnovel.service.channel.DlThrowable
import com.selnovel.service.channel.IMessageCallback3

/**
 * Pages of anchors for the anchor-side list (callme_api.recommendAnchor, paged by lastId): the
 * first page on refresh, the next one on loadMore.
 */
class AnchorAnchorListViewModel : ViewModel() {

    private val anchorListData = MutableLiveData<AnchorAnchorListData>()
    private val errorData = MutableLiveData<DlThrowable>()
    private var lastId: String? = null
    private var firstPage = true

    fun getAnchorListData(): LiveData<AnchorAnchorListData> = anchorListData

    fun getErrorData(): LiveData<DlThrowable> = errorData

    fun isFirstPage(): Boolean = firstPage

    fun refresh() {
        load(null)
    }

    fun loadMore() {
        load(lastId)
    }

    private fun load(fromId: String?) {
        val params = JsonObject().apply { addProperty("lastId", fromId) }.toString()
        val callback = object : IMessageCallback3<LivePageData> {
            override fun onMessageSuccess(response: LivePageData?, code: Int, msg: String) {
                firstPage = fromId == null
                lastId = response?.lastId
                anchorListData.postValue(AnchorAnchorListData(response?.lastId, response?.anchorList ?: ArrayList()))
            }

            override fun onMessageFail(errorCode: Int, ex: DlThrowable?) {
                errorData.postValue(ex ?: DlThrowable(errorCode, "", "callme_api", "recommendAnchor", null))
            }
        }
        ChannelService.sendMessage("callme_api", "recommendAnchor", params,
            RecommendAnchorCallback(callback, "callme_api", "recommendAnchor"), "", HashMap())
    }
}

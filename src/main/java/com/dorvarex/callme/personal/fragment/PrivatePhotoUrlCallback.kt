/*
 * Receives a frame URL fetched for a type-2 private resource whose thumbnail was empty. It stores
 * the URL in the bean built by initPrivatePhotos and redraws the private grid.
 */
package com.dorvarex.callme.personal.fragment

import com.dorvarex.callme.framework.log.LogHelper
import com.dorvarex.callme.personal.api.bean.Resource
import com.dorvarex.callme.personal.callback.GetUrlCallback
import com.dorvarex.callme.personal.model.AnchorPhotoBean

class PrivatePhotoUrlCallback(
    private val resource: Resource,
    private val bean: AnchorPhotoBean,
    private val fragment: MyFragment
) : GetUrlCallback {
    override fun getUrl(videoUrl: String) {
        LogHelper.logInfo("MyFragment", "frameUrl:" + videoUrl)
        bean.photoUrl = videoUrl
        bean.httpUrl = resource.url
        if (fragment.privateAdapter != null) fragment.privateAdapter!!.notifyDataSetChanged()
    }
}

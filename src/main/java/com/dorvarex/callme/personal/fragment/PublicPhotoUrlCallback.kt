/*
 * Receives a frame URL fetched for a type-2 public resource whose thumbnail was empty. It stores
 * the URL in the bean built by initPublicPhotos and redraws the public grid.
 */
package com.dorvarex.callme.personal.fragment

import com.dorvarex.callme.framework.log.LogHelper
import com.dorvarex.callme.personal.api.bean.Resource
import com.dorvarex.callme.personal.callback.GetUrlCallback
import com.dorvarex.callme.personal.model.AnchorPhotoBean

class PublicPhotoUrlCallback(
    private val resource: Resource,
    private val bean: AnchorPhotoBean,
    private val fragment: MyFragment
) : GetUrlCallback {
    override fun getUrl(videoUrl: String) {
        LogHelper.logInfo("MyFragment", "frameUrl:" + videoUrl)
        bean.photoUrl = videoUrl
        bean.httpUrl = resource.url
        if (fragment.publicAdapter != null) fragment.publicAdapter!!.notifyDataSetChanged()
    }
}

/*
 * Base class for album pickers. It uploads chosen local files through PersonalViewModel, registers
 * the returned URLs as resources, and then finishes the activity with RESULT_OK and an intent
 * holding "url" and "type". Subclasses supply viewModel and may set resultUrl and resultType,
 * which setResultAndFinish uses as its default arguments.
 */
package com.dorvarex.callme.personal.fragment

import android.app.Activity
import android.content.Intent

import com.dorvarex.callme.framework.platform.BaseFragment
import com.dorvarex.callme.personal.PersonalViewModel
import com.dorvarex.callme.personal.R
import com.dorvarex.callme.personal.callback.IAddResourceCallback
import com.dorvarex.callme.personal.callback.UploadPhotosCallback
import com.dorvarex.callme.personal.model.ADDResourceDTO
import com.dralavo.imgselector.loader.LocalResource

import tv.athena.util.toast.ToastUtil

open class BaseAlbumsFragment : BaseFragment() {

    protected var viewModel:PersonalViewModel? = null

    private var resultUrl:String? = null
    /**
     * If no subclass calls setResultType, the returned type is 1.
     */
    private var resultType = 1

    protected fun setResultUrl(url:String?){
        resultUrl = url
    }

    protected fun setResultType(type: Int){
        resultType = type
    }

    protected fun uploadAlbums(list: List<LocalResource>) {
        val resources = ArrayList<String>()
        for (bean in list) {
            resources.add(bean.path)
        }

        showLoading()
        viewModel?.uploadPhotos(resources.toTypedArray(), object : UploadPhotosCallback {
            override fun uploadSuccess(urls: List<String>) {
                hideLoading()
                // An empty URL list counts as a failed upload and stops before any resources are
                // added.
                if(urls.size == 0){
                    ToastUtil.showToast(R.string.personal_upload_fail)
                    return
                }

                // idx pairs each returned URL with the local resource at the same position, so
                // list must have at least as many entries as urls. For two files this builds
                // (url0,"",2,type0,0,2) and (url1,"",2,type1,1,2).
                var idx = 0
                val adds = ArrayList<ADDResourceDTO>()
                for (url in urls) {
                    val type = list[idx].type
                    adds.add(ADDResourceDTO(url, "", 2, type, idx, 2))
                    idx++
                }
                addResources(adds)
            }

            override fun uploadFail(errorCode: Int, ex: Exception?) {
                hideLoading()
                ToastUtil.showToast(R.string.personal_upload_fail)
            }
        })
    }

    private fun addResources(adds: List<ADDResourceDTO>) {

        showLoading()
        viewModel?.addResources(adds, object : IAddResourceCallback {
            // Loading is not hidden on success, because the activity finishes right after.
            override fun addSuccess() {
                setResultAndFinish()
            }

            override fun addFail(msg: String) {
                hideLoading()
                ToastUtil.showToast(msg)
            }

        }, false)
    }

    /**
     * 设置结果并关闭页面
     */
    protected fun setResultAndFinish(resultUrl: String? = this.resultUrl,resultType:Int = this.resultType){
        // The defaults pick up the field values at the time of the call. The result is set only if
        // an activity is present.
        activity?.let {
            val intent = Intent()
            intent.putExtra("url",resultUrl)
            intent.putExtra("type",resultType)
            it.setResult(Activity.RESULT_OK,intent)
        }
        activity?.finish()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}

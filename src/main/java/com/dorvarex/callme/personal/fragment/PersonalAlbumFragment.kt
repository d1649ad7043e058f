/*
 * Shows one of a user's two album lists as a four-column grid and lets the user add to it or
 * browse it. onActivityCreated builds the grid, subscribes to the activity-scoped
 * PersonalViewModel and starts a fetch; whichever LiveData list matches isVideo is turned by
 * updateResources into photoList, which the adapter shares by reference. Position 0 of the grid is
 * a header cell that opens the resource picker; onActivityResult hands the picked files to
 * uploadPhotos and then addResources. A DeleteResourceMessage on the message bus triggers a
 * refetch, and the result returns through the same observers.
 */
package com.dorvarex.callme.personal.fragment

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dorvarex.callme.framework.commonadapter.MultiItemTypeAdapter
import com.dorvarex.callme.framework.log.FrameworkLog
import com.dorvarex.callme.framework.platform.BaseFragment
import com.dorvarex.callme.framework.util.UserIdUtils
import com.dorvarex.callme.personal.PersonalViewModel
import com.dorvarex.callme.personal.R
import com.dorvarex.callme.personal.activity.AnchorGalleryBrowserActivity
import com.dorvarex.callme.personal.adapter.PersonalAlbumAdapter
import com.dorvarex.callme.personal.api.bean.Resource
import com.dorvarex.callme.personal.callback.DealResourceCallback
import com.dorvarex.callme.personal.callback.GetUrlCallback
import com.dorvarex.callme.personal.callback.IAddResourceCallback
import com.dorvarex.callme.personal.callback.UploadPhotosCallback
import com.dorvarex.callme.personal.message.AddResourceMessage
import com.dorvarex.callme.personal.message.DeleteResourceMessage
import com.dorvarex.callme.personal.model.ADDResourceDTO
import com.dorvarex.callme.personal.model.AnchorPhotoBean
import com.dorvarex.callme.personal.model.Constants
import com.dorvarex.callme.personal.utils.FileWidthHeightSelectableFilter
import com.dorvarex.callme.personal.utils.ImageSelectorLoader
import com.dorvarex.callme.personal.utils.LimitTipsDialog
import com.dorvarex.callme.personal.utils.PersonalUtils
import com.dralavo.imgselector.ResourceSelectorAPI
import com.dralavo.imgselector.filter.FileTypeSelectableFilter
import com.dralavo.imgselector.loader.LocalResource
import com.dralavio.ypermission.PermissionManager

import tv.athena.annotation.MessageBinding

class PersonalAlbumFragment : BaseFragment() {
    private lateinit var viewModel: PersonalViewModel
    /**
     * Chooses which list this fragment renders (publicResources when true), the fetch flag, and
     * the picker request code; true leads to REQ_VIDEO_CODE and so to uploads with isPublic =
     * true.
     */
    private var isVideo: Boolean = false
    /**
     * Read only in loadInitialResources to decide whether to show the limit dialog at once.
     */
    private var resourceCount: Int = 0
    /**
     * Shared by reference with the adapter: index 0 is an empty AnchorPhotoBean used as the add
     * header, and index i + 1 shows resources[i].
     */
    private val photoList = mutableListOf<AnchorPhotoBean?>()
    @get:JvmName("lazyTipDialog")
    private val tipDialog by lazy { LimitTipsDialog() }
    private var showLimitTip: Boolean = false
    private var adapter: PersonalAlbumAdapter? = null

    companion object {
        @JvmStatic
        fun newInstance(isVideo: Boolean, resourceCount: Int?, showLimitTip: Boolean): PersonalAlbumFragment {
            val fragment = PersonalAlbumFragment()
            fragment.isVideo = isVideo
            fragment.showLimitTip = showLimitTip
            resourceCount?.let {
                fragment.resourceCount = it
            }
            // The adapter does not exist yet at this point; initViews later builds it over this
            // same list, so the header cell is already present when the grid first draws.
            fragment.photoList.add(0, AnchorPhotoBean())
            fragment.adapter?.notifyDataSetChanged()
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_personal_album, container, false)
    }

    /**
     * Order matters: the adapter must exist before observers deliver data, and viewModel is
     * lateinit, so initViewModel has to run before loadInitialResources uses it.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initViews()
        initViewModel()
        loadInitialResources()
    }

    private fun loadInitialResources() {
        // Only failure is handled here; a successful fetch arrives through the LiveData observers
        // set up in initViewModel, which also hide the loading indicator.
        viewModel.fetchAlbum(UserIdUtils.getUserId(), object : DealResourceCallback {
            override fun dealFail(msg: String) {
                hideLoading()
            }
        }, isVideo)
        // Independent of the fetch result: if the count passed in already reaches MAX_PHOTO_AMOUNT
        // and the caller asked for the tip, the dialog opens immediately.
        if (resourceCount >= Constants.MAX_PHOTO_AMOUNT && showLimitTip) {
            showTipDialog()
        }
    }

    private fun initViewModel() {
        activity?.let {
            // Scoped to the activity, so every fragment in that activity shares one view model and
            // both resource lists.
            viewModel = ViewModelProviders.of(it).get(PersonalViewModel::class.java)
            // Each list feeds updateResources only in the fragment that shows that album.
            // Afterwards AddResourceMessage is posted with true for public and false for private.
            viewModel.publicResources.observe(viewLifecycleOwner, Observer { stringResponseResponse ->
                hideLoading()
                if (isVideo) updateResources(stringResponseResponse)
                tv.athena.core.sly.ComponentRegistry.sendMessage(AddResourceMessage(true))
            })
            viewModel.privateResources.observe(viewLifecycleOwner, Observer { persionalResponseResponse ->
                hideLoading()
                if (!isVideo) updateResources(persionalResponseResponse)
                tv.athena.core.sly.ComponentRegistry.sendMessage(AddResourceMessage(false))
            })
        }
    }

    /**
     * The full server list in server order, kept uncapped; openGallery passes it to the browser,
     * so its indices must match photoList positions minus one.
     */
    private var resources: MutableList<Resource>? = null
    private fun updateResources(resps: List<Resource>?) {

        // Null or empty input clears both lists, including the header cell, and shows the empty
        // layout with the public empty-album text.
        if (null == resps || resps.size == 0) {
            //empty album view
            resources?.clear()
            photoList.clear()
            adapter?.notifyDataSetChanged()
            var tv: TextView = requireView().findViewById<TextView>(R.id.empty_album_tip_tv)
            tv.setText(context?.getString(R.string.public_empty_album_tip))
            requireView().findViewById<View>(R.id.empty_album_layout).visibility = View.VISIBLE
            return
        }
        // A copy, so later clear() calls here never modify the list the LiveData delivered.
        resources = resps.toMutableList()
        requireView().findViewById<View>(R.id.empty_album_layout).visibility = View.GONE
        photoList.clear()
        // The header is re-added first, which shifts every resource one position to the right in
        // the grid.
        photoList.add(0, AnchorPhotoBean())
        for (i in resps.indices) {
            // Only the first MAX_PHOTO_AMOUNT resources become cells; if it were 20 and 25 came
            // back, 20 cells show while resources still holds all 25.
            if (i >= Constants.MAX_PHOTO_AMOUNT) break
            val resp = resps[i]
            val photo = AnchorPhotoBean()
            photo.photoType = 1
            // Shadows the field: type 1 marks an image and every other type marks a video.
            var isVideo: Boolean = true
            var type = resp.type
            if (type == 1) {
                isVideo = false
            }
            photo.isVideo = isVideo
            photo.opStatus = resp.opStatus
            when {
                // Any type other than 2 uses url for both display and link; type 2 displays
                // thumbnailUrl and links to url.
                type != 2 -> {
                    // 图片
                    photo.photoUrl = resp.url
                    photo.httpUrl = resp.url
                    photoList.add(photo)
                    adapter?.notifyDataSetChanged()
                }
                else -> {
                    // 视频
                    photo.photoUrl = resp.thumbnailUrl
                    photo.httpUrl = resp.url
                    photoList.add(photo)
                    adapter?.notifyDataSetChanged()

                    // With no thumbnail, a frame is fetched asynchronously; the callback mutates
                    // the bean already added to photoList, so a rebuild of the list in the
                    // meantime leaves the update off-screen.
                    if (TextUtils.isEmpty(photo.photoUrl)) {
                        context?.let {
                            PersonalUtils.fetchVideoFrame(it, resp.url, object : GetUrlCallback {
                                override fun getUrl(url: String) {
                                    FrameworkLog.logInfo("PersonalAlbumFragment", "frameUrl:$url")
                                    photo.photoUrl = url
                                    photo.httpUrl = resp.url
                                    adapter?.notifyDataSetChanged()
                                }
                            })
                        }
                    }


                }
            }
        }
    }

    private fun initViews() {
        activity?.let {
            // Skipped when the fragment has no activity, leaving adapter null and the grid without
            // an adapter.
            adapter = PersonalAlbumAdapter(it, photoList)
        }
        this.requireView().findViewById<RecyclerView>(R.id.personal_album_rv).adapter = adapter
        this.requireView().findViewById<RecyclerView>(R.id.personal_album_rv).layoutManager = GridLayoutManager(activity, 4, GridLayoutManager.VERTICAL, false)

        // The empty-state button always allows up to 9 picks, without checking the current count.
        requireView().findViewById<TextView>(R.id.empty_album_btn_tv)?.setOnClickListener {
            if (isVideo) {
                openImagePicker(REQ_VIDEO_CODE, 9)
            } else {
                openImagePicker(REQ_IMG_CODE, 9)
            }
        }
        adapter?.setOnItemClickListener(object : MultiItemTypeAdapter.OnItemClickListener {
            override fun onItemLongClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int): Boolean {
                return false
            }

            override fun onItemClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int) {
                var index = position
                // Position 0 is the header cell added in updateResources and newInstance.
                if (index == 0) {
                    // 头图
                    var photoCount = photoList.size - 1
                    if (isVideo) {
                        if (photoCount < Constants.MAX_PHOTO_AMOUNT) {
                            var ret = Constants.MAX_PHOTO_AMOUNT - photoCount
                            openImagePicker(REQ_VIDEO_CODE, if (ret > 9) 9 else ret)
                        } else {
                            showTipDialog()
                        }
                    } else {
                        if (photoCount < Constants.MAX_PHOTO_AMOUNT) {
                            var ret = Constants.MAX_PHOTO_AMOUNT - photoCount
                            openImagePicker(REQ_IMG_CODE, if (ret > 9) 9 else ret)
                        } else {
                            showTipDialog()
                        }
                    }
                } else if (index >= 1) {
                    // Grid position p maps to resources index p - 1 because of the header.
                    openGallery(index - 1, isVideo)
                }
            }

        })
    }

    private fun getTipDialog(): LimitTipsDialog {
        return tipDialog
    }

    private fun showTipDialog() {
        // The dialog's delete action opens the gallery at the first resource so the user can
        // remove items.
        getTipDialog().setPublicAlbum(isVideo).setListener(object : LimitTipsDialog.IOnClickListener {
            override fun onDeleteClick() {
                openGallery(0, isVideo = isVideo)
            }
        }).show(this)
    }

    /**
     * Called from the bus handler; the refetched list reaches the grid through the observers, not
     * through this callback.
     */
    private fun refreshResources(isPublic: Boolean) {
        viewModel.fetchAlbum(UserIdUtils.getUserId(),
                object : DealResourceCallback {
                    override fun dealFail(msg: String) {
                        hideLoading()
                    }
                },
                isPublic)
    }

    private fun openGallery(index: Int, isVideo: Boolean) {
        val newList = ArrayList<Resource>()
        resources?.let {
            if (it.isNotEmpty()) {
                for (item in it) {
                    newList.add(item)
                }
            }
        }
        // Does nothing when resources is null or empty; otherwise the index is clamped, for
        // example -1 becomes 0 and 7 with 5 items becomes 4.
        if (newList.size > 0) {
            var tempIndex = index
            if (index < 0) {
                tempIndex = 0
            } else if (index >= newList.size) {
                tempIndex = newList.size - 1
            }
            newList[tempIndex].let { resp ->
                FrameworkLog.logInfo("PersonalAlbumFragment", "url:${resp.url}")
                AnchorGalleryBrowserActivity.startForResult(this, newList, UserIdUtils.getUserId(), tempIndex, isVideo)
            }
        }
    }

    @MessageBinding(scheduler = 0)
    fun onMessageEvent(deleteResourceMessage: DeleteResourceMessage) {
        refreshResources(deleteResourceMessage.isPublic)
    }

    private fun openImagePicker(code: Int, maxCount: Int) {
        // Only read access to external storage is requested; if it is denied, a toast is shown and
        // no picker opens.
        val permissions = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)
        PermissionManager.requestPermission(this, permissions, object : PermissionManager.PermissionCallback() {
            override fun onPermissionGranted() {
                ResourceSelectorAPI.from(this@PersonalAlbumFragment)
                        .imageLoader(ImageSelectorLoader::class.java)
                        .selectMode(3)
                        .multiSelect(true)
                        .maxCount(maxCount)
                        .selectedList(null)
                        .requestCode(code)
                        .filters(
                                FileWidthHeightSelectableFilter(),
                                FileTypeSelectableFilter(1, "jpg", "jpeg", "png", "gif", "webp", "bmp", "mp4", "3gp")
                        )
                        .start()
            }

            override fun onPermissionDenied(permissionResults: List<PermissionManager.PermissionResult>) {
                super.onPermissionDenied(permissionResults)
                tv.athena.util.toast.ToastUtil.show(R.string.personal_permission_tip)
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Parsed for every result; cancelled picks give null or empty results and are ignored, as
        // are request codes other than the two below.
        val results = ResourceSelectorAPI.parseResult(resultCode, data)
        when (requestCode) {
            // The video code uploads with isPublic = true and the image code with false.
            REQ_VIDEO_CODE -> if (results != null && results.size > 0) {
                uploadPhotos(results, true)
            }
            REQ_IMG_CODE -> if (results != null && results.size > 0) {
                uploadPhotos(results, false)
            }
        }
    }

    private fun uploadPhotos(localResources: List<LocalResource>, isPublic: Boolean) {
        // Paths are collected in selection order, which the index i below relies on.
        val list: MutableList<String> = mutableListOf()
        localResources.forEach {
            list.add(it.path)
        }
        showLoading()
        viewModel.uploadPhotos(list.toTypedArray(), object : UploadPhotosCallback {
            override fun uploadSuccess(urls: List<String>) {
                hideLoading()
                // An empty URL list is treated as an upload failure.
                if (0 == urls.size) {
                    tv.athena.util.toast.ToastUtil.show(R.string.personal_upload_fail)
                    return
                }
                val adds = ArrayList<ADDResourceDTO>()
                var i = 0
                // Each URL is paired with the local resource at the same index. Example: three
                // picks where the second has type 2 give grades 1, 2, 1 and order values 0, 1, 2;
                // type is 1 for public and 2 otherwise.
                urls.forEach {
                    val type = if (isPublic) 1 else 2
                    val grade = if (localResources[i].type == 2) 2 else 1
                    val dto = ADDResourceDTO(it, "", type, grade, i, 2)
                    adds.add(dto)
                    i++
                }
                addResources(isPublic, adds)
            }

            override fun uploadFail(errorCode: Int, e: Exception?) {
                hideLoading()
                tv.athena.util.toast.ToastUtil.show(R.string.personal_upload_fail)
            }
        })
    }

    private fun addResources(isPublic: Boolean, addResources: List<ADDResourceDTO>) {
        // On failure the indicator is hidden and the server message is shown; on success
        // addSuccess does nothing, and the indicator is hidden only when an observer next receives
        // a list.
        showLoading()
        viewModel.addResources(addResources, object : IAddResourceCallback {
            override fun addFail(msg: String) {
                hideLoading()
                tv.athena.util.toast.ToastUtil.show(msg)
            }

            override fun addSuccess() {

            }

        }, isPublic)
    }

    /**
     * Request codes that route picker results in onActivityResult; they must stay distinct from
     * each other.
     */
    private val REQ_VIDEO_CODE = 1010
    private val REQ_IMG_CODE = 1011

    override fun onDestroyView() {
        super.onDestroyView()
    }
}

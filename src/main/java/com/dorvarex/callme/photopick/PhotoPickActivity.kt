/*
 * Shows one album's pictures in a four-column grid and returns the user's picks. onCreate builds
 * the grid and asks PhotoPickManager for the bucket's photos, with the activity as callback.
 * onPhotoInfos fills the shared photos list, and PhotoAdapter draws it, dimming paths that are in
 * selected. Each tap toggles a path in selected, and onPick finishes with the result once enough
 * paths are marked.
 */
package com.dorvarex.callme.photopick

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.GridView
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.bumptech.glide.Glide
import com.dorvarex.callme.photopick.utils.PhotoPickUtils

/**
 * Pictures of one album (extra params_bucket_id) in a grid. Tapping a picture marks it; the
 * selection is returned as soon as "amount" pictures are marked (one by default), under
 * [PhotoPickUtils.RESULT_PHOTOS].
 */
class PhotoPickActivity : AppCompatActivity(), IPhotoPickCallback {
    private val photos = ArrayList<PhotoInfo>()
    private val selected = ArrayList<String>()
    private lateinit var adapter: PhotoAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val grid = GridView(this)
        grid.numColumns = 4
        adapter = PhotoAdapter()
        grid.adapter = adapter
        grid.onItemClickListener = AdapterView.OnItemClickListener { _, _, position, _ -> onPick(photos[position].path) }
        setContentView(grid)
        // Photos arrive later, on the main thread, through onPhotoInfos, so the grid starts empty.
        // A missing bucket id extra passes null, which PhotoPickManager treats as no bucket
        // filter.
        PhotoPickManager.getInstance().loadPhotos(this, intent.getStringExtra("params_bucket_id"), this)
    }

    private fun onPick(path: String) {
        // A second tap on the same picture unmarks it, so selected holds each path at most once.
        if (selected.contains(path)) selected.remove(path) else selected.add(path)
        adapter.notifyDataSetChanged()
        // coerceAtLeast(1) makes a zero or negative extra behave like 1, so the activity never
        // finishes with an empty list. For example, with amount 3 the third marked picture
        // finishes with all three paths.
        val amount = intent.getIntExtra(PhotoPickUtils.EXTRA_AMOUNT, 1).coerceAtLeast(1)
        if (selected.size >= amount) {
            // Sends a copy of selected, with paths in the order they were tapped.
            setResult(Activity.RESULT_OK, Intent().putStringArrayListExtra(PhotoPickUtils.RESULT_PHOTOS, ArrayList(selected)))
            finish()
        }
    }

    override fun onPhotoInfos(imageInfos: List<PhotoInfo>) {
        photos.clear()
        photos.addAll(imageInfos)
        adapter.notifyDataSetChanged()
    }

    override fun onAlbumInfos(albumInfos: List<AlbumInfo>) {}

    private inner class PhotoAdapter : BaseAdapter() {
        override fun getCount() = photos.size
        override fun getItem(position: Int) = photos[position]
        override fun getItemId(position: Int) = position.toLong()

        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            val image = convertView as? ImageView ?: ImageView(this@PhotoPickActivity).apply {
                // The cell side is a quarter of the screen width, matching the four columns. A
                // recycled view keeps the size it was built with.
                val side = resources.displayMetrics.widthPixels / 4
                layoutParams = ViewGroup.LayoutParams(side, side)
                scaleType = ImageView.ScaleType.CENTER_CROP
            }
            val path = photos[position].path
            image.alpha = if (selected.contains(path)) 0.5f else 1f
            Glide.with(image).load(path).into(image)
            return image
        }
    }
}

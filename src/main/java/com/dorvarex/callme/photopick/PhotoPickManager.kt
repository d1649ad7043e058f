/*
 * Queries the media store for images on one shared background thread and posts the results to the
 * main looper. loadAlbums groups every image by bucket id into AlbumInfo entries, then fills in
 * folder names from a second query. loadPhotos returns the images of one bucket, or all images for
 * ALL_PHOTOS or null. Both go through queryImages, which sorts newest first and returns an empty
 * list when storage permission is denied. getInstance hands out the single instance.
 */
package com.dorvarex.callme.photopick

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import java.util.concurrent.Executors

/**
 * Reads albums and their pictures from the media store off the main thread; the answers come
 * back on the main thread.
 */
class PhotoPickManager private constructor() {
    /**
     * A single-thread executor runs loads one at a time in call order, so an earlier request's
     * result is posted before a later one's.
     */
    private val executor = Executors.newSingleThreadExecutor()
    private val mainHandler = Handler(Looper.getMainLooper())

    fun loadAlbums(context: Context?, callback: IPhotoPickCallback) {
        // A null context returns without any callback. Only the application context is captured by
        // the background task.
        val appContext = context?.applicationContext ?: return
        executor.execute {
            val albums = LinkedHashMap<String, AlbumInfo>()
            queryImages(appContext, null).forEach { photo ->
                val album = albums.getOrPut(photo.bucketId) {
                    AlbumInfo().apply {
                        bucketId = photo.bucketId
                        image = photo.path
                        thumb = photo.path
                    }
                }
                album.count++
            }
            // Names for ids that have no album entry are skipped. An album whose id gets no name
            // keeps an empty folder string.
            bucketNames(appContext).forEach { (id, name) -> albums[id]?.folder = name }
            val list = ArrayList(albums.values)
            mainHandler.post { callback.onAlbumInfos(list) }
        }
    }

    fun loadPhotos(context: Context?, bucketId: String?, callback: IPhotoPickCallback) {
        val appContext = context?.applicationContext ?: return
        executor.execute {
            // ALL_PHOTOS is turned into null, which queryImages reads as no bucket filter.
            val photos = queryImages(appContext, bucketId.takeUnless { it == ALL_PHOTOS })
            mainHandler.post { callback.onPhotoInfos(photos) }
        }
    }

    private fun queryImages(context: Context, bucketId: String?): MutableList<PhotoInfo> {
        val result = ArrayList<PhotoInfo>()
        val projection = arrayOf(
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.BUCKET_ID,
            MediaStore.Images.Media.DATE_ADDED
        )
        val selection = if (bucketId != null) "${MediaStore.Images.Media.BUCKET_ID} = ?" else null
        val args = if (bucketId != null) arrayOf(bucketId) else null
        try {
            context.contentResolver.query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, args,
                "${MediaStore.Images.Media.DATE_ADDED} DESC"
            )?.use { cursor ->
                while (cursor.moveToNext()) {
                    result.add(PhotoInfo().apply {
                        // Columns are read by their position in projection: 0 is the path, 1 the
                        // bucket id, and 2 the date added.
                        path = cursor.getString(0) ?: ""
                        this.bucketId = cursor.getString(1) ?: ""
                        dateAdded = cursor.getLong(2)
                    })
                }
            }
        } catch (e: SecurityException) {
            // Without storage permission there is nothing to show.
        }
        return result
    }

    private fun bucketNames(context: Context): Map<String, String> {
        val names = HashMap<String, String>()
        try {
            context.contentResolver.query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                arrayOf(MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME),
                null, null, null
            )?.use { cursor ->
                while (cursor.moveToNext()) {
                    // This query covers every image row, so the same bucket id is written many
                    // times and the last row read wins.
                    names[cursor.getString(0) ?: ""] = cursor.getString(1) ?: ""
                }
            }
        } catch (e: SecurityException) {
        }
        return names
    }

    companion object {
        /** Bucket id of the "all photos" entry. */
        const val ALL_PHOTOS = "REQUEST_ALL_PHOTOS"

        private val instance = PhotoPickManager()

        @JvmStatic
        fun getInstance(): PhotoPickManager = instance
    }
}

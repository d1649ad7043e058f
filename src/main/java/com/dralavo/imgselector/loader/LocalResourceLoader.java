/*
 * Reads images, videos and music from MediaStore through LoaderManager cursor loaders and groups
 * them into folders. loaderType is a bit mask of 1 for images, 2 for videos and 4 for audio, and
 * each chosen kind gets its own callbacks with that number as loader ID. Each delivered cursor is
 * turned into folders on a single-thread executor: an all-media folder first, then one per parent
 * directory. When the last chosen kind finishes, mergeFolders combines the kinds' folders into
 * allFolders, and a copy is posted to the listener on the main thread. The owner's lifecycle
 * restarts loads on resume and ends them on destroy.
 */
package com.dralavo.imgselector.loader;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.dralavo.imgselector.R;
import com.dralavo.imgselector.filter.DisplayFilter;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LocalResourceLoader implements LifecycleObserver {
    /**
     * Order matters: the image build reads columns by index into this array, for example [4] for
     * ORIENTATION.
     */
    private static final String[] IMAGE_PROJECTION = {
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.DATE_TAKEN,
            MediaStore.Images.Media.SIZE,
            MediaStore.Images.Media.MIME_TYPE,
            MediaStore.Images.Media.ORIENTATION,
            MediaStore.Images.Media.WIDTH,
            MediaStore.Images.Media.HEIGHT,
    };
    /**
     * The video build reads by index into this array too, so reordering entries changes what each
     * read returns.
     */
    private static final String[] VIDEO_PROJECTION = {
            MediaStore.Video.Media.DATA,
            MediaStore.Video.Media.DISPLAY_NAME,
            MediaStore.Video.Media.DATE_TAKEN,
            MediaStore.Video.Media.SIZE,
            MediaStore.Video.Media.MIME_TYPE,
            MediaStore.Video.Media.DURATION,
            MediaStore.Video.Media.WIDTH,
            MediaStore.Video.Media.HEIGHT,
    };
    /**
     * Index 2 is DATE_ADDED, which the audio build stores as the item's date, and index 6 is
     * IS_MUSIC.
     */
    private static final String[] AUDIO_PROJECTION = {
            MediaStore.Audio.Media.DATA,
            MediaStore.Audio.Media.DISPLAY_NAME,
            MediaStore.Audio.Media.DATE_ADDED,
            MediaStore.Audio.Media.SIZE,
            MediaStore.Audio.Media.MIME_TYPE,
            MediaStore.Audio.Media.DURATION,
            MediaStore.Audio.Media.IS_MUSIC,
            MediaStore.Audio.Media.ARTIST,
    };

    /**
     * Marks the constructor's mask argument; SOURCE retention means it has no runtime effect.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface LoadType {

    }

    private Context context;
    private LoaderManager loaderManager;
    /**
     * Always replaced by the constructor's argument.
     */
    private int loaderType = LocalResource.TYPE_PIC;

    /**
     * Per-kind done flags: set true at the end of that kind's build, and false when a new build
     * starts or the loader resets. allLoadsComplete reads them.
     */
    private boolean imageLoaded;
    private boolean videoLoaded;
    private boolean audioLoaded;

    /**
     * Latest folders for each kind, each with its all-media folder at index 0; they are rebuilt on
     * each delivery and read by mergeFolders.
     */
    private List<LocalResourceFolder> imageFolders = new ArrayList<>();
    private List<LocalResourceFolder> videoFolders = new ArrayList<>();
    private List<LocalResourceFolder> audioFolders = new ArrayList<>();

    /**
     * Refilled by every merge, so listeners are handed a copy rather than this list.
     */
    private List<LocalResourceFolder> allFolders = new ArrayList<>();
    private ImageCallbacks imageCallbacks = new ImageCallbacks();
    private VideoCallbacks videoCallbacks = new VideoCallbacks();
    private AudioCallbacks audioCallbacks = new AudioCallbacks();


    /**
     * A single thread, so builds for the three kinds run one after another and the folder lists
     * are only edited from that thread.
     */
    private ExecutorService executor;
    /**
     * Hands results back to the main thread, where the listener runs.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Null or empty shows every item; otherwise every filter must accept an item for it to be
     * kept.
     */
    private ArrayList<DisplayFilter> displayFilters;

    /**
     * Sets up the executor and lifecycle registration only; the queries start through startLoading
     * or ON_RESUME.
     */
    public LocalResourceLoader(Context context, @NonNull LifecycleOwner lifecycleOwner,
            @NonNull LoaderManager loaderManager, @LoadType int loaderType,
            ArrayList<DisplayFilter> displayFilters) {
        this.context = context;
        this.loaderManager = loaderManager;
        this.loaderType = loaderType;
        this.displayFilters = displayFilters;
        executor = Executors.newSingleThreadExecutor();

        // Registering replays lifecycle events up to the owner's current state, so if the owner is
        // already resumed, onRestart runs here before startLoading sets any listener.
        lifecycleOwner.getLifecycle().addObserver(this);
    }

    /**
     * A mask with none of bits 1, 2 or 4 does nothing. Images and videos use initLoader, which
     * reuses an existing loader with that ID and redelivers its last cursor; audio uses
     * restartLoader, which always starts a fresh query. Each listener is set before its loader
     * starts so that an immediate delivery reaches it.
     */
    public void startLoading(LocalMediaLoadListener listener) {
        if (hasImages()) {
            imageCallbacks.setListener(listener);
            loaderManager.initLoader(LocalResource.TYPE_PIC, null, imageCallbacks);
        }
        if (hasVideos()) {
            videoCallbacks.setListener(listener);
            loaderManager.initLoader(LocalResource.TYPE_VIDEO, null, videoCallbacks);
        }
        if (hasAudio()) {
            audioCallbacks.setListener(listener);
            loaderManager.restartLoader(4, null, audioCallbacks);
        }
    }

    /**
     * Runs on ON_RESUME. It restarts each chosen loader so MediaStore changes made while away are
     * picked up, which sends a fresh cursor through the build and, once all kinds finish, a new
     * loadComplete call.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME) private void onRestart() {
        if (hasImages()) {
            loaderManager.restartLoader(LocalResource.TYPE_PIC, null, imageCallbacks);
        }
        if (hasVideos()) {
            loaderManager.restartLoader(LocalResource.TYPE_VIDEO, null, videoCallbacks);
        }
        if (hasAudio()) {
            loaderManager.restartLoader(4, null, audioCallbacks);
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY) private void onDestroy() {
        // shutdownNow drops queued builds and interrupts a running one; each chosen loader is then
        // destroyed through the LoaderManager.
        executor.shutdownNow();
        if (hasImages()) {
            loaderManager.destroyLoader(LocalResource.TYPE_PIC);
        }
        if (hasVideos()) {
            loaderManager.destroyLoader(LocalResource.TYPE_VIDEO);
        }
        if (hasAudio()) {
            loaderManager.destroyLoader(4);
        }
    }

    private boolean hasImages() {
        // A mask of 5 (binary 101) has bits 1 and 4 set, so images and audio load but videos do
        // not.
        return (loaderType & LocalResource.TYPE_PIC) == LocalResource.TYPE_PIC;
    }

    private boolean hasVideos() {
        return (loaderType & LocalResource.TYPE_VIDEO) == LocalResource.TYPE_VIDEO;
    }

    private boolean hasAudio() {
        return (loaderType & 4) == 4;
    }

    private boolean allLoadsComplete() {
        // A kind that was not requested counts as loaded. With mask 3, the first of the image and
        // video builds to finish sees the other flag still false and returns without merging; only
        // the second sees both true.
        boolean imagesLoaded = hasImages() ? imageLoaded : true;
        boolean videosLoaded = hasVideos() ? videoLoaded : true;
        boolean audiosLoaded = hasAudio() ? audioLoaded : true;
        return imagesLoaded && videosLoaded && audiosLoaded;
    }

    /**
     * Rebuilds allFolders from scratch. Image folders go in first, then video and audio folders
     * are merged into any equal folder (same name and path) or appended. The aggregate folders all
     * share ALL_MEDIA_PATH, so they collapse into the first one. A merge puts a new folder in
     * place, so each kind's own folders keep only their own items for the next rebuild.
     */
    private void mergeFolders() {
        // Starting from empty means an earlier round leaves nothing behind.
        allFolders.clear();
        if (hasImages() && imageFolders.size() > 0) {
            // The image all-media folder lands at index 0; when images are not chosen, the first
            // video or audio all-media folder appended takes that place.
            allFolders.addAll(imageFolders);
        }
        if (hasVideos() && videoFolders.size() > 0) {
            int videoFolderSize = videoFolders.size();
            for (int i = 0; i < videoFolderSize; i++) {
                LocalResourceFolder videoMediaFolder = videoFolders.get(i);
                // indexOf uses LocalResourceFolder.equals on name and path, so a video folder in
                // an image folder's directory, or the video all-media folder, finds its match.
                int indexOfAllFolder = allFolders.indexOf(videoMediaFolder);
                if (indexOfAllFolder >= 0) {
                    LocalResourceFolder indexMediaFolder = joined(allFolders.get(indexOfAllFolder), videoMediaFolder);
                    allFolders.set(indexOfAllFolder, indexMediaFolder);
                    // Sorts by LocalResource.compareTo, largest dateAdded first: image dates 300
                    // and 100 joined with a video dated 200 become 300, 200, 100.
                    Collections.sort(indexMediaFolder.resourceList);
                } else {
                    // 相册文件夹列表中没有该文件夹
                    allFolders.add(videoMediaFolder);
                }
            }
        }

        if (hasAudio() && audioFolders.size() > 0) {
            int audioFolderSize = audioFolders.size();
            for (int i = 0; i < audioFolderSize; i++) {
                LocalResourceFolder audioMediaFolder = audioFolders.get(i);
                // Also matches a folder already joined in the video pass, so a directory holding
                // all three kinds ends as a single folder.
                int indexOfAllFolder = allFolders.indexOf(audioMediaFolder);
                if (indexOfAllFolder >= 0) {
                    LocalResourceFolder indexMediaFolder = joined(allFolders.get(indexOfAllFolder), audioMediaFolder);
                    allFolders.set(indexOfAllFolder, indexMediaFolder);
                    // Audio items carry their DATE_ADDED value as dateAdded, and they are placed
                    // among the others by that number.
                    Collections.sort(indexMediaFolder.resourceList);
                } else {
                    // 相册文件夹列表中没有该文件夹
                    allFolders.add(audioMediaFolder);
                }
            }
        }
    }

    /** A new folder with both folders' items, so neither kind's own folder takes the other's. */
    private static LocalResourceFolder joined(LocalResourceFolder kept, LocalResourceFolder added) {
        LocalResourceFolder folder = new LocalResourceFolder();
        // Name and path come from the added folder; they equal the kept folder's, since the caller
        // matched the two with equals.
        folder.setName(added.getName());
        folder.setPath(added.getPath());
        // Kept items come first, then added ones; the caller sorts the result afterwards.
        folder.addResourceList(kept.getResourceList());
        folder.addResourceList(added.getResourceList());
        return folder;
    }

    private static boolean isRotated90(int orientation) {
        // Only these two orientations turn the picture sideways; 0 and 180 keep the stored width
        // and height.
        return orientation == 90 || orientation == 270;
    }

    /**
     * Its listener is set by startLoading, and its cursor field holds the last cursor built from,
     * so onLoaderReset can close it.
     */
    private class ImageCallbacks implements LoaderManager.LoaderCallbacks {
        private LocalMediaLoadListener listener;
        private Cursor cursor;

        public void setListener(LocalMediaLoadListener listener) {
            this.listener = listener;
        }

        @NonNull @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            // Queries every external image, newest DATE_TAKEN first, so folders and the all-media
            // list keep that order.
            return new CursorLoader(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    IMAGE_PROJECTION, null, null, MediaStore.Images.Media.DATE_TAKEN + " DESC");
        }

        @Override public void onLoaderReset(@NonNull Loader loader) {
            // Clearing the flag makes the next round wait for a new image build before merging.
            imageLoaded = false;
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        @Override
        public void onLoadFinished(@NonNull Loader loader, Object data) {
            Cursor cursor = (Cursor) data;
            onCursorReady(loader, cursor);
        }

        /**
         * Runs on the caller's thread. Folders and the flag are reset on the executor, just
         * before the build, so only that thread touches them.
         */
        public void onCursorReady(@NonNull final Loader<Cursor> loader, final Cursor cursor) {
            executor.submit(new Runnable() {
                @Override public void run() {
                    imageFolders.clear();
                    imageLoaded = false;
                    buildFolders(loader, cursor);
                }
            });
        }

        private void buildFolders(@NonNull Loader<Cursor> loader, Cursor cursor) {
            // folders collects one entry per parent directory and allImages every accepted row,
            // both in cursor order.
            List<LocalResourceFolder> folders = new ArrayList<>();
            List<LocalResource> allImages = new ArrayList<>();
            if (cursor != null) {
                cursor.moveToPosition(-1);
                while (cursor.moveToNext()) {
                    String path = cursor.getString(cursor.getColumnIndex(IMAGE_PROJECTION[0]));
                    long dateTaken = cursor.getLong(cursor.getColumnIndex(IMAGE_PROJECTION[1]));
                    long size = cursor.getLong(cursor.getColumnIndex(IMAGE_PROJECTION[2]));
                    String mimeType = cursor.getString(cursor.getColumnIndex(IMAGE_PROJECTION[3]));
                    int orientation = cursor.getInt(cursor.getColumnIndex(IMAGE_PROJECTION[4]));
                    int width = cursor.getInt(cursor.getColumnIndex(IMAGE_PROJECTION[5]));
                    int height = cursor.getInt(cursor.getColumnIndex(IMAGE_PROJECTION[6]));
                    // 旋转90/270度时交换宽高
                    int displayWidth = isRotated90(orientation) ? height : width;
                    // Orientation 90 with a stored 4000 by 3000 gives a display size of 3000 by
                    // 4000.
                    int displayHeight = isRotated90(orientation) ? width : height;

                    File imageFile = new File(path);
                    boolean exists = imageFile.exists();
                    // MediaStore can list files no longer on disk; such rows are skipped and end
                    // up in no folder.
                    if (!exists) {
                        continue;
                    }

                    File parentFile = imageFile.getParentFile();
                    // Built for each row's directory and used as the lookup key in folders below.
                    LocalResourceFolder folder = new LocalResourceFolder();
                    folder.setName(parentFile.getName());
                    folder.setPath(parentFile.getAbsolutePath());
                    LocalResource localResource =
                            new LocalResource(LocalResource.TYPE_PIC, path, size, dateTaken, 0,
                                    mimeType, displayWidth, displayHeight);
                    // Filters run in order and the first rejection ends the loop; a rejected row
                    // is skipped before it reaches any folder.
                    if (displayFilters != null && displayFilters.size() > 0) {
                        boolean display = true;
                        for (DisplayFilter d : displayFilters) {
                            display = d.display(localResource);
                            if (!display) {
                                break;
                            }
                        }
                        if (!display) {
                            continue;
                        }
                    }

                    // A new directory keeps this key folder with a fresh list holding the item; a
                    // known one gets the item appended to the stored folder's list.
                    if (!folders.contains(folder)) {
                        ArrayList<LocalResource> images = new ArrayList<>();
                        images.add(localResource);
                        folder.resourceList = images;
                        folders.add(folder);
                    } else {
                        folders.get(folders.indexOf(folder)).resourceList.add(localResource);
                    }
                    allImages.add(localResource);
                }
                // The cursor belongs to the loader, which closes it, so a redelivered cursor is
                // read again from the start.
            }

            // Built even when no row passes, so every kind's list starts with an all-media folder;
            // sharing ALL_MEDIA_PATH and the same name lets mergeFolders join the kinds' all-media
            // folders into one.
            LocalResourceFolder allMediaFolder = new LocalResourceFolder();
            allMediaFolder.setName(context.getString(R.string.rs_folder_all_media));
            allMediaFolder.setPath(LocalResourceFolder.ALL_MEDIA_PATH);
            allMediaFolder.addResourceList(allImages);

            imageFolders.clear();
            imageFolders.add(0, allMediaFolder);
            imageFolders.addAll(folders);
            // Set only once the lists are complete, so allLoadsComplete counts a finished build.
            imageLoaded = true;
            this.cursor = cursor;
            // Only the build that finishes last sees every kind loaded, so the merge and the
            // callback happen once per round. The listener receives a copy of allFolders.
            if (allLoadsComplete()) {
                mergeFolders();
                if (listener != null) {
                    final List<LocalResourceFolder> result = new ArrayList<>(allFolders);
                    // Posted rather than called, so loadComplete runs on the main thread.
                    mainHandler.post(new Runnable() {
                        @Override public void run() {
                            listener.loadComplete(result);
                        }
                    });
                }
            }
        }
    }

    /**
     * Same flow as the image callbacks, with video rows and the videoLoaded flag.
     */
    private class VideoCallbacks implements LoaderManager.LoaderCallbacks {
        private LocalMediaLoadListener listener;
        private Cursor cursor;

        public void setListener(LocalMediaLoadListener listener) {
            this.listener = listener;
        }

        @NonNull @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            // Newest DATE_TAKEN first; each row carries its own width, height and duration.
            return new CursorLoader(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    VIDEO_PROJECTION, null, null, MediaStore.Video.Media.DATE_TAKEN + " DESC");
        }

        @Override public void onLoaderReset(@NonNull Loader loader) {
            videoLoaded = false;
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        @Override
        public void onLoadFinished(@NonNull Loader loader, Object data) {
            Cursor cursor = (Cursor) data;
            onCursorReady(loader, cursor);
        }

        public void onCursorReady(@NonNull final Loader<Cursor> loader, final Cursor cursor) {
            executor.submit(new Runnable() {
                @Override public void run() {
                    videoFolders.clear();
                    videoLoaded = false;
                    buildFolders(loader, cursor);
                }
            });
        }

        private void buildFolders(@NonNull Loader<Cursor> loader, Cursor cursor) {
            List<LocalResourceFolder> folders = new ArrayList<>();
            List<LocalResource> allVideos = new ArrayList<>();
            if (cursor != null) {
                cursor.moveToPosition(-1);
                while (cursor.moveToNext()) {
                    String path = cursor.getString(cursor.getColumnIndex(VIDEO_PROJECTION[0]));
                    long dateTaken = cursor.getLong(cursor.getColumnIndex(VIDEO_PROJECTION[2]));
                    long size = cursor.getLong(cursor.getColumnIndex(VIDEO_PROJECTION[3]));
                    long duration = cursor.getLong(cursor.getColumnIndex(VIDEO_PROJECTION[5]));
                    String mimeType = cursor.getString(cursor.getColumnIndex(VIDEO_PROJECTION[4]));
                    int width = cursor.getInt(cursor.getColumnIndex(VIDEO_PROJECTION[6]));
                    int height = cursor.getInt(cursor.getColumnIndex(VIDEO_PROJECTION[7]));
                    if (duration <= 1) {
                        // 过滤掉异常的文件
                        continue;
                    }
                    // Checked after the duration test, so dropped rows skip the file lookup.
                    File imageFile = new File(path);
                    boolean exists = imageFile.exists();
                    if (!exists) {
                        continue;
                    }

                    File parentFile = imageFile.getParentFile();
                    LocalResourceFolder folder = new LocalResourceFolder();
                    folder.setName(parentFile.getName());
                    folder.setPath(parentFile.getAbsolutePath());
                    // Width and height are stored as read; no orientation column is read for
                    // videos.
                    LocalResource localResource = new LocalResource(LocalResource.TYPE_VIDEO, path,
                            size, dateTaken, duration, mimeType, width, height);
                    if (displayFilters != null && displayFilters.size() > 0) {
                        boolean display = true;
                        for (DisplayFilter d : displayFilters) {
                            display = d.display(localResource);
                            if (!display) {
                                break;
                            }
                        }
                        if (!display) {
                            continue;
                        }
                    }

                    // Grouped the same way as images: equal name and path means the same
                    // directory.
                    if (!folders.contains(folder)) {
                        ArrayList<LocalResource> images = new ArrayList<>();
                        images.add(localResource);
                        folder.resourceList = images;
                        folders.add(folder);
                    } else {
                        folders.get(folders.indexOf(folder)).resourceList.add(localResource);
                    }
                    allVideos.add(localResource);
                }
            }

            LocalResourceFolder allMediaFolder = new LocalResourceFolder();
            allMediaFolder.setName(context.getString(R.string.rs_folder_all_media));
            allMediaFolder.setPath(LocalResourceFolder.ALL_MEDIA_PATH);
            // Lists every accepted video; at merge time it joins the image all-media folder when
            // images are chosen.
            allMediaFolder.addResourceList(allVideos);

            videoFolders.clear();
            videoFolders.add(0, allMediaFolder);
            videoFolders.addAll(folders);
            videoLoaded = true;
            this.cursor = cursor;
            // Whichever chosen kind finishes last runs the merge and the callback, as in the image
            // build.
            if (allLoadsComplete()) {
                mergeFolders();
                if (listener != null) {
                    final List<LocalResourceFolder> result = new ArrayList<>(allFolders);
                    mainHandler.post(new Runnable() {
                        @Override public void run() {
                            listener.loadComplete(result);
                        }
                    });
                }
            }
        }
    }

    /**
     * Loads only rows flagged as music, under loader ID 4.
     */
    private class AudioCallbacks implements LoaderManager.LoaderCallbacks {
        private LocalMediaLoadListener listener;
        private Cursor cursor;

        public void setListener(LocalMediaLoadListener listener) {
            this.listener = listener;
        }

        @NonNull @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            // IS_MUSIC is matched through a bound argument of "1"; results are ordered by
            // DATE_ADDED, newest first.
            String selection = MediaStore.Audio.Media.IS_MUSIC + "=?";
            String[] selectionArgs = {"1"};
            return new CursorLoader(context, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    AUDIO_PROJECTION, selection, selectionArgs,
                    MediaStore.Audio.Media.DATE_ADDED + " DESC");
        }

        @Override public void onLoaderReset(@NonNull Loader loader) {
            // Reset like the other kinds, so the next audio delivery must finish before any merge.
            audioLoaded = false;
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        @Override
        public void onLoadFinished(@NonNull Loader loader, Object data) {
            Cursor cursor = (Cursor) data;
            onCursorReady(loader, cursor);
        }

        public void onCursorReady(@NonNull final Loader<Cursor> loader, final Cursor cursor) {
            executor.submit(new Runnable() {
                @Override public void run() {
                    audioFolders.clear();
                    audioLoaded = false;
                    buildFolders(loader, cursor);
                }
            });
        }

        private void buildFolders(Loader<Cursor> loader, Cursor cursor) {
            List<LocalResourceFolder> folders = new ArrayList<>();
            List<LocalResource> allMusic = new ArrayList<>();
            if (cursor != null) {
                cursor.moveToPosition(-1);
                while (cursor.moveToNext()) {
                    String path = cursor.getString(cursor.getColumnIndex(AUDIO_PROJECTION[0]));
                    // Holds the DATE_ADDED column, which becomes the item's dateAdded.
                    long dateTaken = cursor.getLong(cursor.getColumnIndex(AUDIO_PROJECTION[2]));
                    long size = cursor.getLong(cursor.getColumnIndex(AUDIO_PROJECTION[3]));
                    long duration = cursor.getLong(cursor.getColumnIndex(AUDIO_PROJECTION[5]));
                    String mimeType = cursor.getString(cursor.getColumnIndex(AUDIO_PROJECTION[4]));
                    // The display name becomes the item's name; artist and the IS_MUSIC value are
                    // copied onto it below.
                    String title = cursor.getString(cursor.getColumnIndex(AUDIO_PROJECTION[1]));
                    String artist = cursor.getString(cursor.getColumnIndex(AUDIO_PROJECTION[7]));
                    int isMusic = cursor.getInt(cursor.getColumnIndex(AUDIO_PROJECTION[6]));
                    if (duration <= 1) {
                        // 过滤掉异常的文件
                        continue;
                    }
                    File imageFile = new File(path);
                    boolean exists = imageFile.exists();
                    if (!exists) {
                        continue;
                    }

                    File parentFile = imageFile.getParentFile();
                    LocalResourceFolder folder = new LocalResourceFolder();
                    folder.setName(parentFile.getName());
                    folder.setPath(parentFile.getAbsolutePath());
                    // The short constructor leaves width and height at 0, and the type is
                    // TYPE_AUDIO, 3.
                    LocalResource localResource =
                            new LocalResource(LocalResource.TYPE_AUDIO, path, size, dateTaken,
                                    duration, mimeType);
                    localResource.name = title;
                    localResource.artist = artist;
                    localResource.isMusic = isMusic;
                    if (displayFilters != null && displayFilters.size() > 0) {
                        boolean display = true;
                        for (DisplayFilter d : displayFilters) {
                            display = d.display(localResource);
                            if (!display) {
                                break;
                            }
                        }
                        if (!display) {
                            continue;
                        }
                    }

                    // Grouped by parent directory like the other kinds.
                    if (!folders.contains(folder)) {
                        ArrayList<LocalResource> images = new ArrayList<>();
                        images.add(localResource);
                        folder.resourceList = images;
                        folders.add(folder);
                    } else {
                        folders.get(folders.indexOf(folder)).resourceList.add(localResource);
                    }
                    allMusic.add(localResource);
                }
            }

            // Joined by mergeFolders with the other kinds' all-media folders.
            LocalResourceFolder allMediaFolder = new LocalResourceFolder();
            allMediaFolder.setName(context.getString(R.string.rs_folder_all_media));
            allMediaFolder.setPath(LocalResourceFolder.ALL_MEDIA_PATH);
            allMediaFolder.addResourceList(allMusic);

            audioFolders.clear();
            audioFolders.add(0, allMediaFolder);
            audioFolders.addAll(folders);
            audioLoaded = true;
            this.cursor = cursor;
            // The last chosen kind to finish runs the merge and posts a copy of allFolders.
            if (allLoadsComplete()) {
                mergeFolders();
                if (listener != null) {
                    final List<LocalResourceFolder> result = new ArrayList<>(allFolders);
                    mainHandler.post(new Runnable() {
                        @Override public void run() {
                            listener.loadComplete(result);
                        }
                    });
                }
            }
        }
    }

    /**
     * Receives a copy of allFolders on the main thread after a round in which every chosen kind
     * has been built; its first entry is an all-media folder.
     */
    public interface LocalMediaLoadListener {
        void loadComplete(List<LocalResourceFolder> folders);
    }
}

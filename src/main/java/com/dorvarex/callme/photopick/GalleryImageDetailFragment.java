/*
 * Shows one image, given as a URL argument, in a zoomable PhotoView and reports taps and long
 * presses to an optional listener. newInstance stores the URL in the arguments, onCreate reads it
 * back, and onCreateView picks a load method depending on whether the URL is empty or looks like a
 * GIF.
 */
package com.dorvarex.callme.photopick;

import com.dorvarex.callme.R;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorvarex.callme.framework.glide.GlideUtils;
import com.dorvarex.callme.framework.platform.BaseFragment;
import com.dorvarex.callme.framework.util.StringUtils;

import tv.athena.widget.photoview.PhotoView;
import tv.athena.widget.photoview.PhotoViewAttacher;

/**
 * 相册图片大图浏览
 */
public class GalleryImageDetailFragment extends BaseFragment {

    private String url;
    private PhotoView photoView;

    public interface OnImageClickListener {
        void onImageClick();

        void onImageLongClick();
    }

    /**
     * Null until setOnImageClickListener is called; both handlers check it, so events are dropped
     * while it is unset.
     */
    private OnImageClickListener imageClickListener;

    public static GalleryImageDetailFragment newInstance(String url) {
        final GalleryImageDetailFragment fragment = new GalleryImageDetailFragment();
        final Bundle args = new Bundle();
        args.putString("url", url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reading the URL in onCreate means it is also restored after recreation, since the
        // framework keeps fragment arguments.
        url = getArguments() != null ? getArguments().getString("url") : null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.image_detail_fragment, container, false);
        photoView = view.findViewById(R.id.photo_container);
        photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                if (imageClickListener != null) {
                    imageClickListener.onImageClick();
                }
            }
        });
        photoView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (imageClickListener != null) {
                    imageClickListener.onImageLongClick();
                }
                // Returning false leaves the long press unconsumed, so other long-click handling
                // still runs.
                return false;
            }
        });

        // An empty URL goes to loadEmptyImage; all three load methods make the same GlideUtils
        // call with the same placeholder color.
        if (!StringUtils.isNotEmpty(url)) {
            loadEmptyImage();
        } else {
            if (!isGif(url)) {
                loadStaticImage();
            } else {
                loadGifImage();
            }
        }
        return view;
    }

    public void loadStaticImage() {
        GlideUtils.loadWithPlaceholder(photoView, url,
                R.color.game_default_color);
    }

    public void loadEmptyImage() {
        GlideUtils.loadWithPlaceholder(photoView, url,
                R.color.game_default_color);
    }

    public void loadGifImage() {
        GlideUtils.loadWithPlaceholder(photoView, url,
                R.color.game_default_color);
    }

    /**
     * Case-sensitive: "a.gif" and "b.gif?imageview/2" count as GIFs, while "a.GIF" and an empty
     * string do not.
     */
    private static boolean isGif(String url) {
        if (url == null || url.equals("")) {
            return false;
        }
        return url.endsWith(".gif") || url.contains(".gif?imageview");
    }

    /**
     * Can be called before or after the view exists; passing null stops the callbacks.
     */
    public void setOnImageClickListener(OnImageClickListener imageClickListener) {
        this.imageClickListener = imageClickListener;
    }
}

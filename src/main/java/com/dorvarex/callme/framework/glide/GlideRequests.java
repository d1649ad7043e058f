/*
 * Request manager whose as() builds a GlideRequest instead of Glide's plain RequestBuilder.
 * Because of that, load and loadUrl hand back builders that have resizeAuto, applyDefaultOptions
 * and withListener.
 */
package com.dorvarex.callme.framework.glide;

import android.content.Context;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;

/**
 * The app's RequestManager, as Glide's annotation processor names it; GeneratedAppGlideModuleImpl
 * makes every Glide.with(...) return one. Its requests are GlideRequests, with the app's options.
 */
public class GlideRequests extends RequestManager {
    public GlideRequests(@NonNull Glide glide, @NonNull Lifecycle lifecycle,
                         @NonNull RequestManagerTreeNode treeNode, @NonNull Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @NonNull
    @Override
    public <ResourceType> GlideRequest<ResourceType> as(@NonNull Class<ResourceType> resourceClass) {
        return new GlideRequest<>(glide, this, resourceClass, context);
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public GlideRequest<Drawable> load(@Nullable String string) {
        // The cast holds because RequestManager.load(String) goes through as(Drawable.class),
        // which here returns a GlideRequest.
        return (GlideRequest<Drawable>) super.load(string);
    }

    @NonNull
    public GlideRequest<Drawable> loadUrl(@Nullable String url) {
        // Same as load(String); a null url is passed on to Glide unchanged.
        return load(url);
    }
}

/*
 * Request builder returned by GlideRequests, with typed shortcuts for the options in
 * MyGlideExtension and for a listener. Each shortcut applies its option to this builder and casts
 * back. The cast holds because Glide's option and listener methods return the builder they were
 * called on.
 */
package com.dorvarex.callme.framework.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestListener;

/**
 * The app's RequestBuilder, as Glide's annotation processor names it: it adds the options of
 * MyGlideExtension to every request that GlideRequests starts.
 */
@SuppressWarnings("unchecked")
public class GlideRequest<TranscodeType> extends RequestBuilder<TranscodeType> {
    /**
     * Package-private: only GlideRequests.as creates these.
     */
    GlideRequest(@NonNull Glide glide, @NonNull RequestManager requestManager,
                 @NonNull Class<TranscodeType> transcodeClass, @NonNull Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    @NonNull
    public GlideRequest<TranscodeType> resizeAuto() {
        return (GlideRequest<TranscodeType>) MyGlideExtension.resizeAuto(this);
    }

    @NonNull
    public GlideRequest<TranscodeType> applyDefaultOptions() {
        return (GlideRequest<TranscodeType>) MyGlideExtension.applyDefaultOptions(this);
    }

    @NonNull
    public GlideRequest<TranscodeType> withListener(RequestListener<TranscodeType> listener) {
        return (GlideRequest<TranscodeType>) listener(listener);
    }
}

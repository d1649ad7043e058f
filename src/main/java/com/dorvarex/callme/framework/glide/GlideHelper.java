/*
 * Returns Glide's request manager cast to GlideRequests for a context, fragment or view scope. The
 * cast throws ClassCastException unless the manager Glide hands back is a GlideRequests.
 */
package com.dorvarex.callme.framework.glide;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;

public final class GlideHelper {
    private GlideHelper(){}

    @NonNull
    public static GlideRequests with(@NonNull Context context) {
        return (GlideRequests) Glide.with(context);
    }

    @NonNull
    public static GlideRequests with(@NonNull Fragment fragment) {
        return (GlideRequests) Glide.with(fragment);
    }

    @NonNull
    public static GlideRequests with(@NonNull View view) {
        return (GlideRequests) Glide.with(view);
    }
}

/*
 * Glide's entry point for the app's configuration. Glide builds it once with a Context, and each
 * hook Glide calls at startup (options, component registration, manifest parsing) goes unchanged
 * to the single MyGlideModule held in appGlideModule. The excluded set keeps the two OkHttp
 * integration modules out of the modules Glide applies. The factory decides the concrete
 * RequestManager type Glide hands out.
 */
package com.bumptech.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.manager.RequestManagerRetriever;
import com.dorvarex.callme.framework.glide.GlideRequests;
import com.dorvarex.callme.framework.glide.MyGlideModule;

import java.util.HashSet;
import java.util.Set;

/**
 * What Glide's annotation processor writes for the app's @GlideModule: Glide finds this class by
 * name, applies MyGlideModule, drops the OkHttp library modules it excludes, and makes its
 * RequestManagers GlideRequests.
 */
@SuppressWarnings("deprecation")
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
    private final MyGlideModule appGlideModule;

    public GeneratedAppGlideModuleImpl(Context context) {
        // One MyGlideModule is created here, and each forwarding method uses it, so any state it
        // keeps lasts as long as this object.
        appGlideModule = new MyGlideModule();
    }

    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
        appGlideModule.applyOptions(context, builder);
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        appGlideModule.registerComponents(context, glide, registry);
    }

    @Override
    public boolean isManifestParsingEnabled() {
        // Whatever MyGlideModule answers decides whether Glide also scans the manifest for
        // older-style modules.
        return appGlideModule.isManifestParsingEnabled();
    }

    @NonNull
    @Override
    public Set<Class<?>> getExcludedModuleClasses() {
        // A new set is built on each call, so a caller that changes the returned set does not
        // affect later calls.
        Set<Class<?>> excluded = new HashSet<Class<?>>();
        excluded.add(com.bumptech.glide.integration.okhttp3.OkHttpLibraryGlideModule.class);
        excluded.add(com.bumptech.glide.integration.okhttp3.OkHttpGlideModule.class);
        return excluded;
    }

    @NonNull
    @Override
    RequestManagerRetriever.RequestManagerFactory getRequestManagerFactory() {
        // Each RequestManager the retriever builds through this factory is a GlideRequests, made
        // from the same four arguments it was given.
        return new RequestManagerRetriever.RequestManagerFactory() {
            @NonNull
            @Override
            public RequestManager build(@NonNull Glide glide, @NonNull com.bumptech.glide.manager.Lifecycle lifecycle,
                                        @NonNull com.bumptech.glide.manager.RequestManagerTreeNode treeNode,
                                        @NonNull Context context) {
                return new GlideRequests(glide, lifecycle, treeNode, context);
            }
        };
    }
}

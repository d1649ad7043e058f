/*
 * Connects LocalResourceLoader to a view. attach must come before loadResources. loadResources
 * shows loading, starts the loader and, when the load finishes, hides loading and passes the
 * folders to the view. A view that reports itself destroyed receives nothing.
 */
package com.dralavo.imgselector.mvp;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;
import androidx.loader.app.LoaderManager;

import com.dralavo.imgselector.filter.DisplayFilter;
import com.dralavo.imgselector.loader.LocalResourceFolder;
import com.dralavo.imgselector.loader.LocalResourceLoader;

import java.util.ArrayList;
import java.util.List;

/** Loads the phone's media folders for the selector view, with the loading view shown meanwhile. */
public class ResourceSelectorPresenter {
    private final LocalResourceLoader loader;
    private IResourceSelectorView view;

    public ResourceSelectorPresenter(Context context, LifecycleOwner owner, LoaderManager loaderManager,
            int loadType, ArrayList<DisplayFilter> displayFilters) {
        // The loader is built once here, with the lifecycle owner, loader manager, load type and
        // display filters passed through unchanged.
        loader = new LocalResourceLoader(context, owner, loaderManager, loadType, displayFilters);
    }

    public void attach(IResourceSelectorView view) {
        this.view = view;
    }

    public void loadResources() {
        // The view is read without a null check, so calling this before attach throws
        // NullPointerException.
        view.showLoadingView();
        loader.startLoading(new LocalResourceLoader.LocalMediaLoadListener() {
            @Override
            public void loadComplete(List<LocalResourceFolder> folders) {
                // A result that arrives after the screen is destroyed is dropped, and the view is
                // not touched.
                if (view.isDestroy()) return;
                view.hideLoadingView();
                view.showData(folders);
            }
        });
    }
}

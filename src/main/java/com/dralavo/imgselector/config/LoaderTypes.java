package com.dralavo.imgselector.config;

import com.dralavo.imgselector.loader.LocalResource;

/** Select modes to LocalResourceLoader's bit mask: 1 images, 2 videos, 3 both, 4 audio. */
public final class LoaderTypes {
    private LoaderTypes() {
    }

    public static int getLoaderType(int selectMode) {
        int type = selectMode & (LocalResource.TYPE_PIC | LocalResource.TYPE_VIDEO | 4);
        return type == 0 ? LocalResource.TYPE_PIC : type;
    }
}

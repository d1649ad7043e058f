package com.dralavo.imgselector.utils;

import com.dralavo.imgselector.ImageLoader;

public final class MediaDomainHelper {
    private MediaDomainHelper() {
    }

    /** The loader built from its class name through its public empty constructor, or null if that fails. */
    public static ImageLoader createImageLoader(String className) {
        try {
            return (ImageLoader) Class.forName(className).getConstructor().newInstance();
        } catch (Exception | LinkageError e) {
            return null;
        }
    }
}

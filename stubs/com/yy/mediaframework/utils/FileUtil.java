// Stand-in for the maker's media framework (com.yy.mediaframework, not served by any registry).
package com.yy.mediaframework.utils;

import java.io.File;

public final class FileUtil {
    private FileUtil() {
    }

    public static boolean isFileExist(String path) {
        return path != null && new File(path).exists();
    }
}

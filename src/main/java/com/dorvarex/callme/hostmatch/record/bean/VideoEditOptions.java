/*
 * Joins a resource directory and a resource name into one path, so that the join carries a single
 * slash whether the directory ends with one, the name starts with one, both do or neither does.
 */
package com.dorvarex.callme.hostmatch.record.bean;

import java.io.Serializable;

public class VideoEditOptions implements Serializable {
    public String inputResourcePath;

    @io.reactivex.annotations.Nullable
    public String getResAbsolutePath(String resName){
        return getResAbsolutePath(inputResourcePath, resName);
    }

    @io.reactivex.annotations.Nullable
    public static String getResAbsolutePath(String inputResourcePath, String resName) {
        // Either part null gives null, which is why both methods are marked Nullable.
        if (inputResourcePath == null || resName == null){
            return null;
        }

        // Both sides bring a slash, so the directory's trailing one is dropped: "res/" and
        // "/a.png" give "res/a.png".
        if(inputResourcePath.endsWith("/") && resName.startsWith("/")) {
            return inputResourcePath.substring(0, inputResourcePath.lastIndexOf("/")) + resName;
        } else if(inputResourcePath.endsWith("/") || resName.startsWith("/")) {
            return inputResourcePath + resName;
        }
        // Neither side brings a slash, so one is inserted: "res" and "a.png" give "res/a.png".
        return inputResourcePath + "/" + resName;
    }
}

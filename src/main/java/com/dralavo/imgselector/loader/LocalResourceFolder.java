/*
 * Groups media items under one folder name and path. The loader builds one per directory, plus an
 * all-media folder keyed by ALL_MEDIA_PATH. Two folders are equal only when both name and path are
 * non-null and match, which is how the loader finds the folder an item belongs in.
 */
package com.dralavo.imgselector.loader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LocalResourceFolder implements Serializable {
    /**
     * 全部媒体文件夹路径
     */
    public static final String ALL_MEDIA_PATH = "com.media.all";

    private String name;
    private String path;
    public ArrayList<LocalResource> resourceList = new ArrayList<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public ArrayList<LocalResource> getResourceList() {
        return resourceList;
    }

    public void addResourceList(List<LocalResource> imageList) {
        // Null or empty input is ignored; otherwise the items are appended to the existing list.
        if (imageList == null || imageList.size() == 0) return;
        resourceList.addAll(imageList);
    }

    public String getCoverPath() {
        // Null when the folder holds no items.
        return resourceList != null && resourceList.size() > 0 ? resourceList.get(0).path : null;
    }

    public int getImageNum() {
        return resourceList.size();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof LocalResourceFolder)) return false;
        LocalResourceFolder that = (LocalResourceFolder) o;
        return name != null && name.equals(that.name) && path != null && path.equals(that.path);
    }

    @Override
    public int hashCode() {
        int result = name != null ? name.hashCode() : 0;
        result = 31 * result + (path != null ? path.hashCode() : 0);
        return result;
    }
}

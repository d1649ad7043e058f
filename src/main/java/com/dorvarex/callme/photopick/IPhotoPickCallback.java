package com.dorvarex.callme.photopick;

import java.util.List;

/**
 * @Description：相册图片选择回调
 */
public interface IPhotoPickCallback {
    /**
     * 返回本地所有图片列表
     */
    void onPhotoInfos(List<PhotoInfo> imageInfos);

    /**
     * 返回本地所有相册列表
     */
    void onAlbumInfos(List<AlbumInfo> albumInfos);
}

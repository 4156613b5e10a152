package com.welvelix.fakecall;

import java.util.List;

/**
 * Supplies photos for the id batches collected by ImageLoaderThread.
 */
public interface ImageLoadCallback
{

    /**
     * 根据给定的一组ID，查找它们对应的图片。
     * 本方法在后台线程中执行。
     *
     * @param ids 请求图像的ID集合
     * @return 找到的图片列表
     */
    List loadPhotos(List ids);
}

/*
 * A callback that loads or refreshes an image in a given ImageView for a category id.
 */
package com.ellaza.meldeza.launcher.view.morepage;

import android.widget.ImageView;

public interface ImageViewCallback  {
    /**
     *立即更新或加载图片
     * 
     */
    void getImageView(ImageView imageView, int categoryId);
}

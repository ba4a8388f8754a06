package com.torvobex.parent.utils;

import android.content.Context;
import android.widget.ImageView;

/**
 * ImageLoader that keeps announcement images at full size, as the enlarged image dialog shows them.
 */
public class ImageLoaderfor_announcement extends ImageLoader {

    public ImageLoaderfor_announcement(Context context) {
        super(context);
        // 0 turns off scaling. The cache key "0" + url keeps these apart from scaled copies of the
        // same URL.
        requiredSize = 0;
    }

    public void DisplayImage_announcement(String url, ImageView imageView) {
        // Same path as DisplayImage, at this loader's full size.
        DisplayImage(url, imageView);
    }
}

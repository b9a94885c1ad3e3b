// Stand-in for ImagePicker 0.x (com.lzy.imagepicker): not served by any registry; only the members the app calls.
package com.lzy.imagepicker.loader;

import android.app.Activity;
import android.widget.ImageView;

import java.io.Serializable;

public interface ImageLoader extends Serializable {
    void displayImage(Activity activity, String path, ImageView imageView, int width, int height);

    // The preview pages show the image through this; a loader that has no separate preview path uses displayImage.
    default void displayImagePreview(Activity activity, String path, ImageView imageView, int width, int height) {
        displayImage(activity, path, imageView, width, height);
    }

    // Nothing in the picker caches images itself; a loader that keeps a cache overrides this.
    default void clearMemoryCache() {
    }
}

/*
 * Loads an image URL into an ImageView with Glide, using the view's own context so the request
 * follows that view's lifecycle.
 */
package cn.mimeria.app1.utils;

import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * 图片加载（Glide）
 */
public class GlideUtils {

    /**
     * 加载网络图片到 ImageView
     */
    public static void load(String url, ImageView imageView) {
        Glide.with(imageView.getContext())
                .load(url)
                .into(imageView);
    }
}

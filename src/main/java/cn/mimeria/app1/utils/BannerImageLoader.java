/*
 * Banner library adapter: each slide's path is turned into text with String.valueOf, so null
 * becomes "null", and is loaded by GlideUtils.
 */
package cn.mimeria.app1.utils;

import android.content.Context;
import android.widget.ImageView;

import com.youth.banner.loader.ImageLoader;

/**
 * 轮播图图片加载器，path 为图片地址
 */
public class BannerImageLoader extends ImageLoader {

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        GlideUtils.load(String.valueOf(path), imageView);
    }
}

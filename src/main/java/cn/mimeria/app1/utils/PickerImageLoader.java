package cn.mimeria.app1.utils;

import android.app.Activity;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lzy.imagepicker.loader.ImageLoader;

import java.io.File;

/**
 * 图片选择器的图片加载器，path 为本地图片路径
 */
public class PickerImageLoader implements ImageLoader {

    @Override
    public void displayImage(Activity activity, String path, ImageView imageView, int width, int height) {
        // The path is a local file turned into a file Uri. The width and height arguments are
        // ignored and Glide sizes the image to the ImageView.
        Glide.with(activity)
                .load(Uri.fromFile(new File(path)))
                .into(imageView);
    }
}

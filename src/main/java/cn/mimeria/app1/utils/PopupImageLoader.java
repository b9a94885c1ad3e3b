/*
 * Image loader for XPopup's full-screen image viewer, backed by Glide. loadImage displays a uri in
 * an ImageView; getImageFile fetches the unscaled source into Glide's disk cache and returns the
 * cached file.
 */
package cn.mimeria.app1.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.lxj.xpopup.interfaces.XPopupImageLoader;

import java.io.File;

/**
 * XPopup 大图浏览的图片加载器
 */
public class PopupImageLoader implements XPopupImageLoader {

    @Override
    public void loadImage(int position, Object uri, ImageView imageView) {
        Glide.with(imageView.getContext())
                .load(uri)
                .into(imageView);
    }

    /**
     * 下载原图到 Glide 缓存并返回文件（阻塞，需在子线程调用），失败返回 null
     */
    @Override
    public File getImageFile(Context context, Object uri) {
        try {
            // SIZE_ORIGINAL keeps the source unscaled. get() blocks until the download finishes
            // and throws if it fails or is interrupted; the catch turns any failure into a null
            // return.
            return Glide.with(context)
                    .load(uri)
                    .downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                    .get();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}

package cn.mimeria.app1.utils;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import cn.mimeria.app1.App;
import cn.mimeria.app1.event.EventBusHelper;
import cn.mimeria.app1.event.UploadEvent;
import cn.mimeria.app1.helper.FuncHelper;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * 图片工具：压缩（Luban）、压缩后上传七牛、保存到系统相册
 * 压缩结果统一放在缓存目录 thumb 下，启动时清理
 */
public class ImgUtils {

    private static final String TAG = "ImgUtils";
    private static final String THUMB_DIR = "thumb";
    private static final String GALLERY_DIR = "mimeria";

    /**
     * 清除所有压缩生成的图片
     */
    public static void clearAllThumb() {
        Application app = App.getInstance();
        if (app == null) {
            return;
        }
        // listFiles returns null while the thumb directory does not exist yet or cannot be read,
        // so there is nothing to delete. Only files directly inside thumb are removed.
        File[] files = new File(app.getCacheDir(), THUMB_DIR).listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    /**
     * 压缩图片（100KB 以内不压缩，原文件返回）
     */
    public static void compressImage(Context context, File file, OnCompressListener listener) {
        // Returns before compression finishes; the result reaches the listener. Every output goes
        // under cache/thumb, which is what lets clearAllThumb remove them all.
        Luban.with(context)
                .load(file)
                .ignoreBy(100)
                .setTargetDir(getThumbDir(context))
                .setCompressListener(listener)
                .launch();
    }

    /**
     * 压缩图片后上传到七牛，结果通过 UploadEvent(key, 1/-1) 通知
     */
    public static void compressAndUploadImage(final Context context, File file, final String key) {
        compressImage(context, file, new OnCompressListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(File file) {
                // The file here is the compressed file, or the original when it was 100 KB or
                // less. The key travels with the upload so its result can be matched to this
                // request.
                FuncHelper.uploadFileToQiNiu(context, file, key);
            }

            @Override
            public void onError(Throwable e) {
                Log.e(TAG, "compress failed: " + e.getMessage());
                // A failed compression is reported exactly like a failed upload, with the same key
                // and -1, so listeners need only one failure path.
                EventBusHelper.getInstance().postMsg(new UploadEvent(key, -1));
            }
        });
    }

    /**
     * 保存图片到系统相册（Pictures/mimeria）
     *
     * @return 是否保存成功
     */
    public static boolean saveImageToGallery(Context context, Bitmap bitmap) {
        ContentResolver resolver = context.getContentResolver();
        ContentValues values = new ContentValues();
        // The display name comes from the current time in milliseconds.
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "IMG_" + DateUtils.currentTimeMillis() + ".jpg");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // RELATIVE_PATH exists only from Android 10. On older versions the image goes to
        // MediaStore's default images location.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/" + GALLERY_DIR);
        }
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (uri == null) {
            return false;
        }
        try (OutputStream out = resolver.openOutputStream(uri)) {
            // A null stream or a failed compress falls through to the delete below.
            if (out != null && bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                return true;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Removes the row inserted above, so a failed save leaves no empty entry in the gallery.
        resolver.delete(uri, null, null);
        return false;
    }

    private static String getThumbDir(Context context) {
        return new File(context.getCacheDir(), THUMB_DIR).getPath();
    }
}

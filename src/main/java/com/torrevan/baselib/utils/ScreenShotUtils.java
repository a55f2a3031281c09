/*
 * Captures a view's drawing cache as a bitmap and stores it as a JPEG in the device album. Both
 * capture methods enable the cache, pass the bitmap to saveImageToGallery and then release the
 * cache. saveImageToGallery writes a file named by a millisecond timestamp into the DCIM folder
 * that getAlbumPath finds, then asks the media scanner to index it. If compression returns false
 * or writing the file throws, it saves through a MediaStore insert in saveImage29 instead.
 */
package com.torrevan.baselib.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import com.torrevan.baselib.log.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class ScreenShotUtils {

    /**************************** 截屏处理 - Start ****************************/
    /**
     * 保存当前屏幕截图 （methods1）
     */
    public static boolean saveScreenShotFormActivity(Activity context) {
        View decorView = context.getWindow().getDecorView();
        // The cache has to be enabled before getDrawingCache is called, and getDrawingCache may
        // still return null.
        decorView.setDrawingCacheEnabled(true);
        Bitmap bmp = decorView.getDrawingCache();
        if (bmp == null) {
            return false;
        }
        boolean saved = saveImageToGallery(bmp, context);
        // Released only after saving, because the bitmap belongs to the cache and is recycled when
        // the cache is destroyed.
        decorView.setDrawingCacheEnabled(false);
        decorView.destroyDrawingCache();
        return saved;
    }

    /**
     * 通过view截图保存
     */
    public static boolean saveScreenShotFromView(View v, Activity activity) {
        v.setDrawingCacheEnabled(true);
        // A null cache is not checked here. compress then throws inside saveImageToGallery, whose
        // catch returns false because bmp is null.
        Bitmap bmp = v.getDrawingCache();
        boolean saved = saveImageToGallery(bmp, activity);
        v.setDrawingCacheEnabled(false);
        v.destroyDrawingCache();
        return saved;
    }

    /**
     * 保存
     */
    private static boolean saveImageToGallery(Bitmap bmp, Activity context) {
        // 首先保存图片
        String albumPath = getAlbumPath(context);
        File appDir = new File(albumPath);
        // mkdir creates only the last folder level. If the folder still does not exist, opening
        // the stream throws and the catch branch saves through MediaStore.
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        // The file is named by the current time in milliseconds, so each save normally gets a new
        // file.
        String fileName = System.currentTimeMillis() + ".jpg";
        File file = new File(appDir, fileName);
        try (FileOutputStream fos = new FileOutputStream(file)) {
            // Quality 100 keeps full JPEG quality. A false result retries through MediaStore, and
            // the scan broadcast below still runs for the file path.
            boolean saved = bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            if (!saved) {
                saved = saveImage29(context, bmp);
            }
            // 通知图库更新
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
            return saved;
        } catch (Exception e) {
            LogUtils.e("异常1： ");
            e.printStackTrace();
            // When the file cannot be written (refused as under scoped storage, or no album path),
            // the image is inserted through MediaStore instead.
            return bmp != null && saveImage29(context, bmp);
        }
    }


    /**
     * Inserts a row with empty ContentValues into external images and writes a quality-90 JPEG
     * through its output stream. Returns true only when compress succeeds, and false on any
     * exception.
     */
    public static boolean saveImage29(Context context, Bitmap bmp) {
        ContentValues values = new ContentValues();
        ContentResolver resolver = context.getContentResolver();
        Uri insertUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        try (OutputStream outputStream = context.getContentResolver().openOutputStream(insertUri, "rw")) {
            boolean isSuc = bmp.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
            if (isSuc) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 获取相册路径
     */
    private static String getAlbumPath(Context context) {
        // Stays empty, and is returned as empty, when external storage is not mounted.
        String albumPath = "";
        if (!"mounted".equals(Environment.getExternalStorageState())) {
            return albumPath;
        }

        // Tries lowercase dcim first, then DCIM, and creates DCIM with its parents when neither
        // exists. The result ends with a slash, or is empty if creating the folder fails.
        String tempPath = Environment.getExternalStorageDirectory().getPath() + "/dcim/";
        if (new File(tempPath).exists()) {
            albumPath = tempPath;
        } else {
            tempPath = Environment.getExternalStorageDirectory().getPath() + "/DCIM/";
            File dcimDir = new File(tempPath);
            if (dcimDir.exists()) {
                albumPath = tempPath;

            } else {
                if (!dcimDir.exists()) {
                    if (dcimDir.mkdirs()) {
                        albumPath = tempPath;
                    }
                }
            }
        }
        return albumPath;
    }

    /**************************** 截屏处理 - End ****************************/

}

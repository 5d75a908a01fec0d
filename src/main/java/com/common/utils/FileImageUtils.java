package com.common.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.core.app.AppContextHolder;
import com.jj.weather.starfog.R;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Image files: paths of uris, the pictures folder, reading bytes and saving bitmaps.
 */
public class FileImageUtils {

    /** The file path of a file:// uri, or the DATA column of a content:// uri; null otherwise. */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            String[] projection = {MediaStore.Images.Media.DATA};
            try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                }
            }
        }
        return null;
    }

    /** The app's external pictures folder, or the public Pictures folder when that is unavailable. */
    public static File getRootPath() {
        File dir = AppContextHolder.CONTEXT.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        return dir != null ? dir : Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
    }

    public static Bitmap bytes2Bitmap(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            return null;
        }
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /** The whole file's bytes; null when it can't be read. */
    public static byte[] readFileByBytes(String path) {
        File file = getFileByPath(path);
        if (file == null || !file.isFile()) {
            return null;
        }
        byte[] bytes = new byte[(int) file.length()];
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            in.readFully(bytes);
            return bytes;
        } catch (IOException e) {
            return null;
        }
    }

    /** Writes the bitmap as a PNG into getRootPath()/<app_name>/ and returns its path; null on failure. */
    public static String saveBitmap(Bitmap bitmap, Context context) {
        if (bitmap == null) {
            return null;
        }
        File dir = new File(getRootPath(), context.getString(R.string.app_name));
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        File file = new File(dir, System.currentTimeMillis() + ".png");
        try (OutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out) ? file.getAbsolutePath() : null;
        } catch (IOException e) {
            return null;
        }
    }

    public static File getFileByPath(String path) {
        return path == null || path.trim().isEmpty() ? null : new File(path);
    }
}

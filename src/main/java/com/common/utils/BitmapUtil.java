/*
 * Reads the clockwise rotation that a photo's EXIF orientation asks for, and turns a bitmap by a
 * given angle. The angle from readPictureDegree can be passed to rotateBitmap to draw the photo
 * upright.
 */
package com.common.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.IOException;

/**
 * Photo orientation helpers.
 */
public class BitmapUtil {

    /** The rotation (0, 90, 180 or 270) recorded in the image's EXIF orientation. */
    public static int readPictureDegree(String path) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            // Mirrored and transposed orientations, and a missing tag, all fall to the default of
            // 0.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            // An unreadable file is treated as unrotated.
            return 0;
        }
    }

    /** A copy of the bitmap turned clockwise by degree. */
    public static Bitmap rotateBitmap(Bitmap bitmap, int degree) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        // Filtering smooths the rotated pixels. At 90 or 270 degrees the result's width and height
        // are swapped.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}

package com.common.utils;

import android.util.Base64;

/** Base64 without line breaks, as the picture server sends and takes it. */
public class Base64Utils {
    public static String encode(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    public static byte[] decode(String text) {
        return Base64.decode(text, Base64.NO_WRAP);
    }
}

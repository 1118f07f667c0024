/*
 * Wraps Android Base64 with default flags, so encoded text contains line breaks.
 */
package com.android.lb.util;

import android.util.Base64;

public class EncryptUtil {

    public static String base64Encoder(byte[] data) {
        return new String(Base64.encode(data, Base64.DEFAULT));
    }

    public static byte[] base64Decoder(byte[] data) {
        return Base64.decode(data, Base64.DEFAULT);
    }

}

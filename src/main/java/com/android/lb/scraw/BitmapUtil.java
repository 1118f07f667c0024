package com.android.lb.scraw;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 图片加载
 */
public class BitmapUtil {

    /**
     * Decodes a local image file; null when it can't.
     */
    public static Bitmap loadFromSdCard(String path) {
        // Decodes at full resolution with no sampling, so a large photo costs its whole pixel
        // memory.
        return BitmapFactory.decodeFile(path);
    }
}

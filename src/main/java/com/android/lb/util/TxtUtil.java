package com.android.lb.util;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 文本文件写入
 */
public class TxtUtil {

    /**
     * Makes dir and appends content to dir + fileName as UTF-8. An image name (x.jpg) stands for
     * the image's note file x.txt.
     */
    public static void saveTxt(String content, String dir, String fileName) {
        // dir is joined to the name by plain concatenation, so it must end with a separator.
        new File(dir).mkdirs();
        try {
            // Only a trailing .jpg, .jpeg or .png in any case is swapped, e.g. "a.JPG" becomes
            // "a.txt"; other names are used as given, in append mode.
            FileOutputStream out = new FileOutputStream(dir + fileName.replaceAll("(?i)\\.(jpg|jpeg|png)$", ".txt"), true);
            out.write(content.getBytes("UTF-8"));
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

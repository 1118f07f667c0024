package com.android.lb.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * 文件工具
 */
public class FileUtil {

    /**
     * Files and folders directly in path; empty when path is no folder.
     */
    public static ArrayList<File> getFilesArray(String path) {
        ArrayList<File> listFile = new ArrayList<File>();
        File[] files = new File(path).listFiles();
        if (files == null) {
            return listFile;
        }
        for (File f : files) {
            listFile.add(f);
        }
        return listFile;
    }

    /**
     * Copies from into to, making to's folders; a missing source copies nothing.
     */
    public static void copyFile(File from, File to) {
        if (!from.exists()) {
            return;
        }
        to.getParentFile().mkdirs();
        try {
            InputStream in = new FileInputStream(from);
            OutputStream out = new FileOutputStream(to);
            byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
            in.close();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

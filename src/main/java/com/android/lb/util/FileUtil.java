/*
 * Both methods hand their arguments to the questionnaire module's FileUtil, so the two packages
 * share one implementation.
 */
package com.android.lb.util;

import java.io.File;
import java.util.ArrayList;

/**
 * 文件工具(与问卷模块的 FileUtil 相同)
 */
public class FileUtil {

    public static ArrayList<File> getFilesArray(String path) {
        return com.obtetix.demo.questionnaire.util.FileUtil.getFilesArray(path);
    }

    public static void copyFile(File from, File to) {
        com.obtetix.demo.questionnaire.util.FileUtil.copyFile(from, to);
    }
}

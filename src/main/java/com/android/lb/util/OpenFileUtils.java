/*
 * Builds a view intent that lets another app open a local file through this package's
 * FileProvider.
 */
package com.android.lb.util;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.FileProvider;
import android.webkit.MimeTypeMap;

import com.obtetix.demo.medoch.ContextUtil;

import java.io.File;

/**
 * 打开文件
 */
public class OpenFileUtils {

    /**
     * A view intent for the file, with the MIME type of its extension, through MyFileProvider.
     */
    public static Intent openFile(String path) {
        Context context = ContextUtil.getInstance();
        String ext = path.substring(path.lastIndexOf('.') + 1).toLowerCase();
        String type = "apk".equals(ext) ? "application/vnd.android.package-archive"
                : MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // getUriForFile throws IllegalArgumentException when no provider has this authority or the
        // path is outside its configured roots.
        intent.setDataAndType(FileProvider.getUriForFile(context, context.getPackageName() + ".myFileProvider", new File(path)),
                type != null ? type : "*/*");
        // NEW_TASK is needed because the context is the Application, not an Activity.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
}

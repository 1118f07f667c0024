/*
 * Android service that downloads the file named by a URL's last path segment into a folder,
 * creating the folder when absent. A file already at the target path is reported to the listener
 * as completed with no request; otherwise DownLoadTask is given the encoded URL and the target
 * path.
 */
package com.obtetix.demo.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.android.lb.task.DownLoadTask;
import com.android.lb.task.LoadListener;
import com.obtetix.demo.medoch.GVariable;
import com.obtetix.demo.medoch.HLog;

import java.io.File;
import java.net.URLEncoder;

public class DownLoadService extends Service {

    private static final String TAG = "DownLoadService";
    /**
     * Set in onCreate; getInstance returns null until the system has created the service.
     */
    private static DownLoadService instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static DownLoadService getInstance() {
        return instance;
    }

    public void loadFile(String url, String savePath,
                         LoadListener listener,
                         String file_type) {
        try {
            String filename = url.substring(url.lastIndexOf("/") + 1);
            String loadFilePath = savePath + filename;
            File directFile = new File(savePath);
            if (!directFile.exists()) {
                directFile.mkdirs();
            }

            File loadFile = new File(loadFilePath);
            // Any existing file of that name counts as done; its contents are not checked.
            if (loadFile.exists()) {
                listener.onCompleted(url, loadFilePath, file_type);
                return;
            } else {
                // Only the last segment is URL-encoded, a space as %20 (form encoding's "+" is a
                // plus sign in a path).
                String loadUrl = url.substring(0, url.lastIndexOf("/") + 1)
                        + URLEncoder.encode(filename, "UTF-8").replace("+", "%20");
                new DownLoadTask(listener, file_type).execute(loadUrl, loadFilePath);
            }
        } catch (Exception e) {
            // Errors are printed, shown as a toast and logged; the listener is not called.
            e.printStackTrace();
            HLog.toast(getApplicationContext(), e.toString());
            HLog.savelog(e.getMessage(), GVariable.logPath, GVariable.loglogName);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

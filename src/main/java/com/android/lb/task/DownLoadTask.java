/*
 * Downloads a URL to a local file on a background thread and reports start, size, bytes read,
 * percentage and outcome to a LoadListener. execute takes the URL first and the destination path
 * second. doInBackground streams the HTTP body into the file and sets isCompleted and error.
 * onPostExecute then reports success, or deletes the partial file and reports failure. The
 * listener's isStop cancels between chunks, and a stopped download is deleted without an onFailed
 * call.
 */
package com.android.lb.task;

import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载文件
 */
@SuppressWarnings("ALL")
public class DownLoadTask extends AsyncTask<String, Integer, String> {
    private static final String TAG = "DownLoadTask";
    private String file_Type;
    private String filePath;
    /**
     * Replaced by the HTTP status code or the exception text when a download fails.
     */
    private String error = "下载失败";
    private LoadListener mLoadListener;
    private int fileSize;
    private int compeleteSize;
    /**
     * Written in doInBackground and read in onPostExecute to choose between the success and
     * failure callbacks.
     */
    private boolean isCompleted;

    public DownLoadTask(LoadListener loadListener, String file_Type) {
        this.mLoadListener = loadListener;
        this.file_Type = file_Type;
    }

    @Override
    protected String doInBackground(String... params) {
        // Fewer than two arguments throws here, before onStart is called.
        filePath = params[1];
        mLoadListener.onStart(params[0], filePath, file_Type);
        File file = new File(filePath);

        InputStream inputStream = null;
        HttpURLConnection httpConn = null;
        RandomAccessFile randomFile = null;
        FileOutputStream fos = null;
        byte[] data = new byte[1024000];
        try {
            URL url = new URL(params[0]);
            httpConn = (HttpURLConnection) url.openConnection();
            int respondCode = httpConn.getResponseCode();
            // Every status other than 200 counts as a failure, including other 2xx codes, and the
            // code becomes the message.
            if (respondCode != HttpURLConnection.HTTP_OK) {
                error = respondCode + "";
                Log.e(TAG, "doInBackground-->respondCode=" + respondCode);
                isCompleted = false;
            } else {
                if (!file.getParentFile().exists()) {
                    file.getParentFile().mkdirs();
                }
                if (!file.exists()) {
                    file.createNewFile();
                }
                // Opening the stream truncates any existing file, so an earlier partial download
                // is overwritten, not appended to.
                fos = new FileOutputStream(file);
                //获取文件的总大小
                fileSize = httpConn.getContentLength();
                mLoadListener.onfileSize(fileSize);
                inputStream = httpConn.getInputStream();
                int i;
                while ((i = inputStream.read(data)) != -1) {
                    //写文件
                    fos.write(data, 0, i);
                    // The count accumulates across chunks: with a reported length of 1000000, a
                    // running total of 250000 publishes 25 percent.
                    compeleteSize += i;
                    mLoadListener.onLoadSize(compeleteSize);
                    // Progress is known only when the server reported a length.
                    if (fileSize > 0)
                        publishProgress((int) (((float) compeleteSize / (float) fileSize) * 100f));
                    // Success when the byte count exactly matches the reported length.
                    if (compeleteSize == fileSize)
                        isCompleted = true;
                    // Checked only after each chunk, and a stop clears any completion already
                    // recorded.
                    if (mLoadListener.isStop()) {
                        isCompleted = false;
                        break;
                    }
                }
                // With no length reported (-1, e.g. chunked transfer), the end of the stream completes it.
                if (fileSize < 0 && !mLoadListener.isStop())
                    isCompleted = true;
            }
        } catch (Exception e) {
            error = e.toString();
            isCompleted = false;
            e.printStackTrace();
        } finally {
            /** 关闭流 */
            try {
                // All closes share one try, so an exception on one close skips the remaining
                // closes and marks the download failed.
                if (inputStream != null) {
                    inputStream.close();
                }
                if (httpConn != null) {
                    httpConn.disconnect();
                }
                if (fos != null) {
                    fos.close();
                }
                if (randomFile != null) {
                    randomFile.close();
                }
            } catch (Exception e) {
                error = e.toString();
                isCompleted = false;
                e.printStackTrace();
            }
        }
        // The URL is passed on so that onPostExecute can hand it to the listener.
        return params[0];
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        // Runs on the UI thread and forwards the percentage computed in doInBackground.
        mLoadListener.onProgressUpdate(values[0]);
    }

    @Override
    protected void onPostExecute(String result) {
        if (isCompleted) {
            mLoadListener.onCompleted(result, filePath, file_Type);
        } else {
            // A failed or stopped download leaves no truncated file behind.
            File file = new File(filePath);
            if (file.exists()) {
                file.delete();
            }
            // A stop requested through the listener is not reported as a failure.
            if (!mLoadListener.isStop()) {
                mLoadListener.onFailed(result, error);
            }
        }
    }
}

/*
 * Callback contract for one download: the task sends start, size and byte counts from its
 * background thread, and progress and outcome from the UI thread.
 */
package com.android.lb.task;

public interface LoadListener {
    /** 开始下载 */
    void onStart(String url, String filePath, String file_Type);

    /** 刷新进度 */
    void onProgressUpdate(int progress);

    /** 成功返回 */
    void onCompleted(String url, String filePath, String file_Type);

    /** 失败返回 */
    void onFailed(String url, String message);

    /** 返回文件大小 */
    void onfileSize(int fileSize);

    /** 返回已完成文件大小 */
    void onLoadSize(int loadSize);

    /**
     * Returning true cancels the download after the current chunk and suppresses onFailed.
     */
    boolean isStop();
}

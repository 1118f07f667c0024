/*
 * Drives a batch upload as a chain of asynchronous requests: setUploadFileList queues folders and
 * starts the first, upLoadFileSrv gathers one folder's media into tmpmediafile, upLoadMediaFile
 * posts them one by one while collecting server ids into extFiles, and upLoadFJInfo posts the
 * folder record built from mark.dat plus that list. Each request's callback starts the next step,
 * so one folder and one file are in flight at a time and the shared fields describe the current
 * folder. su_filenum and fu_filenum tally folder outcomes across the batch, and the listener's
 * finish is called from the branches that find the queue empty. Other code reaches the service
 * through the static instance set in onCreate.
 */
package com.obtetix.demo.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.obtetix.demo.medoch.GVariable;
import com.obtetix.demo.medoch.HLog;
import com.obtetix.demo.net.HttpUtil;
import com.obtetix.demo.net.Urls;
import com.obtetix.demo.questionnaire.util.FileUtil;
import com.obtetix.demo.util.ExifUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.net.URI;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.Locale;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uploads a queue of survey folders one at a time: each folder's media files go up first, then a
 * record listing them; the next folder starts when the record is accepted or its request fails.
 */
public class UpLoadService extends Service {
    protected static final String TAG = "UpLoadService";
    private static UpLoadService instance;

    /**
     * start is called once a non-empty list is queued and finish from the branches that find the
     * queue empty; progress is called only by upLoadFileSrv_old.
     */
    public interface UploadListener {
        void start();

        @SuppressWarnings("EmptyMethod")
        void progress(String fileName, int num, int total);

        void finish();
    }

    private UploadListener mUploadListener;
    /**
     * Folders still to send in this batch; the head is removed when the previous folder's record
     * request ends.
     */
    private LinkedList<File> fileLinkedList = new LinkedList<File>();
    /**
     * Media files of the current folder not yet sent; upLoadMediaFile takes them from the head one
     * at a time.
     */
    private LinkedList<File> tmpmediafile = new LinkedList<File>();
    /**
     * Folder being sent; upLoadFJInfo reads its mark.dat from here and may delete the folder after
     * its record is accepted.
     */
    private String tmpMediaFolderPath = "";

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static UpLoadService getInstance() {
        return instance;
    }

    public void setUploadFileList(ArrayList<File> fileList, UploadListener listener) {
        // An empty list returns at once: the listener is neither stored nor told start or finish.
        if (fileList.size() != 0) {
            mUploadListener = listener;
            // Appended after whatever is still queued, and total_filenum counts that whole queue;
            // the counters restart at zero on each call.
            this.fileLinkedList.addAll(fileList);
            this.su_filenum = 0;
            this.fu_filenum = 0;
            this.total_filenum = fileLinkedList.size();
            mUploadListener.start();
            if (fileLinkedList.size() > 0) {
                this.upLoadFileSrv(this.fileLinkedList.removeFirst());
            } else {
                HLog.savelog("本次无提交内容", GVariable.basiclogPath,
                        GVariable.dayFormat.format(new Date()) + "_U.log");
                mUploadListener.finish();
            }
        }
    }

    public int getFileListSize() {
        return fileLinkedList.size();
    }

    /**
     * Sends each queued file itself as one "para" request, counting each outcome and deleting the
     * file when SERVICE_FLAG is "Y"; the next file is started from onFinish, which runs after
     * either outcome.
     */
    @SuppressWarnings("unused")
    public void upLoadFileSrv_old(final File file) {
        if (file != null) {
            RequestParams params = new RequestParams();
            try {
                params.put("para", file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            HttpUtil.post(Urls.UpLoadFileSrv, params, new JsonHttpResponseHandler() {
                @Override
                public void setRequestURI(URI requestURI) {
                    HLog.w(TAG, "UpLoadFileSrv/setRequestURI", requestURI.toString());
                    // num is 1-based: after one success and one failure, the third file reports 3
                    // of total_filenum.
                    mUploadListener.progress(file.getName(), (su_filenum + fu_filenum + 1), total_filenum);
                }

                @Override
                public void onProgress(int bytesWritten, int totalSize) {
                    super.onProgress(bytesWritten, totalSize);
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    HLog.w(TAG, "UpLoadFileSrv/onSuccess", response.toString());
                    su_filenum++;

                    String SERVICE_FLAG = response.optString("SERVICE_FLAG");
                    // Only an explicit "Y" deletes the file; any other reply keeps it on disk.
                    if (!TextUtils.isEmpty(SERVICE_FLAG) && SERVICE_FLAG.equals("Y")) {
                        file.delete();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    HLog.e(TAG, "UpLoadFileSrv/onFailure", "throwable=" + throwable.toString());
                    HLog.e(TAG, "UpLoadFileSrv/onFailure", "statusCode=" + statusCode);
                    fu_filenum++;
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    if (fileLinkedList.size() > 0) {
                        // Both branches send the next file; once upload_file_number have completed, the rest of
                        // the queue is dropped after that one.
                        if ((su_filenum + fu_filenum) < GVariable.upload_file_number) {
                            upLoadFileSrv(fileLinkedList.removeFirst());
                        } else {
                            upLoadFileSrv(fileLinkedList.removeFirst());
                            fileLinkedList.clear();
                        }
                    } else {

                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                               HLog.savelog("本次提交文件共成功：" + su_filenum + "个，失败：" + fu_filenum + "个.",
                                        GVariable.basiclogPath, GVariable.dayFormat.format(new Date()) + "_U.log");
                                mUploadListener.finish();
                            }
                        }, 100);
                    }
                }
            });
        }
    }

    /**
     * Per-batch tallies: in the folder path su_filenum counts accepted records and fu_filenum
     * failed or unsent ones, and their sum is checked against GVariable.upload_file_number.
     * total_filenum is read only by upLoadFileSrv_old.
     */
    private int su_filenum = 0;
    private int fu_filenum = 0;
    private int total_filenum = 0;

    /**
     * Starts one folder; a null argument does nothing, and a path that is not a directory is only
     * written to the log.
     */
    public void upLoadFileSrv(final File file) {
        if (file != null) {
            if (!file.isDirectory()) {
                HLog.savelog("提交调研目录非目录:" + file.getPath(), GVariable.logPath, GVariable.loglogName);
            } else {
                try {
                    // extFiles becomes a fresh empty array for each folder so entries of an
                    // earlier folder are not sent again; the catch only guards this parse.
                    extFiles = new JSONArray("[]");
                    tmpmediafile.clear();
                    tmpMediaFolderPath = "";
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                tmpmediafile.addAll(FileUtil.getFolderMediaFiles(file.getPath()));
                tmpMediaFolderPath=file.getPath();
                // With no media in the folder, the record is sent at once with an empty extFiles.
                if (tmpmediafile.size() > 0) {
                    this.upLoadMediaFile(this.tmpmediafile.removeFirst());
                } else {
                    this.upLoadFJInfo();
                }
            }
        }
    }

    /**
     * Posts one media file; on an accepted reply its entry joins extFiles and the callback starts
     * the next file, or the folder record once none remain.
     */
    @SuppressWarnings("deprecation")
    public void upLoadMediaFile(final File file) {
        try {
            RequestParams params = new RequestParams();
            // One multipart request per file, with an empty token field.
            params.put("file", file);
            params.put("token", "");
            HLog.e(TAG, "upLoadMediaFile", file.getPath());
            HLog.savelog("upLoadMediaFile start：" + file.getPath(), GVariable.logPath, GVariable.loglogName);
            HttpUtil.postMultiPart(Urls.UpLoadFileSrv, params, new JsonHttpResponseHandler() {
                @Override
                public void setRequestURI(URI requestURI) {
                    HLog.v(TAG, "upLoadMediaFile/setRequestURI", requestURI.toString());
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    HLog.e(TAG, "upLoadMediaFile/onSuccess", "response=" + response.toString());
                    HLog.savelog("upLoadMediaFile onSuccess start：response=" + response.toString(), GVariable.logPath, GVariable.loglogName);
                    // Three reply shapes: error with message is only logged, token with data
                    // carries the result, and anything else is logged.
                    if (response.has("error") && response.has("message")) {
                        HLog.savelog(response.toString(), GVariable.logPath, GVariable.loglogName);
                    } else if (response.has("token") && response.has("data")) {
                        String result = "";
                        if (!response.isNull("data")) {
                            try {
                                // data holds a JSON object as text and is parsed again; code -1
                                // with a message marks a rejected file, while a missing code reads
                                // as 0.
                                JSONObject jo = new JSONObject(response.optString("data"));
                                int SERVICE_CODE = jo.optInt("code");
                                String SERVICE_MESSAGE = jo.optString("message");
                                if (!TextUtils.isEmpty(SERVICE_MESSAGE) && SERVICE_CODE == -1) {
                                    HLog.savelog(SERVICE_MESSAGE, GVariable.logPath, GVariable.loglogName);
                                } else {
                                    // Inner data is the server's id for the stored file, kept as
                                    // fFjid.
                                    result = jo.optString("data");
                                    HLog.savelog("upLoadMediaFile end：" + result, GVariable.logPath, GVariable.loglogName);
                                    String fileName = file.getName();
                                    // Text after the last dot, e.g. "IMG_1.jpg" gives "jpg"; a
                                    // name with no dot yields the whole name.
                                    String extension = fileName.substring(fileName.lastIndexOf(".") + 1);
                                    String mediatype = "video";
                                    // Case-sensitive: "a.JPG" and "a.png" are both typed video.
                                    if (extension.equals("jpg")) mediatype = "photo";
                                    else if (extension.equals("mp3")) mediatype = "audio";

                                    // Every field starts blank so the entry has the same keys
                                    // whether or not a sidecar file exists.
                                    JSONObject jo_mediafile = new JSONObject();
                                    jo_mediafile.put("fFjid", result);
                                    jo_mediafile.put("fFjlx", mediatype);
                                    jo_mediafile.put("fXzb", "");
                                    jo_mediafile.put("fYzb", "");
                                    jo_mediafile.put("fImgfwj", "");
                                    jo_mediafile.put("fImgfyj", "");
                                    jo_mediafile.put("fFjcjsj", "");
                                    jo_mediafile.put("fFjbz", "");
                                    jo_mediafile.put("fFjsbid", HttpUtil.getIMEI());

                                    // Sidecar with the same base name, e.g. "/d/x.jpg" gives
                                    // "/d/x.txt"; String.replace changes every ".jpg" in the path,
                                    // not only the last.
                                    File imginfo = new File(file.getPath().replace("." + extension, ".txt"));
                                    HLog.e(TAG, "upLoadMediaFile-imginfo：", imginfo.getPath());
                                    if (imginfo.exists() && imginfo.isFile()) {
                                        HLog.savelog("upLoadMediaFile imginfo："+imginfo.getPath(),
                                                GVariable.logPath, GVariable.loglogName);
                                        String[] photoinfo = ExifUtil.getPhotoInfoFromTxt(imginfo.getPath());
                                        // Only a seven-field result is used: 0 and 1 are
                                        // coordinates, 2 and 3 are joined by a space into fFjcjsj,
                                        // and 4 to 6 fill fields kept only for photos.
                                        if (photoinfo != null && photoinfo.length == 7) {
                                            if (!TextUtils.isEmpty(photoinfo[0])) {
                                                // Coordinates kept to 6 decimals with a dot, e.g.
                                                // "120.1234567" becomes "120.123457". Bad numbers throw
                                                // to the outer catch and stop the chain.
                                                jo_mediafile.put("fXzb", String.format(Locale.US, "%.6f", Double.valueOf(photoinfo[0])));
                                            }
                                            if (!TextUtils.isEmpty(photoinfo[1])) {
                                                jo_mediafile.put("fYzb", String.format(Locale.US, "%.6f", Double.valueOf(photoinfo[1])));
                                            }
                                            jo_mediafile.put("fFjcjsj", photoinfo[2] + " " + photoinfo[3]);
                                            if (mediatype.equals("photo")) {
                                                jo_mediafile.put("fImgfwj", photoinfo[4]);
                                                jo_mediafile.put("fImgfyj", photoinfo[5]);
                                                jo_mediafile.put("fFjbz", photoinfo[6]);
                                            }
                                        }
                                    }
                                    // The entry is recorded before the local copy is deleted, so
                                    // the folder record lists each file removed here.
                                    extFiles.put(jo_mediafile);
                                    file.delete();
                                    HLog.savelog("upLoadMediaFile onSuccess end", GVariable.logPath, GVariable.loglogName);
                                    // continue with the next media file, or submit the folder info when all are uploaded
                                    try {
                                        // Exceptions thrown while starting the next step are
                                        // swallowed here, so they skip the outer catch's log
                                        // entry.
                                        HLog.savelog("upLoadMediaFile onFinish start", GVariable.logPath, GVariable.loglogName);
                                        if (tmpmediafile.size() > 0) {
                                            upLoadMediaFile(tmpmediafile.removeFirst());
                                            HLog.savelog("upLoadMediaFile onFinish 1", GVariable.logPath, GVariable.loglogName);
                                        } else {
                                            upLoadFJInfo();
                                            HLog.savelog("upLoadMediaFile onFinish 2", GVariable.logPath, GVariable.loglogName);
                                        }
                                    }  catch (Exception e) {
                                    }
                                    HLog.savelog("upLoadMediaFile onFinish end", GVariable.logPath, GVariable.loglogName);
                                }
                            } catch (Exception e) {
                                // Malformed JSON in data also lands here and is only logged.
                                e.printStackTrace();
                                HLog.savelog("发生错误:" + e.getMessage(), GVariable.logPath, GVariable.loglogName);
                            }
                        } else if (response.isNull("data")) {
                            HLog.savelog("错误:服务器返回结构体为空", GVariable.logPath, GVariable.loglogName);
                        }
                    } else {
                        HLog.savelog(response.toString(), GVariable.logPath, GVariable.loglogName);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    HLog.e(TAG, "upLoadMediaFile/onFailure", "throwable=" + throwable.toString());
                    HLog.e(TAG, "upLoadMediaFile/onFailure", "statusCode=" + statusCode);
                    HLog.savelog("upLoadMediaFile失败：statusCode=" + statusCode + "|throwable=" + throwable.toString(),
                            GVariable.logPath, GVariable.loglogName);
                    // The file stays for the next try; the chain goes on with the rest of the folder.
                    if (tmpmediafile.size() > 0) {
                        upLoadMediaFile(tmpmediafile.removeFirst());
                    } else {
                        upLoadFJInfo();
                    }
                }

                @Override
                protected Object parseResponse(byte[] responseBody) throws JSONException {
                    return super.parseResponse(responseBody);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    // A reply that is not JSON is routed to the JSON failure handler with no error
                    // body, so both kinds of failure advance the same way.
                    onFailure(statusCode, headers, throwable, (JSONObject) null);
                }

                // Left empty: the chain advances from onSuccess and onFailure (the handler may call
                // onFinish before them).
                @Override
                public void onFinish() {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            // Reached when the file cannot be attached, e.g. it no longer exists; then no request
            // is made.
            HLog.savelog("发生错误:" + e.getMessage(), GVariable.logPath, GVariable.loglogName);
        }
    }

    /**
     * Media entries of the current folder, rebuilt in upLoadFileSrv and filled by upLoadMediaFile;
     * null until the first folder starts.
     */
    private JSONArray extFiles = null;

    /**
     * Sends the folder record with the collected media list; its success or a failed request moves
     * the batch to the next folder.
     */
    public void upLoadFJInfo() {
        try {
            // Every record field defaults to blank; mark.dat fills them when it has enough fields,
            // and groupId comes from GVariable.
            JSONObject jo = new JSONObject();
            jo.put("fCzmc", "");
            jo.put("fXzqh", "");
            jo.put("fXzb", "");
            jo.put("fYzb", "");
            jo.put("fYhxm", "");
            jo.put("fDysj", "");
            jo.put("fYhid","");
            jo.put("fDysbid", "");
            jo.put("groupId", GVariable.GROUP_ID);
            String filePath = tmpMediaFolderPath+"/mark.dat";
            File file = new File(filePath);
            HLog.savelog("upLoadFJInfo start："+file.getPath(), GVariable.logPath, GVariable.loglogName);
            if (file.exists() && file.canRead()) {
                // The buffer is sized from the file length and filled by one read call before
                // being decoded as UTF-8.
                byte[] filecontent = new byte[(int) file.length()];
                FileInputStream in = new FileInputStream(file);
                in.read(filecontent);
                in.close();
                String markText = new String(filecontent, "UTF-8");
                // Six fields fill fCzmc through fDysj in order, and eight also fill fYhid and
                // fDysbid. String.split drops trailing empties, so "a,b,1,2,n,t,," yields six
                // fields and those two stay blank.
                String[] markFields = markText.split(",");
                if (markFields.length >= 6) {
                    jo.put("fCzmc", markFields[0]);
                    jo.put("fXzqh", markFields[1]);
                    jo.put("fXzb", markFields[2]);
                    jo.put("fYzb", markFields[3]);
                    jo.put("fYhxm", markFields[4]);
                    jo.put("fDysj", markFields[5]);
                }
                if (markFields.length >= 8) {
                    jo.put("fYhid", markFields[6]);
                    jo.put("fDysbid", markFields[7]);
                }
            }
            // Carries the media entries gathered for this folder.
            jo.put("extFiles", extFiles);
            // The record travels as a JSON string inside data, not as a nested object:
            // {"token":"","data":"{...}"}.
            JSONObject params = new JSONObject();
            params.put("token", "");
            params.put("data", jo.toString());
            StringEntity stringEntity = new StringEntity(params.toString(), "UTF-8");
            HLog.e(TAG, "params", params.toString());
            HttpUtil.postJson(getApplicationContext(), Urls.InsrtDiaoYanSrv, stringEntity, new JsonHttpResponseHandler() {
                @Override
                public void setRequestURI(URI requestURI) {
                    HLog.v(TAG, "InsrtDiaoYanSrv/setRequestURI", requestURI.toString());
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    HLog.e(TAG, "InsrtDiaoYanSrv/onSuccess", "response=" + response.toString());
                    HLog.savelog("upLoadFJInfo onSuccess start：response=" + response.toString(), GVariable.logPath, GVariable.loglogName);
                    if (response.has("error") && response.has("message")) {
                        HLog.savelog(response.toString(), GVariable.logPath, GVariable.loglogName);
                    } else if (response.has("token") && response.has("data")) {
                        String result = "";
                        if (!response.isNull("data")) {
                            try {
                                JSONObject jo = new JSONObject(response.optString("data"));
                                int SERVICE_CODE = jo.optInt("code");
                                String SERVICE_MESSAGE = jo.optString("message");
                                // A rejected record returns without being counted and without
                                // starting another folder.
                                if (!TextUtils.isEmpty(SERVICE_MESSAGE) && SERVICE_CODE == -1) {
                                    HLog.savelog(SERVICE_MESSAGE, GVariable.logPath, GVariable.loglogName);
                                    return;
                                } else {
                                    result = jo.optString("data");
                                    HLog.i(TAG, "result:", result);
                                    // Counts this folder as sent.
                                    su_filenum++;
                                    //调研提交后 检测目录状态 若无图片则删除
                                    ArrayList<File> tempList = FileUtil.getFolderMediaFiles(tmpMediaFolderPath);
                                    // Media whose upload failed are still on disk, so such a
                                    // folder is kept for a later batch.
                                    if(tempList.size()==0) FileUtil.delFolder(tmpMediaFolderPath);
                                    HLog.savelog("upLoadFJInfo end：", GVariable.logPath, GVariable.loglogName);
                                    // With upload_file_number 3 and five folders queued, the third
                                    // outcome makes su_filenum + fu_filenum reach 3, so the fourth
                                    // folder is sent and the fifth is dropped from this batch.
                                    if (fileLinkedList.size() > 0) {
                                        // Same upload_file_number limit as the older path: one more folder is
                                        // sent and then the queue is cleared.
                                        if ((su_filenum + fu_filenum) < GVariable.upload_file_number) {
                                            upLoadFileSrv(fileLinkedList.removeFirst());
                                        } else {
                                            upLoadFileSrv(fileLinkedList.removeFirst());
                                            fileLinkedList.clear();
                                        }
                                    } else {

                                        // A no-argument Handler posts to the calling thread's
                                        // Looper; the totals are logged and finish is called 100
                                        // ms later.
                                        Handler handler = new Handler();
                                        handler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                HLog.savelog("本次提交文件共成功：" + su_filenum + "个，失败：" + fu_filenum + "个.",
                                                        GVariable.basiclogPath, GVariable.dayFormat.format(new Date()) + "_U.log");
                                                mUploadListener.finish();
                                            }
                                        }, 100);
                                    }
                                }
                            } catch (Exception e) {
                                // Errors after the record was accepted, e.g. while checking the
                                // folder or starting the next one, are only printed.
                                e.printStackTrace();
                            }
                        } else if (response.isNull("data")) {
                            HLog.savelog("错误:服务器返回结构体为空", GVariable.logPath, GVariable.loglogName);
                            return;
                        }
                        HLog.savelog("upLoadFJInfo onSuccess end", GVariable.logPath, GVariable.loglogName);
                    } else {
                        HLog.savelog(response.toString(), GVariable.logPath, GVariable.loglogName);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    HLog.e(TAG, "InsrtDiaoYanSrv/onFailure", "throwable=" + throwable.toString());
                    HLog.e(TAG, "InsrtDiaoYanSrv/onFailure", "statusCode=" + statusCode);
                    // Counted; the folder stays for the next try and the next folder is sent, or the
                    // batch ends.
                    fu_filenum++;
                    HLog.savelog("InsrtDiaoYanSrv失败：statusCode=" + statusCode + "|throwable=" + throwable.toString(),
                            GVariable.logPath, GVariable.loglogName);
                    // The upload_file_number check is not made on this path.
                    if (fileLinkedList.size() > 0) {
                        upLoadFileSrv(fileLinkedList.removeFirst());
                    } else {
                        HLog.savelog("本次提交文件共成功：" + su_filenum + "个，失败：" + fu_filenum + "个.",
                                GVariable.basiclogPath, GVariable.dayFormat.format(new Date()) + "_U.log");
                        mUploadListener.finish();
                    }
                }

                @Override
                protected Object parseResponse(byte[] responseBody) throws JSONException {
                    return super.parseResponse(responseBody);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    // Non-JSON failure replies reuse the handler above.
                    onFailure(statusCode, headers, throwable, (JSONObject) null);
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            HLog.savelog("发生错误:" + e.getMessage(), GVariable.logPath, GVariable.loglogName);
            // No record was sent: counted as failed, and the batch goes on as after a failed request.
            fu_filenum++;
            if (fileLinkedList.size() > 0) {
                upLoadFileSrv(fileLinkedList.removeFirst());
            } else {
                HLog.savelog("本次提交文件共成功：" + su_filenum + "个，失败：" + fu_filenum + "个.",
                        GVariable.basiclogPath, GVariable.dayFormat.format(new Date()) + "_U.log");
                mUploadListener.finish();
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Not bindable; callers reach the service through getInstance.
        return null;
    }

}

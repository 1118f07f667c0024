/*
 * Drives the in-app update flow, from a server reply map to a downloaded and opened package.
 * showDialog reads status, url and info from the map and picks what to show: a notice for forced
 * or recommended updates, a message for up-to-date or failed checks, or a handler message when no
 * message is wanted. Pressing Update opens showDownloadDialog, which hands the file to
 * DownLoadService with mLoadListener. That listener drives the progress views, and its isStop
 * reports cancelUpdate. The instance from getUpdateClient keeps the context, URL and flags between
 * these steps, and cancelFlag stays as the last status set it.
 */
package com.obtetix.demo.net;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.lb.task.LoadListener;
import com.android.lb.util.OpenFileUtils;
import com.obtetix.demo.medoch.GVariable;
import com.obtetix.demo.medoch.HLog;
import com.obtetix.demo.medoch.R;
import com.obtetix.demo.service.DownLoadService;

import java.util.Map;

public class UpdateCilent {

	protected static final String TAG = "UpdateCilent";


	// 下载保存路径
	private static final String ONECARD_UPDATE_APP = GVariable.appPath;

	//更新最新版本或更新失败的对话框
	private static final int DIALOG_TYPE_LATEST = 0;
	private static final int DIALOG_TYPE_FAIL = 1;

	private ProgressBar mProgress;
	private Dialog mDownloadDialog;
	// 是否可以取消
	private boolean cancelFlag = true;
	// 更新对话框
	private Dialog latestOrFailDialog;
	private Dialog noticeDialog;
	private Context context;
	private String updateMsg = "";
	private TextView progressTv;
	/**
	 * Set when Update is pressed and cleared on cancel, completion or failure; taps while it is
	 * true are ignored, so only one download starts.
	 */
	private boolean isDownloading = false;
	private Handler handler;

	/**
	 * Returned by the listener's isStop, and set true by the Cancel button of the download dialog.
	 */
	private boolean cancelUpdate = false;
	private static UpdateCilent updateClient;

	public static UpdateCilent getUpdateClient(){
		// Created on the first call and reused after that, so flags and dialogs persist between
		// update checks.
		if(updateClient == null){
			updateClient = new UpdateCilent();
		}
		return updateClient;
	}

	/**
	 *检查更新
	 * @param ctext
	 * @param map 服务器返回数据
	 * @param isShowMsg
	 * @param handler
	 */
	public void showDialog(Context ctext,Map<String, String> map,
						   boolean isShowMsg,Handler handler) {
		// Stored for the no-message path; the three-argument overload keeps whatever handler was
		// stored before.
		this.handler=handler;
		showDialog(ctext, map, isShowMsg);
	}

	public void showDialog(Context ctext,Map<String, String> map,
			boolean isShowMsg) {
		if (ctext == null) {
			return;
		}
		this.context = ctext;
		// Force and recommend show the notice whatever isShowMsg is. Ok and fail show a dialog
		// only when isShowMsg is true. With isShowMsg false, ok, fail or any other status falls to
		// the handler branch, and an unknown status with isShowMsg true does nothing.
		String status = map.get("status");// ok:最新，force：强制更新，recommend:建议更新，fail:请求失败
		apkUrl = map.get("url");
		updateMsg = map.get("info");
		if ("ok".equals(status) && isShowMsg) {// 最新
			showLatestOrFailDialog(DIALOG_TYPE_LATEST);
		} else if ("force".equals(status)) {// 强制更新
			cancelFlag = false;
			showNoticeDialog();
		} else if ("recommend".equals(status)) {// 建议更新
			cancelFlag = true;
			showNoticeDialog();
		} else if("fail".equals(status) && isShowMsg){// 失败
			showLatestOrFailDialog(DIALOG_TYPE_FAIL);
		}else if(isShowMsg==false){
			handler.sendEmptyMessage(0);
		}
	}

	/**
	 * 显示更新版本或更新失败的对话框
	 */
	private void showLatestOrFailDialog(int dialogType) {
		// Any earlier message dialog is dismissed first, and a failure while dismissing it is only
		// logged.
		if (latestOrFailDialog != null) {
			try{
				latestOrFailDialog.dismiss();
			}catch(Exception e){
				Log.e(TAG, e.toString());
			}
			latestOrFailDialog=null;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("The system prompt");
		if (dialogType == DIALOG_TYPE_LATEST) {
			builder.setMessage("The latest version");
		} else if (dialogType == DIALOG_TYPE_FAIL) {
			builder.setMessage("Unable to get updated version information");
		}
		builder.setPositiveButton("sure", null);
		latestOrFailDialog = builder.create();
		latestOrFailDialog.show();
	}

	/**
	 * 显示更新对话框
	 */
	private void showNoticeDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("软件更新");
		// The pipe is escaped because it is a regex operator; each pipe in the server text becomes
		// a line break, so "Fix A|Fix B" shows as two lines.
		builder.setMessage(updateMsg.replaceAll("\\|", "\n"));
		// 更新选项是否可以取消
		builder.setCancelable(cancelFlag);
		builder.setPositiveButton("更新", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (isDownloading == false) {
					isDownloading = true;
					dialog.dismiss();
					showDownloadDialog(context, apkUrl);
				}
			}
		});
		// 强制更新不显示“取消”按钮
		if (cancelFlag) {
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
		}
		noticeDialog = builder.create();
		noticeDialog.show();
	}

	private String apkUrl = "";

	/**
	 * 显示下载对话框
	 * 
	 * @param ctext
	 * @param url
	 */
	public void showDownloadDialog(Context ctext, String url) {
		this.context = ctext;
		this.apkUrl = url;
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("正在下载");
		// 给下载对话框增加进度条
		final LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.yccj_activity_amapmain, null);
		mProgress = (ProgressBar) v.findViewById(R.id.flag_logo);
		// Keeps the text after the last slash, so "apk/app.apk" gives "app.apk"; with no slash,
		// lastIndexOf is -1 and the whole string is kept.
		String name = apkUrl.substring(apkUrl.lastIndexOf("/") + 1);
		TextView nameTv = (TextView) v.findViewById(R.id.update_progress_txt);
		nameTv.setText(name);
		progressTv = (TextView) v.findViewById(R.id.update_progress);
		builder.setView(v);
		// 下载选项是否可以取消
		builder.setCancelable(cancelFlag);
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				cancelUpdate = true;
				isDownloading = false;
				if (cancelFlag == false) {// 强制更新，取消后重新显示更新对话框
					showNoticeDialog();
				}
			}
		});
		mDownloadDialog = builder.create();

		mDownloadDialog.show();
		// Cleared after any earlier cancel so that isStop does not report a stop from the start.
		// The file is fetched from Urls.fileIp plus the server's url, so that url is a path
		// relative to fileIp, and it is saved under GVariable.appPath.
		cancelUpdate = false;
		// 执行文件下载
		DownLoadService.getInstance().loadFile(Urls.fileIp + url,ONECARD_UPDATE_APP, mLoadListener, "");
	}

	LoadListener mLoadListener = new LoadListener() {
		@Override
		public void onStart(String url, String path, String pid) {
		}

		@Override
		public void onLoadSize(int progress) {
		}

		@Override
		public void onProgressUpdate(int pencent) {
			HLog.i(TAG, "mLoadListener", "onProgressUpdate()/" + pencent);
			// Sets the bar from the percentage, and sets the text to the havedown string followed
			// by the number and %, e.g. 42%.
			mProgress.setProgress(pencent);
			progressTv.setText(context.getResources().getString(
					R.string.havedown)
					+ pencent + "%");
		}

		@Override
		public void onCompleted(String url, String path, String type) {
			HLog.i(TAG, "mLoadListener", "onCompleted()/" + url);
			// Both flags are reset so that a later update check can start a new download.
			cancelUpdate = false;
			isDownloading = false;
			mDownloadDialog.dismiss();
			/**
			 * 自动安装
			 */
			context.startActivity(OpenFileUtils.openFile(path));
			if (cancelFlag == false) {
				// 强制更新，用户无法取消，安装完成后强制退出应用
				exit();
			}
		}

		@Override
		public void onFailed(String url, String message) {
			HLog.e(TAG, "mLoadListener", "onFailed()/" + url);
			HLog.toast(context, message);
			// A failure resets the same flags, so Update can be pressed again after the toast.
			cancelUpdate = false;
			isDownloading = false;
			mDownloadDialog.dismiss();
		}

		@Override
		public void onfileSize(int filesize) {
		}

		@Override
		public boolean isStop() {
			return cancelUpdate;
		}
	};

	/**
	 * 退出应用
	 */
	private void exit() {
		// The home screen is shown first, and then System.exit(0) ends the process, so nothing
		// after this call runs.
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		context.startActivity(intent);
		System.exit(0);
	}
}

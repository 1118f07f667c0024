/*
 * Lets the user record, play, and delete voice notes that live in the folder GVariable.workPath +
 * maoDianId, shown in a grid backed by mSoundResults. The same list object is handed to
 * SoundRecordAdapter, so changes made here and deletions made in the adapter both show up after
 * notifyDataSetChanged. A trailing null entry is the add cell: tapping it opens
 * SoundRecorderDialog, whose listener starts and stops mSoundRecorderUtil and puts each new file
 * at the front. Tapping a recording hands it to an external player. Long-pressing one marks it for
 * deletion. The OK button copies the listed files on a background thread and closes the screen.
 */
package com.obtetix.demo.njvoice;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.lb.util.FileUtil;
import com.obtetix.demo.medoch.GVariable;
import com.obtetix.demo.medoch.HLog;
import com.obtetix.demo.medoch.OtherUtils;
import com.obtetix.demo.medoch.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class SoundRecordActivity extends Activity implements View.OnClickListener {

	private static final String TAG = "SoundRecordActivity";
	/**
	 * Names both the subfolder under GVariable.workPath and the prefix of new file names;
	 * SoundRecordAdapter reads it to decide which files it may delete from disk.
	 */
	public static String maoDianId = "voicepick";
	/**
	 * Side length in pixels of each square cell: screen width minus 90dp, split four ways with
	 * integer division. For example, if dip2px gives 270 on a 1080-pixel screen, (1080 - 270) / 4
	 * = 202.
	 */
	private int mColumnWidth;
	private GridView mSoundGrideView;
	/**
	 * Each map holds "path" and, once a long press has happened, a "delect" flag of "true" or
	 * "false"; a null element stands for the add cell.
	 */
	private List<HashMap<String, String>> mSoundResults = new ArrayList<HashMap<String, String>>();
	private SoundRecordAdapter mSoundRecordAdapter;
	private SoundRecorderUtil mSoundRecorderUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_work_notes);
		ImageView button_back = (ImageView)findViewById(R.id.button_back);
		button_back.setOnClickListener(this);
		TextView button_ok = (TextView)findViewById(R.id.et_xingzhengbianma);
		button_ok.setOnClickListener(this);
		
		int screenWidth = OtherUtils.getWidthInPx(getApplicationContext());
		mColumnWidth = (screenWidth - OtherUtils.dip2px(getApplicationContext(), 90.0F)) / 4;
		mSoundGrideView = (GridView)findViewById(R.id.gridview);
		// This Handler is created on the UI thread, so initGridView runs there 500 ms later, well
		// after onCreate has returned.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				initGridView();
			}
		}, 500);
		// Set before any grid click can arrive, because the listeners that use it are only
		// attached by the delayed initGridView.
		mSoundRecorderUtil = new SoundRecorderUtil();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_back:
			finish();
			break;
		case R.id.et_xingzhengbianma:
			// The copy thread is started and the activity finishes at once, without waiting for
			// the copy to end.
			copyToMaoDian();
			finish();
			break;

		default:
			break;
		}
	}
	private void copyToMaoDian(){
		// The thread reads a copy taken here, since the UI thread may still change the list.
		final List<HashMap<String, String>> results = new ArrayList<HashMap<String, String>>(mSoundResults);
		new Thread(new Runnable() {
			@Override
			public void run() {
				for(int i=0;i<results.size();i++){
					// Skips the add-cell placeholder.
					if(results.get(i)==null){
						continue;
					}
					File fileFrom = new File(results.get(i).get("path"));
					String toPath = GVariable.workPath + maoDianId+ "/";
					File toFile = new File(toPath);
					if(!toFile.exists())toFile.mkdirs();
					File fileTo = new File(toPath + fileFrom.getName());
					// A file whose name already exists in the target folder is left alone, so
					// recordings already stored there are not copied onto themselves.
					if(!fileTo.exists())FileUtil.copyFile(fileFrom, fileTo);
				}
			}
		}).start();
	}
	/**
	 * Rebuilds the list from disk, appends the add cell, and attaches a fresh adapter and
	 * listeners; because it touches views, it must run on the UI thread.
	 */
	private void initGridView() {
		mSoundResults.clear();
		initSoundList();
		// The null goes last so the add cell ends the grid; later inserts go to index 0, so it
		// stays last.
		mSoundResults.add(null);
		mSoundRecordAdapter = new SoundRecordAdapter(this, mColumnWidth, mSoundResults);
		mSoundGrideView.setAdapter(mSoundRecordAdapter);
		mSoundGrideView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if(mSoundResults.get(position) == null){
					final SoundRecorderDialog soundRecorderDialog = new SoundRecorderDialog(SoundRecordActivity.this, new SoundRecorderDialog.RecorderListener() {
						@Override
						public boolean recorder() {
							boolean isrecord = false;
							if(!mSoundRecorderUtil.isRecord()){
								String timeStr = GVariable.timeFormat.format(new Date());
								String soundName = maoDianId + "-" + timeStr + ".mp3";
								HLog.toast(SoundRecordActivity.this, "录音开始");
								mSoundRecorderUtil.startRecordVoice(GVariable.workPath + maoDianId + "/", soundName);
								isrecord = mSoundRecorderUtil.isRecord();
							}else{
								HLog.toast(SoundRecordActivity.this, "录音结束");
								File newFile = mSoundRecorderUtil.stopRecordVoice();
								// null when the recorder failed to start or stop
								if(newFile != null){
									HashMap<String, String> result = new HashMap<String, String>();
									String path = newFile.getAbsolutePath();
									result.put("path", path);
									// Newest first; the add cell stays at the end.
									mSoundResults.add(0, result);
									mSoundRecordAdapter.notifyDataSetChanged();
								}
								isrecord = false;
							}
							return isrecord;
						}
					});
					soundRecorderDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							// If the dialog closes while recording is still running (for example
							// by the back key), the recording is stopped and kept as if the button
							// had been pressed.
							if(mSoundRecorderUtil.isRecord()){
								File newFile = mSoundRecorderUtil.stopRecordVoice();
								if(newFile != null){
									HashMap<String, String> result = new HashMap<String, String>();
									String path = newFile.getAbsolutePath();
									result.put("path", path);
									mSoundResults.add(0, result);
									mSoundRecordAdapter.notifyDataSetChanged();
								}
							}
							// Clearing this ends the dialog's timer thread loop; nothing else in
							// the dialog resets it.
							soundRecorderDialog.isShowing = false;
						}
					});
					soundRecorderDialog.show();
					return;
				}
				// Plays the file through any app that handles audio/mp3; if none exists the
				// user is told.
				Uri uri = Uri.parse("file://" + mSoundResults.get(position).get("path"));
				Intent mySoundIntent = new Intent(Intent.ACTION_VIEW);
				mySoundIntent.setDataAndType(uri, "audio/mp3");
				try {
					startActivity(mySoundIntent);
				} catch (Exception e) {
					e.printStackTrace();
					HLog.toast(SoundRecordActivity.this, "播放语音失败");
				}
			}
		});
		mSoundGrideView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				if(mSoundResults.get(position) == null){
					// Returning false leaves the long press on the add cell unconsumed.
					return false;
				}
				for(int i=0;i<mSoundResults.size();i++){
					if(i==position){
						// Only the pressed entry gets "true" and every other real entry gets
						// "false", so at most one delete button is visible at a time.
						mSoundResults.get(position).put("delect", "true");
					}else if(mSoundResults.get(i)!=null){
						mSoundResults.get(i).put("delect", "false");
					}
				}
				mSoundRecordAdapter.notifyDataSetChanged();
				return true;
			}
		});
	}
	private void initSoundList() {
		// Scans GVariable.workPath + maoDianId on each grid build, so recordings from earlier
		// sessions reappear.
		ArrayList<File> voiceFiles = FileUtil.getFilesArray(GVariable.workPath + maoDianId);
		if(voiceFiles.size() > 0){
			for (int i = 0; i < voiceFiles.size(); i++) {
				HashMap<String, String> result = new HashMap<String, String>();
				String path = voiceFiles.get(i).getAbsolutePath();
				result.put("path", path);
				// The case-insensitive match keeps both "a.mp3" and "A.MP3" and drops everything
				// else.
				if(path.toLowerCase().endsWith(".mp3")){
					mSoundResults.add(result);					
				}
			}
		}
	}
}

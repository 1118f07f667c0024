/*
 * A dialog with one record button and an elapsed-time label. Each press asks RecorderListener to
 * toggle recording. A true result stamps the start time and makes the button flash; a false result
 * stops the flashing and dismisses the dialog. RecordThread polls every 500 ms while isShowing
 * holds and, while isRecord holds, posts the elapsed time to the UI thread. The owner must clear
 * isShowing on dismiss to end that loop.
 */
package com.obtetix.demo.njvoice;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.obtetix.demo.medoch.R;

import java.util.Calendar;

public class SoundRecorderDialog extends Dialog implements View.OnClickListener {

	private Activity activity;
	
    private ImageView button_record;		//开始录制按钮
	private TextView tv_record_time;	//录制时间

	/**
	 * volatile because RecordThread reads it from its own thread.
	 */
	private volatile boolean isRecord = false;	//是否正在录制
	private Calendar startCalendar;	//开始录制>>时间
	private AlphaAnimation twinkle_anim;
	
	/**
	 * Public so the owner's dismiss listener can stop RecordThread by setting it to false.
	 */
	public volatile boolean isShowing = false;
	public SoundRecorderDialog(Activity activity,RecorderListener listener){
		super(activity, R.style.MyDialog);
		this.activity = activity;
		mRecorderListener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = getLayoutInflater().inflate(R.layout.statistics_list_item,null);
		setContentView(view);
		initView();
		isShowing = true;
		initAlpha();
	}
	private void initView(){
		button_record = (ImageView) findViewById(R.id.btn_refresh);
		button_record.setOnClickListener(this);
		tv_record_time = (TextView) findViewById(R.id.button_record);
		new RecordThread().start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_refresh:
			if(mRecorderListener != null){
				boolean started = mRecorderListener.recorder();
				if(started){
					// The start time is set before isRecord becomes true, so the timer never reads
					// a null startCalendar.
					startCalendar = Calendar.getInstance();
					isRecord = true;
					button_record.startAnimation(twinkle_anim);					
				}else{
					isRecord = false;
					button_record.clearAnimation();
					// Dismissing triggers any dismiss listener the owner set.
					dismiss();
				}
			}
			break;

		default:
			break;
		}
	}
	/**
	 * Formats milliseconds as HH:MM:SS with two-digit padding and no wrap on hours; for example,
	 * 3725000 ms gives h=1, m=2, s=5, which is "01:02:05".
	 */
	private String getTime(long timeCount) {
		long h,m,s;
		h = (timeCount / 1000) / 3600;
		m = (timeCount / 1000) % 3600 / 60 ;
		s = (timeCount / 1000) % 3600 % 60;
		StringBuilder sb = new StringBuilder();
		if(h<10){
			sb.append("0"+h);
		}else{
			sb.append(h);
		}
		sb.append(":");
		if(m<10){
			sb.append("0"+m);
		}else{
			sb.append(m);
		}
		sb.append(":");
		if(s<10){
			sb.append("0"+s);
		}else{
			sb.append(s);
		}
		return sb.toString();
	}
	private void initAlpha(){
		// Fades from full to 0.4 opacity over 500 ms and back, forever, so one flash cycle lasts
		// one second.
		twinkle_anim = new AlphaAnimation(1, 0.4f);
		twinkle_anim.setDuration(500);
		twinkle_anim.setRepeatCount(Animation.INFINITE);
		twinkle_anim.setRepeatMode(Animation.REVERSE);
	}

	private RecorderListener mRecorderListener;
	public interface RecorderListener{
		public boolean recorder();
	}

	private class RecordThread extends Thread{
		@Override
		public void run() {
			while(isShowing){				
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// While not recording, the loop keeps waking every 500 ms but posts nothing.
				if(isRecord){
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Calendar end = Calendar.getInstance();
							long cha = end.getTimeInMillis() - startCalendar.getTimeInMillis();
							tv_record_time.setText(getTime(cha));
						}
					});
				}
			}
		}
	}
}

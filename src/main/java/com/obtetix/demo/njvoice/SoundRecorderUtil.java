/*
 * Drives one MediaRecorder at a time that records the microphone as 3GPP/AMR-NB into a named file.
 * The isrecord flag makes a start while recording, or a stop while idle, do nothing.
 * stopRecordVoice returns the finished file, or null when nothing was recording or the stop threw.
 */
package com.obtetix.demo.njvoice;

import android.media.MediaRecorder;

import com.obtetix.demo.medoch.HLog;

import java.io.File;
import java.io.IOException;

public class SoundRecorderUtil {
	private final static String TAG = "SoundRecorderUtil";
	private MediaRecorder recorder;
    private boolean isrecord = false;
    private File audioFile;
    public boolean isRecord(){
    	return isrecord;
    }

	public void startRecordVoice(final String fileDir, final String name){
    	// A second start while already recording is ignored.
    	if(!isrecord){
            // Flag is set before setup and cleared again when the start fails.
            isrecord = true;
            try {
				File saveFile = new File(fileDir);
				if(!saveFile.exists())saveFile.mkdirs();
                // 创建MediaRecorder对象
                recorder = new MediaRecorder();
                // 设置录音的声音来源
                recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                // 设置录制的声音的输出格式（必须在设置声音编码格式之前设置）
                recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
                recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
                // 设置声音的保存的路径
                audioFile = new File(fileDir + name);
                // An empty file is created first; whether that worked is only logged.
                if (!audioFile.exists()) {
                	boolean isCreateSuc = audioFile.createNewFile();
                	HLog.i(TAG, "speak", ""+isCreateSuc);
                }
                recorder.setOutputFile(audioFile.getAbsolutePath());
                // 准备、开始
                recorder.prepare();
                recorder.start();
            } catch (IllegalStateException | IOException e) {
                // On failure the recorder is released and dropped, and nothing is recording.
                HLog.e(TAG, "startRecordVoice", e.toString());
                recorder.release();
                recorder = null;
                isrecord = false;
            }
    	}
	}

	public File stopRecordVoice() {
		File file=null;
    	// Returns null when nothing is recording.
    	if(isrecord){
            // Cleared first, so the util counts as idle even if stopping throws.
            isrecord = false;
            if (recorder != null) {
                // 停止录音
            	try {
                    recorder.stop();
                    recorder.reset(); 
                    recorder.release();
                    recorder = null;
                    file=audioFile;
				} catch (Exception e) {
					e.printStackTrace();
					recorder.release();
					recorder = null;
				}
            }
    	}
        return file;
	}
}

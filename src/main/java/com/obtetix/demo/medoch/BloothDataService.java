/*
 * Runs a background thread that reads bytes from the Bluetooth socket held in GVariable.mmSocket,
 * parses each chunk into a location string and publishes it in GVariable.BloothDataString. The
 * socket must be set before the service is created, because onCreate reads it only once. onDestroy
 * closes the socket, which ends the blocking read and therefore the thread.
 */
package com.obtetix.demo.medoch;

import android.app.Service;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.IBinder;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class BloothDataService extends Service {
	protected static final String TAG = "BloothDataService";
	private BluetoothSocket mmSocket = null;
	private ConnectedThread connectedThread = null;
	/**
	 * Set in onCreate and cleared in onDestroy.
	 */
	private static BloothDataService instance = null;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		HLog.v(TAG, "onCreate()", "onCreate()");
		instance = this;
		this.mmSocket = GVariable.mmSocket;
		// With no socket, no thread starts and the service stays idle.
		if (mmSocket != null) {
			connectedThread = new ConnectedThread(mmSocket);
			connectedThread.start();
			HLog.toast(getApplicationContext(), "蓝牙通信开始");
		}
	}

	@Override
	public void onDestroy() {
		try {
			if (mmSocket != null) {
			  mmSocket.close();
			}
		} catch (IOException e) {
			HLog.toast(getApplicationContext(), e.getMessage());
		}
		mmSocket = null;
		instance = null;
		super.onDestroy();
	}

	public static BloothDataService getInstance() {
		return instance;
	}

	public void startGetBloothData() {
	}

	/**
	 * Decodes only the bytes just read, using the platform charset; only a non-empty parse result
	 * replaces the shared string.
	 */
	public void ParseBloothData(byte[] buffer, int bytes) {
		try {
			String BloothGPSString = new String(buffer, 0, bytes);
			String outptString = GPSDataParseuUtils
					.parseGPSDataTolocat(BloothGPSString);
			if (outptString != "") {
				GVariable.BloothDataString = outptString;

			}
		} catch (Exception e) {
			HLog.toast(getApplicationContext(), e.getMessage());
		}
	}

	private class ConnectedThread extends Thread {
		private final BluetoothSocket mmSocket;
		private final InputStream mmInStream;
		private final OutputStream mmOutStream;

		public ConnectedThread(BluetoothSocket socket) {
			mmSocket = socket;
			InputStream tmpIn = null;
			OutputStream tmpOut = null;
			try {
				tmpIn = socket.getInputStream();
				tmpOut = socket.getOutputStream();
			} catch (IOException e) {
				HLog.e(TAG, TAG, e.getMessage());
			}
			mmInStream = tmpIn;
			mmOutStream = tmpOut;
		}

		@Override
		public void run() {
			// One 5 KB buffer is reused for every read, and only the first "bytes" of it are
			// parsed.
			byte[] buffer = new byte[5 * 1024];
			int bytes;
			while (true) {
				try {
					bytes = mmInStream.read(buffer);
					// end of stream: the remote side has closed the connection
					if (bytes < 0) {
						break;
					}
					ParseBloothData(buffer, bytes);
				} catch (IOException e) {
					HLog.e(TAG, TAG, e.getMessage());
					HLog.toast(getApplicationContext(), e.getMessage());
					break;
				}
			}
		}

		public void write(byte[] buffer) {
			try {
				mmOutStream.write(buffer);

			} catch (IOException e) {
			}
		}
	}

}

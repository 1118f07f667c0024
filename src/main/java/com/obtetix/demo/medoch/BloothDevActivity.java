/*
 * Lists the phone's already-paired Bluetooth devices. A tap opens a blocking RFCOMM link to the
 * chosen device, stores the socket in GVariable.mmSocket, and only then starts the data service.
 * The activity closes on success and stays open on failure.
 */
package com.obtetix.demo.medoch;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.selmero.zheng.medoch.R;

import java.util.ArrayList;
import java.util.UUID;

/**
 * 蓝牙设备列表：列出已配对的设备，选中后以串口(RFCOMM)连接并启动 BloothDataService 接收 GNSS 数据。
 */
public class BloothDevActivity extends Activity implements AdapterView.OnItemClickListener {

	private static final String TAG = "BloothDevActivity";
	/** 串口服务(SPP)的标准 UUID */
	private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
	/**
	 * Filled in the same loop as the shown names, so a list position indexes both lists alike.
	 */
	private final ArrayList<BluetoothDevice> devices = new ArrayList<BluetoothDevice>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bloothdev);
		ArrayList<String> names = new ArrayList<String>();
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		// Without a Bluetooth adapter the list stays empty and only the toast appears.
		if (adapter == null) {
			HLog.toast(this, "本机不支持蓝牙");
		} else {
			for (BluetoothDevice device : adapter.getBondedDevices()) {
				devices.add(device);
				names.add(device.getName() + "\n" + device.getAddress());
			}
		}
		ListView list = (ListView) findViewById(R.id.device_list);
		list.setAdapter(new ArrayAdapter<String>(this, R.layout.listitem_device, R.id.item_tv, names));
		list.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		try {
			// Any service started for an earlier connection is stopped first. Its Intent is kept
			// in GVariable.bloothservice.
			if (GVariable.bloothservice != null) {
				stopService(GVariable.bloothservice);
			}
			BluetoothSocket socket = devices.get(position).createRfcommSocketToServiceRecord(SPP_UUID);
			// connect() blocks the main thread until the link is up. It throws IOException on
			// failure, which lands in the catch with the list still shown.
			socket.connect();
			// The socket is published before the service starts, so it is already in GVariable
			// when the service is created.
			GVariable.mmSocket = socket;
			GVariable.bloothservice = new Intent(this, BloothDataService.class);
			startService(GVariable.bloothservice);
			HLog.toast(this, "已连接 " + devices.get(position).getName());
			finish();
		} catch (Exception e) {
			HLog.e(TAG, "onItemClick", e.getMessage());
			HLog.toast(this, "连接失败:" + e.getMessage());
		}
	}
}

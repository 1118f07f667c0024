/*
 * Sends asynchronous HTTP requests through the loopj client and derives a device identifier
 * string. Each request method builds a fresh AsyncHttpClient with a 30-second timeout, so no
 * client state is shared and results reach the caller only through the handler passed in. getIMEI
 * reads a platform ID and falls back to getUUID when that ends null, empty or in an exception.
 */
package com.obtetix.demo.net;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.obtetix.demo.medoch.ContextUtil;

import java.util.UUID;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;

/**
 * 网络请求基础
 * 
 */
public class HttpUtil {
	public static void get(String url, RequestParams params,
			AsyncHttpResponseHandler res) {
		// A null params becomes an empty RequestParams, so the client always gets a parameter set;
		// the other overloads that take params do the same.
		if (null == params)
			params = new RequestParams();
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(30000);
		client.get(url, params, res);
	}

	public static void get(String url, RequestParams params,
			JsonHttpResponseHandler res) {
		if (null == params)
			params = new RequestParams();
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(30000);
		client.get(url, params, res);
	}

	public static void get(String url, BinaryHttpResponseHandler bHandler) {
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(30000);
		client.get(url, bHandler);
	}

	public static void post(String url, RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		if (null == params)
			params = new RequestParams();
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(30000);
		client.post(url, params, responseHandler);
	}

	/**
	 * 带文件的参数
	 * 
	 */
	public static void postMultiPart(String url, RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		// The body is the same as post, so files go out only as parts the caller has already put
		// into params.
		if (null == params)
			params = new RequestParams();
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(30000);
		client.post(url, params, responseHandler);
	}

	public static void postJson(Context context, String url, HttpEntity params,
			AsyncHttpResponseHandler responseHandler) throws Exception {
		// A null entity becomes an empty StringEntity, whose constructor can throw an encoding
		// exception, which is why the method declares throws Exception.
		if (null == params)
			params = new StringEntity("");
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(30000);
		client.addHeader("Content-Type", "application/json");
		client.post(context, url, params, "application/json", responseHandler);
	}

	public static TelephonyManager getTelManager() {
		TelephonyManager tm = (TelephonyManager) ContextUtil.getInstance()
				.getSystemService(Context.TELEPHONY_SERVICE);
		return tm;
	}

	public static String  getIMEI() {
		Context context=ContextUtil.getInstance();
		String m_szImei=null;
		try{
			final TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
				m_szImei = Settings.System.getString(context.getContentResolver(),
						Settings.Secure.ANDROID_ID);
			} else {
				// Below Q, a missing READ_PHONE_STATE permission returns null at once and skips
				// the getUUID fallback, so callers must handle null.
				if (ActivityCompat.checkSelfPermission(context, android.Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
					return null;
				}
				m_szImei = tm.getDeviceId();
			}
			if(m_szImei==null||"".equals(m_szImei)){
				m_szImei = getUUID();
			}
		} catch (Exception e) {
			e.printStackTrace();
			// This also runs when the failure came before any ID was read, so the catch path never
			// returns null.
			if(m_szImei==null||"".equals(m_szImei)){
				m_szImei = getUUID();
			}
		}
		return m_szImei;
	}

	public static String getUUID() {
		String m_szDevIDShort;
		String m_szSerial = "serial";
		// Each Build field adds one digit, its length modulo 10: a BOARD of length 7 adds 7, and a
		// MODEL of length 12 adds 2.
		m_szDevIDShort = "35"
				+ (Build.BOARD.length() % 10) + (Build.BRAND.length() % 10)
				+ (Build.CPU_ABI.length() % 10) + (Build.DEVICE.length() % 10)
				+ (Build.DISPLAY.length() % 10) + (Build.HOST.length() % 10)
				+ (Build.ID.length() % 10) + (Build.MANUFACTURER.length() % 10)
				+ (Build.MODEL.length() % 10) + (Build.PRODUCT.length() % 10)
				+ (Build.TAGS.length() % 10) + (Build.TYPE.length() % 10)
				+ (Build.USER.length() % 10); //15 位
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				// Build.getSerial can throw when access is refused; the catch then leaves the
				// serial as "serial".
				m_szSerial = Build.getSerial();
			}else {
				m_szSerial = Build.SERIAL;
			}
			UUID deviceUuid = new UUID(m_szDevIDShort.hashCode(), m_szSerial.hashCode());
			String uniqueId = deviceUuid.toString();
			return uniqueId;
		} catch (Exception exception) {
			m_szSerial = "serial";
		}finally{
			// This return in finally sets the result after either the try's return or the catch.
			// It builds the UUID with the digit string's hashCode as the high bits and the
			// serial's hashCode as the low bits.
			UUID deviceUuid = new UUID(m_szDevIDShort.hashCode(), m_szSerial.hashCode());
			String uniqueId = deviceUuid.toString();
			return uniqueId;
		}
	}
}

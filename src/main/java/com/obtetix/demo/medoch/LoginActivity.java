/*
 * setServer points Urls at the typed address and adds it to IPUtil's saved list. login then posts
 * the credentials as JSON. On a good reply it copies the user's id, names, group and token into
 * GVariable and opens MainActivity. Register also goes through setServer first, so the
 * registration screen uses the same server. All errors are shown as toasts, and the screen stays
 * open on any failure.
 */
package com.obtetix.demo.medoch;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.obtetix.demo.net.HttpUtil;
import com.obtetix.demo.net.Urls;
import com.obtetix.demo.util.IPUtil;
import com.selmero.zheng.medoch.R;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

/**
 * 登录页：服务器地址(最近用过的地址可选)、账号、密码；登录成功后进入主菜单。
 */
public class LoginActivity extends Activity implements View.OnClickListener {

	private static final String TAG = LoginActivity.class.getSimpleName();
	private EditText ipEt, accountEt, passwordEt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		ipEt = (EditText) findViewById(R.id.service_ip);
		accountEt = (EditText) findViewById(R.id.account);
		passwordEt = (EditText) findViewById(R.id.password);
		findViewById(R.id.button_login).setOnClickListener(this);
		findViewById(R.id.button_register).setOnClickListener(this);

		// IPUtil.getIP supplies the saved addresses. Tapping one copies it into the address field.
		final ArrayAdapter<String> ipAdapter = new ArrayAdapter<String>(this, R.layout.ip_list_item,
				R.id.ip_text, IPUtil.getIP(this));
		ListView ipList = (ListView) findViewById(R.id.ip_listview);
		ipList.setAdapter(ipAdapter);
		ipList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ipEt.setText(ipAdapter.getItem(position));
			}
		});
		// With saved addresses, the first one fills the field at start; their order comes from
		// IPUtil.
		if (!ipAdapter.isEmpty()) {
			ipEt.setText(ipAdapter.getItem(0));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_register:
			if (setServer())
				startActivity(new Intent(this, RegisterActivity.class));
			break;
		case R.id.button_login:
			login();
			break;
		default:
			break;
		}
	}

	/** 把应用指向所填的服务器，并记入最近地址 */
	private boolean setServer() {
		String ip = ipEt.getText().toString().trim();
		if (TextUtils.isEmpty(ip)) {
			HLog.toast(this, "请输入服务器地址");
			return false;
		}
		Urls.setServerIP(ip);
		IPUtil.saveIP(this, ip);
		return true;
	}

	private void login() {
		if (TextUtils.isEmpty(accountEt.getText().toString())) {
			HLog.toast(this, "请输入用户名");
			return;
		}
		if (TextUtils.isEmpty(passwordEt.getText().toString())) {
			HLog.toast(this, "请输入密码");
			return;
		}
		// The server is set only after both fields pass their checks, so a blank account or
		// password leaves the saved address list unchanged.
		if (!setServer()) {
			return;
		}
		try {
			JSONObject bodydata = new JSONObject();
			bodydata.put("loginName", accountEt.getText().toString());
			bodydata.put("loginPassword", passwordEt.getText().toString());
			// The credentials are wrapped twice: "data" holds the credential object serialized as
			// a string, not a nested object, for example {"token": blank, "data":
			// "{\"loginName\":\"a\",\"loginPassword\":\"b\"}"}.
			JSONObject para = new JSONObject();
			para.put("token", "");
			para.put("data", bodydata.toString());
			HttpUtil.postJson(getApplicationContext(), Urls.InqryUserLoginSrv,
					new StringEntity(para.toString(), "UTF-8"), new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
							// A reply is checked in three stages: a top-level error and message
							// pair, then a missing or null data field, then the parsed data
							// itself.
							if (response.has("error") && response.has("message")) {
								HLog.toast(LoginActivity.this, "服务器返回错误:" + response.optString("error")
										+ ", message:" + response.optString("message"));
							} else if (response.isNull("data")) {
								HLog.toast(LoginActivity.this, "错误:服务器返回结构体为空");
							} else {
								try {
									// data arrives as a JSON string, so it is parsed a second time
									// here.
									JSONObject dataObj = new JSONObject(response.optString("data"));
									String SERVICE_MESSAGE = dataObj.optString("message");
									// Only code -1 with a non-empty message is treated as a
									// refusal. A message with any other code is ignored and login
									// goes on.
									if (!TextUtils.isEmpty(SERVICE_MESSAGE) && dataObj.optInt("code") == -1) {
										HLog.toast(LoginActivity.this, "错误:" + SERVICE_MESSAGE);
										return;
									}
									// getJSONObject throws when the inner user object is missing,
									// and the catch turns that into the generic failure toast.
									JSONObject user = dataObj.getJSONObject("data");
									GVariable.USER_ID = user.optString("id");
									GVariable.USER_NAME = user.optString("loginName");
									GVariable.USER_REALNAME = user.optString("realName");
									GVariable.GROUP_ID = user.optString("groupId");
									// The token comes from the outer reply, not from data. An
									// empty value or the text "null" keeps the previous
									// GVariable.TOKEN.
									String TOKEN = response.optString("token");
									if (!TextUtils.isEmpty(TOKEN) && !TOKEN.equals("null")) {
										GVariable.TOKEN = TOKEN;
									}
									// Finishing removes the login screen from the back stack, so
									// Back from the menu does not return here.
									startActivity(new Intent(LoginActivity.this, MainActivity.class));
									finish();
								} catch (Exception e) {
									HLog.toast(LoginActivity.this, "发生错误，登录失败。");
								}
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
							HLog.e(TAG, "login/onFailure", "statusCode=" + statusCode + "|throwable=" + throwable);
							HLog.toast(LoginActivity.this, "发生错误，登录失败。");
						}

						@Override
						public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
							// The string-body failure forwards to the JSON variant with null, so
							// both failure kinds log and report the same way.
							onFailure(statusCode, headers, throwable, (JSONObject) null);
						}
					});
		} catch (Exception ex) {
			HLog.toast(this, "发生错误，登录失败.");
		}
	}
}

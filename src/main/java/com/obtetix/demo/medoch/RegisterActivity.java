/*
 * Collects registration details from the input fields, checks them locally and posts them as JSON
 * to the user-insert service, closing the screen once the server accepts. onClick sends the
 * register button to registerUser_Server, which goes on only when isTextOK passes and then shows
 * the shared progress dialog before the asynchronous post. The response handler reads the server
 * envelope and may store a returned token in GVariable.TOKEN. It reports errors as toasts, in the
 * regis_message label and in the log file, and onFinish closes the dialog whatever the outcome.
 */
package com.obtetix.demo.medoch;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.obtetix.demo.dialog.LoadingProgressDialog;
import com.obtetix.demo.net.HttpUtil;
import com.obtetix.demo.net.Urls;
import com.obtetix.demo.util.PermissionUtil;

import java.net.URI;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends Activity implements View.OnClickListener {// 注册

	private static final String TAG =RegisterActivity.class.getSimpleName();
	private Button button_register;
    private TextView button_back;
    private EditText accountEt, passwordEt,passwordTwoEt,userCHNameEt,userCompEt;
    private TextView regis_message;
	/**
	 * Built once in onCreate and reused for every submission; show is guarded by isShowing, so a
	 * second tap while it is open does not call show again.
	 */
	LoadingProgressDialog dialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PermissionUtil.needRequestPermissions(this);
		setContentView(R.layout.activity_sound_record);
		
		button_register = (Button) findViewById(R.id.layout_xinjiangongcheng);
		button_register.setOnClickListener(this);

		button_back = (TextView) findViewById(R.id.button_back);
		button_back.setOnClickListener(this);
		
		accountEt = findViewById(R.id.button_register);
        passwordEt = findViewById(R.id.button_guestin);
		passwordTwoEt = findViewById(R.id.user_name);
		userCHNameEt = findViewById(R.id.company_name);
		userCompEt = findViewById(R.id.regis_message);
		regis_message = findViewById(R.id.button_ok);
		
		dialog = new LoadingProgressDialog(this, "正在提交注册...");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_back:
			finish();
			break;
		case R.id.layout_xinjiangongcheng:// 执行注册
			registerUser_Server();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Checks the fields in a fixed order and reports only the first failure, both as a toast and
	 * in regis_message. It returns true only when every field is non-empty and both password
	 * entries match. TextUtils.isEmpty tests only for null or zero length, so a field holding just
	 * spaces passes.
	 */
	private Boolean isTextOK(){
		Boolean isOk =false;
		// The label is made visible before any check, so it stays shown even when every check
		// passes; only the success branch of the server response hides it again.
		regis_message.setVisibility(View.VISIBLE);
		if(TextUtils.isEmpty(accountEt.getText().toString())){
			HLog.toast(RegisterActivity.this, "请输入用户名");
			regis_message.setText("* 用户名不能为空.");
		}
		else if(TextUtils.isEmpty(passwordEt.getText().toString())){
			HLog.toast(RegisterActivity.this, "请输入密码");
			regis_message.setText("* 密码不能为空.");
		}
		else if(TextUtils.isEmpty(passwordTwoEt.getText().toString())){
			HLog.toast(RegisterActivity.this, "请再次输入密码");
			regis_message.setText("* 再次输入密码不能为空.");
		}
		else if(!passwordTwoEt.getText().toString().equals( 
				 passwordEt.getText().toString() )){
			HLog.toast(RegisterActivity.this, "两次密码不一致，请确认密码是否正确");
			regis_message.setText("* 两次输入密码不一致.");
		}
		else if(TextUtils.isEmpty(userCHNameEt.getText().toString())){
			HLog.toast(RegisterActivity.this, "请输入用户中文名称");
			regis_message.setText("* 用户中文名称不能为空.");
		}
		else if(TextUtils.isEmpty(userCompEt.getText().toString())){
			HLog.toast(RegisterActivity.this, "请输入所属单位");
			regis_message.setText("* 所属单位不能为空.");
		}
		else
			isOk= true;
		return isOk;
	}
	
	/**
	 * The whole submission sits in one try, so a JSONException from building the body or an
	 * UnsupportedEncodingException from StringEntity ends in the catch block below.
	 */
	private void registerUser_Server(){
		try{
			
			if(isTextOK()){
				if(dialog!=null && !dialog.isShowing()) {
					dialog.show();
				}
				JSONObject para = new JSONObject();//json对象格式
				
	        
	           JSONObject bodydata = new JSONObject();//请求data
	        
				bodydata.put("loginName", accountEt.getText().toString());
				bodydata.put("loginPassword", passwordEt.getText().toString());
				bodydata.put("realName", userCHNameEt.getText().toString());
				bodydata.put("affiliatedUnit", userCompEt.getText().toString());
				
	            para.put("token", "");
	            // The body object is embedded as a string, not as a nested object, so the sent
	            // text looks like {"token":"","data":"{\"loginName\":\"a\",...}"} with data
	            // holding JSON text.
	            para.put("data", bodydata.toString());
	       
	            HLog.e(TAG, "loginServer", "loginName=" + accountEt.getText().toString());
	            StringEntity entity = new StringEntity(para.toString(), "UTF-8");
			HttpUtil.postJson(
						getApplicationContext(),
						Urls.InsrtUserSrv,
						entity,
						new JsonHttpResponseHandler() {

							@Override
							public void setRequestURI(URI requestURI) {
								HLog.v(TAG, "registerUser/setRequestURI", requestURI.toString());
							}

							@Override
							public void onSuccess(int statusCode, Header[] headers,JSONObject response) {
								// Three response shapes are handled: an error/message pair, a
								// token/data envelope, and anything else, which is logged as
								// lacking a data entity.
								if(response.has("error") && response.has("message") ){
									HLog.toast(RegisterActivity.this, "服务器返回错误:"
														+ response.optString("error") + ", message:"+ response.optString("message") );
									HLog.savelog(response.toString(), GVariable.logPath, GVariable.loglogName);
								}else if(response.has("token") && response.has("data") ){
									
									String TOKEN = response.optString("token");
									// An empty token or the literal text "null" leaves the
									// previously stored GVariable.TOKEN unchanged.
									if(!TextUtils.isEmpty(TOKEN)  && !TOKEN.equals("null")){
										GVariable.TOKEN = TOKEN;
									}

									if(response.isNull("data")==false){
										try {
											HLog.i(TAG,"loginServer/onSuccess", "response="+response.toString());
											// data is read with optString and parsed again, so it
											// works whether it arrives as a JSON string or as an
											// object, since optString returns an object's text.
											JSONObject dataObj = new JSONObject(response.optString("data"));
											int SERVICE_CODE =	dataObj.optInt("code");
										    
						                    String SERVICE_MESSAGE =	dataObj.optString("message");
										    
										    // Only code -1 together with a non-empty message
										    // counts as a failure; a missing code reads as 0
										    // through optInt, so {"message":"x"} or {"code":-1}
										    // alone both take the success branch.
										    if(!TextUtils.isEmpty(SERVICE_MESSAGE) && SERVICE_CODE==-1){
										    	HLog.toast(RegisterActivity.this, "错误:"+ SERVICE_MESSAGE );
										        HLog.savelog( SERVICE_MESSAGE, GVariable.logPath, GVariable.loglogName);
										    }
										    else{
										    	//注册成功
	    							    		if(dialog!=null && dialog.isShowing()) {
	    											dialog.cancel();
	    										}
	    							    		
	    							    		regis_message.setVisibility(View.GONE);
	
	    							    		HLog.toast( getApplicationContext(),"注册成功,即将返回登录页面.");
	    							    		// The Handler binds to the looper of the thread
	    							    		// running onSuccess, and the activity closes only
	    							    		// once the 1000 ms delay has passed.
	    							    		Handler handler = new Handler();    				
	    									    handler.postDelayed( new Runnable() { //延时一秒后返回登录页面
	    									        public void run() {    
												    	RegisterActivity.this.finish();
	    									        }
	    									    }, 1000);  
										    }
									    } catch (Exception e) { 
									    	e.printStackTrace();
									    	HLog.toast(RegisterActivity.this, "发生错误，登录失败。");
											 
									    }
									}
									
									// Checked apart from the branch above: a data key holding JSON
									// null skips the parse and lands here.
									if(response.isNull("data")){
										HLog.toast(RegisterActivity.this, "错误:服务器返回结构体为空");
								        HLog.savelog("错误:服务器返回结构体为空", GVariable.logPath, GVariable.loglogName);
									}
								    }else{
								    	HLog.toast(RegisterActivity.this, "服务器返回错误:返回数据错误，缺少数据实体");
								        HLog.savelog(response.toString(), GVariable.logPath, GVariable.loglogName);
								    }
				                }

							@Override
							public void onFailure(int statusCode,Header[] headers,Throwable throwable,JSONObject errorResponse) {
								HLog.e(TAG, "registerUser/onFailure", "throwable="+ throwable.toString());
								HLog.e(TAG, "registerUser/onFailure", "statusCode="+ statusCode);
								HLog.toast(RegisterActivity.this, "发生错误，登录失败。");
								HLog.savelog("registerUser注册用户失败：statusCode="+ statusCode + "|throwable=" + throwable.toString(),  GVariable.logPath, GVariable.loglogName);
								
							}

							@Override
							public void onFailure(int statusCode,Header[] headers,String responseString,Throwable throwable) {
								// Text or unparsable error bodies go to the JSON overload with a
								// null body, so both failure kinds are logged and toasted the same
								// way.
								onFailure(statusCode, headers, throwable, (JSONObject) null);
							}

							@Override
							protected Object parseResponse(byte[] responseBody)throws JSONException {
								return super.parseResponse(responseBody);
							}

							@Override
							public void onFinish() {
								// onFinish follows both success and failure, so this is where the
								// dialog is closed on every error path; runOnUiThread keeps the
								// dismissal on the main thread.
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										if (dialog != null && dialog.isShowing()) {
											dialog.cancel();
										}
									}
								});
							}
						});
			}
		}catch(Exception ex){
			// Anything thrown while building or sending the request is reported here in a toast,
			// in the label and in the log file.
			HLog.toast(RegisterActivity.this, "发生错误，注册失败.");
			regis_message.setText("* 发生错误，注册失败.");
			HLog.savelog("发生错误，登录失败:" + ex.getMessage(), GVariable.logPath, GVariable.loglogName);
		}
	}
	
	
}

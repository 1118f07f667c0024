/*
 * Shows a web questionnaire inside a WebView and keeps the user on it until they confirm leaving.
 * onCreate reads the form id, a second id, coordinates and an address from the launching intent,
 * then calls initView, which configures the WebView and loads a page address built from those
 * values. A boolean extra switches to a read-only detail view: the back arrow finishes at once,
 * and the submit text is hidden. In the normal mode both the system back key and the submit text
 * open a confirmation dialog, and the activity finishes only from that dialog's ok callback. A
 * JSON POST helper can also ask a server about the form and, on a usable reply, refresh the shared
 * token and call initView.
 */
package com.obtetix.demo.questionnaire.activity;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.obtetix.demo.medoch.GVariable;
import com.obtetix.demo.medoch.HLog;
import com.obtetix.demo.medoch.R;
import com.obtetix.demo.net.HttpUtil;
import com.obtetix.demo.net.Urls;
import com.obtetix.demo.questionnaire.dialog.BackDialog;
import com.obtetix.demo.questionnaire.dialog.TmpSubmitDialog;

import java.net.URI;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class QuestionnaireH5Activity extends Activity implements View.OnClickListener {
    private String TAG = getClass().getSimpleName();
    /**
     * Both ids are written into the page address exactly as they come from the intent; dyid is
     * kept as text because it is only concatenated.
     */
    private String invid, dyid;
    private String lat, log, dizhi;//纬度，经度，地址
    private TextView welcome;

    private TextView tv_submit;
    private WebView sswebview;
    private WebSettings webSettings;
    private Boolean isYuanZhenview = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_register);
        ImageView back = (ImageView) findViewById(R.id.type_list);
        back.setOnClickListener(this);
        tv_submit = (TextView) findViewById(R.id.layout_welcome);
        tv_submit.setOnClickListener(this);
        sswebview = (WebView) findViewById(R.id.password_two);

        TextView tv_title = (TextView) findViewById(R.id.tv_submit);
        tv_title.setText("原真特征");

        //获取html参数
        invid = getIntent().getStringExtra("id");
        // A missing "dyid" extra becomes the string "-1", so the address then carries "?-1" rather
        // than an empty field.
        dyid = String.valueOf(getIntent().getIntExtra("dyid", -1));
        log = getIntent().getStringExtra("log");
        lat = getIntent().getStringExtra("lat");
        dizhi = getIntent().getStringExtra("dizhi");
        isYuanZhenview = getIntent().getBooleanExtra("isYuanZhenview",false);
        // In detail mode the submit text stays in the layout as INVISIBLE, keeping its space, so
        // only the back arrow can be tapped.
        if (isYuanZhenview) {
            back.setVisibility(View.VISIBLE);
            tv_submit.setVisibility(View.INVISIBLE);
        }

        // With no form id the WebView is never configured or loaded, so the screen stays blank
        // behind the toast.
        if (!TextUtils.isEmpty(invid)) {
            initView();
        } else {
            HLog.toast(getApplicationContext(), "表单ID为空，打开失败");
        }
    }

    private void initView() {
        webSettings = sswebview.getSettings();
        // JavaScript and DOM storage are switched on because the questionnaire is a hash-routed
        // page. The wide-viewport, overview and zoom settings fit a desktop-width layout to the
        // screen while letting the user zoom.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDomStorageEnabled(true);
        sswebview.setWebViewClient(new MyWebViewClient());
        // Returning false consumes no key, so keys still reach the WebView and the back key still
        // reaches onBackPressed.
        sswebview.setOnKeyListener(new View.OnKeyListener(){
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                return false;
            }
        });

        //拼接URL
        String invUrl = "https://www.survey-host.example/research-ogfs/#/" + invid + "?" + dyid + "#" + urlPart(log) + "#" + urlPart(lat) + "#" + urlPart(dizhi);
        // The detail view replaces the whole address, so the coordinates and address are not sent:
        // invid "42" and dyid 7 give ".../#/42-detail?7".
        if(isYuanZhenview){
            invUrl = "https://www.survey-host.example/research-ogfs/#/" + invid +"-detail?"+dyid;
        }
        HLog.e(TAG, "invUrl is:", invUrl);
        sswebview.loadUrl(invUrl);//设置加载
    }

    /**
     * A value for the page address: percent-encoded, so a '#' or '?' in it stays inside its
     * field, and empty when missing.
     */
    private static String urlPart(String value) {
        return value == null ? "" : Uri.encode(value);
    }


    @Override
    public void onBackPressed() {

        // Detail mode leaves directly. Otherwise the dialog decides, and declining it keeps the
        // questionnaire open with its unsent answers.
        if (isYuanZhenview){
            finish();
        }else {
            BackDialog backDialog = new BackDialog(this, new BackDialog.BackDialogListener() {
                @Override
                public void ok() {
                    finish();
                }
            });
            backDialog.show();
        }


    }

    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every link the page follows is loaded in this same WebView instead of being handed
            // to a browser app, and returning true marks the navigation as handled here.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_welcome://提交
                // Tapping submit does not post anything from this activity; it shows a dialog
                // whose ok closes the screen.
                TmpSubmitDialog tmpDialog = new TmpSubmitDialog(this, new TmpSubmitDialog.TmpDialogListener() {
                    @Override
                    public void ok() {
                        finish();
                    }
                });
                tmpDialog.show();
                break;
            // The back arrow ends the activity without a confirmation, unlike the system back key
            // in normal mode.
            case R.id.type_list:
                finish();
            break;
        }
    }

    //从服务器获取URL
    private void getInvestUrl_Server(String invid) {
        try {
            JSONObject para = new JSONObject();
            JSONObject bodydata = new JSONObject();
            bodydata.put("userId", GVariable.USER_ID);
            bodydata.put("invId", invid);
            para.put("token", "");
            // "data" holds the body as a JSON string nested inside the outer object, so the server
            // receives it escaped twice; the reply is read the same way.
            para.put("data", bodydata.toString());//自己对象再串一次
            HLog.e(TAG, "investList", para.toString());
            StringEntity entity = new StringEntity(para.toString(), "UTF-8");
            HttpUtil.postJson(getApplicationContext(), Urls.InqryWJUrlSrv, entity,
                    new JsonHttpResponseHandler() {

                        //在失败或者成功以后会执行：可以被重写
                        @Override
                        public void onFinish() {
                        }

                        @Override
                        public void setRequestURI(URI requestURI) {
                            HLog.v(TAG, "investList/setRequestURI",
                                    requestURI.toString());
                        }

                        //请求成功时执行
                        @Override
                        public void onSuccess(int statusCode, Header[] headers,
                                              JSONObject response) {
                            HLog.e(TAG, "investList", response.toString());
                            // The reply is checked in a fixed order: an error pair first, then
                            // token plus data. Anything else is shown and logged as a malformed
                            // reply.
                            if (response.has("error") && response.has("message")) {
                                HLog.toast(QuestionnaireH5Activity.this, "服务器返回错误:" + response.optString("error") + ", message:" + response.optString("message"));
                                HLog.savelog(response
                                        .toString(), GVariable.logPath, GVariable.loglogName);
                            } else if (response.has("token") && response.has("data")) {
                                String TOKEN = response.optString("token");
                                // The shared token is replaced only by a real value; an empty
                                // token or the text "null" leaves the previous one in place.
                                if (!TextUtils.isEmpty(TOKEN) && !TOKEN.equals("null")) {
                                    GVariable.TOKEN = TOKEN;
                                }
                                if (!response.isNull("data")) {
                                    //请求URL
                                    final int SERVICE_CODE;
                                    String SERVICE_MESSAGE;
                                    try {
                                        HLog.i(TAG, "loginServer/onSuccess", "response=" + response.toString());
                                        // The inner "data" is itself a JSON string, so it is
                                        // parsed into a new object before its code and message are
                                        // read.
                                        JSONObject dataObj = new JSONObject(response.optString("data"));//新对象

                                        SERVICE_CODE = dataObj.optInt("code");
                                        SERVICE_MESSAGE = dataObj.optString("message");
                                        // A reply counts as an error only when the code is -1 and
                                        // a message is present. A -1 with no message falls through
                                        // to the success branch.
                                        if (!TextUtils.isEmpty(SERVICE_MESSAGE) && SERVICE_CODE == -1) {
                                            HLog.toast(QuestionnaireH5Activity.this, "错误:" + SERVICE_MESSAGE);
                                            HLog.savelog(SERVICE_MESSAGE, GVariable.logPath, GVariable.loglogName);
                                        } else {
                                            String invurl = dataObj.optString("data");
                                            HLog.e(TAG, "investurl", invurl);
                                            // The address read from the reply is only logged;
                                            // initView builds the page from the intent fields
                                            // already stored on the activity.
                                            initView();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        HLog.toast(QuestionnaireH5Activity.this, "发生错误，登录失败。");
                                    }
                                } else if (response.isNull("data")) {
                                    HLog.toast(QuestionnaireH5Activity.this, "错误:服务器返回结构体为空");
                                    HLog.savelog("错误:服务器返回结构体为空", GVariable.logPath, GVariable.loglogName);
                                }
                            } else {
                                HLog.toast(QuestionnaireH5Activity.this, "服务器返回错误:返回数据错误，缺少数据实体");
                                HLog.savelog(response
                                        .toString(), GVariable.logPath, GVariable.loglogName);
                            }
                        }

                        @Override
                        public void
                        onFailure(int statusCode, Header[] headers, Throwable throwable,
                                  JSONObject errorResponse) {
                            HLog.e(TAG, "investList/onFailure",
                                    "throwable=" + throwable.toString());
                            HLog.e(TAG, "investList/onFailure",
                                    "statusCode=" + statusCode);
                            // Any non-success HTTP status or network failure ends here with a
                            // toast and a log entry that holds the status code and the exception
                            // text.
                            HLog.toast(QuestionnaireH5Activity.this, "发生错误，登录失败。");
                            HLog.savelog("investList获取问卷列表失败：statusCode="
                                    + statusCode + "|throwable="
                                    + throwable.toString(), GVariable.logPath, GVariable.loglogName);
                        }

                        // This override only delegates, so the response body is parsed exactly as
                        // the base JSON handler parses it.
                        @Override
                        protected Object parseResponse(byte[] responseBody)
                                throws JSONException {
                            return super.parseResponse(responseBody);
                        }
                    });
        } catch (Exception ex) {
            // This catch covers failures while building the JSON body or the request entity,
            // before any request is sent.
            HLog.toast(QuestionnaireH5Activity.this, "发生错误，获取问卷失败.");
            HLog.savelog("发生错误，登录失败:" + ex.getMessage(), GVariable.logPath, GVariable.loglogName);
        }
    }

    private void submit() {
        HLog.d(TAG, "submit", "submit");
    }
}

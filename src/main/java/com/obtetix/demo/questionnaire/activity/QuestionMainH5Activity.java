/*
 * Fetches the field-survey forms for one survey from the server, shows them as a list and opens
 * the chosen form in QuestionnaireH5Activity. The survey id, the coordinates and the address
 * arrive as intent extras in onCreate. getInvestList_Server then posts the survey id to
 * Urls.InqrySurveyUrlSrv and checks the reply in stages: first an error field, then the token and
 * data, then the inner code and message. Only rows of type soil, water or grass are turned into
 * QType rows. Each row is marked 已填写 when the server sent a non-empty url for it and 未填写
 * otherwise. The request runs from both onCreate and onResume, so a fresh launch sends it twice.
 * mItemList is cleared on each successful reply, so the two replies do not stack rows.
 */
package com.obtetix.demo.questionnaire.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.android.lb.util.DialogUtil;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.obtetix.demo.medoch.GVariable;
import com.obtetix.demo.medoch.HLog;
import com.obtetix.demo.medoch.R;
import com.obtetix.demo.net.HttpUtil;
import com.obtetix.demo.net.Urls;
import com.obtetix.demo.questionnaire.adapter.QTypeListAdapter;
import com.obtetix.demo.questionnaire.bean.QType;
import com.obtetix.demo.questionnaire.dialog.CoverDialog;

import java.net.URI;
import java.util.ArrayList;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONObject;

public class QuestionMainH5Activity extends Activity implements
        AdapterView.OnItemClickListener, View.OnClickListener {

    private static final String TAG = QuestionMainH5Activity.class.getSimpleName();


    private ListView type_list;

    private QTypeListAdapter typeListAdapter;

    private ArrayList<QType> mItemList = new ArrayList<QType>();

    private JSONArray metaJA;
    /**
     * Location and address passed through to the form screen; getStringExtra returns null when an
     * extra is absent, so these can become null and lose their empty-string defaults.
     */
    private String lat = "";
    private String log = "";
    private String dizhi = "";

    /**
     * When true, a row that is already filled in opens without the CoverDialog confirmation.
     */
    private Boolean isYuanZhenview=false;
    /**
     * Survey id sent to the server as surveyId; it stays -1 if the id extra could not be parsed.
     */
    private Integer dyid = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_questionnaire);

        ImageView button_back = (ImageView) findViewById(R.id.type_list);
        button_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        type_list = (ListView) findViewById(R.id.tv_title);
        type_list.setOnItemClickListener(this);

        typeListAdapter = new QTypeListAdapter(this, mItemList);
        type_list.setAdapter(typeListAdapter);
        // The string extras are read before the id is parsed, so they keep their intent values
        // even when parsing the id throws and only the toast is shown.
        try {
            log = getIntent().getStringExtra("log");
            lat = getIntent().getStringExtra("lat");
            dizhi = getIntent().getStringExtra("dizhi");
            // The id arrives as a string extra; a missing or non-numeric value throws here and
            // skips the first request, but onResume still sends one with the current dyid.
            dyid = Integer.parseInt(getIntent().getStringExtra("id"));
            this.isYuanZhenview= getIntent().getBooleanExtra("isYuanZhenview",
                    false);

            getInvestList_Server();

        } catch (Exception e) {
            HLog.toast(getApplicationContext(), "获取参数错误");
        }

    }
    @Override
    protected void onResume() {
        super.onResume();

        getInvestList_Server();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.type_list:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        final QType qType = mItemList.get(position);
        final Intent intent = new Intent(QuestionMainH5Activity.this,
                QuestionnaireH5Activity.class);

        // A filled-in form is reopened only after the user confirms in CoverDialog; the extras are
        // added inside ok(), so cancelling leaves the intent unused and starts nothing.
        if (qType.des.equals("已填写") && !this.isYuanZhenview) {
            CoverDialog coverDialog = new CoverDialog(
                    QuestionMainH5Activity.this, new CoverDialog.CoverDialogListener() {
                @Override
                public void ok() {
                    intent.putExtra("title", qType.title);
                    intent.putExtra("log", log);
                    intent.putExtra("lat", lat);
                    intent.putExtra("dizhi", dizhi);
                    intent.putExtra("id", qType.id);
                    intent.putExtra("dyid", dyid);
                    intent.putExtra("isYuanZhenview", isYuanZhenview);
                    startActivity(intent);
                }
            });
            coverDialog.show();
        } else {

            intent.putExtra("title", qType.title);
            intent.putExtra("log", log);
            intent.putExtra("lat", lat);
            intent.putExtra("dizhi", dizhi);
            intent.putExtra("id", qType.id);
            intent.putExtra("dyid", dyid);
            intent.putExtra("isYuanZhenview", isYuanZhenview);


            startActivity(intent);
        }
    }
    /**
     * Sends the survey-list request and rebuilds mItemList from the reply; every failure path ends
     * with a toast or a log entry and leaves the current list as it was.
     */
    private void getInvestList_Server() {

        JSONObject para = new JSONObject();
        try {

            // The inner body is sent as a JSON string, not as a nested object; for dyid 5 the
            // posted text is {"token":"","data":"{\"surveyId\":5}"}.
            JSONObject bodydata = new JSONObject();
            bodydata.put("surveyId", this.dyid);
            para.put("token", "");
            para.put("data", bodydata.toString());

            HLog.e(TAG, "InqrySurveyUrlSrv/para",
                    para.toString());
            StringEntity entity = new StringEntity(para.toString(), "UTF-8");

            HttpUtil.postJson(getApplicationContext(),
                    Urls.InqrySurveyUrlSrv, entity,
                    new JsonHttpResponseHandler() {

                        @Override
                        public void setRequestURI(URI requestURI) {
                            HLog.v(TAG, "InqrySurveyUrlSrv/setRequestURI",
                                    requestURI.toString());
                        }

                        // 返回json类型会调用
                        @Override
                        public void onSuccess(int statusCode, Header[] headers,
                                              JSONObject response) {

                            HLog.e(TAG, "InqrySurveyUrlSrv/onSuccess",
                                    response.toString());


                            // A reply that carries both error and message is treated as a server
                            // error and stops here, before any token or list handling.
                            if (response.has("error")
                                    && response.has("message")) {
                                // error
                                HLog.toast(QuestionMainH5Activity.this, "服务器返回错误:"
                                        + response.optString("error")
                                        + ", message:"
                                        + response.optString("message"));
                                HLog.savelog(response.toString(), GVariable.logPath,
                                        GVariable.loglogName);

                                return;
                            }
                            // Both token and data must be present; the empty branch means
                            // "continue", and any other case is logged as a reply missing its
                            // data.
                            if (response.has("token")
                                    && response.has("data")) {
                            } else {
                                // error
                                HLog.toast(QuestionMainH5Activity.this,
                                        "服务器返回错误:返回数据错误，缺少数据实体");
                                HLog.savelog(response.toString(), GVariable.logPath,
                                        GVariable.loglogName);
                                return;
                            }

                            // The shared GVariable.TOKEN is replaced only by a non-empty token
                            // that is not the literal text null, so a blank token in a reply keeps
                            // the previous one.
                            String TOKEN = response.optString("token");
                            if (TextUtils.isEmpty(TOKEN)
                                    || TOKEN.equals("null")) {
                            } else {
                                GVariable.TOKEN = TOKEN;

                            }

                            if (response.isNull("data")) {
                                HLog.toast(QuestionMainH5Activity.this, "错误:服务器返回结构体为空");
                                HLog.savelog("错误:服务器返回结构体为空", GVariable.logPath,
                                        GVariable.loglogName);

                                return;
                            }
                            try {
                                HLog.i(TAG, "loginServer/onSuccess",
                                        "response=" + response.toString());
                                // data is read as a string and parsed again, since the server
                                // wraps the payload as encoded JSON text; a parse failure goes to
                                // the catch below.
                                JSONObject dataObj = new JSONObject(
                                        response.optString("data"));
                                int SERVICE_CODE = dataObj.optInt("code");
                                JSONArray datalist = dataObj.optJSONArray("data");

                                String SERVICE_MESSAGE = dataObj
                                        .optString("message");
                                // Only code -1 together with a non-empty message counts as a
                                // service error; optInt gives 0 for a missing code, so a reply
                                // without a code takes the success branch even when it has a
                                // message.
                                if (TextUtils.isEmpty(SERVICE_MESSAGE)
                                        || SERVICE_CODE != -1) {

                                    // If the inner data array is missing, datalist is null and the
                                    // loop throws; the catch below then shows the failure toast
                                    // after the list has already been cleared.
                                    mItemList.clear();
                                    for (int i = 0; i < datalist.length(); i++) {
                                        JSONObject item = datalist.optJSONObject(i);
                                        String rnType = item.optString("type");
                                        String rnUrl = item.optString("url");
                                        QType qType = null;
                                        // Types are matched exactly, so any other type value adds
                                        // no row, and a type that repeats in the array adds a
                                        // duplicate row.
                                        if(rnType.equals("soil")){
                                            qType = new QType();
                                            qType.title = "地质土壤类原真地理特征野外调查表";
                                            qType.id = "soil";
                                            qType.des = "未填写";
                                            // optString returns an empty string for a missing url,
                                            // so the empty check is what separates 未填写 from 已填写.
                                            if(rnUrl!=null&&!rnUrl.isEmpty()){
                                                qType.des = "已填写";
                                            }
                                            mItemList.add(qType);
                                        }
                                        else if(rnType.equals("water")){
                                            qType = new QType();
                                            qType.title = "水湿类原真地理特征野外调查表";
                                            qType.id = "water";
                                            qType.des = "未填写";
                                            if(rnUrl!=null&&!rnUrl.isEmpty()){
                                                qType.des = "已填写";
                                            }
                                            mItemList.add(qType);
                                        }
                                        else if(rnType.equals("grass")){
                                            qType = new QType();
                                            qType.title = "林草类原真地理特征野外调查表";
                                            qType.id = "grass";
                                            qType.des = "未填写";
                                            if(rnUrl!=null&&!rnUrl.isEmpty()){
                                                qType.des = "已填写";
                                            }
                                            mItemList.add(qType);
                                        }

                                    }

                                    typeListAdapter.notifyDataSetChanged();
                                } else {
                                    // warning
                                    HLog.toast(QuestionMainH5Activity.this, "错误:"
                                            + SERVICE_MESSAGE);
                                    HLog.savelog(SERVICE_MESSAGE, GVariable.logPath,
                                            GVariable.loglogName);

                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                HLog.toast(QuestionMainH5Activity.this, "发生错误，获取调研列表失败。");
                            }

                        }

                        // On an HTTP or parse failure the list is left unchanged; the status code
                        // and the exception are written to the log file but no toast is shown.
                        @Override
                        public void onFailure(int statusCode, Header[] headers,
                                              Throwable throwable, JSONObject errorResponse) {
                            HLog.e(TAG, "getList/onFailure", "throwable="
                                    + throwable.toString());
                            HLog.e(TAG, "getList/onFailure", "statusCode="
                                    + statusCode);

                            HLog.savelog("获取原真特征表单报错InqrySurveyUrlSrv:throwable="
                                    + throwable.toString(), GVariable.logPath,
                                    GVariable.loglogName);
                            HLog.savelog(
                                    "获取原真特征表单报错InqrySurveyUrlSrv:statusCode="
                                            + statusCode, GVariable.logPath,
                                    GVariable.loglogName);

                        }

                        // onFinish runs after success or failure, so a progress dialog shown
                        // elsewhere is hidden in both cases.
                        @Override
                        public void onFinish() {
                            super.onFinish();
                            DialogUtil.hideProgressDialog();

                        }

                    });

        } catch (Exception e) {
            // Catches errors raised while building the request, such as a JSONException from put
            // or an encoding error from StringEntity.
            HLog.toast(getApplicationContext(), "获取原真特征表单错误");
            HLog.savelog("获取原真特征表单报错:" + e.getMessage(), GVariable.logPath,
                    GVariable.loglogName);
        }
    }
}

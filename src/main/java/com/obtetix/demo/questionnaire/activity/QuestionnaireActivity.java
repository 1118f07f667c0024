/*
 * Runs a paged questionnaire read from the app's assets: each text file under question/<id>/ is
 * one page, and its lines are parsed into typed questions held in answerList, one QueFile per file
 * in the same order as tempArr. onCreate lists the files, creates the pages, parses them with
 * getAllQuestion and shows the first page. Two buttons move position one page back or forward, and
 * moving forward off a page whose questions are required is blocked while any of its answers is
 * empty. From the last page, or through the temporary-submit dialog, submit turns every page's
 * answers into JSON, Base64-encodes it and posts it; success closes the screen.
 */
package com.obtetix.demo.questionnaire.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.lb.util.EncryptUtil;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.obtetix.demo.bean.MsgHeader;
import com.obtetix.demo.dialog.LoadingProgressDialog;
import com.obtetix.demo.medoch.GVariable;
import com.obtetix.demo.medoch.HLog;
import com.obtetix.demo.medoch.R;
import com.obtetix.demo.net.HttpUtil;
import com.obtetix.demo.net.Urls;
import com.obtetix.demo.questionnaire.adapter.QuestionListAdapter;
import com.obtetix.demo.questionnaire.bean.Option;
import com.obtetix.demo.questionnaire.bean.QueFile;
import com.obtetix.demo.questionnaire.bean.Question;
import com.obtetix.demo.questionnaire.dialog.BackDialog;
import com.obtetix.demo.questionnaire.dialog.SkipDialog;
import com.obtetix.demo.questionnaire.dialog.SubmitDialog;
import com.obtetix.demo.questionnaire.dialog.TmpSubmitDialog;
import com.obtetix.demo.questionnaire.util.FileUtil;

import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class QuestionnaireActivity extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener {
	private String TAG = this.getClass().getSimpleName();
	
	private TextView welcome;
	private TextView tv_index;
	private ListView question_list;
	private QuestionListAdapter questionListAdapter;
	
	private TextView tv_submit;
	private TextView next_btn;
	/**
	 * Asset file names under question/<id>, one per page; null when no id was passed or listing
	 * failed, which stops onCreate early and makes the navigation cases in onClick return.
	 */
	private String [] tempArr;
	
	private String path;
	/**
	 * Parallel to tempArr: entry i holds the questions and answers parsed from file tempArr[i];
	 * after each page change the adapter is pointed at answerList.get(position).
	 */
	private ArrayList<QueFile> answerList = new ArrayList<QueFile>();
	/**
	 * Index of the page on screen, kept between 0 and tempArr.length - 1 by the navigation cases
	 * in onClick.
	 */
	private int position = 0;
	
	private long startTime = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_questionnaire_h5);
		
		ImageView back = (ImageView) findViewById(R.id.type_list);
		back.setOnClickListener(this);
		
		tv_submit = (TextView) findViewById(R.id.layout_welcome);
		tv_submit.setOnClickListener(this);
		
		// The view with id next_btn is wired as the previous-page control; see the R.id.next_btn
		// case in onClick.
		TextView last_btn = (TextView) findViewById(R.id.next_btn);
		last_btn.setOnClickListener(this);
		
		// The field next_btn holds the forward control (id question_list), whose label onClick
		// switches between 下一题 and 提交.
		next_btn = (TextView) findViewById(R.id.question_list);
		next_btn.setOnClickListener(this);
		
		welcome = (TextView) findViewById(R.id.tv_index);
		
		TextView tv_title = (TextView) findViewById(R.id.tv_submit);
		String title = getIntent().getStringExtra("title");
		tv_title.setText(title);
		
		tv_index = (TextView) findViewById(R.id.layout_bottom);

		question_list = (ListView) findViewById(R.id.quesweb);
		question_list.setOnItemClickListener(this);
		
		String id = getIntent().getStringExtra("id");
		if (!TextUtils.isEmpty(id)) {
			// Asset paths are relative; for example id 12 gives the prefix question/12/, which
			// getAllQuestion joins with each file name.
			path = "question/" + id + "/";
			
			tempArr = getAssetsList("question/" + id);
		}
		
		if(tempArr == null) return;
		if (tempArr.length == 0) return;
		
		HLog.d(TAG, "onCreate", "tempArr=" + Arrays.toString(tempArr));
		
		for (int i = 0; i < tempArr.length; i++) {
			QueFile queFile = new QueFile();
			queFile.id = tempArr[i];
			answerList.add(queFile);
		}
		
		// The adapter starts on page 0's list before parsing fills it; refreshQuestion sets it
		// again once getAllQuestion has run.
		questionListAdapter = new QuestionListAdapter(this, answerList.get(0).questionList);
		question_list.setAdapter(questionListAdapter);
		
		getAllQuestion();
		
		refreshQuestion(position);
	}
	
	/** 
	 * 获取assets资源目录下的文件列表
	 * @param assetDir 文件路径
	 * @return 文件名列表，读取失败时为null
	 */
	private String[] getAssetsList(String assetDir) {  
		String[] list = null;
		try {
			// AssetManager.list returns the entry names of that asset directory; an IOException is
			// swallowed so the caller sees null.
			list = this.getResources().getAssets().list(assetDir); 
		} catch (IOException e) { 
		} 
		return list;
	}
	
	/**
	 * Parses each page file line by line. A line naming one of the four question types opens a
	 * block that runs to the next such header or the end of the file, and each inner loop steps
	 * back one line before breaking so the outer loop's i++ lands on that header. Lines before the
	 * first header, other than 必答题 lines, are prepended to the first question's text.
	 */
	private void getAllQuestion() {
		try {
			if(tempArr == null) return;
			
			for (int index = 0; index < tempArr.length; index++) {
				ArrayList<String> arrayList = FileUtil.readFileFromAssets(this, path + tempArr[index]);
				// a missing file stops parsing of all remaining files
				if(arrayList == null) return;
				
				String question = "";
				// Resets per file and can only turn false before the first header, because after
				// that the inner loops consume every line up to the next header; so all questions
				// of one file share one value.
				boolean canSkip = true;
				for (int i = 0; i < arrayList.size(); i++) {
					String content = arrayList.get(i);
					HLog.d(TAG, "refreshQuestion", content);
					if(TextUtils.isEmpty(content)) continue;
					// Matching is by contains, so a line holding both 必答题 and a type word counts
					// only as the required flag.
					if(content.contains("必答题")) {
						canSkip = false;
						continue;
					}
					
					if (content.contains("简答题")) {
						// the inner loops advance i, so the outer loop resumes at the next header
						for (i++; i < arrayList.size(); i++) {
							String temp = arrayList.get(i);
							if(TextUtils.isEmpty(temp)) continue;
							
							if (isEnd(temp)) {
								i--;
								break;
							}
							question = question + temp + "\n";
						}
						
						// A header with no non-empty lines after it leaves question empty here,
						// and the question gets an empty text.
						question = question.substring(0, Math.max(0, question.length() - 1));
						Question q = new Question();
						q.canSkip = canSkip;
						q.name = question;
						q.type = 4; // 4:简答题 
						answerList.get(index).questionList.add(q);
						question = "";
					} else if(content.contains("问答题")) {
						for (i++; i < arrayList.size(); i++) {
							String temp = arrayList.get(i);
							if(TextUtils.isEmpty(temp)) continue;
							
							if(isEnd(temp)) {
								i--;
								break;
							}
							question = question + temp + "\n";
						}
						
						// Drops the trailing newline; for example lines What? and Why? give the
						// name What?\nWhy?.
						question = question.substring(0, Math.max(0, question.length() - 1));
						Question q = new Question();
						q.canSkip = canSkip;
						q.name = question;
						q.type = 1; // 1:问答题
						answerList.get(index).questionList.add(q);
						question = "";
					} else if(content.contains("单选题")) {
						Question q = new Question();
						for (i++; i < arrayList.size(); i++) {
							String temp = arrayList.get(i);
							if(TextUtils.isEmpty(temp)) continue;
							
							if(isEnd(temp)) {
								i--;
								break;
							}
							// In a choice block, text lines before the 选项 line form the question
							// text and each non-empty line after it becomes an unselected Option,
							// until the next header.
							if(temp.contains("选项")) {
								for (i++; i < arrayList.size(); i++) {
									String item = arrayList.get(i);
									if(TextUtils.isEmpty(item)) continue;
									
									if(isEnd(item)) {
										// After this step back, the enclosing loop's i++ returns
										// to the header, which it also sees as an end and steps
										// back again, so the outer loop still resumes on that
										// header.
										i--;
										break;
									}
									Option option = new Option();
									option.select = false;
									option.content = item;
									q.arrList.add(option);
								}
							} else {
								question = question + temp + "\n";
							}
						}
						
						question = question.substring(0, Math.max(0, question.length() - 1));
						q.name = question;
						q.type = 2; // 2:单选题
						q.canSkip = canSkip;
						answerList.get(index).questionList.add(q);
						question = "";
					} else if(content.contains("多选题")) {
						Question q = new Question();
						for (i++; i < arrayList.size(); i++) {
							String temp = arrayList.get(i);
							if(TextUtils.isEmpty(temp)) continue;
							
							if(isEnd(temp)) {
								i--;
								break;
							}
							
							if(temp.contains("选项")) {
								for (i++; i < arrayList.size(); i++) {
									String item = arrayList.get(i);
									if(TextUtils.isEmpty(item)) continue;
									
									if (isEnd(item)) {
										i--;
										break;
									}
									Option option = new Option();
									option.select = false;
									option.content = item;
									q.arrList.add(option);
								}
							} else {
								question = question + temp + "\n";
							}
						}
						
						question = question.substring(0, Math.max(0, question.length() - 1));
						q.name = question;
						q.type = 3; // 3:多选题
						q.canSkip = canSkip;
						answerList.get(index).questionList.add(q);
						question = "";
					} else {
						// Text outside any block; it is kept and becomes the start of the next
						// question's name.
						question = question + content + "\n";
					}
				}
			}
		} catch (Exception ex) {
			// Parsing stops at the first exception; pages parsed before it keep their questions.
			HLog.savelog("获取问卷题失败:" + ex.getMessage(), GVariable.logPath, GVariable.loglogName);
		}
	}
	
	/**
	 * The counter text uses the position field rather than index; every caller passes position, so
	 * both agree. For example position 2 with five files shows 3/5.
	 */
	private void refreshQuestion(int index) {
		try {
			if(tempArr == null) return;
			
			tv_index.setText((position + 1) + "/" + tempArr.length);
			questionListAdapter.setList(answerList.get(index).questionList);
			questionListAdapter.notifyDataSetChanged();
		} catch (Exception ex) {
			HLog.savelog("刷新问卷题失败:" + ex.getMessage(), GVariable.logPath, GVariable.loglogName);
		}
	}
	
	private boolean isEnd(String content) {
		
		// Only the four type words end a block; 必答题 and 选项 lines do not.
		return (content.contains("问答题") || content.contains("单选题") || content.contains("多选题") || content.contains("简答题"));
	}
	
	@Override  
    public void onBackPressed() {  
        // Leaving the screen needs confirmation; finish runs only from the dialog's ok.
        BackDialog backDialog = new BackDialog(this, new BackDialog.BackDialogListener(){
			@Override
			public void ok() {
				finish();
			}
        });
        backDialog.show();
    }  

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.type_list:
			BackDialog backDialog = new BackDialog(this, new BackDialog.BackDialogListener(){
				@Override
				public void ok() {
					finish();
				}
	        });
	        backDialog.show();
			break;
			
		case R.id.layout_welcome:
			// Submits on confirm without the required-answer check that the forward button
			// applies.
			TmpSubmitDialog tmpDialog = new TmpSubmitDialog(this, new TmpSubmitDialog.TmpDialogListener(){
				@Override
				public void ok() {
					submit();
				}
			});
			tmpDialog.show();
			
			break;
		
		case R.id.next_btn:
			if(tempArr == null) return;
			// On the first page nothing moves, but the label reset and logging below still run.
			if (position > 0) {
				position--;
				
				ArrayList<Question> questionList = answerList.get(position).questionList;
				if(questionList == null || questionList.size() <= 0) {
					refreshQuestion(position);
				} else {
					questionListAdapter.setList(answerList.get(position).questionList);
					questionListAdapter.notifyDataSetChanged();
					
					if(tempArr != null) {
						tv_index.setText((position + 1) + "/" + tempArr.length);
					}
				}
			}
			// Restores the forward label, which the forward case sets to 提交 on reaching the last
			// page.
			next_btn.setText("下一题");
			
			// Logs every page's question names and current answers.
			for (int i = 0; i < answerList.size(); i++) {
				HLog.e(TAG, "answerList", "---------  " + i);
				for (int j = 0; j < answerList.get(i).questionList.size(); j++) {
					Question question = answerList.get(i).questionList.get(j);
					HLog.i(TAG, "answerList", "answer = " + question.name);
					HLog.d(TAG, "answerList", "answer = " + question.answer);
				}
			}
			break;
		
		case R.id.question_list:
			if(tempArr == null) return;
			// A page without questions stops the forward button here.
			if(answerList.get(position).questionList.size() == 0) return;
			
			// Checking only the first question is enough because every question of one file shares
			// the canSkip value set in getAllQuestion.
			if(!answerList.get(position).questionList.get(0).canSkip) {
				boolean bEmpty = false;
				for (int i = 0; i < answerList.get(position).questionList.size(); i++) {
					if(TextUtils.isEmpty(answerList.get(position).questionList.get(i).answer)) {
						bEmpty = true;
					}
					
					HLog.e(TAG, "answer", answerList.get(position).questionList.get(i).answer);
				}
				
				if(bEmpty) {
					// SkipDialog gets the 1-based page number, e.g. 3 for position 2.
					SkipDialog skipDialog = new SkipDialog(this, position + 1);
					skipDialog.show();
					return;
				}
			}
			
			// Forward moves one page; when already on the last page it falls through to submit
			// instead.
			if (position < tempArr.length - 1) {
				position++;
				
				ArrayList<Question> questionList = answerList.get(position).questionList;
				if(questionList == null || questionList.size() <= 0) {
					refreshQuestion(position);
				} else {
					questionListAdapter.setList(answerList.get(position).questionList);
					questionListAdapter.notifyDataSetChanged();
					
					if(tempArr != null) {
						tv_index.setText((position + 1) + "/" + tempArr.length);
					}
				}
				
				if (position == tempArr.length - 1) {
					next_btn.setText("提交");
				}
				
				for (int i = 0; i < answerList.size(); i++) {
					HLog.e(TAG, "answerList", "+++++-  " + i);
					for (int j = 0; j < answerList.get(i).questionList.size(); j++) {
						Question question = answerList.get(i).questionList.get(j);
						HLog.i(TAG, "answerList", "answer = " + question.name);
						HLog.d(TAG, "answerList", "answer = " + question.answer);
					}
				}
				return;
			}
			
			submit();
			break;

		default:
			
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
	}
	
	/**
	 * Sends all pages' answers in one request while a loading dialog is shown; onFinish closes the
	 * dialog after either outcome.
	 */
	private void submit() {
		HLog.d(TAG, "submit", "submit");
		
		final LoadingProgressDialog dialog = new LoadingProgressDialog(this, "正在上传...");
		dialog.show();
		
		JSONObject para = new JSONObject();
		try {
			JSONObject paraObj = new JSONObject();
			paraObj.put("f_wjid", getIntent().getStringExtra("id"));
			paraObj.put("f_djdyy", GVariable.USER_ID);
			paraObj.put("f_djsj", GVariable.dateFormat.format(new Date()));
			// Coordinates and district are added only when a location fix exists, and they are
			// read from afttrans_Pt and district rather than from amapLocation.
			if (GVariable.amapLocation != null) {
				paraObj.put("f_xzb", GVariable.afttrans_Pt.getX());
				paraObj.put("f_yzb", GVariable.afttrans_Pt.getY());
				paraObj.put("f_xzqh", GVariable.district);
			}
			
			JSONArray answerJA = new JSONArray();
			for (int i = 0; i < answerList.size(); i++) {
				QueFile queFile = answerList.get(i);
				HLog.v(TAG, "answerList", "queFile = " + queFile.id);
				
				StringBuilder stringBuilder = new StringBuilder();
				for (int j = 0; j < queFile.questionList.size(); j++) {
					Question question = queFile.questionList.get(j);
					// Together with the outer brackets, answers A, B and C give [A],[B],[C]; a
					// page with no questions sends [].
					if (j != 0) {
						stringBuilder.append("],[");
					}

					stringBuilder.append(question.answer);
				}
				
				JSONObject questionJO = new JSONObject();
				// The question id is the asset file name without .txt, e.g. 3.txt gives 3.
				questionJO.put("f_tmid", queFile.id.replace(".txt", ""));
				questionJO.put("f_dtnr", "[" + stringBuilder.toString() + "]");
				answerJA.put(questionJO);
				
				HLog.e(TAG, "answerList", "answer = " + stringBuilder.toString());
			}
			paraObj.put("f_djda", answerJA);
			para.put("MsgHeader", MsgHeader.getJSON());
			para.put("ParaObj", paraObj);
			
			// The whole request JSON is sent Base64-encoded as a single form field named para.
			String paraStr = EncryptUtil.base64Encoder(para.toString().getBytes());
			RequestParams params = new RequestParams();
			params.put("para", paraStr);
			
			HttpUtil.post(Urls.InsrtDaJuanSrv, params, new JsonHttpResponseHandler() {
				@Override
				public void setRequestURI(URI requestURI) {
					HLog.v(TAG, "submit/setRequestURI", requestURI.toString());
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
					HLog.v(TAG, "submit/onSuccess", response.toString());
					
					// Only a delivered sheet is reported as submitted and closes the screen.
					SubmitDialog submitDialog = new SubmitDialog(QuestionnaireActivity.this, 
							0, 
							new SubmitDialog.SubmitListener() {
								@Override
								public void ok() {
									finish();
								}
							});
					submitDialog.show();
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
					HLog.v(TAG, "submit/onFailure", String.valueOf(errorResponse));
					// The answers stay on screen, so the user can submit again.
					HLog.toast(QuestionnaireActivity.this, "上传失败，请稍后重新提交。");
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
					// A non-JSON failure is handled by the JSON variant with a null body, so both
					// paths show the same toast.
					onFailure(statusCode, headers, throwable, (JSONObject) null);
				}

				@Override
				public void onFinish() {
					super.onFinish();
					
					// Cancels the loading dialog on the UI thread after success or failure.
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							dialog.cancel();
						}
						
					});
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			// An error while building the request closes the dialog, tells the user and writes the
			// message to the submit log; nothing is sent.
			dialog.cancel();
			HLog.toast(this, "发生错误，上传失败。");
			HLog.savelog(e.getMessage(), GVariable.commitPath, GVariable.loglogName);
		}
	}
}

/*
 * A dialog whose one wired button closes it and then calls the listener's ok(). The back key is
 * swallowed, so pressing it neither closes the dialog nor reaches the listener. The listener may
 * be null, in which case the button only closes the dialog.
 */
package com.obtetix.demo.questionnaire.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obtetix.demo.medoch.R;

/**
 *         提交问卷的弹出框
 */
public class SubmitDialog extends Dialog implements
        android.view.View.OnClickListener {
    private Button button_cancel;
    private int position;
    private TextView title_text;
    private SubmitListener submitListener;

    /**
     * Invoked from the single wired button, after the dismiss request.
     */
    public interface SubmitListener {
        void ok();
    }

    public SubmitDialog(Context context, int position, SubmitListener submitListener) {
        super(context, R.style.MyDialog);
        this.position = position;
        this.submitListener = submitListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = getLayoutInflater().inflate(R.layout.tmp_submit_dialog,
                null);
        setContentView(view);
        initView();
    }

    /* 初始化 */
    private void initView() {
        button_cancel = (Button) findViewById(R.id.listview_footer_hint_textview);
        button_cancel.setOnClickListener(this);
    }

    /**
     * Left empty so the back key does not dismiss the dialog, which keeps the button as the path
     * that reaches ok().
     */
    @Override
    public void onBackPressed() {

    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.listview_footer_hint_textview:
                // The dismissal is requested before ok() runs, so the callback starts with the
                // dialog already closing.
                dismiss();// 销毁对话框
                if (submitListener != null) {
                    submitListener.ok();
                }
                break;
            case R.id.et_xingzhengbianma:
                dismiss();
                break;
            default:
                break;
        }
    }
}

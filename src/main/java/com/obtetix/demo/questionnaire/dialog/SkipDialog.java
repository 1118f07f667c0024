/*
 * Shows the number passed to the constructor as text in a title view. The one button it wires only
 * closes the dialog. Nothing is reported back to the caller.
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
 * 跳过问卷的弹出框
 */
public class SkipDialog extends Dialog implements
        android.view.View.OnClickListener {
    private Button button_cancel;
    private int position;

    private TextView title_text;


    /**
     * position is kept until onCreate, when initView writes it into the title.
     */
    public SkipDialog(Context context, int position) {
        super(context, R.style.MyDialog);
        this.position = position;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = getLayoutInflater().inflate(R.layout.statistics_activity,
                null);
        setContentView(view);
        initView();
    }

    /* 初始化 */
    private void initView() {

        button_cancel = (Button) findViewById(R.id.listview_footer_hint_textview);
        button_cancel.setOnClickListener(this);

        title_text = (TextView) findViewById(R.id.check_gps);
        // Appending "" turns the int into text; 3 shows "3". Passing the bare int to setText would
        // be taken as a string resource id instead.
        title_text.setText(position + "");

    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.listview_footer_hint_textview:
                dismiss();// 销毁对话框
                break;
            case R.id.et_xingzhengbianma:
                dismiss();
                break;
            default:
                break;
        }
    }
}

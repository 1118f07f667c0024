/*
 * A two-button confirmation dialog. onCreate inflates the layout and then wires both buttons. The
 * confirm button calls the listener's ok() and then closes the dialog, while the other button only
 * closes it. A null listener is allowed; confirm then just closes.
 */
package com.obtetix.demo.questionnaire.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.obtetix.demo.medoch.R;

/**
 *         页面返回的时候弹出的对话框
 */
public class BackDialog extends Dialog implements
        android.view.View.OnClickListener {
    private Button button_cancel;
    private int position;
    private BackDialogListener backDialogListener;

    /**
     * Callback run only when the confirm button is pressed, before the dialog is dismissed.
     */
    public interface BackDialogListener{
        public void ok();
    }
    public BackDialog(Context context, BackDialogListener backDialogListener) {
        super(context, R.style.MyDialog);
        this.backDialogListener = backDialogListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = getLayoutInflater().inflate(R.layout.com_listview_footer,
                null);
        setContentView(view);
        // This must follow setContentView, because findViewById searches the content view and
        // would return null before it is set.
        initView();
    }

    /* 初始化 */
    private void initView() {
        Button button_ok = (Button) findViewById(R.id.et_xingzhengbianma);
        button_ok.setOnClickListener(this);
        button_cancel = (Button) findViewById(R.id.listview_footer_hint_textview);
        button_cancel.setOnClickListener(this);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.listview_footer_hint_textview:
                dismiss();// 销毁对话框
                break;
            case R.id.et_xingzhengbianma:
                // With no listener the confirm click falls through to a plain dismiss.
                if(backDialogListener!=null){
                    backDialogListener.ok();
                }
                dismiss();
                break;
            default:
                break;
        }
    }
}

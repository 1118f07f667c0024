/*
 * A two-button dialog. The confirm button runs the listener's ok() and then dismisses, and the
 * other button dismisses without calling anything. Views are bound in initView after onCreate sets
 * the inflated layout, and the listener is fixed at construction and may be null.
 */
package com.obtetix.demo.questionnaire.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.obtetix.demo.medoch.R;

/**
 *         提交临时问卷的弹出框
 */
public class TmpSubmitDialog extends Dialog implements
        android.view.View.OnClickListener {
    private Button button_cancel;
    private int position;
    private TmpDialogListener tmpDialogListener;

    /**
     * The single callback, reached only through the confirm button.
     */
    public interface TmpDialogListener {
        public void ok();
    }

    public TmpSubmitDialog(Context context, TmpDialogListener tmpDialogListener) {
        super(context, R.style.MyDialog);
        this.tmpDialogListener = tmpDialogListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = getLayoutInflater().inflate(R.layout.webview_set,
                null);
        setContentView(view);
        initView();
    }

    /* 初始化 */
    private void initView() {
        // button_ok is local because it is used only to attach the click handler.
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
                // Skipped when no listener was supplied; the dialog still closes.
                if (tmpDialogListener != null) {
                    tmpDialogListener.ok();
                }
                dismiss();
                break;
            default:
                break;
        }
    }
}

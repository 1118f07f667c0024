/*
 * A confirm-or-close dialog. The confirm button calls the listener's ok() and then dismisses; the
 * other button only dismisses. Its buttons are looked up in initView, which onCreate calls right
 * after setting the content view, so the lookups find the inflated layout.
 */
package com.obtetix.demo.questionnaire.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.obtetix.demo.medoch.R;

/**
 *         覆盖问卷的弹出框
 */
public class CoverDialog extends Dialog implements
        android.view.View.OnClickListener {
    private Button button_cancel;
    private int position;
    private CoverDialogListener coverDialogListener;

    /**
     * Called only from the confirm click, and only if a listener was given.
     */
    public interface CoverDialogListener{
        public void ok();
    }
    public CoverDialog(Context context, CoverDialogListener coverDialogListener) {
        super(context, R.style.MyDialog);
        this.coverDialogListener = coverDialogListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is inflated without a parent; setContentView then supplies the dialog window
        // as its container.
        View view = getLayoutInflater().inflate(R.layout.dialog_start_jiaozhun,
                null);
        setContentView(view);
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
                // A null listener is skipped, and the dialog still closes.
                if(coverDialogListener!=null){
                    coverDialogListener.ok();
                }
                dismiss();
                break;
            default:
                break;
        }
    }
}

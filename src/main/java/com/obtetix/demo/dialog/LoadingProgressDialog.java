/*
 * A dialog in the MyDialog style. It keeps the message from the constructor and puts it into the
 * layout once onCreate has set the content view.
 */
package com.obtetix.demo.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.selmero.zheng.medoch.R;

/**
 * 加载中的进度框，显示一个转圈和提示文字
 */
public class LoadingProgressDialog extends Dialog {
    private String message;

    public LoadingProgressDialog(Context context, String message) {
        super(context, R.style.MyDialog);
        this.message = message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before findViewById; without it text_content is not found and setText throws a
        // NullPointerException.
        setContentView(R.layout.loading_progress_dialog);
        ((TextView) findViewById(R.id.text_content)).setText(message);
    }
}

/*
 * A confirm dialog. OK calls the caller's LogoutListener and then closes; Cancel only closes. A
 * non-null title replaces the question in the layout.
 */
package com.obtetix.demo.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.selmero.zheng.medoch.R;

/**
 * 注销登录的确认框
 */
public class LogoutDialog extends Dialog implements View.OnClickListener {
    private LogoutListener logoutListener;
    private String title;

    /**
     * The caller supplies this and does the actual logout. The dialog only decides whether to call
     * it.
     */
    public interface LogoutListener {
        public void logout();
    }

    /**
     * A null title keeps the layout's question "确定退出登录?".
     */
    public LogoutDialog(Context context, LogoutListener logoutListener, String title) {
        super(context, R.style.MyDialog);
        this.logoutListener = logoutListener;
        this.title = title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.logout_dialog);
        if (title != null) {
            ((TextView) findViewById(R.id.title_text)).setText(title);
        }
        findViewById(R.id.button_ok).setOnClickListener(this);
        findViewById(R.id.button_cancel).setOnClickListener(this);
    }

    public void onClick(View v) {
        if (v.getId() == R.id.button_ok) {
            // The listener runs before the dialog is dismissed. It must not be null, or OK throws
            // here.
            logoutListener.logout();
        }
        // Both buttons reach this line, so Cancel simply closes the dialog.
        dismiss();// 销毁对话框
    }
}

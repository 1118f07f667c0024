/*
 * Keeps at most one progress dialog, held in a static field; a hide with nothing shown does
 * nothing.
 */
package com.android.lb.util;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 进度对话框（全局一个）
 */
public class DialogUtil {
    private static ProgressDialog progressDialog;

    public static void showProgressDialog(Context context, String message, boolean cancelable) {
        // The previous dialog is dismissed first, so two quick calls leave one dialog on screen,
        // not two.
        hideProgressDialog();
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(cancelable);
        progressDialog.show();
    }

    public static void hideProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
}

/*
 * Asks the user to turn location on. OK opens the system location settings screen, and either
 * button then closes the dialog.
 */
package com.obtetix.demo.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import com.selmero.zheng.medoch.R;

/**
 * GPS未开启时的提示框，确定后打开系统的位置设置
 */
public class OpenGPSDialog extends Dialog implements View.OnClickListener {

    public OpenGPSDialog(Context context) {
        super(context, R.style.MyDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.open_gps_dialog);
        findViewById(R.id.button_ok).setOnClickListener(this);
        findViewById(R.id.button_cancel).setOnClickListener(this);
    }

    public void onClick(View v) {
        if (v.getId() == R.id.button_ok) {
            // No result comes back from the settings screen, so callers must check the provider
            // again afterwards, for example with ContextUtil.isOPenGPS.
            getContext().startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
        }
        dismiss();// 销毁对话框
    }
}

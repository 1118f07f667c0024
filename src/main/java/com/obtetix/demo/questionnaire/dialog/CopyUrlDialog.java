/*
 * Offers two actions on one StatisticsInfo. One passes the whole object to the listener's xiazai,
 * and the other passes only its url to fuzhi. Either click then cancels the dialog. The listener
 * and the info are fixed at construction, and both are read only when a button is clicked.
 */
package com.obtetix.demo.questionnaire.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.obtetix.demo.bean.StatisticsInfo;
import com.obtetix.demo.medoch.R;

/**
 *          复制url的弹出框
 */
public class CopyUrlDialog extends Dialog implements View.OnClickListener {

    private CopyUrlListener mCopyUrlListener;
    private TextView xiazaiwj;
    private TextView fuzhilj;
    private StatisticsInfo info;

    public interface CopyUrlListener {

        /**
         * Receives the complete StatisticsInfo given to the constructor.
         */
        public void xiazai(StatisticsInfo mStatisticsInfo);

        /**
         * Receives only the url field of that StatisticsInfo.
         */
        public void fuzhi(String url);
    }

    public CopyUrlDialog(Context context, StatisticsInfo info, CopyUrlListener copyUrlListener) {
        super(context, R.style.CancelableDialog);
        this.mCopyUrlListener = copyUrlListener;
        this.info = info;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = getLayoutInflater().inflate(R.layout.czczl_take_photo_activity,null);
        setContentView(view);
        initView();
    }

    private void initView() {
        // The view ids, not the field names, choose the action. A click on et_cunzhenminchen calls
        // xiazai, and a click on xiazaiwj calls fuzhi.
        xiazaiwj = (TextView) findViewById(R.id.et_cunzhenminchen);
        xiazaiwj.setOnClickListener(this);
        fuzhilj = (TextView) findViewById(R.id.xiazaiwj);
        fuzhilj.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.et_cunzhenminchen:
                if(mCopyUrlListener!=null){
                    mCopyUrlListener.xiazai(info);
                }
                // cancel() rather than dismiss(), so any cancel listener set on this dialog runs
                // too.
                cancel();
                break;
            case R.id.xiazaiwj:
                if(mCopyUrlListener!=null){
                    // info must be non-null by click time, since its url is read here.
                    mCopyUrlListener.fuzhi(info.url);
                }
                cancel();
                break;
            default:
                break;
        }
    }

}

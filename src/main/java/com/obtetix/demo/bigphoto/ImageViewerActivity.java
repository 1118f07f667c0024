/*
 * Pages through a list of images passed as intent extras, one ImageDetailFragment per page. A
 * "current of total" indicator is kept in step with the pager, and the page is restored after
 * recreation. With the showInfo extra, an info panel is filled for the first image. The data comes
 * from a text file beside the image when one exists. Otherwise a base64-encoded JSON request
 * carrying MsgHeader and a derived attachment id goes to InqryDYFileInfoSrv, and the decoded reply
 * fills the panel. A GestureDetector is built with the activity as its listener, and its callbacks
 * show toasts for taps and horizontal flings.
 */
package com.obtetix.demo.bigphoto;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.lb.util.EncryptUtil;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.obtetix.demo.bean.MsgHeader;
import com.obtetix.demo.medoch.GVariable;
import com.obtetix.demo.medoch.HLog;
import com.obtetix.demo.medoch.R;
import com.obtetix.demo.net.HttpUtil;
import com.obtetix.demo.net.Urls;
import com.obtetix.demo.util.ExifUtil;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImageViewerActivity extends FragmentActivity implements
        View.OnClickListener, GestureDetector.OnGestureListener {
    private static final String TAG = "ImageViewerActivity";
    /**
     * Intent extra keys a caller sets: the start index, the list of paths or urls, and whether
     * those are network urls.
     */
    public static final String EXTRA_IMAGE_INDEX = "image_index";
    public static final String EXTRA_IMAGE_URLS = "image_urls";
    public static final String EXTRA_IMAGE_IS_NET = "image_is_net";
    /**
     * Bundle key under which onSaveInstanceState keeps the current page.
     */
    private static final String STATE_POSITION = "STATE_POSITION";
    private ViewPager mPager;
    private int pagerPosition;
    private TextView indicator;

    private TextView tv_longitude; // 经度
    private TextView tv_latitude; // 纬度
    private TextView tv_date; // 日期
    private TextView tv_time; // 时间
    private TextView tv_fwj; // 方位角
    private TextView tv_fyj; // 俯仰角
    private TextView tv_mark; // 标记

    /**
     * Panel holding the photo info views, made visible only when showInfo is set.
     */
    private RelativeLayout layout_info;

    private GestureDetector detector; // 用户手势动作

    /**
     * Taken from the showInfo extra. When false, nothing is read or requested and the panel stays
     * as laid out.
     */
    private boolean showInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.item_image);
        showInfo = getIntent().getBooleanExtra("showInfo", false);
        boolean isNet = getIntent().getBooleanExtra(EXTRA_IMAGE_IS_NET, false);
        pagerPosition = getIntent().getIntExtra(EXTRA_IMAGE_INDEX, 0);

        // May be null, in which case the adapter reports zero pages. With showInfo set,
        // urls.get(0) then throws and the outer catch shows the message as a toast.
        ArrayList<String> urls = getIntent().getStringArrayListExtra(EXTRA_IMAGE_URLS);

        mPager = (ViewPager) findViewById(R.id.indicator);
        ImagePagerAdapter mAdapter = new ImagePagerAdapter(
                getSupportFragmentManager(), isNet, urls);
        mPager.setAdapter(mAdapter);
        indicator = (TextView) findViewById(R.id.layout_info);

        // Starts the indicator at page 1 of the adapter's count; for five images the format
        // receives 1 and 5.
        CharSequence text = getString(R.string.viewpager_indicator, 1,
                mPager.getAdapter().getCount());
        indicator.setText(text);
        // 更新下标
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Pager positions are zero-based, so position 2 shows as 3.
                CharSequence text = getString(R.string.viewpager_indicator,
                        position + 1, mPager.getAdapter().getCount());
                indicator.setText(text);
            }

        });
        // A saved position overrides the intent's start index, so recreation keeps the current
        // page.
        if (savedInstanceState != null) {
            pagerPosition = savedInstanceState.getInt(STATE_POSITION);
        }

        mPager.setCurrentItem(pagerPosition);

        // The activity itself receives the gesture callbacks defined below.
        detector = new GestureDetector(this, this);

        layout_info = (RelativeLayout) findViewById(R.id.tv_longitude);
        tv_longitude = (TextView) findViewById(R.id.tv_latitude);
        tv_latitude = (TextView) findViewById(R.id.tv_date);
        tv_date = (TextView) findViewById(R.id.tv_time);
        tv_time = (TextView) findViewById(R.id.tv_fwj);
        tv_fwj = (TextView) findViewById(R.id.tv_fyj);
        tv_fyj = (TextView) findViewById(R.id.tv_mark);
        tv_mark = (TextView) findViewById(R.id.ip_text);

        if (showInfo) {
            layout_info.setVisibility(View.VISIBLE);

            try {

                // Only the .jpg and .JPEG suffixes are replaced; for example, /a/b/p1.jpg is
                // checked as /a/b/p1.txt. Any other path is checked as it is.
                File ftxt = new File(urls.get(0).replace(".jpg", ".txt").replace(".JPEG", ".txt"));
                if (ftxt.exists()) {

                    // 获得拍照的采集信息: 经度，纬度，日期，时间，方位角、俯仰角、标记
                    String[] photoinfo = ExifUtil.getPhotoInfoFromTxt(urls.get(0).replace(".jpg", ".txt").replace(".JPEG", ".txt"));

                    // (经度,纬度,日期,时间,fwj,fyj,mark);
                    if (photoinfo != null && photoinfo.length == 7) {

                        // The panel is filled only when the parse yields exactly seven fields.
                        // Coordinates get six decimals, so "116.4" shows as "116.400000", and a
                        // non-numeric value throws into the outer catch.
                        if (!TextUtils.isEmpty(photoinfo[0]))
                            tv_longitude.setText(String.format("%.6f", Double.valueOf(photoinfo[0])));
                        if (!TextUtils.isEmpty(photoinfo[1]))
                            tv_latitude.setText(String.format("%.6f", Double.valueOf(photoinfo[1])));

                        tv_date.setText(photoinfo[2]);
                        tv_time.setText(photoinfo[3]);
                        tv_fwj.setText(photoinfo[4] + "°");
                        tv_fyj.setText(photoinfo[5] + "°");
                        tv_mark.setText(photoinfo[6]);
                    }
                } else {
                    // 从服务器获取照片信息
                    String path = urls.get(0);
                    // The attachment id joins the third-from-last and last path segments with a
                    // hyphen; for .../12/img/p1.jpg it is "12-p1.jpg". A path with fewer than
                    // three segments throws into the outer catch.
                    String[] filepath = path.split("/");
                    int filelen = filepath.length;
                    final String fjid = filepath[filelen - 3] + "-" + filepath[filelen - 1];
                    // The body pairs MsgHeader with ParaObj. A JSONException is only printed, and
                    // the partly built object is still sent.
                    JSONObject para = new JSONObject();
                    try {
                        JSONObject head = MsgHeader.getJSON();
                        para.put("MsgHeader", head);

                        JSONObject paraObj = new JSONObject();
                        paraObj.put("f_fjid", fjid);
                        para.put("ParaObj", paraObj);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The whole JSON text is base64-encoded and sent in the single para request
                    // parameter.
                    String paraStr = EncryptUtil.base64Encoder(para.toString().getBytes());
                    RequestParams params = new RequestParams();
                    params.put("para", paraStr);
                    // The reply arrives through this handler after onCreate has returned, so the
                    // panel is filled later.
                    HttpUtil.get(Urls.InqryDYFileInfoSrv, params, new JsonHttpResponseHandler() {
                        @Override
                        public void setRequestURI(URI requestURI) {

                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                            String result = response.optString("result");
                            if (null != result) {
                                try {
                                    // The result field is base64 text of a JSON object. A parse
                                    // failure lands in the JSONException catch below and is
                                    // logged.
                                    byte[] RESPONSE_Byte = EncryptUtil.base64Decoder(result.getBytes());
                                    JSONObject Data_OBJ = new JSONObject(new String(RESPONSE_Byte));

                                    if (Data_OBJ != null) {

                                        String SERVICE_FLAG = Data_OBJ.optString("SERVICE_FLAG");
                                        String SERVICE_MESSAGE = Data_OBJ.optString("SERVICE_MESSAGE");

                                        //判断结果
                                        if (!TextUtils.isEmpty(SERVICE_FLAG) && SERVICE_FLAG.equals("N")) {

                                            // A flag of "N" logs SERVICE_MESSAGE and leaves the
                                            // panel unchanged. Any other flag, or no flag at all,
                                            // falls through to reading RESPONSE_OBJ.
                                            HLog.savelog(SERVICE_MESSAGE, GVariable.commitPath, GVariable.loglogName);

                                        } else {

                                            // Only the first element of RESPONSE_OBJ is used.
                                            JSONArray RESPONSE_OBJ = Data_OBJ.optJSONArray("RESPONSE_OBJ");
                                            if (RESPONSE_OBJ != null && RESPONSE_OBJ.length() > 0) {
                                                JSONObject item = RESPONSE_OBJ.optJSONObject(0);
                                                if (item != null) {
                                                    // f_xzb fills the longitude view and f_yzb the
                                                    // latitude view, each with six decimals.
                                                    if (!TextUtils.isEmpty(item.optString("f_xzb")))
                                                        tv_longitude.setText(String.format("%.6f", Double.valueOf(item.optString("f_xzb"))));
                                                    if (!TextUtils.isEmpty(item.optString("f_yzb")))
                                                        tv_latitude.setText(String.format("%.6f", Double.valueOf(item.optString("f_yzb"))));
                                                    // Assumes a "yyyy-MM-dd HH:mm:ss" layout: characters
                                                    // 0-10 give the date and 11-19 the time, as far as
                                                    // a shorter value reaches.
                                                    String datetime = item.optString("f_fjcjsj");
                                                    tv_date.setText(datetime.substring(0, Math.min(10, datetime.length())));
                                                    tv_time.setText(datetime.length() > 11 ? datetime.substring(11, Math.min(19, datetime.length())) : "");
                                                    String number = item.optString("f_imgfwj");
                                                    // Keeps one digit after the point: "123.456" becomes
                                                    // "123.4". With no point the number is kept whole.
                                                    tv_fwj.setText((number.indexOf(".") < 0 ? number : number.substring(0, number.indexOf(".") + 2)) + "°");
                                                    number = item.optString("f_imgfyj");
                                                    // Applies the same one-decimal cut to f_imgfyj as
                                                    // above.
                                                    tv_fyj.setText((number.indexOf(".") < 0 ? number : number.substring(0, number.indexOf(".") + 2)) + "°");
                                                    tv_mark.setText(item.optString("f_fjbz"));
                                                }
                                            }
                                        }
                                    }

                                } catch (JSONException ex) {
                                    HLog.savelog("从服务器获取照片信息报错:" + ex.getMessage(), GVariable.logPath, GVariable.loglogName);
                                }
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                            // Failures are logged through HLog.e and also written to the log file,
                            // and the panel keeps its layout values.
                            HLog.e(TAG, "getList/onFailure", "throwable=" + throwable.toString());
                            HLog.e(TAG, "getList/onFailure", "statusCode=" + statusCode);
                            HLog.savelog("获取照片信息报错InqryDYFileInfoSrv:throwable=" + throwable.toString(), GVariable.logPath, GVariable.loglogName);
                            HLog.savelog("获取照片信息报错InqryDYFileInfoSrv:statusCode=" + statusCode, GVariable.logPath, GVariable.loglogName);

                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();

                        }
                    });

                }

            } catch (Exception e) {
                // Any error while reading the info file, deriving the id or building the request
                // ends here, and its message is shown as a toast.
                e.printStackTrace();
                HLog.toast(getApplicationContext(), e.getMessage());
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the current page so onCreate can restore it.
        outState.putInt(STATE_POSITION, mPager.getCurrentItem());
    }

    /**
     * FragmentStatePagerAdapter keeps fragments only for nearby pages and rebuilds the rest
     * through getItem. Each page therefore has to rebuild its url from its arguments.
     */
    private class ImagePagerAdapter extends FragmentStatePagerAdapter {
        public ArrayList<String> fileList;
        public boolean isNet;

        public ImagePagerAdapter(FragmentManager fm, boolean isNet, ArrayList<String> fileList) {
            super(fm);
            this.fileList = fileList;
            this.isNet = isNet;
        }

        @Override
        public int getCount() {
            return fileList == null ? 0 : fileList.size();
        }

        @Override
        public Fragment getItem(int position) {
            String url = fileList.get(position);
            ImageDetailFragment fragment = new ImageDetailFragment();
            // The page is the fragment returned by newInstance; the freshly built one only serves
            // to make the call.
            return fragment.newInstance(isNet, url);
        }
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    /**
     * The detector calls this when a tap ends with no scroll or long press. Returning false leaves
     * the event unconsumed.
     */
    @Override
    public boolean onSingleTapUp(MotionEvent e) {

        HLog.toast(getApplicationContext(), "点击了两次");

        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                            float distanceY) {

        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {

        // A fling counts only if it travels more than 120 pixels, and with a velocity floor of 0
        // any non-zero speed qualifies. For example, a move from x 400 to x 250 covers 150 pixels
        // leftwards and shows the left toast.
        final int FLING_MIN_DISTANCE = 120, FLING_MIN_VELOCITY = 0;
        float beginX = e1.getX();
        float endX = e2.getX();
        float beginY = e1.getY();
        float endY = e2.getY();

        // Horizontal movement is checked first, so a diagonal fling that is long on both axes is
        // reported as left or right.
        if (beginX - endX > FLING_MIN_DISTANCE
                && Math.abs(velocityX) > FLING_MIN_VELOCITY) {
            HLog.toast(getApplicationContext(), velocityX + "左滑");// 从右向左滑动
        } else if (endX - beginX > FLING_MIN_DISTANCE
                && Math.abs(velocityX) > FLING_MIN_VELOCITY) {
            HLog.toast(getApplicationContext(), velocityX + "右滑");// 从左向右滑动
        } else if (beginY - endY > FLING_MIN_DISTANCE
                && Math.abs(velocityY) > FLING_MIN_VELOCITY) {

        } else if (endY - beginY > FLING_MIN_DISTANCE
                && Math.abs(velocityY) > FLING_MIN_VELOCITY) {

        }
        // Returns false, so the fling is not marked as consumed.
        return false;
    }
}

/*
 * Lets the user shoot photos for one record, shows them in a grid next to images already on disk,
 * and moves them into the record's folder on exit. onCreate reads the intent extras that pick the
 * folder. initGRidView fills the shared mResults list from disk and appends a null entry that acts
 * as the add tile, and GridAdapter renders that same list by reference. Tapping the add tile calls
 * takePhoto, whose output file mTmpFile comes back through onActivityResult and showResult as a
 * new grid entry. Long-press marks one photo for deletion, and back or confirm runs copyToMaoDian
 * on a worker thread before finishing.
 */
package com.obtetix.demo.medoch;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.lb.util.FileUtil;
import com.obtetix.demo.bigphoto.ImageViewerActivity;
import com.obtetix.demo.util.ExifUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 拍照界面
 */
public class TakePhotoActivity extends Activity implements View.OnClickListener {

    private static final String TAG = "TakePhotoActivity";

    private static final int PICK_PHOTO = 1;

    private static final int ACTION_TUYA = 2;
    // 用来展示多图的gridview
    private GridView mGrideView;
    /**
     * Grid data shared with GridAdapter: each non-null map holds a "path" and optionally a
     * "delect" flag of "true" or "false", and a null entry is the add tile, kept last.
     */
    private List<HashMap<String, String>> mResults = new ArrayList<HashMap<String, String>>();
    private GridAdapter mAdapter;
    // 图片的唯一标识
    private String folderId;
    private String proName;
    /**
     * Target file of the camera shot in progress, set by takePhoto and read back in
     * onActivityResult.
     */
    private File mTmpFile;
    // 用来调整gridview列宽
    private int mColumnWidth;

    /**
     * When true, images are listed from and moved to diaohuiPath; otherwise the folder is
     * workPath, or proName when set, followed by folderId.
     */
    private boolean isdiaohui; //false 则是正常拍照流程
    private String diaohuiPath;
    /**
     * Minute-resolution stamp used only in the error log file name, so errors within the same
     * minute go to one log file.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.update_download);
        folderId = getIntent().getStringExtra("id");
        proName = getIntent().getStringExtra("proName");
        diaohuiPath = getIntent().getStringExtra("diaohuiPath");
        // A missing extra counts as true, so callers wanting the normal folder flow must pass
        // false explicitly.
        isdiaohui = getIntent().getBooleanExtra("isdiaohui", true);
        ImageView button_back = (ImageView) findViewById(R.id.button_back);
        button_back.setOnClickListener(this);
        TextView button_ok = (TextView) findViewById(R.id.et_xingzhengbianma);
        button_ok.setOnClickListener(this);
        int width_screem = OtherUtils.getWidthInPx(getApplicationContext());
        // Six columns share the screen width minus 90dp; e.g. on a 1080px screen where 90dp
        // converts to 270px, each cell is (1080 - 270) / 6 = 135px square.
        mColumnWidth = (width_screem - OtherUtils.dip2px(getApplicationContext(), 90f)) / 6;
        mGrideView = (GridView) findViewById(R.id.gridview);
        initGRidView();
    }

    @Override
    public void onClick(View v) {
        // Back and confirm both start the move and then close; the move is asynchronous, so
        // finish() does not wait for it.
        switch (v.getId()) {
            case R.id.button_back:
                copyToMaoDian();
                finish();
                break;
            case R.id.et_xingzhengbianma:
                copyToMaoDian();
                finish();
                break;
            default:
                break;
        }
    }

    // 拷贝至毛点
    private void copyToMaoDian() {
        // The renames run off the UI thread, and the list is read as it stands when the thread
        // reaches it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // With an empty diaohuiPath nothing is moved at all in this mode.
                if (isdiaohui) {
                    if (!TextUtils.isEmpty(diaohuiPath)) {
                        for (int i = 0; i < mResults.size(); i++) {
                            if (mResults.get(i) != null) {
                                File from = new File(mResults.get(i).get("path"));
                                String topath = diaohuiPath;
                                File toPath_file = new File(topath);
                                if (!toPath_file.exists()) {
                                    toPath_file.mkdirs();
                                }
                                // The file name is appended directly, so diaohuiPath needs a
                                // trailing separator for the file to land inside that folder.
                                File to = new File(topath + from.getName());
                                // An existing file of the same name blocks the move, which also
                                // turns images listed from this very folder into no-ops since
                                // source and target are the same file.
                                if (!to.exists()) {
                                    // renameTo can fail, for example across file systems; the
                                    // photo then stays where it was, and the error is shown and
                                    // appended to a per-minute log under workPath.
                                    if (!from.renameTo(to)) {
                                        HLog.toast(getApplicationContext(), "移动照片报错");
                                        HLog.savelog("移动照片报错" + ":" + from.getPath() + "-to-" + to.getPath(), GVariable.workPath + "/", "log-" + sdf.format(new Date()) + ".txt");
                                    }
                                }
                            }
                        }
                    }
                } else {
                    for (int i = 0; i < mResults.size(); i++) {
                        if (mResults.get(i) != null) {
                            File from = new File(mResults.get(i).get("path"));
                            // proName, when set, replaces workPath as the base; initImageList and
                            // the delete handler build the folder the same way, so all three agree
                            // on it.
                            String topath = GVariable.workPath + folderId + "/";
                            if (!TextUtils.isEmpty(proName)) {
                                topath = proName + folderId + "/";
                            }
                            File toPathFile = new File(topath);
                            if (!toPathFile.exists()) {
                                toPathFile.mkdirs();
                            }
                            File to = new File(topath + from.getName());
                            if (!to.exists()) {
                                if (!from.renameTo(to)) {
                                    HLog.toast(getApplicationContext(), "移动照片报错");
                                    HLog.savelog("移动照片报错" + ":" + from.getPath() + "-to-" + to.getPath(), GVariable.workPath + "/", "log-" + sdf.format(new Date()) + ".txt");
                                }
                            }
                        }
                    }
                }
            }
        }).start();
    }

    // 初始化GridView
    private void initGRidView() {
        // Existing images are loaded first so the add tile appended next ends up last.
        initImageList();
        mResults.add(null);
        // The adapter holds mResults itself, so later list edits only need notifyDataSetChanged or
        // a new adapter over the same list.
        mAdapter = new GridAdapter(mResults);
        mGrideView.setAdapter(mAdapter);

        mGrideView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position,
                                    long id) {
                // A null entry is the add tile; both modes start the camera the same way.
                if (mResults.get(position) == null) {
                    if (isdiaohui) {
                        takePhoto();
                    } else {
                        takePhoto();
                    }
                } else {
                    Intent intent = new Intent(TakePhotoActivity.this, ImageViewerActivity.class);
                    // Only the tapped image is passed, so index 0 is always the one to show.
                    intent.putExtra("image_index", 0);
                    intent.putExtra("image_is_net", false);
                    ArrayList<String> paths = new ArrayList<String>();
                    paths.add(mResults.get(position).get("path"));
                    intent.putExtra("image_urls", paths);
                    intent.putExtra("showInfo", true);
                    startActivity(intent);
                }
            }

        });

        // 长按图片 显示删除按钮
        mGrideView
                .setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                    @Override
                    public boolean onItemLongClick(AdapterView<?> parent,
                                                   View view, int position, long id) {
                        if (mResults.get(position) != null) {
                            // Only when the list holds exactly 8 entries and the last one is a
                            // photo is an "add" tile appended, so deleting from a full grid can
                            // bring the tile back.
                            if (mResults.size() == 8 && mResults.get(mResults.size() - 1) != null) {
                                mResults.add(null);
                            }

                            // Exactly one photo is flagged "true" and every other photo is reset
                            // to "false", so at most one delete badge shows at a time.
                            for (int i = 0; i < mResults.size(); i++) {
                                if (i == position) {
                                    mResults.get(position).put("delect", "true");
                                } else {
                                    if (mResults.get(i) != null) {
                                        mResults.get(i).put("delect", "false");
                                    }
                                }
                            }
                            mAdapter.notifyDataSetChanged();
                            // Returning true consumes the gesture, so the press does not also open
                            // the viewer.
                            return true;
                        }
                        return false;
                    }
                }

                );

    }

    // 初始化添加图片的地址
    private void initImageList() {
        // Reads the same folder that copyToMaoDian writes to, so photos moved there earlier
        // reappear in the grid.
        ArrayList<File> imglist = null;
        if (isdiaohui) {
            imglist = FileUtil.getFilesArray(diaohuiPath);
        } else {
            String path = GVariable.workPath + folderId + "/";
            if (!TextUtils.isEmpty(proName)) {
                path = proName + folderId + "/";
            }
            imglist = FileUtil.getFilesArray(path);
        }
        if (imglist.size() <= 0) {
            return;
        } else {
            for (int i = 0; i < imglist.size(); i++) {
                HashMap<String, String> item = new HashMap<String, String>();
                String path = imglist.get(i).getAbsolutePath();
                //判断文件大小，小于1K的跳过
                File file = new File(path);
                if (file.exists()) {
                    if (file.length() > 1024) {
                        item.put("path", path);
                        // The extension check is case-insensitive, so a name ending in .JPG
                        // passes, and any path containing "-QP-" is left out of the grid.
                        if (!path.contains("-QP-") && (path.toLowerCase().endsWith(".png") || path.toLowerCase().endsWith(".jpg") || path.toLowerCase().endsWith(".jpeg"))) {
                            mResults.add(item);
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1000 is the request code takePhoto uses; a cancelled capture leaves the grid unchanged.
        if (resultCode == RESULT_OK && requestCode == 1000) {
            // EXIF is written while the file still sits in the photoPath folder, before its path
            // enters the grid.
            ExifUtil.setMediaExif(mTmpFile.getAbsolutePath(), "IMG");
            ArrayList<String> result = new ArrayList<String>();
            result.add(mTmpFile.getAbsolutePath());
            showResult(result);
        }
    }

    /**
     * Replaces the trailing add tile with the new paths and re-appends the tile only while fewer
     * than 8 entries remain; e.g. 7 photos plus tile: the tile is removed, the shot makes 8, and
     * no tile comes back, so this path caps the grid at 8 photos.
     */
    private void showResult(ArrayList<String> result) {
        // 删除最后一个 +
        if (mResults.size() > 1) {
            mResults.remove(mResults.size() - 1);
        } else {
            // With an empty list, clear() avoids calling remove(-1); a single entry is dropped the
            // same way.
            mResults.clear();
        }
        for (int i = 0; i < result.size(); i++) {
            HashMap<String, String> item = new HashMap<String, String>();
            item.put("path", result.get(i));
            mResults.add(item);
        }
        if (mResults.size() < 8) {
            mResults.add(null);
        }
        // A fresh adapter over the same list makes the grid rebind every cell.
        mAdapter = new GridAdapter(mResults);
        mGrideView.setAdapter(mAdapter);

    }

    private void takePhoto() {
        // 判断是否存在摄像头，没有的话就不走拍照程序
        Intent takePictureIntent = new Intent(
                MediaStore.ACTION_IMAGE_CAPTURE);
        // resolveActivity returns null when no installed app handles the capture intent, so only a
        // toast is shown.
        if (takePictureIntent.resolveActivity(getPackageManager()) == null) {
            Toast.makeText(getApplicationContext(), R.string.msg_no_camera,
                    Toast.LENGTH_SHORT).show();
        } else {
            String cur_time = GVariable.timeFormat.format(new Date());
            // Each shot gets its own name, since copyToMaoDian moves them all into one folder.
            String name = this.folderId + "_" + new Date().getTime() + ".jpg";
            // Photos land in a subfolder of GVariable.photoPath named after the current time and
            // stay there until copyToMaoDian moves them; e.g. folderId "A12" gives a name of A12_
            // followed by the epoch milliseconds and .jpg.
            mTmpFile = OtherUtils.createFile(getApplicationContext(), GVariable.photoPath + cur_time + "/", name);
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                    Uri.fromFile(mTmpFile));
            // EXTRA_OUTPUT makes the camera write the image to mTmpFile, so onActivityResult reads
            // that file rather than the returned Intent.
            startActivityForResult(takePictureIntent, 1000);
        }
    }

    /**
     * Binds mResults to square grid cells: photos are loaded at column size with an optional
     * delete badge, and the null entry shows the add icon.
     */
    private class GridAdapter extends BaseAdapter {

        private static final String TAG = "GridAdapter";
        // 装入数据源
        private List<HashMap<String, String>> pathList;

        // 构造函数
        public GridAdapter(List<HashMap<String, String>> list_urls) {
            this.pathList = list_urls;
        }

        @Override
        public int getCount() {
            return pathList.size();
        }

        @Override
        public HashMap<String, String> getItem(int position) {
            return pathList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // The two ImageViews are looked up once per inflated cell and reused through the tag
            // when the grid recycles it.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = getLayoutInflater().inflate(
                        R.layout.launcher_activity, null);
                holder.imageView = (ImageView) convertView
                        .findViewById(R.id.delect_button);
                holder.delectButton = (ImageView) convertView
                        .findViewById(R.id.layout_item);
                // Width and height both equal mColumnWidth, keeping each cell square whatever the
                // picture's aspect.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        mColumnWidth, mColumnWidth);
                layoutParams.width = mColumnWidth;
                layoutParams.height = mColumnWidth;
                holder.imageView.setLayoutParams(layoutParams);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            HashMap<String, String> item = pathList.get(position);
            if (item != null) {
                final String path = item.get("path");
                String delect = item.get("delect");
                HLog.i(TAG, "getView", "path=" + path + "//position=" + position);
                if (!TextUtils.isEmpty(path)) {
                    // 将图片加载显示在容器
                    ImageLoader.getInstance().display(path, holder.imageView, mColumnWidth, mColumnWidth);
                }
                // 判断是否显示删除按钮
                if (!TextUtils.isEmpty(delect) && delect.equals("true")) {
                    holder.delectButton.setVisibility(View.VISIBLE);
                } else {
                    holder.delectButton.setVisibility(View.GONE);
                }

                // The listener is rebound on each getView, so it captures the path and position of
                // the item this recycled cell shows now.
                holder.delectButton
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The file is deleted from disk only when its path contains the
                                // folder in use; a fresh shot still under photoPath is just
                                // dropped from the grid and left on disk.
                                if (isdiaohui) {
                                    String loadpath = diaohuiPath;
                                    if (!TextUtils.isEmpty(path)) {
                                        if (path.contains(loadpath)) {
                                            File file = new File(path);
                                            if (file.exists()) {
                                                file.delete();
                                            }
                                        }
                                    }
                                } else {
                                    String load_path = GVariable.workPath + folderId;
                                    if (!TextUtils.isEmpty(proName)) {
                                        load_path = proName + folderId;
                                    }
                                    if (!TextUtils.isEmpty(path)) {
                                        if (path.contains(load_path)) {
                                            File file = new File(path);
                                            if (file.exists()) {
                                                file.delete();
                                            }
                                        }
                                    }
                                }
                                // Removing from pathList edits mResults directly, since the
                                // adapter shares that list.
                                pathList.remove(position);
                                notifyDataSetChanged();
                            }
                        });

            } else {
                // Null entry: show the add icon and hide any delete badge a recycled cell might
                // still show.
                holder.imageView.setImageResource(R.drawable.img_add);
                holder.delectButton.setVisibility(View.GONE);
            }

            return convertView;
        }

        private class ViewHolder {
            private ImageView imageView;
            private ImageView delectButton;
        }
    }
}

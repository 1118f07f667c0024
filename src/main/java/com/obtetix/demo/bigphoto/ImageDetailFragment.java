/*
 * Shows one image in a zoomable view for a page of ImageViewerActivity's pager. newInstance puts
 * the url and an isNet flag in the arguments bundle, and onCreate reads them back.
 * onActivityCreated then loads the image, through the shared ImageLoader with a progress bar for
 * network urls, or from a file path through BitmapUtil otherwise. onCreateView must run before
 * onActivityCreated, because loading uses the image view, progress bar and attacher it creates.
 */
package com.obtetix.demo.bigphoto;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.android.lb.scraw.BitmapUtil;
import com.obtetix.demo.medoch.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import uk.co.senab.photoview.PhotoViewAttacher;

public class ImageDetailFragment extends Fragment {
    private String mImageUrl;
    private ImageView mImageView;
    private ProgressBar progressBar;
    private PhotoViewAttacher mAttacher;
    private boolean isNet;

    /**
     * Creates a new instance of the fragment for the given image.
     *
     * @param isNet    Whether the image is loaded from the network
     * @param imageUrl The image url to load
     * @return A new instance of ImageDetailFragment with url and isNet arguments
     */
    public ImageDetailFragment newInstance(boolean isNet, String imageUrl) {
        // Builds and returns a separate fragment. The fragment this is called on is left
        // untouched; only the returned one carries the values.
        final ImageDetailFragment f = new ImageDetailFragment();

        // The url and flag go into arguments rather than fields because the system restores
        // arguments when it recreates the fragment.
        final Bundle args = new Bundle();
        args.putString("url", imageUrl);
        args.putBoolean("isNet", isNet);
        f.setArguments(args);

        return f;
    }

    /**
     * Empty constructor, required as per Fragment docs
     */
    public ImageDetailFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the fragment defaults to a local image with a null path.
        isNet = getArguments() != null ? getArguments().getBoolean("isNet") : false;
        mImageUrl = getArguments() != null ? getArguments().getString("url") : null;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.ip_list_item, container, false);
        mImageView = (ImageView) v.findViewById(R.id.loading);
        // PhotoViewAttacher adds pinch zoom and panning to the plain ImageView.
        mAttacher = new PhotoViewAttacher(mImageView);

        //点击照片视图
        mAttacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
            }
        });

        progressBar = (ProgressBar) v.findViewById(R.id.pager);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (isNet) {

            // Loading is asynchronous. The listener shows the progress bar at start and hides it
            // on failure or completion.
            ImageLoader.getInstance().displayImage(mImageUrl, mImageView,
                    new SimpleImageLoadingListener() {

                        @Override
                        public void onLoadingStarted(String imageUri, View view) {

                            progressBar.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onLoadingFailed(String imageUri,
                                                    View view, FailReason failReason) {

                            progressBar.setVisibility(View.GONE);
                        }

                        @Override
                        public void onLoadingComplete(String imageUri,
                                                      View view, Bitmap loadedImage) {

                            //加载完成后刷新缩放视图
                            progressBar.setVisibility(View.GONE);
                            // Makes the attacher recompute its scaling so zoom matches the loaded
                            // bitmap rather than the empty view.
                            mAttacher.update();
                        }
                    });
        } else {
            // Local images are loaded right here, with no progress display.
            Bitmap bm = BitmapUtil.loadFromSdCard(mImageUrl);
            mImageView.setImageBitmap(bm);
        }
    }
}

/*
 * Shows one image taken from the "picName" extra, hints with a bottom toast that tapping returns,
 * and closes itself when the image is tapped.
 */
package com.obtetix.demo.medoch;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

public class PhotoViewActivity extends Activity implements View.OnClickListener {

	/**
	 * Stays null when the launching intent has no "picName" extra.
	 */
	private String picName;//图片路径
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_projectedit);
		Bundle bundle=getIntent().getExtras();
		if (bundle!=null&&bundle.containsKey("picName"))
		{
			picName=bundle.getString("picName");
		}
		ImageView img=(ImageView)findViewById(R.id.zongdi_id);
		img.setImageURI(Uri.parse(picName));

		Toast toast=Toast.makeText(this, "点击图片即可返回", Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.BOTTOM, 0, 0);
		toast.show();
		// The image's own listener closes the activity; the activity's onClick below has an empty
		// body.
		img.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				finish();
			}
			
		});
	}

	@Override
	public void onClick(View v) {
		
	}

}

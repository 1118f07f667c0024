/*
 * Shows a single text hint at the foot of a list, switching between a finished message and a
 * loading message.
 */
package com.obtetix.demo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obtetix.demo.medoch.R;

/**
 * ListView底部显示"加载中"
 * 
 */
public class ComListViewFooter extends LinearLayout
{
	public final static int STATE_FINISHED = 1;
	public final static int STATE_LOADING = 2;

	private Context	   mContext;
	private TextView   mHintView;

	public ComListViewFooter(Context context)
	{
		super(context);
		initView(context);
	}

	public ComListViewFooter(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initView(context);
	}

	/**
	 * Both constructors call this to inflate the layout and keep its hint TextView, which setState
	 * and hide need; the inflated child is stretched to the parent's width.
	 */
	private void initView(Context context)
	{
		mContext = context;
		LinearLayout moreView = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.coord_convert_test, null);
		addView(moreView);
		moreView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));

		mHintView = (TextView) moreView.findViewById(R.id.attribute_divider);
	}

	/**
	 * Any state other than STATE_FINISHED, not only STATE_LOADING, shows the loading text, and the
	 * hint ends up visible either way.
	 */
	public void setState(int state)
	{
		mHintView.setVisibility(View.GONE);
		if (state == STATE_FINISHED)
		{
			mHintView.setVisibility(View.VISIBLE);
			mHintView.setText("加载完毕");
		}
		else
		{
			mHintView.setVisibility(View.VISIBLE);
			mHintView.setText("加载中...");
		}
	}

	/**
	 * Only the hint text is hidden; the footer and its inflated layout stay attached.
	 */
	public void hide()
	{
		mHintView.setVisibility(View.GONE);
	}

}

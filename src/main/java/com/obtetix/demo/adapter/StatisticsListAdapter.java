/*
 * Adapts a list of StatisticsInfo to a ListView, one row per entry showing its name, completed
 * count and total.
 */
package com.obtetix.demo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obtetix.demo.bean.StatisticsInfo;
import com.selmero.zheng.medoch.R;

import java.util.List;

/**
 * 统计列表的适配器：问卷名称、已完成数、总数
 */
public class StatisticsListAdapter extends BaseAdapter {

	/** Held by reference: the screen refills it and calls notifyDataSetChanged. */
	private List<StatisticsInfo> mItemList;
	private LayoutInflater mInflater;

	public StatisticsListAdapter(Context context, List<StatisticsInfo> list) {
		mInflater = LayoutInflater.from(context);
		mItemList = list;
	}

	@Override
	public int getCount() {
		return mItemList.size();
	}

	@Override
	public StatisticsInfo getItem(int position) {
		return mItemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids change whenever the list is refilled.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A view is inflated only when the ListView offers none to reuse. All three fields are set
		// again on every call, so a recycled row never keeps text from an earlier entry.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.statistics_list_item, parent, false);
		}
		// get throws IndexOutOfBoundsException if the list shrinks before notifyDataSetChanged is
		// called.
		StatisticsInfo info = mItemList.get(position);
		((TextView) convertView.findViewById(R.id.name)).setText(info.name);
		((TextView) convertView.findViewById(R.id.complete)).setText(info.complete);
		((TextView) convertView.findViewById(R.id.total)).setText(info.total);
		return convertView;
	}
}

/*
 * Backs the list of one question's options. Each row shows the option's content and an icon for
 * its select flag: a radio icon when type is 2, and a checkbox icon for any other type. getView
 * reads mItemList, which is the caller's own list, on every call, so a changed select flag shows
 * once the list redraws.
 */
package com.obtetix.demo.questionnaire.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obtetix.demo.questionnaire.bean.Option;
import com.selmero.zheng.medoch.R;

import java.util.ArrayList;

/**
 * 题目选项的适配器：单选(2)显示圆点，多选(3)显示勾选框。
 * Only shows each option's select state; the question list's click listener toggles it.
 */
public class OptionListAdapter extends BaseAdapter {

    private ArrayList<Option> mItemList;
    private LayoutInflater mInflator;
    private int type;

    public OptionListAdapter(Context context, ArrayList<Option> list, int type) {
        this.mItemList = list;
        this.mInflator = LayoutInflater.from(context);
        this.type = type;
    }

    @Override
    public int getCount() {
        return mItemList.size();
    }

    @Override
    public Option getItem(int index) {
        return mItemList.get(index);
    }

    @Override
    public long getItemId(int index) {
        // Positions double as ids, so an id matches its option only while the list keeps its
        // order.
        return index;
    }

    @Override
    public View getView(int i, View convertview, ViewGroup viewGroup) {
        // Recycled rows are reused as they are, and both the text and the icon are set on every
        // call, so nothing from a previously shown option survives.
        if (convertview == null) {
            convertview = mInflator.inflate(R.layout.option_list_item, viewGroup, false);
        }
        Option option = mItemList.get(i);
        ((TextView) convertview.findViewById(R.id.option)).setText(option.content);
        ImageView is_check = (ImageView) convertview.findViewById(R.id.is_check);
        if (type == 2) {
            is_check.setImageResource(option.select ? android.R.drawable.radiobutton_on_background
                    : android.R.drawable.radiobutton_off_background);
        } else {
            is_check.setImageResource(option.select ? android.R.drawable.checkbox_on_background
                    : android.R.drawable.checkbox_off_background);
        }
        return convertview;
    }
}

/*
 * Shows a list of QType entries, one row each, with the entry's title and des text. getView
 * inflates a row only when no recycled view is offered, caches the row's child views in a
 * ViewHolder kept as the view's tag, and fills that holder with the entry at the requested index.
 * The constructor keeps the caller's list object, so clear() empties that same list.
 */
package com.obtetix.demo.questionnaire.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obtetix.demo.medoch.R;
import com.obtetix.demo.questionnaire.bean.QType;

import java.util.ArrayList;

/**
 *
 *         问卷模板类型的adapter
 */
public class QTypeListAdapter extends BaseAdapter{

    private Context mContext;
    private ArrayList<QType> mItemList;
    private LayoutInflater mInflator;
    private int position;

    public QTypeListAdapter(Context context, ArrayList<QType> itemList) {
        this.mContext = context;
        this.mItemList = itemList;
        this.mInflator = LayoutInflater.from(context);
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void clear() {
        mItemList.clear();
    }

    @Override
    public int getCount() {
        return mItemList.size();
    }

    @Override
    public QType getItem(int index) {
        return mItemList.get(index);
    }

    @Override
    public long getItemId(int index) {
        // The row index doubles as the item id, so ids shift when entries are removed.
        return index;
    }

    @Override
    public View getView(final int i, View convertview, ViewGroup viewGroup) {

        ViewHolder viewHolder = null;
        // A null convertview means the list has no recycled row to offer, so a new one is inflated
        // with no parent attached.
        if (convertview == null) {
            convertview = mInflator.inflate(R.layout.setting_activity, null);
            viewHolder = new ViewHolder();

            viewHolder.flag_logo = (ImageView) convertview.findViewById(R.id.des);
            viewHolder.title = (TextView) convertview.findViewById(R.id.update_project_name);
            viewHolder.des = (TextView) convertview.findViewById(R.id.flag_must);

            convertview.setTag(viewHolder);

        } else {
            // A recycled row already carries its holder, so no child lookups are repeated here.
            viewHolder = (ViewHolder) convertview.getTag();
        }
        // The index must be below getCount(); ArrayList.get throws IndexOutOfBoundsException
        // otherwise.
        QType param = mItemList.get(i);

        viewHolder.title.setText(param.title);
        viewHolder.des.setText(param.des);

        return convertview;
    }

    /**
     * Holds the row's child views so findViewById runs once per inflated row rather than on every
     * bind.
     */
    static class ViewHolder {
        ImageView flag_logo;
        TextView title;
        TextView des;

    }

}

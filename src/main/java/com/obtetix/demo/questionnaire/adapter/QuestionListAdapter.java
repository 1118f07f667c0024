/*
 * Binds questionnaire questions to rows and writes the user's answers back into the same Question
 * objects. Each row shows the question name, a marker that is hidden for skippable questions, an
 * EditText for type 1 and 4 questions, and a nested ListView of options backed by a new
 * OptionListAdapter. Typing reaches the data through a per-row MyTextWatcher, whose position is
 * reset on every bind so the watcher follows whichever question the row now shows. Clicking an
 * option rewrites the select flags and the answer. Any exception during binding is logged through
 * HLog, and the view is returned anyway.
 */
package com.obtetix.demo.questionnaire.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obtetix.demo.medoch.GVariable;
import com.obtetix.demo.medoch.HLog;
import com.obtetix.demo.medoch.R;
import com.obtetix.demo.questionnaire.bean.Option;
import com.obtetix.demo.questionnaire.bean.Question;

import java.util.ArrayList;

/**
 *         问卷题目的适配器
 */
public class QuestionListAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<Question> mItemList;
    private LayoutInflater mInflator;
    private int position;
    private String TAG = getClass().getSimpleName();

    public QuestionListAdapter(Context context, ArrayList<Question> itemList) {
        this.mContext = context;
        this.mItemList = itemList;
        this.mInflator = LayoutInflater.from(context);
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * Only the reference is swapped. getCount, getView, the click listeners and the watchers all
     * read the field, so from here on they see the new list.
     */
    public void setList(ArrayList<Question> mItemList) {
        this.mItemList = mItemList;
    }

    /**
     * This empties the list object shared with the caller, not a copy.
     */
    public void clear() {
        mItemList.clear();
    }

    @Override
    public int getCount() {
        return mItemList.size();
    }

    @Override
    public Question getItem(int index) {
        return mItemList.get(index);
    }

    @Override
    public long getItemId(int index) {
        return index;
    }

    @Override
    public View getView(final int i, View convertview, ViewGroup viewGroup) {
        try {
            ViewHolder viewHolder = null;
            if (convertview == null) {
                convertview = mInflator.inflate(R.layout.skip_dialog, null);
                viewHolder = new ViewHolder();

                viewHolder.flag_must = (TextView) convertview.findViewById(R.id.name);
                viewHolder.name = (TextView) convertview.findViewById(R.id.answer);
                viewHolder.answer = (EditText) convertview.findViewById(R.id.option_list);
                viewHolder.option_list = (ListView) convertview.findViewById(R.id.check_wifi);

                // The watcher is attached once per inflated row and stays on its EditText for
                // every later reuse; only its position changes.
                viewHolder.myTextWatcher = new MyTextWatcher();
                viewHolder.answer.addTextChangedListener(viewHolder.myTextWatcher);
                viewHolder.updatePosition(i);
                convertview.setTag(viewHolder);

            } else {
                viewHolder = (ViewHolder) convertview.getTag();
                // The position must be updated before setText below. setText fires
                // afterTextChanged, and with the old position it would copy this question's answer
                // into the question the row showed before.
                viewHolder.updatePosition(i);
            }
            final Question param = mItemList.get(i);

            // The marker is shown only for questions that cannot be skipped (canSkip false).
            if(param.canSkip){
                viewHolder.flag_must.setVisibility(View.GONE);
            }else{
                viewHolder.flag_must.setVisibility(View.VISIBLE);
            }

            // 回答(1)和描述(4)类型的题目显示输入框，描述类型的输入框更高
            if(param.type == 1 || param.type == 4){
                viewHolder.answer.setVisibility(View.VISIBLE);
                viewHolder.answer.setText(param.answer);
                if(param.type == 4){
                    // Type 4 gets a fixed height read from a dimension resource, in pixels.
                    int height = mContext.getResources().getDimensionPixelSize(R.dimen.jdt_height);
                    viewHolder.answer.setHeight(height);
                }else{
                    // A recycled row that showed a type 4 question gets its own height back.
                    viewHolder.answer.setMinHeight(0);
                    viewHolder.answer.setMaxHeight(Integer.MAX_VALUE);
                }
            }else{
                viewHolder.answer.setVisibility(View.GONE);
            }

            viewHolder.name.setText(param.name);
            // A fresh option adapter is built on every bind over the question's own arrList, so
            // the select flags it draws are the ones the click listener below changes.
            final OptionListAdapter adapter = new OptionListAdapter(mContext, param.arrList, param.type);
            viewHolder.option_list.setAdapter(adapter);
            // The listener is replaced on each bind and captures i. It reads mItemList.get(i) at
            // click time, so it acts on whatever list the field holds then.
            viewHolder.option_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int optionIndex, long l) {
                    Question mQuestion = mItemList.get(i);
                    int type = mQuestion.type;
                    ArrayList<Option> list = mQuestion.arrList;
                    // 单选(2)
                    if(type == 2){
                        for(int k=0;k<list.size();k++){
                            Option mOption = list.get(k);
                            mOption.select = false;
                            if(optionIndex == k){
                                mOption.select = true;
                                mQuestion.answer = mOption.content;
                            }
                        }
                    }else{
                        // Any other type toggles the clicked option, then joins the selected
                        // options' content with ";"; a and c selected of a, b, c give "a;c".
                        Option mOption = list.get(optionIndex);
                        mOption.select = !mOption.select;
                        StringBuilder sb = new StringBuilder();
                        for(int k=0;k<list.size();k++){
                            if(!list.get(k).select) continue;
                            if(sb.length() > 0){
                                sb.append(";");
                            }
                            sb.append(list.get(k).content);
                        }
                        // If nothing is selected, the answer becomes the empty result of the
                        // builder.
                        mQuestion.answer = sb.toString();
                    }
                    // Redraws the option rows so they show the changed select flags.
                    adapter.notifyDataSetChanged();
                }
            });

        } catch (Exception e) {
            // Only the message is logged. The returned view may be null if inflation itself
            // failed, or only partly bound otherwise.
            HLog.savelog("QuestionListAdapter-getView失败:" + e.getMessage(), GVariable.logPath, GVariable.loglogName);
        }

        return convertview;
    }

    static class ViewHolder {
        TextView flag_must;
        TextView name;
        EditText answer;
        ListView option_list;
        MyTextWatcher myTextWatcher;

        public void updatePosition(int position){
            myTextWatcher.updatePosition(position);
        }
    }

    /**
     * This is a non-static inner class, so afterTextChanged writes into the adapter's current
     * mItemList.
     */
    class MyTextWatcher implements TextWatcher {

        int position;

        public MyTextWatcher(){

        }

        /**
         * Only afterTextChanged does any work; the other two callbacks are required by TextWatcher
         * and left empty.
         */
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The bounds check skips the write when the list has shrunk, for example after clear()
            // or setList(), while the row still reports text changes.
            if (position < mItemList.size()) {
                mItemList.get(position).answer = s.toString();
            }
        }

        public void updatePosition(int position) {
            this.position = position;
        }
    }

}

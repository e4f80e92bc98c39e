/*
 * Lists children by name: every position inflates a fresh adapter_controldetail row without
 * reusing convertView and sets its tv_name to the child's baby name from the list.
 */
package com.zenrilor.mhsg.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenrilor.mhsg.R;
import com.zenrilor.mhsg.bean.ChildInfo;

import java.util.List;

public class ControlDetailAdapter extends BaseAdapter<ChildInfo> {
    public ControlDetailAdapter(Context context, List<ChildInfo> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view=View.inflate(context,R.layout.adapter_controldetail,null);
        TextView textView=(TextView) view.findViewById(R.id.tv_name);
        textView.setText(list.get(position).getBaby_name());
        return view;
    }
}

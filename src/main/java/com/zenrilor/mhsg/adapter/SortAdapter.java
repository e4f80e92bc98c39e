/*
 * Shows each ClassInfo as a single row with its class name, for the class-ordering list. The
 * holder pattern caches the TextView in the row's tag, so recycled rows skip findViewById.
 */
package com.zenrilor.mhsg.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenrilor.mhsg.R;
import com.zenrilor.mhsg.bean.ClassInfo;

import java.util.List;

/**
 * 班级排序适配器
 */
public class SortAdapter extends BaseAdapter<ClassInfo> {
    public SortAdapter(Context context, List<ClassInfo> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.adapter_sort, null);
            holder.tvClass = (TextView) convertView.findViewById(R.id.tv_class);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Only the name is displayed; the sort field of ClassInfo does not appear in the row.
        holder.tvClass.setText(list.get(position).getClass_name());
        return convertView;
    }

    class ViewHolder {
        TextView tvClass;
    }
}

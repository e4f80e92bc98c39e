/*
 * Address-book list adapter: each PhoneInfo fills one row of R.layout.adapter_phone with the
 * child's name, the parent's name and the parent's phone. The three TextViews are cached in a
 * ViewHolder stored as the row's tag.
 */
package com.zenrilor.mhsg.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenrilor.mhsg.R;
import com.zenrilor.mhsg.bean.PhoneInfo;

import java.util.List;

/**
 * 通讯录适配器
 */
public class PhoneAdapter extends BaseAdapter<PhoneInfo> {
    public PhoneAdapter(Context context, List<PhoneInfo> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.adapter_phone, null);
            holder.tvBaby = (TextView) convertView.findViewById(R.id.tv_baby);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tvPhone = (TextView) convertView.findViewById(R.id.tv_phone);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // All three fields are set on every bind, recycled rows included, so no text from an
        // earlier item stays behind.
        PhoneInfo info = list.get(position);
        holder.tvBaby.setText(info.getBaby_name());
        holder.tvName.setText(info.getParent_realname());
        holder.tvPhone.setText(info.getParent_phone());
        return convertView;
    }

    class ViewHolder {
        TextView tvBaby, tvName, tvPhone;
    }
}

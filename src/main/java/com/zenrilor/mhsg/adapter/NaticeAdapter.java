/*
 * Shows one image per grid cell. Each list entry is appended to the news image base URL, and
 * TooUitl.loadImg loads the result into the cell's ImageView, which the ViewHolder caches in the
 * row's tag.
 */
package com.zenrilor.mhsg.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zenrilor.mhsg.R;
import com.zenrilor.mhsg.util.Constant;
import com.zenrilor.mhsg.util.TooUitl;

import java.util.List;

/**
 * 九宫格图片适配器，条目为 news/ 下的相对路径
 */
public class NaticeAdapter extends BaseAdapter<String> {
    public NaticeAdapter(Context context, List<String> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated against the grid so the cell keeps its fixed height.
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_natice, parent, false);
            holder.iv = (ImageView) convertView.findViewById(R.id.iv_image);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // No separator is added, so an entry such as "a.jpg" becomes getImgUrl(PathImageHead_News)
        // + "a.jpg"; entries must be relative paths that fit directly after that prefix.
        TooUitl.loadImg(context, Constant.getImgUrl(Constant.PathImageHead_News) + list.get(position), holder.iv);
        return convertView;
    }

    class ViewHolder {
        ImageView iv;
    }
}

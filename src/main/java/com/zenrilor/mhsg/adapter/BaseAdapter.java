/*
 * Supplies the count, item and id parts of an Android list adapter for a typed List, leaving only
 * getView to subclasses.
 */
package com.zenrilor.mhsg.adapter;

import android.content.Context;

import java.util.List;

/**
 * 适配器基类：保存调用方自己的列表（不复制），子类只需实现 getView。
 */
public abstract class BaseAdapter<T> extends android.widget.BaseAdapter {
    protected Context context;
    protected List<T> list;

    public BaseAdapter(Context context, List<T> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so a list view can be set up before data arrives;
        // getItem still needs a non-null list.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}

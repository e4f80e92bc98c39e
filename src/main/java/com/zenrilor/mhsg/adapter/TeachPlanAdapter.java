/*
 * Lists teaching plans: each PlanInfo row shows its text and its createtime formatted by
 * CommonUtils.time. The two TextViews are cached in a ViewHolder on the row's tag; unlike
 * RecipesAdapter, rows have no image grid and no delete action.
 */
package com.zenrilor.mhsg.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenrilor.mhsg.R;
import com.zenrilor.mhsg.bean.PlanInfo;
import com.zenrilor.mhsg.util.CommonUtils;

import java.util.List;

/**
 * 教学计划适配器
 */
public class TeachPlanAdapter extends BaseAdapter<PlanInfo> {
    public TeachPlanAdapter(Context context, List<PlanInfo> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.adapter_teachplan, null);
            holder.tvContent = (TextView) convertView.findViewById(R.id.tv_content);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // list is the caller's own list held by BaseAdapter, so after the caller changes it,
        // notifyDataSetChanged is needed before positions match again.
        PlanInfo info = list.get(position);
        holder.tvContent.setText(info.getNews_content());
        holder.tvTime.setText(CommonUtils.time(info.getCreatetime()));
        return convertView;
    }

    class ViewHolder {
        TextView tvContent, tvTime;
    }
}

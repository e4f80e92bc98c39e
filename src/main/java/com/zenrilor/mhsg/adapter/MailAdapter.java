/*
 * Binds each MailInfo letter to a row of R.layout.adapter_mail showing the sender, the time
 * formatted by CommonUtils.showTime and the text. Found views are cached in a ViewHolder kept in
 * the row's tag.
 */
package com.zenrilor.mhsg.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenrilor.mhsg.R;
import com.zenrilor.mhsg.bean.MailInfo;
import com.zenrilor.mhsg.util.CommonUtils;

import java.util.List;

/**
 * 园长信箱列表适配器
 */
public class MailAdapter extends BaseAdapter<MailInfo> {
    public MailAdapter(Context context, List<MailInfo> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Views are looked up only when a row is first inflated; recycled rows get their holder
        // back from the tag, saving findViewById on each bind.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.adapter_mail, null);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tvContent = (TextView) convertView.findViewById(R.id.tv_content);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MailInfo info = list.get(position);
        // type "0" = 实名家长，其他为匿名来信
        holder.tvName.setText("0".equals(info.getType()) ? info.getParent_realname() : "匿名");
        holder.tvTime.setText(CommonUtils.showTime(info.getAdd_time()));
        holder.tvContent.setText(info.getContent());
        return convertView;
    }

    class ViewHolder {
        TextView tvName, tvTime, tvContent;
    }
}

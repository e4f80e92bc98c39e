/*
 * Binds each notice to a row with its content, creation time and a grid of its images, under the
 * avatar of the stored headmaster rather than any per-notice author.
 */
package com.zenrilor.mhsg.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenrilor.mhsg.R;
import com.zenrilor.mhsg.bean.MasterInfo;
import com.zenrilor.mhsg.bean.NaticeInfo;
import com.zenrilor.mhsg.util.CommonUtils;
import com.zenrilor.mhsg.util.Constant;
import com.zenrilor.mhsg.util.ShareUtil;
import com.zenrilor.mhsg.util.TooUitl;
import com.zenrilor.mhsg.view.CircleImageView;
import com.zenrilor.mhsg.view.MyGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：通知适配器
 */

public class NoticeAdapter extends BaseAdapter<NaticeInfo> {
    public NoticeAdapter(Context context, List<NaticeInfo> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null){
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.adpter_notice, null);
            holder.iv = (CircleImageView) convertView.findViewById(R.id.notice_iv);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.notice_cname);
            holder.tvTime = (TextView) convertView.findViewById(R.id.notice_time);
            holder.tvContent = (TextView) convertView.findViewById(R.id.notice_content);
            holder.gv = (MyGridView) convertView.findViewById(R.id.notice_gv);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        //获取园长信息
        MasterInfo info1 = ShareUtil.beanFromJson(context,Constant.MASTERINFO, MasterInfo.class, 1);
        // The stored MasterInfo is read on every bind and its avatar is loaded into every row, so
        // all notices show the same picture.
        TooUitl.loadImg(context,Constant.getImgUrl(Constant.PathImageHead_Face)+info1.getHeadmaster_avatar(),holder.iv);

        NaticeInfo info = list.get(position);
        holder.tvContent.setText(info.getNews_content());
        // CommonUtils.time formats the raw createtime for display.
        holder.tvTime.setText(CommonUtils.time(info.getCreatetime()));
        // The cast needs getNews_images to return an ArrayList; a new ImageAdapter per bind keeps
        // recycled rows from showing the previous notice's images.
        ImageAdapter adapter = new ImageAdapter(context,(ArrayList<String>) info.getNews_images());
        holder.gv.setAdapter(adapter);
        return convertView;
    }

    /**
     * Caches the looked-up views in the row's tag so recycled rows skip findViewById.
     */
    class ViewHolder{
        CircleImageView iv;
        TextView tvTitle,tvTime,tvContent;
        MyGridView gv;
    }
}

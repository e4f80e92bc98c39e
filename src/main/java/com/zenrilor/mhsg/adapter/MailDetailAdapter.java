/*
 * Shows the replies of one letter as a conversation, choosing per row between a left layout for
 * others' messages and a right layout for the user's own. A row counts as own when its hid equals
 * the id of the MasterInfo read from ShareUtil. The MailDetailActivity passed in supplies the type
 * that decides whether a parent's name is shown or replaced by an anonymous label.
 */
package com.zenrilor.mhsg.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenrilor.mhsg.R;
import com.zenrilor.mhsg.activity.home.MailDetailActivity;
import com.zenrilor.mhsg.bean.MasterInfo;
import com.zenrilor.mhsg.bean.RePlyInfo;
import com.zenrilor.mhsg.util.CommonUtils;
import com.zenrilor.mhsg.util.Constant;
import com.zenrilor.mhsg.util.ShareUtil;

import java.util.List;

/**
 * 功能：我的信件详情的adapter
 */

public class MailDetailAdapter extends BaseAdapter<RePlyInfo> {
    /*区分正常文字消息,0代表正常消息,1代表自己的消息*/
    MasterInfo info;
    /**
     * Queried on every bind of another's message; a getType of "0" reveals the parent's name.
     */
    MailDetailActivity mailDetailActivity;
    public MailDetailAdapter(Context context, List<RePlyInfo> list,MailDetailActivity mailDetailActivity) {
        super(context, list);
        this.mailDetailActivity=mailDetailActivity;
    }

    @Override
    public int getItemViewType(int position) {
        // The stored user is re-read on every call, and getView calls this for each row besides
        // the ListView's own calls; a null hid always gives type 0.
        info = ShareUtil.beanFromJson(context,Constant.MASTERINFO,MasterInfo.class,1);
        //判断当前状态是否为自己
        if (list.get(position).getHid()!=null) {
            if (list.get(position).getHid().equals(info.getId())) {
                return 1;
            } else {
                return 0;
            }
        }else{
            return 0;
        }
    }

    /**
     * Two types let the ListView hand back only a view built from the same layout, so the getTag
     * casts below match the holder class.
     */
    @Override
    public int getViewTypeCount() {
        //返回的类型
        return 2;
    }
    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder1 holder1=null;
        ViewHolder2 holder2=null;
        // type picks both the holder class when inflating or reusing and which holder is filled
        // below.
        int type=getItemViewType(position);
        if (view==null){
            switch (type){
                case 0:
                    holder1 = new ViewHolder1();
                    view = View.inflate(context,R.layout.adapter_maildetail_left, null);
                    holder1.tvName= (TextView)view.findViewById(R.id.tv_name);
                    holder1.tvTime= (TextView)view.findViewById(R.id.tv_time);
                    holder1.tvContent= (TextView)view.findViewById(R.id.tv_content);
                    view.setTag(holder1);
                    break;
                case 1:
                    holder2 = new ViewHolder2();
                    view = View.inflate(context,R.layout.adapter_maildetail_right, null);
                    holder2.tvName= (TextView)view.findViewById(R.id.tv_name);
                    holder2.tvTime= (TextView)view.findViewById(R.id.tv_time);
                    holder2.tvContent= (TextView)view.findViewById(R.id.tv_content);
                    view.setTag(holder2);
                    break;

            }
        }else{
            switch (type){
                case 0:holder1 = (ViewHolder1) view.getTag();
                    break;
                case 1:
                    holder2 = (ViewHolder2) view.getTag();
                    break;
            }
        }
        RePlyInfo info= list.get(position);
        switch (type){
            case 0:
                holder1.tvContent.setText(info.getContent());
                holder1.tvTime.setText(CommonUtils.showTime(info.getAdd_time()));
                // A reply without parent_realname is shown under the headmaster name; otherwise
                // the parent's name is shown only when the activity's type is "0", and any other
                // type shows the anonymous label.
                if (info.getParent_realname()==null){
                    holder1.tvName.setText("来自："+info.getHeadmaster_name());
                }else{
                    if (mailDetailActivity.getType().equals("0")){
                        holder1.tvName.setText("来自："+info.getParent_realname());
                    }else{
                        holder1.tvName.setText("来自："+"匿名用户");
                    }

                }       break;
            case 1:
                holder2.tvContent.setText(info.getContent());
                holder2.tvTime.setText(CommonUtils.showTime(info.getAdd_time()));
                // Own messages always show the headmaster name.
                holder2.tvName.setText("来自："+info.getHeadmaster_name());
                break;
        }

        return view;
    }
    class ViewHolder1{
        private TextView tvContent,tvName,tvTime;
    }
    class ViewHolder2{
        private TextView tvContent,tvName,tvTime;
    }
}

/*
 * Lists messages on posts, each row showing the sender's avatar and name, the message, its time
 * and the title of the post it belongs to. Tapping a row opens QuicklyReplyActivity with the
 * item's getId as nid, getDid as did and the name to reply to as obj_name. The adapter keeps the
 * caller's list and reads it on every getCount and getView, so changes to that list show once the
 * data set is notified.
 */
package com.zenrilor.mhsg.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenrilor.mhsg.R;
import com.zenrilor.mhsg.activity.personal.QuicklyReplyActivity;
import com.zenrilor.mhsg.bean.DynamicNewsBean;
import com.zenrilor.mhsg.util.CommonUtils;
import com.zenrilor.mhsg.util.Constant;
import com.zenrilor.mhsg.view.CircleImageView;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * 功能：快捷回复adapter
 */

public class PersonalMsgAdapter extends android.widget.BaseAdapter {
    private Context context;
    private List<DynamicNewsBean> notes;
    private LayoutInflater inflater;

    public PersonalMsgAdapter(Context context, List<DynamicNewsBean> notes) {
        this.context=context;
        this.notes=notes;
        inflater=LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // Counts the caller's list directly, so adding to it and notifying is enough to show new
        // rows.
        return notes.size();
    }

    @Override
    public Object getItem(int position) {
        return notes.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are positions, so they shift when rows are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflating without a parent means the root's layout parameters from the layout file
            // are not applied.
            convertView = inflater.inflate(R.layout.item_msg, null);
            holder.parent_div = (CircleImageView)convertView.findViewById(R.id.iv_cion);
            holder.tvName = (TextView)convertView.findViewById(R.id.tv_parent_name);
            holder.tvContent = (TextView)convertView.findViewById(R.id.tv_content);
            holder.tvTime = (TextView)convertView.findViewById(R.id.tv_time);
            holder.tvDymaic = (TextView)convertView.findViewById(R.id.tv_dymaic);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final DynamicNewsBean note= notes.get(position);

        // Logs only the parent avatar path, even when another avatar ends up shown.
        Log.i("头像,",Constant.FacePath()+note.getParent_avatar());

        // Each non-null avatar starts a load into the same view. Picasso cancels the earlier
        // request on a target, so the teacher avatar wins over the headmaster's, which wins over
        // the parent's. A recycled row first drops the earlier row's request and picture.
        Picasso.with(context).cancelRequest(holder.parent_div);
        holder.parent_div.setImageResource(R.drawable.logo_ui);
        if (note.getParent_avatar()!=null){
            Picasso.with(context).load(Constant.FacePath()+note.getParent_avatar()).error(R.drawable.logo_ui).into(holder.parent_div);
        }
        if (note.getHeadmaster_avatar()!=null){
            Picasso.with(context).load(Constant.FacePath()+note.getHeadmaster_avatar()).error(R.drawable.logo_ui).into(holder.parent_div);
        }
        if (note.getTeacher_avatar()!=null){
            Picasso.with(context).load(Constant.FacePath()+note.getTeacher_avatar()).error(R.drawable.logo_ui).into(holder.parent_div);
        }
        // Later checks overwrite earlier ones, so the headmaster's name wins over the teacher's,
        // which wins over the parent's. Only null is skipped, so an empty string still overwrites;
        // with all three null the name is empty, not the earlier row's.
        holder.tvName.setText("");
        if (note.getParent_realname()!=null){
            holder.tvName.setText(note.getParent_realname());
        }
        if (note.getTeacher_name()!=null){
            holder.tvName.setText(note.getTeacher_name());
        }
        if (note.getHeadmaster_name()!=null){
            holder.tvName.setText(note.getHeadmaster_name());
        }
        holder.tvContent.setText(note.getContent());
        holder.tvTime.setText(CommonUtils.showTime(note.getCreatetime()));
        holder.tvDymaic.setText(note.getDynamic_title());
        // A new listener on each bind captures this row's note, so a recycled view opens the right
        // message.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The reply target checks names in another order than the label above and skips
                // empty ones: with parent A and headmaster B both set, the row shows B while the
                // reply screen gets A; with none set, obj_name stays empty.
                String obj_name="";
                if (!TextUtils.isEmpty(note.getParent_realname())) {
                    obj_name = note.getParent_realname();
                } else if (!TextUtils.isEmpty(note.getHeadmaster_name())) {
                    obj_name = note.getHeadmaster_name();
                } else if (!TextUtils.isEmpty(note.getTeacher_name())) {
                    obj_name = note.getTeacher_name();
                }

                Intent intent=new Intent(context,QuicklyReplyActivity.class);
                intent.putExtra("nid",note.getId());
                intent.putExtra("did",note.getDid());
                intent.putExtra("obj_name",obj_name);
                context.startActivity(intent);
            }
        });


        return convertView;
    }

     /**
      * Caches the row's views in its tag so recycled rows skip findViewById.
      */
     class ViewHolder{
         private CircleImageView parent_div;
         private TextView tvName,tvContent,tvTime,tvDymaic;
   }

}

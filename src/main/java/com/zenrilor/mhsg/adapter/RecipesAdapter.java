/*
 * Lists recipe posts with text, formatted time, an inner image grid and a delete button. The
 * adapter deletes nothing itself: the button posts what = 1 and the item id to the Handler passed
 * in by the owning screen, which does the request and refreshes the list.
 */
package com.zenrilor.mhsg.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenrilor.mhsg.R;
import com.zenrilor.mhsg.bean.RecipesInfo;
import com.zenrilor.mhsg.util.CommonUtils;
import com.zenrilor.mhsg.view.MyGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 营养食谱适配器
 */
public class RecipesAdapter extends BaseAdapter<RecipesInfo> {
    private Handler handler;

    public RecipesAdapter(Context context, List<RecipesInfo> list, Handler handler) {
        super(context, list);
        this.handler = handler;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.adapter_recipes, null);
            holder.tvContent = (TextView) convertView.findViewById(R.id.tv_content);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tvDelete = (TextView) convertView.findViewById(R.id.tv_delete);
            holder.gv = (MyGridView) convertView.findViewById(R.id.gv_image);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // final because the click listener below captures it; a new listener is set on every bind,
        // so a recycled row deletes the item it shows now and not the one it showed before.
        final RecipesInfo info = list.get(position);
        holder.tvContent.setText(info.getNews_content());
        holder.tvTime.setText(CommonUtils.time(info.getCreatetime()));
        // A new ImageAdapter is built on each bind; the cast needs news_images to be an ArrayList
        // or null at runtime, or it throws ClassCastException.
        holder.gv.setAdapter(new ImageAdapter(context, (ArrayList<String>) info.getNews_images()));
        holder.tvDelete.setOnClickListener(new View.OnClickListener() {//删除
            @Override
            public void onClick(View v) {
                // what=1 with the id as obj: RecipesActivity's handler sends the delete request.
                Message msg = new Message();
                msg.what = 1;
                msg.obj = info.getId();
                handler.sendMessage(msg);
            }
        });
        return convertView;
    }

    class ViewHolder {
        TextView tvContent, tvTime, tvDelete;
        MyGridView gv;
    }
}

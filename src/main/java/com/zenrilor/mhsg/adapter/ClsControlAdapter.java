/*
 * Fills a class attendance table whose first row is a green header of column titles and whose
 * later rows show each class's name, expected count, actual count and attendance rate with a
 * percent sign. Row views are recycled through convertView and a tagged holder.
 */
package com.zenrilor.mhsg.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenrilor.mhsg.R;
import com.zenrilor.mhsg.bean.ClsControlInfo;

import java.util.List;

public class ClsControlAdapter extends BaseAdapter<ClsControlInfo.ListBean> {
    public ClsControlAdapter(Context context, List<ClsControlInfo.ListBean> list) {
        super(context, list);
    }

    @Override
    public int getCount() {
        // One extra row for the header, so a null list still shows the header alone.
        return list==null?1:list.size()+1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView==null){
            holder=new ViewHolder();
            convertView=View.inflate(context, R.layout.adapter_clscontrol,null);
            holder.tvClass=(TextView) convertView.findViewById(R.id.tv_class);
            holder.tvShould=(TextView) convertView.findViewById(R.id.tv_should);
            holder.tvFact=(TextView) convertView.findViewById(R.id.tv_fact);
            holder.tvControl=(TextView) convertView.findViewById(R.id.tv_control);
            convertView.setTag(holder);
        }else{
            holder= (ViewHolder) convertView.getTag();
        }
        // Position 0 is always the header; it never reads from the list.
        if(position==0){
            holder.tvClass.setText("班级");
            holder.tvShould.setText("应到人数");
            holder.tvFact.setText("实到人数");
            holder.tvControl.setText("出勤率");
            holder.tvClass.setTextColor(ContextCompat.getColor(context,R.color.green));
            holder.tvFact.setTextColor(ContextCompat.getColor(context,R.color.green));
            holder.tvShould.setTextColor(ContextCompat.getColor(context,R.color.green));
            holder.tvControl.setTextColor(ContextCompat.getColor(context,R.color.green));
        }else{
            // Data rows are shifted by one for the header, so position 1 shows list item 0.
            ClsControlInfo.ListBean bean=list.get(position-1);
            holder.tvClass.setText(bean.getName());
            holder.tvShould.setText(String.valueOf(bean.getTotal()));
            holder.tvFact.setText(String.valueOf(bean.getActual()));
            // The rate is shown as stored with "%" appended, so a scale of 95 shows "95%".
            holder.tvControl.setText(bean.getScale()+"%");
        }

        return convertView;
    }
    class ViewHolder{
        TextView tvClass;
        TextView tvShould;
        TextView tvFact;
        TextView tvControl;
    }
}

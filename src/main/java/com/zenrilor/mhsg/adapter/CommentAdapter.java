/*
 * Turns each comment into a new MyTextView whose text is the author's name, an optional reply
 * marker with the target's name, and the content, colored by spans. The author is the headmaster,
 * the teacher or the parent, chosen by which id is set first. An obj_id of "0" marks a top-level
 * comment; any other real value marks a reply.
 */
package com.zenrilor.mhsg.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;

import com.zenrilor.mhsg.R;
import com.zenrilor.mhsg.bean.DynamicInfo;
import com.zenrilor.mhsg.view.MyTextView;

import java.util.List;

public class CommentAdapter extends BaseAdapter<DynamicInfo.CommentBean> {
    public CommentAdapter(Context context, List<DynamicInfo.CommentBean> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new view is built on every call and convertView is not reused.
        MyTextView tv = new MyTextView(context);
        tv.setPadding(5, 5, 5, 5);
        tv.setTypeface(Typeface.SERIF);
        tv.setTextSize(12);
        tv.setTextColor(ContextCompat.getColor(context, R.color.gray2));
        String status = "";
        int length = 0;
        int length2 = 0;
        DynamicInfo.CommentBean bean = list.get(position);
        // A null obj_id or the literal text "null" leaves status empty, so the row shows no text.
        if (bean.getObj_id() != null && !bean.getObj_id().equals("null")) {
            if (bean.getObj_id().equals("0")) {
                // Author priority: a headmaster id wins over a teacher id, and both win over the
                // parent name.
                if (!TextUtils.isEmpty(bean.getHid())) {
                    status = bean.getHeadmaster_name() + "：" + bean.getContent();
                    length = bean.getHeadmaster_name().length();
                } else if (!TextUtils.isEmpty(bean.getTid())) {
                    status = bean.getTeacher_name() + "：" + bean.getContent();
                    length = bean.getTeacher_name().length();
                } else {
                    status = bean.getParent_realname() + "：" + bean.getContent();
                    length = bean.getParent_realname().length();
                }
            } else {
                if (!TextUtils.isEmpty(bean.getHid())) {
                    status = bean.getHeadmaster_name() + " 回复 " + bean.getObj_name() + "：" + bean.getContent();
                    length = bean.getHeadmaster_name().length();
                } else if (!TextUtils.isEmpty(bean.getTid())) {
                    status = bean.getTeacher_name() + " 回复 " + bean.getObj_name() + "：" + bean.getContent();
                    length = bean.getTeacher_name().length();
                } else {
                    status = bean.getParent_realname() + " 回复 " + bean.getObj_name() + "：" + bean.getContent();
                    length = bean.getParent_realname().length();
                }
                // length2 stays 0 when obj_name is missing, and such a reply then takes the
                // top-level coloring below.
                if (bean.getObj_name() != null && !bean.getObj_name().equals("null")) {
                    length2 = bean.getObj_name().length();
                }
            }
        }
        SpannableStringBuilder style = new SpannableStringBuilder(status);
        ForegroundColorSpan colorGray = new ForegroundColorSpan(ContextCompat.getColor(context, R.color.gray2));
        ForegroundColorSpan colorGreen = new ForegroundColorSpan(ContextCompat.getColor(context, R.color.green));
        ForegroundColorSpan colorBlue = new ForegroundColorSpan(ContextCompat.getColor(context, R.color.green1));
        // Top-level: the name plus the colon (length+1) is green. For "Li：hi", 0–3 is green and
        // the rest is gray. A comment without an object id has no text, and no span.
        if (length2 == 0 && status.length() > 0) {
            style.setSpan(colorGreen, 0, length + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            style.setSpan(colorGray, length + 1, status.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        } else if (length2 > 0) {
            style.setSpan(colorBlue, 0, length + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            style.setSpan(colorGray, length + 1, length + 4, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            style.setSpan(colorGreen, length + 4, length + 5 + length2, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            style.setSpan(colorGray, length + 5 + length2, status.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }
        tv.setText(style);
        return tv;
    }
}

/*
 * Binds a list of ConditionBean posts to list rows, reusing each inflated row through a ViewHolder
 * kept in the view's tag. For every row, getView fills the avatar, text, time, image grid, liker
 * names and comments, and reloads the signed-in MasterInfo into the shared info field. It shows
 * the delete icon only when the post's hid equals that user's id. Like clicks go to CommenBiz,
 * comment, reply and row clicks go to the owning ConditionFragment, and confirmed deletions go out
 * as an HTTP request that removes the post once the server answers code 200.
 */
package com.zenrilor.mhsg.activity.dynamic;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenrilor.mhsg.R;
import com.zenrilor.mhsg.adapter.ImageAdapter;
import com.zenrilor.mhsg.bean.MasterInfo;
import com.zenrilor.mhsg.biz.CommenBiz;
import com.zenrilor.mhsg.fragment.ConditionFragment;
import com.zenrilor.mhsg.util.CommonUtils;
import com.zenrilor.mhsg.util.Constant;
import com.zenrilor.mhsg.util.LogUtils;
import com.zenrilor.mhsg.util.ShareUtil;
import com.zenrilor.mhsg.view.CircleImageView;
import com.zenrilor.mhsg.view.MyGridView;
import com.zenrilor.mhsg.view.MyTextViewDy;
import com.squareup.picasso.Picasso;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 动态adapter
 */
public class ConditionAdapter extends BaseAdapter {
    private Context context;
    /**
     * The list itself, not a copy, so removing a post in inDelete also changes the caller's list;
     * every position used by the adapter indexes into it.
     */
    private List<ConditionBean> conditionList;
    private LayoutInflater inflater;
    /**
     * Recreated on each inGrid call, so it only ever holds the images of the row bound most
     * recently.
     */
    private ArrayList<String> listImage;
    private ImageAdapter adapterImages;
    /**
     * Recreated on each inZan call; its contents are only meaningful right after that call.
     */
    private ArrayList<String> zanName;
    /**
     * Receives the comment, reply, comment-deletion and hide callbacks raised from rows.
     */
    private ConditionFragment conditionFragment;
    /**
     * Reassigned on every getView; click listeners read this field when clicked, so they see the
     * user loaded by the latest bind, not the one present when they were attached.
     */
    MasterInfo info;

    public ConditionAdapter(Context context, List<ConditionBean> conditionList, ConditionFragment conditionFragment) {
        this.context = context;
        this.conditionList = conditionList;
        this.conditionFragment = conditionFragment;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return conditionList.size();
    }

    @Override
    public Object getItem(int position) {
        return conditionList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids of later rows shift by one whenever a post is removed.
        return position;
    }

    /**
     * Replaces the backing reference and redraws; inDelete passes the same list back only to
     * trigger the redraw.
     */
    public void setListDatas(List<ConditionBean> list) {
        conditionList = list;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // A new row is inflated and its views are looked up once; recycled rows reuse the holder
        // from the tag instead.
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflating with a null parent means layout params on the item layout's root element
            // are not applied.
            convertView = inflater.inflate(R.layout.fragment_condition_item, null);
            holder.ivPhoto = (CircleImageView) convertView.findViewById(R.id.condition_image);
            holder.tvName = (TextView) convertView.findViewById(R.id.condition_name);
            holder.tvContent = (MyTextViewDy) convertView.findViewById(R.id.condition_content);
            holder.tvTime = (TextView) convertView.findViewById(R.id.condition_days);
            holder.gv = (MyGridView) convertView.findViewById(R.id.condition_gv);
            holder.layoutZan = (RelativeLayout) convertView.findViewById(R.id.zan_layout);
            holder.zanName = (TextView) convertView.findViewById(R.id.condition_zanname);
            holder.ivZan = (ImageView) convertView.findViewById(R.id.condition_zan);
            holder.ivSay = (TextView) convertView.findViewById(R.id.say_icon);
            holder.ivDelete = (ImageView) convertView.findViewById(R.id.delete_say);
            holder.sayLayout = (RelativeLayout) convertView.findViewById(R.id.condition_layout);
            holder.conditionContainer = (LinearLayout) convertView.findViewById(R.id.condition_lists);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();

        }

        // The stored avatar value is a relative path appended to Constant.FacePath().
        if (conditionList.get(position).getPublisher_avatar() != null) {
            Picasso.with(context).load(Constant.FacePath() + conditionList.get(position)
                    .getPublisher_avatar()).into(holder.ivPhoto);
        } else {
            // A recycled row must not keep the avatar of the post it showed before.
            Picasso.with(context).cancelRequest(holder.ivPhoto);
            holder.ivPhoto.setImageResource(R.drawable.logo_ui);
        }
        holder.tvContent.setText(conditionList.get(position).getDynamic_title());
        holder.tvTime.setText(CommonUtils.showTime(conditionList.get(position).getCreatetime()));
        holder.tvName.setText(conditionList.get(position).getPublisher());

        // Loaded from ShareUtil for every row so the delete check and the listeners use the
        // current user.
        info = ShareUtil.beanFromJson(context, Constant.MASTERINFO, MasterInfo.class, 1);
        // A null image list hides the grid; a non-null empty list still shows it with no cells.
        if (conditionList.get(position).getDynamic_images() != null) {
            inGrid(holder, position);
        } else {
            holder.gv.setVisibility(View.GONE);
        }
        //判断是否有赞
        CommenBiz.setPraiseName(holder.layoutZan, holder.zanName, conditionList, position);

        //点击赞
        holder.ivZan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("点赞", "你点击了");
                CommenBiz.chickZan(holder.layoutZan, holder.zanName, conditionList, position, info);
            }
        });

        //删除该条动态
        String hid = info.getId();
        if (conditionList.get(position).getHid() != null) {
            if (conditionList.get(position).getHid().equals(hid)) {
                holder.ivDelete.setVisibility(View.VISIBLE);
            } else {
                holder.ivDelete.setVisibility(View.INVISIBLE);
            }
        } else {
            holder.ivDelete.setVisibility(View.INVISIBLE);
        }
        holder.ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The custom layout is set after show() so it replaces the content AlertDialog
                // installs when it is shown.
                final View view = View.inflate(context, R.layout.dialog_call, null);
                final Dialog dialog = new AlertDialog.Builder(context).create();
                dialog.show();
                dialog.getWindow().setContentView(view);

                TextView tv_phone = (TextView) view.findViewById(R.id.tv_phone);
                tv_phone.setText("是否删除");
                Button btnCancel = (Button) view.findViewById(R.id.bt_cancel);
                btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                Button btnOK = (Button) view.findViewById(R.id.bt_call);
                btnOK.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog closes before the request, and the post is removed only when
                        // the server later confirms.
                        dialog.dismiss();
                        inDelete(holder, position, info);
                    }
                });

            }
        });

        //评论
        holder.ivSay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the post id and the literal "0" to the fragment, which handles the
                // comment input.
                conditionFragment.getSayContext(conditionList.get(position).getId(), "0");
            }
        });
        // Null comments hide the section; a non-null empty list shows an empty container.
        if (conditionList.get(position).getComment() != null) {
            holder.sayLayout.setVisibility(View.VISIBLE);
            List<CommentBean> listComment = conditionList.get(position).getComment();
            String planId = conditionList.get(position).getId();
            addCommentView(holder, listComment, planId, position);

        } else {
            holder.sayLayout.setVisibility(View.GONE);
        }
        // Tapping anywhere else on the row calls onGone(true) on the fragment.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                conditionFragment.onGone(true);
            }
        });
        return convertView;
    }

    /**
     * 处理图片显示
     *
     * @param position
     */
    private void inGrid(ViewHolder holder, int position) {
        // Copies the image paths into a fresh list and gives the grid a new ImageAdapter on every
        // bind.
        List<String> images = conditionList.get(position).getDynamic_images();
        if (images != null) {
            listImage = new ArrayList<>();
            holder.gv.setVisibility(View.VISIBLE);
            for (int i = 0; i < images.size(); i++) {
                listImage.add(images.get(i));
            }
            adapterImages = new ImageAdapter(context, listImage);
            holder.gv.setAdapter(adapterImages);
        }
    }

    /**
     * 处理点赞
     *
     * @param holder
     * @param position
     */
    private void inZan(ViewHolder holder, int position) {
        // For each liker, every non-empty name among the parent, headmaster and teacher names is
        // added, so one liker can contribute up to three names.
        zanName = new ArrayList<>();
        List<LikerBean> listZan = conditionList.get(position).getLiker();

        //收集点赞人的名字
        for (int i = 0; i < listZan.size(); i++) {
            String p_name = listZan.get(i).getParent_realname();
            String h_name = listZan.get(i).getHeadmaster_name();
            String t_name = listZan.get(i).getTeacher_name();
            if (!TextUtils.isEmpty(p_name)) {
                zanName.add(p_name);
            }
            if (!TextUtils.isEmpty(h_name)) {
                zanName.add(h_name);
            }
            if (!TextUtils.isEmpty(t_name)) {
                zanName.add(t_name);
            }
        }
        if (zanName.size() > 0) {
            holder.layoutZan.setVisibility(View.VISIBLE);
            // The list's toString gives "[A, B]"; the regex removes both brackets, leaving "A, B".
            // Brackets inside a name are removed as well.
            holder.zanName.setText(zanName.toString().replaceAll("\\[|\\]", ""));
        } else {
            // With no names the area is hidden but still takes space.
            holder.layoutZan.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Posts the user's account, password and the post id to the praise endpoint; failures are
     * ignored, and on code 200 the liker list returned by the server replaces or clears the post's
     * likers before CommenBiz redraws them.
     */
    private void chickZan(final ViewHolder holder, final int position, MasterInfo info) {
        //网络请求
        OkHttpUtils
                .post()
                .url(Constant.serverUrl + Constant.postPariseUrl)
                .addParams("account", info.getHeadmaster_account())
                .addParams("password", info.getHeadmaster_password())
                .addParams("dynamic_id", conditionList.get(position).getId())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(final Call call, Exception e, final int id) {
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.i("点赞返回", response);
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(response);
                            String code = jsonObject.getString("code");
                            // The message is read but unused; since getString throws when a key is
                            // absent, a response without "message" ends in the catch block and
                            // changes nothing.
                            jsonObject.getString("message");
                            // org.json's getString turns a numeric code into text, so both 200 and
                            // "200" in the response pass this check.
                            if (code.equals("200")) {
                                String data = jsonObject.getString("data");
                                JSONArray jsonArray = new JSONArray(data);
                                for (int j = 0; j < jsonArray.length(); j++) {
                                    //拿到点赞
                                    String like = jsonArray.getJSONObject(0).getString("liker");
                                    List<LikerBean> listlike = new Gson().fromJson(like, new TypeToken<List<LikerBean>>() {
                                    }.getType());
                                    // A non-empty result replaces the post's liker list; an empty
                                    // one clears the existing list in place.
                                    if (listlike.size() > 0) {
                                        conditionList.get(position).setLiker(listlike);
                                        //显示赞名字
                                        CommenBiz.setPraiseName(holder.layoutZan, holder.zanName, conditionList, position);


                                    } else {


                                        conditionList.get(position).getLiker().clear();
                                        CommenBiz.setPraiseName(holder.layoutZan, holder.zanName, conditionList, position);
                                    }
                                }


                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    }
                });


    }

    /**
     * Sends the user's account, password and the post id to the delete endpoint; a network error
     * shows a toast, and the server's answer decides whether the row goes away.
     */
    private void inDelete(final ViewHolder holder, final int position, MasterInfo info) {
        // The answer removes this post itself, wherever a reload has put it meanwhile.
        final ConditionBean condition = conditionList.get(position);
        //网络请求
        OkHttpUtils
                .post()
                .url(Constant.serverUrl + Constant.deleteDynamicUrl)
                .addParams("account", info.getHeadmaster_account())
                .addParams("password", info.getHeadmaster_password())
                .addParams("dynamic_id", conditionList.get(position).getId())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(final Call call, Exception e, final int id) {
                        LogUtils.toast(context, "网络错误");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("删除动态", response);
                        try {
                            // Only a deletion the server confirms is shown; otherwise its message.
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getString("code").equals("200")) {
                                // remove(Object) drops the first element equal to the captured
                                // post, so an index that a reload has shifted cannot remove a
                                // different post.
                                conditionList.remove(condition);
                                setListDatas(conditionList);
                            } else {
                                LogUtils.toast(context, jsonObject.getString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    }
                });
    }
    /**
     * 评论
     *
     * @param holder
     * @param lists
     * @param planId
     */
    private void addCommentView(final ViewHolder holder, List<CommentBean> lists, final String planId, final int position) {

        // A recycled row still holds the comment views of its previous post, so they are cleared
        // before adding this post's.
        holder.conditionContainer.removeAllViews();
        Log.e("评论", "" + lists.size());

        for (int index = 0; index < lists.size(); index++) {
            //inflate一个xml布局，并取得布局中的（LinearLayout）对象childView
            LinearLayout childView = (LinearLayout) inflater.inflate(R.layout.comment_item, holder.conditionContainer, false);
            final TextView tv_name = (TextView) childView.findViewById(R.id.sayitem_name);
            final TextView tv_content = (TextView) childView.findViewById(R.id.sayitem_content);

            final CommentBean conditionCommentBean = lists.get(index);//每次取出index位置

            Log.w("动态", conditionCommentBean.getContent());
            //回复
            if (conditionCommentBean.getObj_name() != null) {

                // For obj_name "AB" and content "hi" the text is "回复AB:hi"; the prefix's second
                // character sits at index 1, so the span runs from 2 to 4 and colours exactly
                // "AB".
                String condition = "回复" + conditionCommentBean.getObj_name() + ":" + conditionCommentBean.getContent();
                SpannableStringBuilder builder = new SpannableStringBuilder(condition);
                //ForegroundColorSpan 为文字前景色，BackgroundColorSpan为文字背景色
                ForegroundColorSpan span = new ForegroundColorSpan(context.getResources().getColor(R.color.green));
                //刷选出关键字
                builder.setSpan(span, condition.indexOf("复") + 1, condition.indexOf("复") + 1 + conditionCommentBean.getObj_name().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                // The name is the parent's, else the headmaster's, and a non-empty teacher name
                // then overrides either; with all three empty, both views keep the layout's
                // defaults.
                if (!TextUtils.isEmpty(conditionCommentBean.getParent_realname())) {
                    tv_name.setText(conditionCommentBean.getParent_realname());
                    tv_content.setText(builder);
                }else if(!TextUtils.isEmpty(conditionCommentBean.getHeadmaster_name())){
                    tv_name.setText(conditionCommentBean.getHeadmaster_name());
                    tv_content.setText(builder);
                }
                if (!TextUtils.isEmpty(conditionCommentBean.getTeacher_name())) {
                    tv_name.setText(conditionCommentBean.getTeacher_name());
                    tv_content.setText(builder);
                }
            } else {
                // Plain comments take the first non-empty of parent, headmaster and teacher names;
                // unlike replies, the teacher name does not override.
                if (!TextUtils.isEmpty(conditionCommentBean.getParent_realname())) {
                    tv_name.setText(conditionCommentBean.getParent_realname());
                    tv_content.setText(conditionCommentBean.getContent());
                }else if(!TextUtils.isEmpty(conditionCommentBean.getHeadmaster_name())){
                    tv_name.setText(conditionCommentBean.getHeadmaster_name());
                    tv_content.setText(conditionCommentBean.getContent());
                }else if (!TextUtils.isEmpty(conditionCommentBean.getTeacher_name())) {
                    tv_name.setText(conditionCommentBean.getTeacher_name());
                    tv_content.setText(conditionCommentBean.getContent());
                }
            }
            //点击删除或回复评论
            holder.conditionContainer.addView(childView);
            // A click on the user's own comment asks the fragment to delete it; any other comment
            // opens a reply to its author.
            childView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The user id is read from the shared info field at click time, not when the
                    // row was bound.
                    String iduser = info.getId();
                    String hid = conditionCommentBean.getHid();
                    //判断是否与hid一致，一致可以删除自己的评论
                    if (iduser.equals(hid)) {
                        conditionFragment.deleteItem(planId, conditionCommentBean.getId());
                    } else {
                        String p_name = conditionCommentBean.getParent_realname();
                        String t_name = conditionCommentBean.getTeacher_name();
                        String h_name = conditionCommentBean.getHeadmaster_name();
                        //回复
                        if (!TextUtils.isEmpty(p_name)) {
                            // The reply target is the parent name, else the teacher name, else the
                            // headmaster name even when empty, which differs from the display
                            // order above.
                            conditionFragment.inItem(planId, conditionCommentBean.getId(), p_name, position);
                        }else if(!TextUtils.isEmpty(t_name)){
                            conditionFragment.inItem(planId, conditionCommentBean.getId(), t_name, position);
                        }
                        else{
                            conditionFragment.inItem(planId, conditionCommentBean.getId(), h_name, position);
                        }
                    }
                }
            });
        }
    }

    /**
     * Holds the views of one inflated row so that binding a recycled row skips the findViewById
     * lookups.
     */
    public class ViewHolder {
        private CircleImageView ivPhoto;//头像
        private TextView tvName;//名字
        private TextView tvTime;//时间
        private MyTextViewDy tvContent;//内容
        /**
         * Declared as GridView while getView stores the MyGridView found in the layout.
         */
        private GridView gv;//图片列表，数据适配器为ImageAdapter
        private ImageView ivZan;
        private TextView zanName;
        private RelativeLayout layoutZan;
        private ImageView ivDelete;
        private TextView ivSay;

        /**
         * These three fields are package-private, unlike the others.
         */
        RelativeLayout sayLayout;
        TextView sayIcon;
        LinearLayout conditionContainer;//小评论列表


    }
}

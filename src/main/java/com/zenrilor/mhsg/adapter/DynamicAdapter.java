/*
 * Binds each post of a feed to a row showing its author, text, time, liker names, a picture grid
 * and a nested comment list, and wires the row's praise, shield-or-delete, comment and reply
 * actions. Praise, shield and both deletions go straight to the server through CallServer.
 * Commenting and replying are handed back as Messages to the Handler from the constructor,
 * carrying the post id and the row position. Ownership is decided by comparing a post's or
 * comment's hid with the id of the MasterInfo read from ShareUtil at construction. A praise click
 * stores its row in pos, which the response callback later reads to refresh that row's likers.
 */
package com.zenrilor.mhsg.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenrilor.mhsg.R;
import com.zenrilor.mhsg.activity.home.PictureViewerActivity;
import com.zenrilor.mhsg.bean.DynamicInfo;
import com.zenrilor.mhsg.bean.MasterInfo;
import com.zenrilor.mhsg.net.CallServer;
import com.zenrilor.mhsg.net.GsonUtil;
import com.zenrilor.mhsg.net.HttpListener;
import com.zenrilor.mhsg.util.Constant;
import com.zenrilor.mhsg.util.DateUtil;
import com.zenrilor.mhsg.util.LogUtils;
import com.zenrilor.mhsg.util.ShareUtil;
import com.zenrilor.mhsg.util.TooUitl;
import com.zenrilor.mhsg.view.CircleImageView;
import com.zenrilor.mhsg.view.Dialog;
import com.zenrilor.mhsg.view.MyGridView;
import com.zenrilor.mhsg.view.MyListView;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：点评Adapter
 */

public class DynamicAdapter extends BaseAdapter<DynamicInfo> {

    /**
     * Receives what 2 (comment on a post) and what 3 (reply to a comment) Messages whose obj is a
     * Bundle with id, position and, for replies, obj_id.
     */
    private Handler handler;
    /**
     * Current user, read once in the constructor; its id decides which posts and comments count as
     * the user's own, and rows with a non-empty hid call getId on it.
     */
    private MasterInfo bean;
    /**
     * Row of the most recent praise click; postParise's success callback reads it when the
     * response arrives, so a second click before that response sends the update to the newer row.
     */
    private int pos;
    private Dialog dialog;

    public DynamicAdapter(Context context, List<DynamicInfo> list, Handler handler) {
        super(context, list);
        this.handler = handler;
        // Read once here, so a MasterInfo stored after construction is not seen by this adapter.
        bean = ShareUtil.beanFromJson(context,Constant.MASTERINFO, MasterInfo.class, 1);
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder holder = null;
        // Only a freshly inflated row looks up its views; recycled rows reuse the holder in their
        // tag, so every view set below must be set on each bind or it keeps an earlier post's
        // state.
        if (view == null){
            holder = new ViewHolder();
            view = View.inflate(context, R.layout.adapter_dynamic, null);
            holder.ivHead = (CircleImageView) view.findViewById(R.id.iv_head);
            holder.iv = (ImageView) view.findViewById(R.id.iv);
            holder.tvName = (TextView) view.findViewById(R.id.tv_name);
            holder.tvContent = (TextView) view.findViewById(R.id.tv_content);
            holder.tvTime = (TextView) view.findViewById(R.id.tv_time);
            holder.tvComment = (TextView) view.findViewById(R.id.tv_comment);
            holder.tvCommentName = (TextView) view.findViewById(R.id.tv_praise_people);
            holder.cbPraise = (TextView) view.findViewById(R.id.cb_praise);
            holder.ivShield = (ImageView) view.findViewById(R.id.iv_shield);
            holder.gv = (MyGridView) view.findViewById(R.id.gv);
            holder.lv = (MyListView) view.findViewById(R.id.lv_comment);
            view.setTag(holder);
        }else{
            holder = (ViewHolder) view.getTag();
        }
        final DynamicInfo info = list.get(position);
        // The arrow image is visible only when the comment list is non-null and non-empty; null
        // and empty both hide it.
        if (info.getComment()!=null){
            holder.iv.setVisibility(View.VISIBLE);
                if (info.getComment().size() != 0){//评论列表不为空时显示箭头图片
                    holder.iv.setVisibility(View.VISIBLE);
                }else{
                    holder.iv.setVisibility(View.GONE);
                }
        }else{
            holder.iv.setVisibility(View.GONE);
        }
        // A non-empty hid equal to the user's id shows the remove icon; any other post shows
        // shield when is_visible is "0" and shield_false otherwise, so getIs_visible must not be
        // null for those posts.
        if(!TextUtils.isEmpty(info.getHid())){
            if (info.getHid().equals(bean.getId())){//是否显示删除
                holder.ivShield.setImageResource(R.drawable.remove);
            }else{
                if (info.getIs_visible().equals("0")){//是否屏蔽
                    holder.ivShield.setImageResource(R.drawable.shield);
                }else{
                    holder.ivShield.setImageResource(R.drawable.shield_false);
                }
            }
        }else{
            if (info.getIs_visible().equals("0")){//是否屏蔽
                holder.ivShield.setImageResource(R.drawable.shield);
            }else{
                holder.ivShield.setImageResource(R.drawable.shield_false);
            }
        }
        // The author comes from whichever id is non-null first: pid gives the parent, else tid
        // gives the teacher, else the headmaster; only null is tested, so an empty pid still
        // selects the parent fields.
        if (info.getPid() != null){//头像和名称
            TooUitl.loadImg(context,Constant.getImgUrl(Constant.PathImageHead_Face)+info.getParent_avatar(),holder.ivHead);
            holder.tvName.setText(info.getParent_realname());
        }else if (info.getTid() != null){
            TooUitl.loadImg(context,Constant.getImgUrl(Constant.PathImageHead_Face)+info.getTeacher_avatar(),holder.ivHead);
            holder.tvName.setText(info.getTeacher_name());
        }else{
            TooUitl.loadImg(context,Constant.getImgUrl(Constant.PathImageHead_Face)+info.getHeadmaster_avatar(),holder.ivHead);
            holder.tvName.setText(info.getHeadmaster_name());
        }
        holder.tvContent.setText(info.getDynamic_title());
        // createtime holds seconds as a decimal string; times 1000 gives milliseconds, e.g.
        // "1500000000" becomes 1500000000000. A non-numeric value makes parseLong throw
        // NumberFormatException.
        holder.tvTime.setText(DateUtil.date2String(Long.parseLong(info.getCreatetime()) * 1000, "yyyy-MM-dd HH:mm"));//时间转换
        List<DynamicInfo.LikerBean> lList = info.getLiker();
        if (lList != null){//点赞人的名字
            if (lList.size() != 0){
                String str = "";
                // Names are joined with "、" in list order: headmaster name when mid is set, else
                // teacher name for tid, else parent name for pid; a liker with none of these
                // resets the text, so only names after it remain. Inside the loop bean is the
                // liker, hiding the user field.
                for (DynamicInfo.LikerBean bean : lList){
                    if (!TextUtils.isEmpty(bean.getMid())){
                        str += bean.getHeadmaster_name() + "、";
                    }else if (!TextUtils.isEmpty(bean.getTid())){
                        str += bean.getTeacher_name() + "、";
                    }else if (!TextUtils.isEmpty(bean.getPid())){
                        str += bean.getParent_realname() + "、";
                    }else{
                        str = "";
                    }
                }
                if (!TextUtils.isEmpty(str)){
                    // Drops the trailing separator: likers A and B build "A、B、", shown as "A、B".
                    holder.tvCommentName.setText(str.substring(0,str.length()-1));
                }else{
                    holder.tvCommentName.setText(str);
                }
            }else{
                holder.tvCommentName.setText("");
            }
        }else{
            holder.tvCommentName.setText("");
        }

        // Both nested adapters are created on every bind, so a recycled row never keeps the
        // previous post's images or comments.
        final NaticeAdapter adapter = new NaticeAdapter(context,info.getDynamic_images());//九宫格图片
        holder.gv.setAdapter(adapter);
        final CommentAdapter adapter1 = new CommentAdapter(context,info.getComment());//评论内容
        holder.lv.setAdapter(adapter1);
        holder.cbPraise.setOnClickListener(new View.OnClickListener() {//点赞
            @Override
            public void onClick(View v) {
                // pos must be set before the request is queued, since the response callback reads
                // it instead of receiving the row.
                pos = position;
                postParise(info.getId());
            }
        });
        holder.ivShield.setOnClickListener(new View.OnClickListener() {//屏蔽或删除动态
            @Override
            public void onClick(View v) {
                // As the icon shows: another's post (or one without hid) is shielded at once, and
                // only the user's own post asks for confirmation and then deletes.
                if (TextUtils.isEmpty(info.getHid()) || !info.getHid().equals(bean.getId())){
                    shield(info.getId());
                }else{
                    Dialog dialog = new Dialog(context,"是否删除") {
                        @Override
                        public void okClick() {
                            delete(info.getId());
                            // The row is removed locally right after the delete request is queued,
                            // without waiting for its result, which delete ignores; position is
                            // the row index captured at bind time.
                            list.remove(position);
                            notifyDataSetChanged();
                        }
                    };
                    dialog.show();
                }
            }
        });
        holder.tvComment.setOnClickListener(new View.OnClickListener() {//点评
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("id",info.getId());
                bundle.putInt("position",position);
                Message msg = new Message();
                // what 2 marks a new comment on the post; the reply path below uses what 3.
                msg.what = 2;
                msg.obj = bundle;
                handler.sendMessage(msg);
            }
        });
        holder.gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {//GridView点击照片放大
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The cast needs getDynamic_images to return an ArrayList; the viewer receives
                // every image and the title, not the tapped index, since this listener's position
                // parameter hides the row's and is not used.
                ArrayList<String> url1 = (ArrayList<String>) info.getDynamic_images();
                Intent intent = new Intent(context, PictureViewerActivity.class);
                intent.putStringArrayListExtra("url",url1);
                intent.putExtra("content",info.getDynamic_title());
                context.startActivity(intent);
            }
        });
        // The parameter is named commentPosition so that position below still means the post's
        // row.
        holder.lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {//ListView点击回复
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int commentPosition, long id) {
                final DynamicInfo.CommentBean bean1 = info.getComment().get(commentPosition);
                // A comment whose hid equals the user's id offers deletion; any other comment,
                // including one without hid, asks the handler for a reply through a what 3 Message
                // that also carries the comment id as obj_id.
                if (!TextUtils.isEmpty(bean1.getHid())){
                    View view2 = View.inflate(context,R.layout.dialog_call,null);
                    if (bean1.getHid().equals(bean.getId())){
                        final AlertDialog dialog = new android.app.AlertDialog.Builder(context).create();
                        dialog.show();
                        // The content view is set after show(), because AlertDialog installs its
                        // own layout when first shown and would replace one set earlier.
                        dialog.getWindow().setContentView(view2);
                        TextView call = (TextView) view2.findViewById(R.id.tv_phone);
                        call.setText("是否删除");
                        Button btn = (Button) view2.findViewById(R.id.bt_cancel);
                        btn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        Button btn1 = (Button) view2.findViewById(R.id.bt_call);
                        btn1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The comment is removed from the post's list and only the nested
                                // list is refreshed, whatever the server answers, since
                                // deleteComment ignores the response.
                                deleteComment(info.getId(),bean1.getId());
                                info.getComment().remove(bean1);
                                adapter1.notifyDataSetChanged();
                                dialog.dismiss();
                            }
                        });
                    }else{
                        Bundle bundle = new Bundle();
                        bundle.putString("id",info.getId());
                        bundle.putInt("position",position);
                        bundle.putString("obj_id",bean1.getId());

                        Message msg = new Message();
                        msg.what = 3;
                        msg.obj = bundle;
                        handler.sendMessage(msg);
                    }
                }else{
                    Bundle bundle = new Bundle();
                    bundle.putString("id",info.getId());
                    bundle.putInt("position",position);
                    bundle.putString("obj_id",bean1.getId());

                    Message msg = new Message();
                    msg.what = 3;
                    msg.obj = bundle;
                    handler.sendMessage(msg);
                }
            }
        });
        return view;
    }

    /**
     * Holds the row's looked-up views in the row's tag so recycled rows skip findViewById.
     */
    class ViewHolder{
        CircleImageView ivHead;
        ImageView iv,ivShield;
        TextView tvName,tvContent,tvTime,tvComment,tvCommentName;
        MyListView lv;
        private TextView cbPraise;
        MyGridView gv;
    }

    /**
     * 功能：点赞
     */
    private void postParise(String id){
        // On success data is expected as a JSON array whose first object has a liker array; each
        // element is parsed by GsonUtil into a LikerBean and added to the likers of row pos.
        HttpListener<String> listener = new HttpListener<String>() {
            @Override
            public void onSucceed(String messge, String data) {
                // The old likers are cleared before parsing, so the server's list replaces rather
                // than extends them; getLiker must return a non-null list here. If parsing throws,
                // the list stays cleared and no refresh is requested.
                list.get(pos).getLiker().clear();
                try {
                    JSONArray jsonArray = new JSONArray(data);
                    if (jsonArray != null){
                        if (jsonArray.length() != 0){
                            JSONObject obj = jsonArray.optJSONObject(0);
                            JSONArray array = obj.optJSONArray("liker");
                            for (int i = 0;i < array.length();i ++){
                                String str = array.getString(i);
                                list.get(pos).getLiker().add(GsonUtil.getInfo(str, DynamicInfo.LikerBean.class));
                            }
                        }
                    }
                    // Refreshes the whole list so the row at pos rebuilds its liker names; an
                    // empty array also reaches here and leaves no likers.
                    notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {
            }

            @Override
            public void onErrer(int what, String messge) {
            }
        };
        // The post id goes as dynamic_id and the request is queued with what 1; failures and
        // errors reach empty callbacks here and in the three methods below.
        Request<String> request = NoHttp.createStringRequest(Constant.getUrl(Constant.postPariseUrl));
        request.add("dynamic_id",id);
        CallServer.getRequestInstance().add(context, 1,request,listener,false);
    }

    /**
     * 功能：屏蔽动态
     */
    private void shield(String id){
        HttpListener<String> listener = new HttpListener<String>() {
            @Override
            public void onSucceed(String messge, String data) {
                // Only the server's message is toasted; the row's icon and data stay as they were
                // until the list is reloaded.
                LogUtils.toast(context,messge);
            }

            @Override
            public void onFailed(int what, Response<String> response) {
            }

            @Override
            public void onErrer(int what, String messge) {
            }
        };
        Request<String> request = NoHttp.createStringRequest(Constant.getUrl(Constant.shieldUrl));
        request.add("dynamic_id",id);
        CallServer.getRequestInstance().add(context, 1,request,listener,false);
    }

    /**
     * 功能：删除动态信息
     */
    private void delete(String id){
        // The result is ignored; the caller removes the row itself.
        HttpListener<String> listener = new HttpListener<String>() {
            @Override
            public void onSucceed(String messge, String data) {
            }

            @Override
            public void onFailed(int what, Response<String> response) {
            }

            @Override
            public void onErrer(int what, String messge) {
            }
        };
        Request<String> request = NoHttp.createStringRequest(Constant.getUrl(Constant.deleteDynamicUrl));
        request.add("dynamic_id",id);
        CallServer.getRequestInstance().add(context, 1,request,listener,false);
    }

    /**
     * 删除评论
     */
    private void deleteComment(String id,String cid){
        HttpListener<String> listener = new HttpListener<String>() {
            @Override
            public void onSucceed(String messge, String data) {
            }

            @Override
            public void onFailed(int what, Response<String> response) {
            }

            @Override
            public void onErrer(int what, String messge) {
            }
        };
        // Sends both the post id and the comment id, since a comment is addressed within its post.
        Request<String> request = NoHttp.createStringRequest(Constant.getUrl(Constant.deleteCommentUrl));
        request.add("dynamic_id",id);
        request.add("comment_id",cid);
        CallServer.getRequestInstance().add(context, 1,request,listener,false);
    }
}

/*
 * Shows and updates the names of those who liked a post in a list of ConditionBean posts.
 * setPraiseName gathers the non-empty parent, headmaster and teacher names of one post's likers
 * into a comma-joined text, and it hides the row when there are none. chickZan posts a like with
 * the headmaster's account, password and the post id. When the code is "200" it writes the
 * returned likers into the caller's conditions list in place and repaints through setPraiseName.
 * Both methods are static and take the views, list and position from the caller. The constructor
 * loads the saved MasterInfo into its instance fields.
 */
package com.zenrilor.mhsg.biz;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenrilor.mhsg.activity.dynamic.ConditionBean;
import com.zenrilor.mhsg.activity.dynamic.LikerBean;
import com.zenrilor.mhsg.bean.MasterInfo;
import com.zenrilor.mhsg.util.Constant;
import com.zenrilor.mhsg.util.LogUtils;
import com.zenrilor.mhsg.util.ShareUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommenBiz {

    private LayoutInflater inflater ;
    private MasterInfo info;
    private Context context;

    public CommenBiz(Context context)
    {
        this.context = context;
        inflater = LayoutInflater.from(context);
        // Loads the headmaster saved as JSON under Constant.MASTERINFO; the static methods don't
        // read it and take a MasterInfo argument instead.
        info = ShareUtil.beanFromJson(context, Constant.MASTERINFO, MasterInfo.class, 1);

    }

    /**
     * 设置名字
     */
    public static void setPraiseName(RelativeLayout layout, TextView NameTv ,List<ConditionBean> conditions ,int position){
        // position must be a valid index and the post's liker list non-null, or this throws.
        List<String> zanName = new ArrayList<>();
        List<LikerBean> listZan  = conditions.get(position).getLiker();
        // A liker adds up to three names in the order parent, headmaster, teacher.
        // TextUtils.isEmpty skips both null and "". E.g. likers {p:"Li"} and {h:"Wang", t:"Zhao"}
        // give [Li, Wang, Zhao].
        for (int i = 0; i < listZan.size(); i++) {
            String p_name = listZan.get(i).getParent_realname();
            String h_name = listZan.get(i).getHeadmaster_name();
            String t_name = listZan.get(i).getTeacher_name();
            if (!TextUtils.isEmpty(p_name)){
                zanName.add(p_name);
            }
            if (!TextUtils.isEmpty(h_name)){
                zanName.add(h_name);
            }
            if (!TextUtils.isEmpty(t_name)){
                zanName.add(t_name);
            }

        }
        if (zanName.size() > 0){
            layout.setVisibility(View.VISIBLE);
            // List.toString makes "[Li, Wang, Zhao]", and removing every bracket leaves "Li, Wang,
            // Zhao".
            NameTv.setText(zanName.toString().replaceAll("\\[|\\]", ""));//去掉从list得来的[ ]
        }
        else {
            // No usable name, including an empty liker list, hides the whole row.
            layout.setVisibility(View.GONE);
        }
    }


    /**
     * 点赞请求
     */
    public static void chickZan(final RelativeLayout layout, final TextView NameTv, final List<ConditionBean> conditions, final int position, MasterInfo info){
        // The answer is shown only while the liked post is still at its place; a reload meanwhile
        // has brought its likes afresh.
        final ConditionBean condition = conditions.get(position);
        // The URL is serverUrl with postPariseUrl appended. The post is named by its id at
        // position when the request is built.
        OkHttpUtils.post()
                .url(Constant.serverUrl+Constant.postPariseUrl)
                .addParams("account", info.getHeadmaster_account())
                .addParams("password", info.getHeadmaster_password())
                .addParams("dynamic_id",conditions.get(position).getId())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Only a toast, so the post's likers and the row keep their state.
                        LogUtils.toast(layout.getContext(), "网络错误");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.i("点赞返回",response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // getString throws JSONException when code or message is missing,
                            // which is caught below.
                            String code = jsonObject.getString("code");
                            String message = jsonObject.getString("message");
                            // code is compared as text; any value other than "200" shows the
                            // server's message and leaves the list unchanged.
                            if (!code.equals("200")) {
                                LogUtils.toast(layout.getContext(), message);
                            }
                            else if (conditions.indexOf(condition) == position){
                                String data = jsonObject.getString("data");
                                // data arrives as a string holding a JSON array and is parsed a
                                // second time.
                                JSONArray jsonArray = new JSONArray(data);
                                for (int i = 0 ;i < jsonArray.length(); i++){
                                    String like = jsonArray.getJSONObject(0).getString("liker");
                                    // Gson turns the "liker" array into LikerBean objects.
                                    List<LikerBean> listlike = new Gson().fromJson(like,  new TypeToken<List<LikerBean>>(){}.getType());
                                    if (listlike.size() > 0 ){
                                        // A non-empty answer replaces the post's liker list with a
                                        // new list object.
                                        conditions.get(position).setLiker(listlike);
                                        setPraiseName(layout,NameTv,conditions,position);
                                    }
                                    else {
                                        // An empty answer clears the existing list in place, so
                                        // the same list object stays in the post, then hides the
                                        // row.
                                        conditions.get(position).getLiker().clear();
                                        setPraiseName(layout,NameTv,conditions,position);
                                    }
                                }

                            }

                        } catch (JSONException e) {
                            // A parse failure is only printed. The row keeps whatever it showed
                            // before.
                            e.printStackTrace();
                        }
                    }
                });
    }




}

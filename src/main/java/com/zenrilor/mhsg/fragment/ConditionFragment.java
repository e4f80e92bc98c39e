/*
 * Shows a paged list of dynamics that ConditionAdapter draws. The adapter is given this fragment,
 * whose public methods getSayContext, inItem, onGone and deleteItem open or hide the comment bar
 * or ask before deleting a comment. showSay stores dynamicId and objId, and the send button posts
 * them with the typed text, so the most recent showSay picks the target. Each comment or deletion
 * that succeeds runs reload, which resets page to 1, empties the list and fetches page 1 again;
 * load-more raises page and getData appends the next page.
 */
package com.zenrilor.mhsg.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.zenrilor.mhsg.R;
import com.zenrilor.mhsg.activity.dynamic.ConditionAdapter;
import com.zenrilor.mhsg.activity.dynamic.ConditionBean;
import com.zenrilor.mhsg.activity.home.SendActivity;
import com.zenrilor.mhsg.bean.MasterInfo;
import com.zenrilor.mhsg.net.CallServer;
import com.zenrilor.mhsg.net.GsonUtil;
import com.zenrilor.mhsg.net.HttpListener;
import com.zenrilor.mhsg.util.Constant;
import com.zenrilor.mhsg.util.KeyBoardUtils;
import com.zenrilor.mhsg.util.LogUtils;
import com.zenrilor.mhsg.util.ShareUtil;
import com.zenrilor.mhsg.view.Dialog;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 动态：列表（下拉刷新、加载更多）、发布、评论与回复、删除自己的评论
 */
public class ConditionFragment extends Fragment implements View.OnClickListener {
    private Context context;
    private String TAG = "动态";
    private PtrClassicFrameLayout layout;
    private ListView lv;
    private LinearLayout llSay;
    private EditText etSay;
    private List<ConditionBean> list;
    private ConditionAdapter adapter;
    /**
     * Next page to request, counted from 1; reload sets it back to 1 and each load-more raises it
     * by one.
     */
    private int page = 1;
    /** 评论栏发往的动态，及被回复的评论（"0" = 直接评论动态） */
    private String dynamicId, objId;

    public ConditionFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getActivity() is captured once here and used later for every request, toast, dialog and
        // Intent.
        context = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_condition, null);
        ((TextView) view.findViewById(R.id.tv_title)).setText(TAG);
        layout = (PtrClassicFrameLayout) view.findViewById(R.id.ptr_condition);
        lv = (ListView) view.findViewById(R.id.lv_condition);
        llSay = (LinearLayout) view.findViewById(R.id.ll_say);
        etSay = (EditText) view.findViewById(R.id.et_say);
        view.findViewById(R.id.bt_say).setOnClickListener(this);
        view.findViewById(R.id.iv_send).setOnClickListener(this);

        // The adapter shares this list object, and reload and getData change it in place before
        // notifying, so the field must not be replaced by a new list.
        list = new ArrayList<>();
        adapter = new ConditionAdapter(context, list, this);
        lv.setAdapter(adapter);
        layout.setLoadMoreEnable(true);
        layout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                reload();
                // refreshComplete runs right away, before page 1 answers, so the pull header
                // closes while the data is still loading.
                layout.refreshComplete();
            }
        });
        layout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // Example: with page 1 shown, the first load-more asks for nowPage=2 and the next
                // for 3; loadMoreComplete(true) runs at once and does not wait for the reply.
                page++;
                getData();
                layout.loadMoreComplete(true);
            }
        });
        return view;
    }

    /** 首次显示及从发布页等返回时从第一页重新加载；退出登录后不再请求（本页只在登录时打开） */
    @Override
    public void onResume() {
        super.onResume();
        // The stored LOGIN value is cast to boolean, so it must hold a Boolean.
        if ((boolean) ShareUtil.getShare(context, Constant.LOGIN, 2)) {
            reload();
        }
    }

    @Override
    public void onDestroy() {
        // Pending requests are cancelled before the views and the list that their listeners update
        // go away.
        CallServer.getRequestInstance().cancelAll();
        super.onDestroy();
    }

    /** 打开本页时待看的新动态数：有新动态就重新加载（页面未建好时由 onResume 加载） */
    public void setNumber(int number) {
        // list is assigned only in onCreateView, so a null list means the views are not built yet.
        // Example: setNumber(3) before then does nothing, and setNumber(0) never reloads.
        if (number > 0 && list != null) {
            reload();
        }
    }

    /** 评论动态（objId "0" = 直接评论） */
    public void getSayContext(String dynamicId, String objId) {
        showSay(dynamicId, objId, "评论");
    }

    /** 回复某条评论的作者 */
    public void inItem(String dynamicId, String commentId, String objName, int position) {
        // commentId becomes objId, so the comment request answers that comment, and the hint reads
        // 回复 followed by objName.
        showSay(dynamicId, commentId, "回复" + objName);
    }

    /** 点击条目时隐藏评论栏和键盘 */
    public void onGone(boolean gone) {
        if (gone) {
            llSay.setVisibility(View.GONE);
            KeyBoardUtils.closeKeybord(etSay, context);
        }
    }

    /** 删除自己的评论，先确认 */
    public void deleteItem(final String dynamicId, final String commentId) {
        // The request goes out only from okClick, so dismissing the dialog sends nothing; on
        // success reloadListener rebuilds the list from page 1.
        new Dialog(context, "是否删除") {
            @Override
            public void okClick() {
                Request<String> request = NoHttp.createStringRequest(Constant.getUrl(Constant.deleteCommentUrl));
                request.add("dynamic_id", dynamicId);
                request.add("comment_id", commentId);
                CallServer.getRequestInstance().add(context, 1, request, reloadListener, false);
            }
        }.show();
    }

    private void showSay(String dynamicId, String objId, String hint) {
        this.dynamicId = dynamicId;
        this.objId = objId;
        // Clearing the box keeps text written for an earlier target from being sent to this one.
        etSay.setText("");
        etSay.setHint(hint);
        llSay.setVisibility(View.VISIBLE);
        KeyBoardUtils.openKeybord(etSay, context);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_say:
                // Trimmed, so input of only spaces gets a toast and the bar stays open.
                String content = etSay.getText().toString().trim();
                if (content.equals("")) {
                    LogUtils.toast(context, "请输入内容");
                    break;
                }
                Request<String> request = NoHttp.createStringRequest(Constant.getUrl(Constant.commentUrl));
                request.add("dynamic_id", dynamicId);
                request.add("obj_id", objId);
                request.add("content", content);
                CallServer.getRequestInstance().add(context, 1, request, reloadListener, false);
                // The bar is hidden and the keyboard closed as soon as the request is queued,
                // without waiting for the reply; the updated list comes from reloadListener on
                // success.
                onGone(true);
                break;
            case R.id.iv_send:
                // The stored master info goes to SendActivity together with Constant.SEND set to
                // 4; coming back from that screen runs onResume, which reloads page 1 so a new
                // post shows.
                MasterInfo info = ShareUtil.beanFromJson(context, Constant.MASTERINFO, MasterInfo.class, 1);
                Intent intent = new Intent(context, SendActivity.class);
                intent.putExtra(Constant.SEND, 4);
                intent.putExtra(Constant.MASTERINFO, info);
                startActivity(intent);
                break;
        }
    }

    /** 评论、删除评论之后：提示并重新加载，让改动显示出来 */
    private HttpListener<String> reloadListener = new HttpListener<String>() {
        @Override
        public void onSucceed(String messge, String data) {
            LogUtils.toast(context, messge);
            reload();
        }

        @Override
        public void onFailed(int what, Response<String> response) {

        }

        @Override
        public void onErrer(int what, String messge) {
            LogUtils.toast(context, messge);
        }
    };

    private void reload() {
        page = 1;
        // From page 1 there are more pages again, as after a pull to refresh.
        layout.loadMoreComplete(true);
        // Emptied and notified before the request, so rows from the old pages never mix with the
        // new page 1; the list stays empty until the reply arrives.
        list.clear();
        adapter.notifyDataSetChanged();
        getData();
    }

    /** 取一页动态，追加到列表后面 */
    private void getData() {
        HttpListener<String> listener = new HttpListener<String>() {
            @Override
            public void onSucceed(String messge, String data) {
                try {
                    // data must be a JSON array string. Each element is parsed on its own into a
                    // ConditionBean and appended, so page 2 follows page 1. A JSONException keeps
                    // any rows already added but skips the notify.
                    JSONArray array = new JSONArray(data);
                    for (int i = 0; i < array.length(); i++) {
                        list.add(GsonUtil.getInfo(array.getString(i), ConditionBean.class));
                    }
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {

            }

            @Override
            public void onErrer(int what, String messge) {
                // An error reply is taken as the end of the pages: load-more stays off until
                // reload calls loadMoreComplete(true).
                layout.setNoMoreData();
                LogUtils.toast(context, messge);
            }
        };
        Request<String> request = NoHttp.createStringRequest(Constant.getUrl(Constant.getDynamicUrl));
        request.add("nowPage", page);
        CallServer.getRequestInstance().add(context, 1, request, listener, false);
    }
}

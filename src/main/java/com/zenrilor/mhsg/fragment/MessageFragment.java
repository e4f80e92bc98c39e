package com.zenrilor.mhsg.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.zenrilor.mhsg.R;
import com.zenrilor.mhsg.adapter.PersonalMsgAdapter;
import com.zenrilor.mhsg.bean.DynamicNewsBean;
import com.zenrilor.mhsg.net.CallServer;
import com.zenrilor.mhsg.net.GsonUtil;
import com.zenrilor.mhsg.net.HttpListener;
import com.zenrilor.mhsg.util.Constant;
import com.zenrilor.mhsg.util.LogUtils;
import com.zenrilor.mhsg.util.ShareUtil;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 消息：未读的动态评论，显示后即标为已读；点一条进入快捷回复
 */
public class MessageFragment extends Fragment {
    private Context context;
    private String TAG = "消息";
    private PtrClassicFrameLayout layout;
    private List<DynamicNewsBean> list;
    private PersonalMsgAdapter adapter;

    public MessageFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_message, null);
        ((TextView) view.findViewById(R.id.tv_title)).setText(TAG);
        layout = (PtrClassicFrameLayout) view.findViewById(R.id.ptr_message);
        ListView lv = (ListView) view.findViewById(R.id.lv_message);
        list = new ArrayList<>();
        adapter = new PersonalMsgAdapter(context, list);
        lv.setAdapter(adapter);
        // 已显示的都已标为已读，刷新后只剩新来的
        layout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                list.clear();
                adapter.notifyDataSetChanged();
                getData();
                layout.refreshComplete();
            }
        });
        return view;
    }

    /** 登录后、列表为空时加载；已显示的留着（它们不会再来），刷新才换 */
    @Override
    public void onResume() {
        super.onResume();
        if ((boolean) ShareUtil.getShare(context, Constant.LOGIN, 2) && list.isEmpty()) {
            getData();
        }
    }

    @Override
    public void onDestroy() {
        CallServer.getRequestInstance().cancelAll();
        super.onDestroy();
    }

    private void getData() {
        HttpListener<String> listener = new HttpListener<String>() {
            @Override
            public void onSucceed(String messge, String data) {
                try {
                    JSONArray array = new JSONArray(data);
                    String ids = "";
                    for (int i = 0; i < array.length(); i++) {
                        DynamicNewsBean note = GsonUtil.getInfo(array.getString(i), DynamicNewsBean.class);
                        list.add(note);
                        ids += (i > 0 ? "," : "") + note.getId();
                    }
                    adapter.notifyDataSetChanged();
                    if (array.length() > 0) {
                        read(ids);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {

            }

            @Override
            public void onErrer(int what, String messge) {
                LogUtils.toast(context, messge);
            }
        };
        Request<String> request = NoHttp.createStringRequest(Constant.getUrl(Constant.getNotRead));
        CallServer.getRequestInstance().add(context, 1, request, listener, false);
    }

    /** 标为已读（id 以逗号分隔） */
    private void read(String ids) {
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
        Request<String> request = NoHttp.createStringRequest(Constant.getUrl(Constant.readNotRead));
        request.add("id", ids);
        CallServer.getRequestInstance().add(context, 2, request, listener, false);
    }
}

/*
 * Shows the principal's mailbox as a paged list with pull-to-refresh and load-more. getData
 * requests the current page and appends the parsed MailInfo rows to the list behind the adapter.
 * Refresh clears the rows and returns to page 1, while load-more moves to the next page. Tapping a
 * row opens MailDetailActivity with that MailInfo under Constant.LETTERID.
 */
package com.zenrilor.mhsg.activity.home;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.zenrilor.mhsg.BaseActivity;
import com.zenrilor.mhsg.R;
import com.zenrilor.mhsg.adapter.MailAdapter;
import com.zenrilor.mhsg.bean.MailInfo;
import com.zenrilor.mhsg.net.CallServer;
import com.zenrilor.mhsg.net.GsonUtil;
import com.zenrilor.mhsg.net.HttpListener;
import com.zenrilor.mhsg.util.Constant;
import com.zenrilor.mhsg.util.LogUtils;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 园长信箱
 */
public class MailActivity extends BaseActivity {
    private String TAG = "园长信箱";

    private ListView lv;
    private MailAdapter adapter;
    private List<MailInfo> list;
    private PtrClassicFrameLayout layout;

    /**
     * One-based page number sent as nowPage; loadMore raises it and refresh resets it to 1.
     */
    private int page = 1;

    @Override
    protected void setContentView() {
        View v = View.inflate(this, R.layout.activity_lookbb, null);
        setTitle(TAG);
        setView(v);
        // initView must come first, because initData uses lv and layout, and getData needs the
        // list and adapter that initData creates.
        initView(v);
        initData();
        getData();
        refresh();
        loadMore();
    }

    private void initData() {
        layout.setLoadMoreEnable(true);
        list = new ArrayList<>();
        adapter = new MailAdapter(this, list);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The row position indexes list directly, since the adapter was built on this same
                // list.
                MailInfo info = list.get(i);
                final Intent in = new Intent(MailActivity.this, MailDetailActivity.class);
                in.putExtra(Constant.LETTERID, info);
                startActivity(in);
            }
        });
    }

    private void initView(View v) {
        lv = (ListView) v.findViewById(R.id.videos_lv);
        layout = (PtrClassicFrameLayout) v.findViewById(R.id.ptr_fl);
    }

    private void refresh() {
        layout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Rows are cleared before the fetch, so page 1 replaces the old rows instead of
                // adding to them.
                list.clear();
                adapter.notifyDataSetChanged();
                page = 1;
                getData();
                // The refresh indicator closes as soon as the request is queued; rows appear
                // later, when onSucceed notifies the adapter.
                layout.refreshComplete();
            }
        });
    }

    private void loadMore() {
        layout.setOnLoadMoreListener(new OnLoadMoreListener() {

            @Override
            public void loadMore() {
                // The page is advanced before the request; for example, after the first load, the
                // first load-more asks for nowPage 2.
                page++;
                getData();
                layout.loadMoreComplete(true);
            }
        });
    }

    //获取数据
    private void getData() {
        HttpListener<String> httpListener = new HttpListener<String>() {
            @Override
            public void onSucceed(String messge, String data) {
                try {
                    JSONArray array = new JSONArray(data);
                    if (array != null) {
                        for (int i = 0; i < array.length(); i++) {
                            String str = array.getString(i);
                            MailInfo bean = GsonUtil.getInfo(str, MailInfo.class);
                            // Rows are appended in response order, after any rows from earlier
                            // pages.
                            list.add(bean);
                        }
                    }
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(int i, Response<String> response) {
            }

            @Override
            public void onErrer(int what, String messge) {
                LogUtils.toast(MailActivity.this,messge);
            }
        };
        Request<String> request = NoHttp.createStringRequest(Constant.getUrl(Constant.getMailUrl));
        request.add("nowPage",page);
        CallServer.getRequestInstance().add(this, 1, request, httpListener, false);
    }
}

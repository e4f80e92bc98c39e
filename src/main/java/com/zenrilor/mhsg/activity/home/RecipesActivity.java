/*
 * Shows a paged list of recipe entries fetched from the notice endpoint with news_type 2, with
 * pull-to-refresh, load-more, a send button and deletion of single entries. The list, its adapter
 * and the page counter are shared state: resume and pull-to-refresh clear the list and reset page
 * to 1, load-more increments page, and every fetch appends the parsed items of that page to the
 * list. Deletion is started through the handler, which receives a String id in message 1 and posts
 * it as notice_id.
 */
package com.zenrilor.mhsg.activity.home;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.zenrilor.mhsg.BaseActivity;
import com.zenrilor.mhsg.R;
import com.zenrilor.mhsg.adapter.RecipesAdapter;
import com.zenrilor.mhsg.bean.MasterInfo;
import com.zenrilor.mhsg.bean.RecipesInfo;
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
 * 营养食谱
 */
public class RecipesActivity extends BaseActivity implements View.OnClickListener {
    private ListView lv;
    private PtrClassicFrameLayout layout;
    /**
     * Backing list shared with the adapter; getData appends to it, and refresh and onResume empty
     * it, so the adapter sees changes only after notifyDataSetChanged.
     */
    private List<RecipesInfo> list;
    private RecipesAdapter adapter;
    private ImageView iv;

    private String TAG = "营养食谱";

    /**
     * One-based page number sent as nowPage; for example, after the first load page is 1, and the
     * first load-more requests page 2.
     */
    private int page = 1;

    @Override
    protected void setContentView() {
        // initView must run before initData and before the listener setup, because those steps use
        // lv and layout, which initView looks up in this inflated view.
        View v = View.inflate(this, R.layout.activity_lookbb, null);
        setTitle(TAG);
        setView(v);
        initView(v);
        initData();
        refresh();
        loadMore();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resetting to page 1 and emptying the list before fetching means returning to this screen
        // reloads from the first page instead of appending the same items again.
        page = 1;
        if (list != null) {
            list.clear();
            adapter.notifyDataSetChanged();
        }
        getData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CallServer.getRequestInstance().cancelAll();
    }

    private void initData() {
        layout.setLoadMoreEnable(true);

        list = new ArrayList<>();
        // The adapter is given the handler, whose message 1 carrying a String id triggers delete.
        adapter = new RecipesAdapter(this, list, handler);
        lv.setAdapter(adapter);
    }

    private void initView(View v) {
        lv = (ListView) v.findViewById(R.id.videos_lv);
        layout = (PtrClassicFrameLayout) v.findViewById(R.id.ptr_fl);
        iv = (ImageView) v.findViewById(R.id.iv_send);
        iv.setVisibility(View.VISIBLE);
        iv.setOnClickListener(this);
    }

    /**
     * 下拉刷新
     */
    private void refresh() {
        layout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                if (list != null) {
                    // The list is emptied and page reset before the fetch, so the first page
                    // replaces the old content instead of being added after it.
                    list.clear();
                    adapter.notifyDataSetChanged();
                }
                page = 1;
                getData();
                layout.refreshComplete();
            }
        });
    }

    /**
     * 加载更多
     */
    private void loadMore() {
        layout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // page is advanced before the request, so the request asks for the next page and
                // its items are appended after the current ones.
                page++;
                getData();
                layout.loadMoreComplete(true);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_send:
                // The MasterInfo stored under Constant.MASTERINFO is passed to SendActivity with
                // SEND value 2; the school notice screen opens the same activity with 1.
                MasterInfo info = ShareUtil.beanFromJson(RecipesActivity.this, Constant.MASTERINFO, MasterInfo.class, 1);
                Intent intent = new Intent(RecipesActivity.this, SendActivity.class);
                intent.putExtra(Constant.SEND, 2);
                intent.putExtra(Constant.MASTERINFO, info);
                startActivity(intent);
                break;
        }
    }

    private void getData() {
        HttpListener<String> listener = new HttpListener<String>() {
            @Override
            public void onSucceed(String messge, String data) {
                LogUtils.logE(TAG, data);
                try {
                    // The response data must be a JSON array; the string of each element is parsed
                    // by Gson into a RecipesInfo and appended. An empty array adds nothing but
                    // still notifies. If a JSONException is thrown, items parsed before it stay in
                    // the list and no notify happens.
                    JSONArray array = new JSONArray(data);
                    if (array != null && array.length() > 0) {
                        for (int i = 0; i < array.length(); i++) {
                            String str = array.getString(i);
                            list.add(GsonUtil.getInfo(str, RecipesInfo.class));
                        }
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
                // On an error, load-more is marked as having no more data and the message is shown
                // as a toast.
                layout.setNoMoreData();
                LogUtils.toast(RecipesActivity.this, messge);
            }
        };

        // The same endpoint as the school notice screen; news_type 2 selects recipes and nowPage
        // selects the page.
        Request<String> request = NoHttp.createStringRequest(Constant.getUrl(Constant.getNaticeUrl));
        request.add("news_type", 2);
        request.add("nowPage", page);
        CallServer.getRequestInstance().add(this, 1, request, listener, false);
    }

    /**
     * Holds the id from the latest delete message; delete reads it when it builds its request.
     */
    private String id;
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // The message object must be a String, or the cast throws.
                    id = (String) msg.obj;
                    delete();
                    break;
            }
        }
    };

    private void delete() {
        HttpListener<String> listener = new HttpListener<String>() {
            @Override
            public void onSucceed(String messge, String data) {
                LogUtils.toast(RecipesActivity.this, messge);
            }

            @Override
            public void onFailed(int what, Response<String> response) {

            }

            @Override
            public void onErrer(int what, String messge) {
                LogUtils.toast(RecipesActivity.this, messge);
            }
        };
        // On success only the server message is shown; the list is not reloaded here.
        Request<String> request = NoHttp.createStringRequest(Constant.getUrl(Constant.deleteRecipes));
        request.add("notice_id", id);
        CallServer.getRequestInstance().add(this, 1, request, listener, false);
    }
}

/*
 * Shows a paged list of notices fetched from the server and lets the user open SendActivity from
 * the send icon. getData requests one page with news_type 1 and the current page number. Each
 * successful reply is parsed element by element into NaticeInfo objects and appended to the shared
 * list that NoticeAdapter displays. Resuming the screen and pull-to-refresh both empty the list
 * and reset the page to 1 before fetching, while load-more advances the page and appends. Pending
 * requests are cancelled through CallServer when the activity is destroyed.
 */
package com.zenrilor.mhsg.activity.home;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.zenrilor.mhsg.BaseActivity;
import com.zenrilor.mhsg.R;
import com.zenrilor.mhsg.adapter.NoticeAdapter;
import com.zenrilor.mhsg.bean.MasterInfo;
import com.zenrilor.mhsg.bean.NaticeInfo;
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
 * 校园公告列表
 *
 */
public class NoticeActivity extends BaseActivity implements View.OnClickListener{

    private ListView lv;
    private NoticeAdapter adapter;
    private List<NaticeInfo> list;
    private ImageView iv;
    private String id;
    private String TAG="校园公告";
    /**
     * One-based page number sent as nowPage; onResume and pull-to-refresh set it back to 1, and
     * load-more increments it.
     */
    private int page=1;
    private PtrClassicFrameLayout layout;

    @Override
    protected void setContentView() {
        View v=View.inflate(this,R.layout.activity_lookbb,null);
        setTitle(TAG);
        setView(v);
        initView(v);
        initData();
        // refresh and loadMore only register the pull-to-refresh and load-more listeners on the
        // layout; neither of them fetches anything here.
        refresh();
        loadMore();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resetting the page and emptying the list makes each return to this screen reload from
        // the first page, for example after coming back from SendActivity, instead of appending
        // the same notices again.
        page=1;
        // list is null only until initData has run, so this guard skips the clear in that case.
        if(list!=null){
            list.clear();
            adapter.notifyDataSetChanged();
        }
        getData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels queued requests through CallServer so that no listener updates this activity's
        // views after it is gone.
        CallServer.getRequestInstance().cancelAll();
    }

    private void initData() {
        layout.setLoadMoreEnable(true);
        list=new ArrayList<NaticeInfo>();
        adapter=new NoticeAdapter(this,list);
        lv.setAdapter(adapter);
    }

    private void initView(View v) {

        lv=(ListView)v.findViewById(R.id.videos_lv);
        layout=(PtrClassicFrameLayout)v.findViewById(R.id.ptr_fl);
        iv=(ImageView)v.findViewById(R.id.iv_send);
        iv.setVisibility(View.VISIBLE);
        iv.setOnClickListener(this);
    }

    private void refresh(){
        layout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                if(list!=null){
                    list.clear();
                    adapter.notifyDataSetChanged();
                }
                page=1;
                getData();
                // getData hands the request to CallServer and returns, so the refresh header
                // closes here while the rows appear later, when onSucceed notifies the adapter.
                layout.refreshComplete();
            }
        });
    }

    private void loadMore(){
        layout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // The page advances before the fetch. For example, after the first load page goes
                // from 1 to 2, the server is asked for nowPage=2, and those rows are appended
                // below the existing ones.
                page=page+1;
                getData();
                layout.loadMoreComplete(true);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_send:
                // The stored MasterInfo is read through ShareUtil and passed to SendActivity
                // together with SEND set to 1.
                MasterInfo info= ShareUtil.beanFromJson(this,Constant.MASTERINFO,MasterInfo.class,1);
                Intent intent=new Intent(this,SendActivity.class);
                intent.putExtra(Constant.SEND,1);
                intent.putExtra(Constant.MASTERINFO,info);
                startActivity(intent);
                break;
        }
    }

    private void getData(){
        HttpListener listener=new HttpListener<String>() {
            @Override
            public void onSucceed(String messge, String data) {
                LogUtils.logE(TAG,data);
                try {
                    JSONArray array=new JSONArray(data);
                    // An empty page adds no rows, but the adapter below is still notified.
                    if(array!=null&&array.length()>0) {
                        for (int i = 0; i < array.length(); i++) {
                            String str=array.getString(i);
                            list.add(GsonUtil.getInfo(str,NaticeInfo.class));
                        }
                    }
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    // Malformed JSON is only printed. Rows parsed before the failing element stay
                    // in the list, but the adapter is not notified of them.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {

            }

            @Override
            public void onErrer(int what, String messge) {
                // On an error reply, load-more is turned off through setNoMoreData and the
                // server's message is shown as a toast.
                layout.setNoMoreData();
                LogUtils.toast(NoticeActivity.this,messge);
            }
        };
        Request<String> request = NoHttp.createStringRequest(Constant.getUrl(Constant.getNaticeUrl));
        // news_type is fixed at 1; nowPage carries the current page, for example 3 after two
        // load-more pulls.
        request.add("news_type",1);
        request.add("nowPage",page);
        CallServer.getRequestInstance().add(this,1,request,listener,false);
    }
}

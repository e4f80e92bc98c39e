/*
 * Shows a contact list for one class at a time, paged from the server. At start getAllClass fills
 * cList and posts the first class's id as message 1 to handler. The handler stores that id in cid,
 * clears the contacts and calls getData, which appends PhoneInfo rows to the list shown by
 * PhoneAdapter. The right title image opens a ClassPop built over cList and handed the same
 * handler. Pull-to-refresh resets the page to 1 and reloads, and load-more advances the page and
 * appends.
 */
package com.zenrilor.mhsg.activity.home;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.zenrilor.mhsg.BaseActivity;
import com.zenrilor.mhsg.R;
import com.zenrilor.mhsg.adapter.PhoneAdapter;
import com.zenrilor.mhsg.bean.ClassInfo;
import com.zenrilor.mhsg.bean.PhoneInfo;
import com.zenrilor.mhsg.net.CallServer;
import com.zenrilor.mhsg.net.GsonUtil;
import com.zenrilor.mhsg.net.HttpListener;
import com.zenrilor.mhsg.util.Constant;
import com.zenrilor.mhsg.util.LogUtils;
import com.zenrilor.mhsg.view.ClassPop;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 通讯录
 *
 */
public class PhoneActivity extends BaseActivity implements View.OnClickListener{

    private ListView lv;
    private PhoneAdapter adapter;
    private List<PhoneInfo> list;

    private String TAG="通讯录";
    private PtrClassicFrameLayout layout;
    private int page=1;
    private ClassPop pop;
    /**
     * Classes returned by getAllClass, used as the choices in ClassPop.
     */
    private List<ClassInfo> cList;
    /**
     * Class id sent as the cid parameter. It starts at "1" and is replaced by the id carried in
     * each message 1 the handler receives.
     */
    private String cid="1";
    @Override
    protected void setContentView() {
        View v=View.inflate(this, R.layout.activity_lookbb,null);
        setTitle(TAG);
        setRightImg(R.drawable.choose_class,this);
        setView(v);
        initView(v);
        initData();
        // The phone list is asked for once the class list has arrived, for its first class; a
        // query sent beside it could answer after that one and add its rows a second time.
        getAllClass();
        refresh();
        loadMore();

    }


    private void initData() {
        layout.setLoadMoreEnable(true);
        cList=new ArrayList<ClassInfo>();
        list=new ArrayList<PhoneInfo>();
        adapter=new PhoneAdapter(this,list);
        lv.setAdapter(adapter);

    }

    private void initView(View v) {
        layout=(PtrClassicFrameLayout)v.findViewById(R.id.ptr_fl);
        lv=(ListView)v.findViewById(R.id.videos_lv);
    }

    private void refresh(){
        layout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                if(list!=null){
                    // The list is cleared without notifying the adapter; the adapter is notified
                    // only when the reply arrives in onSucceed.
                    list.clear();
                }
                page=1;
                getData();
                layout.refreshComplete();
            }
        });
    }

    private void loadMore(){
        layout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // For example, page goes from 1 to 2, and the next page of the current cid is
                // appended below the rows already shown.
                page=page+1;
                getData();
                layout.loadMoreComplete(true);
            }
        });
    }

    /**
     * Handles only what == 1, whose obj must be a class id String; getAllClass posts it, and
     * ClassPop receives this handler. Messages with any other what are ignored.
     */
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1:
                    cid=(String)msg.obj;
                    if(list!=null){
                        list.clear();
                    }
                    getData();
                    // Notifying right after the clear shows the emptied list until the new class's
                    // rows arrive and are notified again in onSucceed.
                    adapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_right:
                // A new ClassPop is built on each tap from cList as it stands, so a tap made
                // before the classes arrive gets an empty list.
                pop=new ClassPop(this,cList,handler);
                pop.showAsDropDown(view);
                break;
        }
    }

    private void getAllClass(){
        HttpListener listener=new HttpListener<String>() {
            @Override
            public void onSucceed(String messge, String data) {
                try {
                    JSONArray array=new JSONArray(data);
                    // Classes are appended to cList without clearing it, so each successful reply
                    // adds its classes to whatever is already there.
                    if(array!=null){
                        for (int i=0;i<array.length();i++){
                            String str=array.getString(i);
                            cList.add(GsonUtil.getInfo(str,ClassInfo.class));
                        }
                    }
                    // Once the classes have been parsed, message 1 is posted to the handler with the
                    // first class's id.
                    if(!cList.isEmpty()){
                        // what 1 matches the handler's only case, and obj is the first class's id.
                        handler.sendMessage(handler.obtainMessage(1,cList.get(0).getId()));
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

            }
        };
        Request<String> request= NoHttp.createStringRequest(Constant.getUrl(Constant.getAllClassUrl));
        CallServer.getRequestInstance().add(this,1,request,listener,false);
    }

    private void getData(){
        HttpListener listener=new HttpListener<String>() {
            @Override
            public void onSucceed(String messge, String data) {
                try {
                    JSONArray array=new JSONArray(data);
                    if(array!=null){
                        for(int i=0;i<array.length();i++){
                            String str=array.getString(i);
                            list.add(GsonUtil.getInfo(str,PhoneInfo.class));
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
                // Error replies are only toasted; the list keeps whatever it held.
                LogUtils.toast(PhoneActivity.this,messge);
            }
        };

                Request<String> request = NoHttp.createStringRequest(Constant.getUrl(Constant.getPhoneUrl));
                // For example, the first load after the classes arrive sends cid set to the first
                // class's id and nowPage=1.
                request.add("cid",cid);
                request.add("nowPage",page);
                CallServer.getRequestInstance().add(this, 1, request, listener, false);

    }
}

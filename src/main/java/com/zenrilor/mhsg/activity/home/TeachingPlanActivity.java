/*
 * Lists teaching plans for one class, with pull-to-refresh and paging. On start it fetches all
 * classes and posts the first class id to the handler. The handler stores that id as cid, clears
 * the list and loads plan data, and the class popup from the title-bar button uses the same
 * handler to switch classes. Each plan request sends news_type 3, cid and the current page, and
 * every response is appended to list, the adapter's backing data. Pull-to-refresh clears the list
 * and resets page to 1, while load-more increments page, so after two load-more pulls the next
 * request asks for page 3.
 */
package com.zenrilor.mhsg.activity.home;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.zenrilor.mhsg.BaseActivity;
import com.zenrilor.mhsg.R;
import com.zenrilor.mhsg.adapter.TeachPlanAdapter;
import com.zenrilor.mhsg.bean.ClassInfo;
import com.zenrilor.mhsg.bean.PlanInfo;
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
 * 教学计划
 */
public class TeachingPlanActivity extends BaseActivity implements View.OnClickListener {
	private String TAG="教学计划";
	
	private PtrClassicFrameLayout layout;
	
	private ListView lv;
	private List<ClassInfo> cList;
	private List<PlanInfo> list;
	private TeachPlanAdapter adapter;
	
	private ClassPop pop;
	
	private String cid;
	
	/**
	 * Only pull-to-refresh resets the page to 1; switching class keeps the current page.
	 */
	private int page=1;
	@Override
	protected void setContentView() {
		View view=View.inflate(this, R.layout.activity_lookbb, null);
		setTitle(TAG);
		setView(view);
		setRightImg(R.drawable.choose_class, this);
		initView(view);
		// The listeners are attached before initData creates list and adapter; they touch them
		// only when the user pulls, and onRefreshBegin checks list for null.
		refresh();
		loadMore();
		initData();
		getAllClass();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels all requests on the shared request instance when the activity is destroyed.
		CallServer.getRequestInstance().cancelAll();
	}
	
	private void initData() {
		layout.setLoadMoreEnable(true);
		cList=new ArrayList<ClassInfo>();
		list=new ArrayList<PlanInfo>();
		adapter=new TeachPlanAdapter(this, list);
		
		lv.setAdapter(adapter);
	}
	
	/**
	 * 刷新
	 */
	private void refresh(){
		layout.setPtrHandler(new PtrDefaultHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				if(list != null){
					list.clear();
					adapter.notifyDataSetChanged();
				}
				page=1;
				getData();
				// The refresh indicator is closed as soon as the request is queued; rows arrive
				// later through the listener.
				layout.refreshComplete();
			}
		});
		
	}
	
	/**
	 * 加载更多
	 */
	private void loadMore(){
		layout.setOnLoadMoreListener(new OnLoadMoreListener() {
			@Override
			public void loadMore() {
				page++;
				getData();
				layout.loadMoreComplete(true);
			}
		});
	}

	private void initView(View v) {
		lv=(ListView) v.findViewById(R.id.videos_lv);
		
		layout = (PtrClassicFrameLayout) v.findViewById(R.id.ptr_fl);
	}

	private void getData() {
		// String.valueOf logs "null" until the first class id has been stored.
		Log.w("cid", String.valueOf(cid));
		HttpListener<String> listener=new HttpListener<String>() {
			@Override
			public void onSucceed(String messge, String data) {
				try {
					JSONArray array=new JSONArray(data);
					
					if(array != null && array.length() >0){
						for(int i=0;i<array.length();i++){
							String str=array.getString(i);
							list.add(GsonUtil.getInfo(str, PlanInfo.class));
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
				// On error the layout is marked as having no more data before the message is
				// shown.
				layout.setNoMoreData();
				LogUtils.toast(TeachingPlanActivity.this, messge);
			}
		};
		Request<String> request=NoHttp.createStringRequest(Constant.getUrl(Constant.getNaticeUrl));
		request.add("news_type", 3);
		request.add("cid", cid);
		request.add("nowPage", page);
		
		CallServer.getRequestInstance().add(this, 1, request, listener, false);
	}

	private void getAllClass() {
		HttpListener<String> listener=new HttpListener<String>() {
			@Override
			public void onSucceed(String messge, String data) {
				try {
					JSONArray array=new JSONArray(data);
					if(array != null){
						for(int i=0;i<array.length();i++){
							String str=array.getString(i);
							
							cList.add(GsonUtil.getInfo(str, ClassInfo.class));
						}
					}
					
					// If the server returns no classes, nothing is posted, so cid stays null and
					// no plan list is requested at start.
					if(!cList.isEmpty()){
						Message msg=new Message();
						msg.what=1;
						// The first class in the returned order becomes the default selection.
						msg.obj=cList.get(0).getId();
						
						handler.sendMessage(msg);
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
				LogUtils.toast(TeachingPlanActivity.this, messge);
			}
		};
		Request<String> request=NoHttp.createStringRequest(Constant.getUrl(Constant.getAllClassUrl));
		CallServer.getRequestInstance().add(this, 1, request, listener, false);
	}

	Handler handler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// A message with what 1 carries a class id String in obj.
				cid=(String) msg.obj;
				
				if(list != null){
					list.clear();
				}
				
				getData();
				adapter.notifyDataSetChanged();
				break;
			}
		}
	};
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_right:
			// A new popup is built on every tap from cList as it stands; cList is empty until
			// getAllClass succeeds.
			pop=new ClassPop(this, cList, handler);
			pop.showAsDropDown(v);
			break;

		}
	}
}

/*
 * Shows the classes in a drag-to-reorder list and repeats each reorder on the server as a series
 * of two-class swaps of sort values. getAllClass fills cList and refreshes the adapter. While a
 * row is dragged, the drag listener swaps sort values in cList with each row it passes and queues
 * each pair in swaps. getData sends the first queued pair; each success removes it and sends the
 * next, so only one swap request runs at a time. A failure or error empties the queue.
 */
package com.zenrilor.mhsg.activity.home;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import com.zenrilor.mhsg.BaseActivity;
import com.zenrilor.mhsg.R;
import com.zenrilor.mhsg.adapter.SortAdapter;
import com.zenrilor.mhsg.bean.ClassInfo;
import com.zenrilor.mhsg.net.CallServer;
import com.zenrilor.mhsg.net.GsonUtil;
import com.zenrilor.mhsg.net.HttpListener;
import com.zenrilor.mhsg.util.Constant;
import com.zenrilor.mhsg.util.LogUtils;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;
import com.yydcdut.sdlv.DragListView;
import com.yydcdut.sdlv.Menu;
import com.yydcdut.sdlv.MenuItem;
import com.yydcdut.sdlv.SlideAndDragListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 班级排序
 */
public class SortActivity extends BaseActivity {
    private SlideAndDragListView lv;
    private List<ClassInfo> cList;
    private SortAdapter adapter;
    private String TAG="班级排序";
    /**
     * These hold the pair of sort values in the request that getData is building.
     */
    private String sort1,sort2;
    /**
     * This is the row index where the dragged class stood after the last move.
     */
    private int p1 = 0;
    /** Swaps of two sort values not yet answered, in the order the rows moved; the first is on its way. */
    private List<String[]> swaps = new ArrayList<>();

    @Override
    protected void setContentView() {
        View v = View.inflate(this, R.layout.activity_sort, null);
        setTitle(TAG);
        setView(v);
        initView(v);
        initData();
        getAllClass();
    }

    private void initData() {
        Menu menu = new Menu(true,true,0);
        menu.addItem(new MenuItem.Builder().setWidth(0)
                .setBackground(new ColorDrawable(Color.WHITE))
                .setText(".")
                .setTextColor(Color.GRAY)
                .setTextSize(20)
               .build());
        menu.addItem(new MenuItem.Builder().setWidth(0)
                .setBackground(new ColorDrawable(Color.WHITE))
                .setDirection(-1)
                .setText(".")
                .setTextColor(Color.GRAY)
                .setTextSize(20)
               .build());
        lv.setMenu(menu);
        cList = new ArrayList<>();
        // The adapter is given cList itself, so the rows added in getAllClass appear after
        // notifyDataSetChanged.
        adapter = new SortAdapter(this,cList);
        lv.setAdapter(adapter);
        setListener();
    }

    private void initView(View v) {
        lv = (SlideAndDragListView) v.findViewById(R.id.lv_sort);
    }
    /**
     * Loads the classes shown in the list; each array element is parsed on its own into a
     * ClassInfo.
     */
    private void getAllClass() {
        HttpListener<String> listener = new HttpListener<String>() {
            @Override
            public void onSucceed(String messge, String data) {
                try {
                    JSONArray array = new JSONArray(data);
                    if (array != null){
                        for (int i = 0 ; i<array.length();i++){
                            String str = array.getString(i);
                            cList.add(GsonUtil.getInfo(str,ClassInfo.class));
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

            }
        };

        Request<String> request = NoHttp.createStringRequest(Constant.getUrl(Constant.getAllClassUrl));
        CallServer.getRequestInstance().add(this,1,request,listener,false);

    }

    private void getData(){
        // Sends the first waiting swap; the next one goes once this one is answered, so the
        // server swaps in the order the rows moved.
        sort1 = swaps.get(0)[0];
        sort2 = swaps.get(0)[1];
        HttpListener<String> listener = new HttpListener<String>() {
            @Override
            public void onSucceed(String messge, String data) {
                // The head is removed only after its answer, so the queue and the requests in
                // flight stay in step.
                swaps.remove(0);
                if (swaps.isEmpty()) {
                    LogUtils.toast(SortActivity.this,messge);
                } else {
                    getData();
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                // Pending swaps are dropped, but the sort values already swapped in cList stay as
                // they are.
                swaps.clear();
            }

            @Override
            public void onErrer(int what, String messge) {
                swaps.clear();
                LogUtils.toast(SortActivity.this,messge);
            }
        };

        Request<String> request = NoHttp.createStringRequest(Constant.getUrl(Constant.sortUrl));
        request.add("sort1",sort1);
        request.add("sort2",sort2);
        CallServer.getRequestInstance().add(this,1,request,listener,false);
    }

    private void setListener(){
        lv.setOnListItemLongClickListener(new SlideAndDragListView.OnListItemLongClickListener() {
            @Override
            public void onListItemLongClick(View view, int position) {

            }
        });
        lv.setOnDragListener(new DragListView.OnDragListener() {

            @Override
            public void onDragViewStart(int position) {
                // Records where the dragged class is; each move starts from there.
                p1 = position;
            }

            @Override
            public void onDragViewMoving(int position) {
                // The dragged class has passed the rows between p1 and position, nearest first: it
                // swaps sort values with each in turn, so cList's values stay in row order.
                ClassInfo dragged = cList.get(position);
                // The loop steps from p1 toward position; e.g. p1 2 and position 4 visit rows 2
                // then 3, and equal values do not run the loop.
                for (int i = p1; i != position; i += position > p1 ? 1 : -1) {
                    swaps.add(new String[]{dragged.getSort(), cList.get(i).getSort()});
                    String sort = dragged.getSort();
                    dragged.setSort(cList.get(i).getSort());
                    cList.get(i).setSort(sort);
                    // A queue of size one means nothing was in flight, so sending starts here;
                    // later pairs are sent from getData's success callback.
                    if (swaps.size() == 1) {
                        getData();
                    }
                }
                // The next move is measured from the dragged row's new position.
                p1 = position;
            }

            @Override
            public void onDragViewDown(int position) {

            }
        },cList);
    }
}

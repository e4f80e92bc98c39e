/*
 * Lets the user pick classes in one of three groups (all, teachers, parents) and hands the choice
 * back to the screen that opened it. getAllClass loads every class into cList. All three
 * ChooseAdapter instances share cList, so each group lists the same classes; only the selection
 * list each adapter reads differs: list1 for teachers, list2 for parents and list3 for all. Header
 * boxes and row boxes both keep the selections exclusive: a change in one group empties the other
 * two and redraws them. Tapping a group header shows or hides its list, and the right title action
 * writes the selection into the launching intent and finishes.
 */
package com.zenrilor.mhsg.activity.home;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenrilor.mhsg.BaseActivity;
import com.zenrilor.mhsg.R;
import com.zenrilor.mhsg.adapter.BaseAdapter;
import com.zenrilor.mhsg.bean.ClassInfo;
import com.zenrilor.mhsg.net.CallServer;
import com.zenrilor.mhsg.net.GsonUtil;
import com.zenrilor.mhsg.net.HttpListener;
import com.zenrilor.mhsg.util.Constant;
import com.zenrilor.mhsg.util.LogUtils;
import com.zenrilor.mhsg.view.MyListView;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class ChooseActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Also used as the screen title, set in setContentView.
     */
    private String TAG="选择范围";
    private LinearLayout llAll,llTch,llPar;
    private ImageView ivAll,ivTch,ivPar;
    private CheckBox cbAll,cbTch,cbPar;
    private MyListView lvAll,lvTch,lvPar;
    /**
     * adapter1 reads list1 (teachers), adapter2 reads list2 (parents) and adapter3 reads list3
     * (all), chosen by the cType passed to each.
     */
    private ChooseAdapter adapter1,adapter2,adapter3;
    /**
     * True means that group's list is currently shown. The all list starts true, so the first tap
     * on its header hides it; the teacher and parent lists start false, so the first tap shows
     * them.
     */
    private boolean touch1=true,touch2=false,touch3=false;
    private ArrayList<ClassInfo> list1,list2,list3;
    private List<ClassInfo>cList;
    /**
     * 1 for teachers, 2 for parents, 3 for all. It starts at 3 because the loaded classes all go
     * into list3.
     */
    private int type=3;

    @Override
    protected void setContentView() {
        View v= View.inflate(this,R.layout.activity_choose,null);
        setTitle(TAG);
        // This activity is registered as the click handler here, and its onClick handles the
        // R.id.iv_right case.
        setRightText("确定",this);
        setView(v);
        initView(v);
        initData();
        // Runs after initData because its callback writes into the lists and notifies the adapters
        // that initData creates.
        getAllClass();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending requests from the shared queue, so a late response does not touch this
        // finished screen's lists and views.
        CallServer.getRequestInstance().cancelAll();
    }

    private void initView(View v) {
        llAll= (LinearLayout) v.findViewById(R.id.ll_all);
        ivAll= (ImageView) v.findViewById(R.id.iv_all);
        cbAll=(CheckBox) v.findViewById(R.id.cb_all);
        lvAll= (MyListView) v.findViewById(R.id.lv_all);
        llTch= (LinearLayout) v.findViewById(R.id.ll_teacher);
        ivTch= (ImageView) v.findViewById(R.id.iv_teacher);
        cbTch=(CheckBox) v.findViewById(R.id.cb_teacher);
        lvTch= (MyListView) v.findViewById(R.id.lv_teacher);
        llPar= (LinearLayout) v.findViewById(R.id.ll_parent);
        ivPar= (ImageView) v.findViewById(R.id.iv_parent);
        cbPar=(CheckBox) v.findViewById(R.id.cb_parent);
        lvPar= (MyListView) v.findViewById(R.id.lv_parent);
    }

    private void initData() {
        list1=new ArrayList<>();
        list2=new ArrayList<>();
        list3=new ArrayList<>();
        cList=new ArrayList<>();
        // The shared cList means a single load fills every group. The third argument only picks
        // which selection list decides a row's check state.
        adapter1=new ChooseAdapter(this,cList,1);
        adapter2=new ChooseAdapter(this,cList,2);
        adapter3=new ChooseAdapter(this,cList,3);
        // The all list gets adapter3, whose cType 3 reads list3, while the teacher list gets
        // adapter1 and the parent list gets adapter2.
        lvAll.setAdapter(adapter3);
        lvTch.setAdapter(adapter1);
        lvPar.setAdapter(adapter2);
        llAll.setOnClickListener(this);
        llTch.setOnClickListener(this);
        llPar.setOnClickListener(this);
        // Header boxes react to clicks rather than check changes, so the setChecked calls made
        // elsewhere never re-enter this listener.
        cbAll.setOnClickListener(listener);
        cbPar.setOnClickListener(listener);
        cbTch.setOnClickListener(listener);
    }
    //checkbox点击事件
    View.OnClickListener listener=new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Clearing all three lists before branching means unchecking a header leaves every
            // group empty, and checking one leaves only that group filled.
            list1.clear();
            list2.clear();
            list3.clear();
            switch (view.getId()){
                case R.id.cb_all:
                    // Set even when the box is being unchecked, so type follows the last header
                    // touched.
                    type=3;
                    if (cbAll.isChecked()){
                        // These calls only change the other boxes' marks; the other groups' lists
                        // were already emptied above.
                        cbPar.setChecked(false);
                        cbTch.setChecked(false);
                        // The other groups' rows are inflated again, unchecked as their lists are
                        // empty now.
                        adapter1.notifyDataSetChanged();
                        adapter2.notifyDataSetChanged();
                        for (int i = 0; i < cList.size(); i++) {
                            ClassInfo bean = cList.get(i);
                            list3.add(bean);
                        }
                        // The rows are drawn checked from list3, whether the group is open or not.
                        adapter3.notifyDataSetChanged();
                        cbAll.setChecked(true);
                    }else {
                        cbAll.setChecked(false);
                        list3.clear();
                        adapter3.notifyDataSetChanged();
                    }
                    break;
                case R.id.cb_teacher:
                    type=1;
                    if (cbTch.isChecked()){
                        cbAll.setChecked(false);
                        cbPar.setChecked(false);
                        adapter3.notifyDataSetChanged();
                        adapter2.notifyDataSetChanged();
                        for (int i = 0; i < cList.size(); i++) {
                            ClassInfo bean = cList.get(i);
                            list1.add(bean);
                        }
                        adapter1.notifyDataSetChanged();
                        cbTch.setChecked(true);
                    }else {
                        cbTch.setChecked(false);
                        list1.clear();
                        adapter1.notifyDataSetChanged();

                    }
                    break;
                case R.id.cb_parent:
                    type=2;
                    if (cbPar.isChecked()){
                        cbAll.setChecked(false);
                        cbTch.setChecked(false);
                        adapter3.notifyDataSetChanged();
                        adapter1.notifyDataSetChanged();
                        for (int i = 0; i < cList.size(); i++) {
                            ClassInfo bean = cList.get(i);
                            list2.add(bean);
                        }
                        adapter2.notifyDataSetChanged();
                        cbPar.setChecked(true);
                    }else {
                        cbPar.setChecked(false);
                        list2.clear();
                        adapter2.notifyDataSetChanged();

                    }
                    break;
            }
        }
    };
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_right:
                // Written on every confirm, even when nothing is selected.
                getIntent().putExtra(Constant.CHOOSEACTIVITY_TYPE,type);
                // Groups are tested as teachers, then parents, then all. Only one list can be
                // non-empty at a time, so this order only matters for picking that one.
                if (list1.size()!=0){
                    getIntent().putExtra(Constant.CHOOSEACTIVITY_CLASS,list1);
                    getIntent().putExtra(Constant.CHOOSEACTIVITY_VISIBLE,"1");
                    // The name extra is added only when the whole class list is selected. For
                    // example, with 6 classes and 6 in list1 it is set; with 5 it is left out and
                    // only the class list goes back.
                    if (cList.size()==list1.size()){
                        getIntent().putExtra(Constant.CHOOSEACTIVITY_NAME,"全体幼儿园教师");
                    }
                }else if (list2.size()!=0){
                    getIntent().putExtra(Constant.CHOOSEACTIVITY_CLASS,list2);
                    getIntent().putExtra(Constant.CHOOSEACTIVITY_VISIBLE,"2");
                    if (cList.size()==list2.size()){
                        getIntent().putExtra(Constant.CHOOSEACTIVITY_NAME,"全体幼儿园家长");
                    }
                }else if (list3.size()!=0){
                    getIntent().putExtra(Constant.CHOOSEACTIVITY_CLASS,list3);
                    getIntent().putExtra(Constant.CHOOSEACTIVITY_VISIBLE,"3");
                    if (cList.size()==list3.size()){
                        getIntent().putExtra(Constant.CHOOSEACTIVITY_NAME,"全体幼儿园");
                    }
                }
                // With all three lists empty, the screen finishes without setting a result, so the
                // caller gets the default instead of RESULT_OK.
                if (list1.size()!=0||list2.size()!=0||list3.size()!=0){
                    setResult(RESULT_OK, getIntent());
                }
                finish();
                break;
            case R.id.ll_all:
                // Each header toggles its arrow icon and its list's visibility together, and flips
                // the flag that tracks the state.
                if (touch1){
                    ivAll.setImageResource(R.drawable.open);
                    lvAll.setVisibility(View.GONE);
                    touch1=false;
                }else {
                    ivAll.setImageResource(R.drawable.close);
                    lvAll.setVisibility(View.VISIBLE);
                    touch1=true;
                }
                break;
            case R.id.ll_teacher:
                if (!touch2){
                    ivTch.setImageResource(R.drawable.close);
                    lvTch.setVisibility(View.VISIBLE);
                    touch2=true;
                }else{
                    ivTch.setImageResource(R.drawable.open);
                    lvTch.setVisibility(View.GONE);
                    touch2=false;
                }
                break;
            case R.id.ll_parent:
                if (!touch3){
                    ivPar.setImageResource(R.drawable.close);
                    lvPar.setVisibility(View.VISIBLE);
                    touch3=true;
                }else{
                    ivPar.setImageResource(R.drawable.open);
                    lvPar.setVisibility(View.GONE);
                    touch3=false;
                }
                break;
        }
    }
    //获取全部班级
    private void getAllClass(){
        HttpListener<String>listener=new HttpListener<String>() {
            @Override
            public void onSucceed(String messge, String data) {
                try {
                    // The response body is parsed as a JSON array with one class object per
                    // element.
                    JSONArray array=new JSONArray(data);
                    if (array!=null){
                        for (int i=0;i<array.length();i++){
                            String str=array.getString(i);
                            // Each element is parsed twice, into cList and into list3, so every
                            // class starts selected in the all group, matching the initial type of
                            // 3.
                            cList.add(GsonUtil.getInfo(str,ClassInfo.class));
                            list3.add(GsonUtil.getInfo(str,ClassInfo.class));
                        }
                    }
                    // All three groups are redrawn because they share cList.
                    adapter1.notifyDataSetChanged();
                    adapter2.notifyDataSetChanged();
                    adapter3.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {

            }

            @Override
            public void onErrer(int what, String messge) {
                LogUtils.toast(ChooseActivity.this,messge);
            }
        };
        Request<String> request= NoHttp.createStringRequest(Constant.getUrl(Constant.getAllClassUrl));
        // The request is queued with what = 1, and its outcome reaches the listener above.
        CallServer.getRequestInstance().add(this,1,request,listener,false);

    }
    /**
     * Draws one row per class with a box whose state comes from the selection list picked by
     * cType. Changing a box updates that list and empties the other groups.
     */
    class ChooseAdapter extends BaseAdapter<ClassInfo> {
        int cType;

        public ChooseAdapter(Context context, List<ClassInfo> list, int cType) {
            super(context, list);
            this.cType=cType;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            // A fresh row is inflated on every call and convertView is ignored, so a row's check
            // state is rebuilt from its group's selection on each redraw.
            View v=View.inflate(ChooseActivity.this,R.layout.adapter_choose,null);
            TextView tv= (TextView) v.findViewById(R.id.tv_class);
            CheckBox cb= (CheckBox) v.findViewById(R.id.cb_choose);
            tv.setText(list.get(i).getClass_name());
            // The nested ternary picks list1 for cType 1, list2 for 2 and list3 otherwise. The box
            // is ticked only if that list contains this class.
            if ((cType==1?list1:cType==2?list2:list3).contains(list.get(i))){
                cb.setChecked(true);
            }
            // The listener is attached after the initial setChecked, so drawing a row does not
            // count as a user change.
            cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    // Every header box is unmarked first. The group's own header is re-marked
                    // below only when its selection once again covers every class.
                    cbAll.setChecked(false);
                    cbPar.setChecked(false);
                    cbTch.setChecked(false);
                    if (cType==3){
                        list1.clear();
                        list2.clear();
                        // Redrawing the other two groups shows their rows unchecked now that their
                        // lists are empty. This group's adapter is not notified, so the tapped row
                        // keeps its new state.
                        adapter2.notifyDataSetChanged();
                        adapter1.notifyDataSetChanged();
                        if (b){
                            type=3;
                            // A header tick adds the class itself before ticking this box.
                            if (!list3.contains(list.get(i))) list3.add(list.get(i));
                            // For example, with 4 classes and 3 already in list3, ticking the
                            // fourth makes the size 4, which equals cList's 4, so the all header
                            // is marked.
                            if (list3.size()==cList.size()){
                                cbAll.setChecked(true);
                            }
                        }else {
                            // Only this class is removed; the header was already unmarked at the
                            // top of the listener.
                            list3.remove(list.get(i));
                        }
                    }else if (cType==2){
                        list1.clear();
                        list3.clear();
                        adapter3.notifyDataSetChanged();
                        adapter1.notifyDataSetChanged();
                        if (b){
                            type=2;
                            if (!list2.contains(list.get(i))) list2.add(list.get(i));
                            if (list2.size()==cList.size()){
                                cbPar.setChecked(true);
                            }
                        }else {
                            list2.remove(list.get(i));
                        }
                    }else{
                        list2.clear();
                        list3.clear();
                        adapter2.notifyDataSetChanged();
                        adapter3.notifyDataSetChanged();
                        if (b){
                            type=1;
                            if (!list1.contains(list.get(i))) list1.add(list.get(i));
                            if (list1.size()==cList.size()){
                                cbTch.setChecked(true);
                            }
                        }else {
                            list1.remove(list.get(i));
                        }
                    }
                }
            });
            return v;
        }
    }



}

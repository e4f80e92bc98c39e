/*
 * Shows one checkbox that reflects an anonymous-letter setting loaded from the server. getPower
 * fetches a JSON object and sets the box from its "letter_anonymous" field. Tapping the box calls
 * setPower, which sends a request to anonymousMailUrl with no parameters, and nothing is done on
 * success. Error replies from either request are shown as a toast.
 */
package com.zenrilor.mhsg.activity.home;

import android.view.View;
import android.widget.CheckBox;

import com.zenrilor.mhsg.BaseActivity;
import com.zenrilor.mhsg.R;
import com.zenrilor.mhsg.net.CallServer;
import com.zenrilor.mhsg.net.HttpListener;
import com.zenrilor.mhsg.util.Constant;
import com.zenrilor.mhsg.util.LogUtils;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 权限设置
 *
 */
public class PowerActivity extends BaseActivity implements View.OnClickListener{

    private CheckBox switch2;

    private String TAG="权限设置";
    @Override
    protected void setContentView() {
        View v=View.inflate(this,R.layout.activity_power,null);
        setTitle(TAG);
        setView(v);
        initView(v);
        // The box's initial state comes from the server; until the reply arrives, it keeps the
        // state defined in the layout.
        getPower();
    }

    private void initView(View v) {
        switch2=(CheckBox) v.findViewById(R.id.switch2);
        switch2.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.switch2:
                setPower();
                break;
        }
    }

    private void setPower(){
        HttpListener listener=new HttpListener<String>() {
            @Override
            public void onSucceed(String messge, String data) {

            }

            @Override
            public void onFailed(int what, Response<String> response) {

            }

            @Override
            public void onErrer(int what, String messge) {
                // Only errors produce feedback; a successful reply is ignored, and the box keeps
                // the state the tap gave it.
                LogUtils.toast(PowerActivity.this,messge);
            }
        };

        Request<String> request= NoHttp.createStringRequest(Constant.getUrl(Constant.anonymousMailUrl));

        CallServer.getRequestInstance().add(this,1,request,listener,false);
    }

    private void getPower(){
        HttpListener listener=new HttpListener<String>() {
            @Override
            public void onSucceed(String messge, String data) {
                try {
                    JSONObject jsonObject=new JSONObject(data);
                    // "0" unchecks the box and any other value, for example "1", checks it. A
                    // missing key throws a JSONException that is caught below, leaving the box
                    // unchanged.
                    if(jsonObject.getString("letter_anonymous").equals("0")){
                        switch2.setChecked(false);
                    }else{
                        switch2.setChecked(true);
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
                LogUtils.toast(PowerActivity.this,messge);
            }
        };

        Request<String> request= NoHttp.createStringRequest(Constant.getUrl(Constant.getAnonymousMailUrl));
        
        CallServer.getRequestInstance().add(this,1,request,listener,false);

    }
}

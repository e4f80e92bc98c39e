/*
 * Greets a user who arrives from a third-party login and offers to link the account. The Bundle
 * stored under Constant.BIND supplies the avatar URL, nickname and type. It is forwarded unchanged
 * to RelationActivity, and when that activity returns RESULT_OK this screen also returns RESULT_OK
 * and closes.
 */
package com.zenrilor.mhsg.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenrilor.mhsg.R;
import com.zenrilor.mhsg.util.Constant;
import com.zenrilor.mhsg.util.TooUitl;
import com.zenrilor.mhsg.view.CircleImageView;

public class JointLoginActivity extends BaseActivityBorad implements View.OnClickListener {
    static final String TAG="联合登录";
    private ImageView ivBack;
    private TextView tvTitle,tv_relation;
    private CircleImageView iv_qq;
    private TextView tv_jointname;

    Bundle bundle;
    private String textqq="亲爱的QQ用户: ";
    private String textwx="亲爱的微信用户: ";

    private final int BINDREQUESTCODE=9999;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_joint_login);
        initView();
        initData();
    }

    private void initData() {
        // With no bundle no view is filled, and RelationActivity later receives a null extra.
        bundle= getIntent().getBundleExtra(Constant.BIND);

        if(bundle != null){
            TooUitl.loadImg(this,bundle.getString("headimgurl"),iv_qq);
            // type 1 selects textqq; any other value, including a missing key read as 0, selects
            // textwx.
            if(bundle.getInt("type")==1){
                tv_jointname.setText(textqq+bundle.getString("nickname"));
            }else {
                tv_jointname.setText(textwx+bundle.getString("nickname"));
            }

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_relation:
                Intent intent=new Intent(this, RelationActivity.class);
                intent.putExtra(Constant.BIND, bundle);
                // Started for a result so the outcome of linking can come back through
                // onActivityResult.
                startActivityForResult(intent,BINDREQUESTCODE);
                break;
            default:
                break;
        }
    }

    private void initView(){
        ivBack= (ImageView) findViewById(R.id.iv_back);
        tvTitle= (TextView) findViewById(R.id.tv_title);
        iv_qq= (CircleImageView) findViewById(R.id.iv_qq);
        tv_relation= (TextView) findViewById(R.id.tv_relation);
        tv_jointname=(TextView)findViewById(R.id.id_joint_name);

        tvTitle.setText("联合登录");

        ivBack.setOnClickListener(this);
        tv_relation.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result code leaves this screen open.
        if(resultCode == RESULT_OK){
            switch (requestCode){
                case BINDREQUESTCODE:
                    // Passes the success on to whatever started this activity before closing.
                    setResult(RESULT_OK);

                    finish();
                    break;
                default:
                    break;
            }
        }
    }
}

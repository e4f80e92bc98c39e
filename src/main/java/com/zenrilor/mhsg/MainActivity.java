/*
 * Hosts the four-tab main screen and the push registration tied to login. Each radio button click
 * runs setTabSelection, which in one fragment transaction hides every existing tab fragment and
 * then shows the chosen one. On first use it adds that fragment to fl_content under a tag "0" to
 * "3", which onCreate uses to find it again after recreation. On each resume of a logged-in user,
 * tag and alias requests are posted to handler, and its callbacks re-post them after a timeout.
 * MyReceiver reaches the live activity through the static instance to raise the unread badge via
 * setNumber.
 */
package com.zenrilor.mhsg;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.zenrilor.mhsg.activity.login.LoginActivity;
import com.zenrilor.mhsg.bean.MasterInfo;
import com.zenrilor.mhsg.fragment.ConditionFragment;
import com.zenrilor.mhsg.fragment.HomeFragment;
import com.zenrilor.mhsg.fragment.MessageFragment;
import com.zenrilor.mhsg.fragment.MineFragment;
import com.zenrilor.mhsg.util.CommonUtils;
import com.zenrilor.mhsg.util.Constant;
import com.zenrilor.mhsg.util.ExampleUtil;
import com.zenrilor.mhsg.util.ShareUtil;

import java.util.LinkedHashSet;
import java.util.Set;

public class MainActivity extends FragmentActivity implements View.OnClickListener {

    private FragmentManager fragmentManager;
    private RadioGroup rg;
    private RadioButton rbHome, rbMesg, rbState, rbMe;

    private String TAG = "推送";


    /**
     * 用于展示消息的 Fragment
     */
    private MessageFragment messageFragment;

    /**
     * 用于展示状态的 Fragment
     */
    private ConditionFragment conditionFragment;


    /**
     * 用于展示首页的 Fragment
     */
    private HomeFragment homepagerfragment;

    /**
     * 用于展示我的 Fragment
     */
    private MineFragment mineFragment;

    /**
     * Index of the tab last selected here, 0 to 3, as setTabSelection expects; the activity opens
     * on the home tab, and a recreated one on the tab that was shown.
     */
    private int currentTab = 0;
    private boolean isLogin = false;
    /**
     * READ_PHONE_STATE is asked for once; the resume after the user's answer registers either way.
     */
    private boolean isAsked = false;

    /**
     * 声明一个静态变量来保存创建的实例
     */
    public static MainActivity instance;

    /**
     * 用于接收新话题消息数
     */
    private LinearLayout home_newslayout;
    private TextView home_newsNumber;
    /**
     * Count of new-message pushes received while this activity exists. It starts at 0 in each new
     * activity; opening tab 2 hands it to ConditionFragment and resets it.
     */
    private int msg_number = 0;


    /*   推送   */

    public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_EXTRAS = "extras";

    private static final int MSG_SET_ALIAS = 1001;
    private static final int MSG_SET_TAGS = 1002;

    public static boolean isForeground = false;

    /**
     * Created on the main thread, so it runs there. what 0 carries the alias string and what 1 the
     * tag set, and each request passes null for the other half. The callbacks below re-post the
     * same what after a timeout.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    JPushInterface.setAliasAndTags(getApplicationContext(), String.valueOf(msg.obj), null, mAliasCallback);
                    break;
                case 1:
                    // The cast holds because the senders of what 1 in this class, onResume and
                    // mTagsCallback, both put a Set<String> in obj.
                    Set<String> tags = (Set<String>) msg.obj;
                    JPushInterface.setAliasAndTags(getApplicationContext(), null, tags, mTagsCallback);
                    break;
            }
        }
    };

    /**
     * Only code 6002 with a live connection is retried, re-posting the alias echoed back in the
     * result. Any other code ends the attempt, and a timeout while offline is dropped until a
     * later onResume posts it again.
     */
    private final TagAliasCallback mAliasCallback = new TagAliasCallback() {
        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            switch (code) {
                case 6002:
                    // 超时，60 秒后重试
                    if (ExampleUtil.isConnected(getApplicationContext())) {
                        handler.sendMessageDelayed(handler.obtainMessage(0, alias), 1000 * 60);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Same retry rule for tags, resending the tag set returned with the result as a what 1
     * message.
     */
    private final TagAliasCallback mTagsCallback = new TagAliasCallback() {
        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            switch (code) {
                case 6002:
                    // 超时，60 秒后重试
                    if (ExampleUtil.isConnected(getApplicationContext())) {
                        handler.sendMessageDelayed(handler.obtainMessage(1, tags), 1000 * 60);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /*  推送结束  */


    /**
     * 开始的方法，在里面进行初始化操作
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉标题栏
        setContentView(R.layout.activity_home);
        fragmentManager = getSupportFragmentManager();
        // Recreated (turned or restored), the fragment manager has brought back the tabs' fragments,
        // shown or hidden as they were: they are found by their tags rather than added again.
        homepagerfragment = (HomeFragment) fragmentManager.findFragmentByTag("0");
        messageFragment = (MessageFragment) fragmentManager.findFragmentByTag("1");
        conditionFragment = (ConditionFragment) fragmentManager.findFragmentByTag("2");
        mineFragment = (MineFragment) fragmentManager.findFragmentByTag("3");
        initViews();
        // Only a fresh start selects a tab; a recreated activity keeps the restored visibility
        // instead of switching back to tab 0.
        if (savedInstanceState == null) {
            setTabSelection(currentTab);
        }
        /**
         * 将自己的实例赋值到instance中以便在MyReceiver中获取
         */
        instance = this;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared only if no newer MainActivity has taken the place, so MyReceiver never reaches
        // a destroyed one.
        if (instance == this) {
            instance = null;
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        isLogin = (boolean) ShareUtil.getShare(this, Constant.LOGIN, 2);

        int permission = ActivityCompat.checkSelfPermission(this, android.Manifest.permission.READ_PHONE_STATE);
        // While READ_PHONE_STATE is missing it is asked for once; the onResume that follows the
        // user's answer registers, granted or not, as the tags and alias need no phone state.
        if (permission != PackageManager.PERMISSION_GRANTED && !isAsked) {
            isAsked = true;
            ActivityCompat.requestPermissions(this,
                    new String[]{android.Manifest.permission.READ_PHONE_STATE},
                    1);

        } else {

            // Registration repeats on every resume while the stored login flag is true. The tag
            // request is queued before the alias one, so the handler issues them in that order.
            if ((ShareUtil.getShare(MainActivity.this, Constant.LOGIN, 2)).equals(true)) {
                MasterInfo master = ShareUtil.beanFromJson(MainActivity.this, Constant.MASTERINFO, MasterInfo.class, 1);
                String uuid = CommonUtils.getMyUUID(this);
                // LinkedHashSet keeps the device UUID first. A master whose sid is 12 adds the tag
                // "master12"; with no saved MasterInfo only the UUID tag is sent and no alias.
                Set<String> set = new LinkedHashSet<String>();
                set.add(uuid);
                if (master != null) {
                    set.add("master" + master.getHeadmaster_sid());
                }
                handler.sendMessage(handler.obtainMessage(1, set));
                if (master != null) {
                    handler.sendMessage(handler.obtainMessage(0, master.getHeadmaster_account()));
                }
            }
        }
    }

    /**
     * 在这里获取到每个需要用到的控件的实例，并给它们设置好必要的点击事件。
     */
    private void initViews() {
        // Tabs switch from each button's click listener, so clicking the already checked button
        // runs setTabSelection again, which just re-shows the same fragment.
        rbHome = (RadioButton) findViewById(R.id.rb1);
        rbMesg = (RadioButton) findViewById(R.id.rb2);
        rbState = (RadioButton) findViewById(R.id.rb3);
        rbMe = (RadioButton) findViewById(R.id.rb4);

        /**
         * 显示动态消息信息数所需组件
         */
        home_newslayout = (LinearLayout) findViewById(R.id.home_newslayout);
        home_newsNumber = (TextView) findViewById(R.id.home_newsNumber);
        rbHome.setOnClickListener(this);
        rbMesg.setOnClickListener(this);
        rbState.setOnClickListener(this);
        rbMe.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rb1:
                currentTab = 0;
                setTabSelection(currentTab);
                break;
            case R.id.rb2:
                currentTab = 1;
                setTabSelection(currentTab);
                break;
            case R.id.rb3:
                // Tab 2 needs a login. Without one, LoginActivity opens and currentTab keeps the
                // previous tab.
                if (!(boolean) ShareUtil.getShare(this, Constant.LOGIN, 2)) {//跳转
                    Intent in = new Intent(MainActivity.this, LoginActivity.class);
                    startActivity(in);
                } else {
                    currentTab = 2;
                    setTabSelection(currentTab);
                    // conditionFragment is non-null here because setTabSelection(2) has just
                    // created or found it. The pending count is passed on before msg_number is
                    // cleared and the badge hidden.
                    conditionFragment.setNumber(msg_number);
                    home_newslayout.setVisibility(View.GONE);
                    msg_number = 0;
                }
                break;
            case R.id.rb4:
                currentTab = 3;
                setTabSelection(currentTab);
                break;
        }
    }


    /**
     * 展示新动态消息所需方法
     */

    public void setNumber() {
        // The stored NEW_MSG_NUMBER value is overwritten with this activity's count; MyReceiver has
        // already written its own increment before calling here.
        msg_number++;
        ShareUtil.Share(this, Constant.NEW_MSG_NUMBER, msg_number,2);
        // Shows the running count, e.g. two type-21 pushes since tab 2 was last opened display
        // "2". MyReceiver calls this from onReceive, which runs on the main thread, so the views
        // are touched directly.
        home_newslayout.setVisibility(View.VISIBLE);
        home_newsNumber.setText(msg_number + "");

    }

    /**
     * 根据传入的index参数来设置选中的tab页。
     *
     * @param index 每个tab页对应的下标。0表示首页，1表示消息，2表示动态，3表示我的。
     */
    private void setTabSelection(int index) {
        // 开启一个Fragment事务
        android.support.v4.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Hiding every existing fragment first and then showing or adding one in the same
        // transaction leaves one tab visible; an index outside 0 to 3 leaves all hidden.
        hideFragments(transaction);
        switch (index) {
            case 0:
                //如果homepagerFragment为空，则创建一个并添加到界面上
                if (homepagerfragment == null) {
                    homepagerfragment = new HomeFragment();
                    // The tag must match the findFragmentByTag lookups in onCreate, or a recreated
                    // activity would lose this fragment and add a second one.
                    transaction.add(R.id.fl_content, homepagerfragment, "0");
                } else {
                    //如果homepagerFragment不为空，则直接将它显示出来
                    transaction.show(homepagerfragment);
                }
                break;
            case 1:
                if (messageFragment == null) {
                    messageFragment = new MessageFragment();
                    transaction.add(R.id.fl_content, messageFragment, "1");
                } else {
                    transaction.show(messageFragment);
                }
                break;
            case 2:
                if (conditionFragment == null) {
                    conditionFragment = new ConditionFragment();
                    transaction.add(R.id.fl_content, conditionFragment, "2");
                } else {
                    transaction.show(conditionFragment);
                }
                break;
            case 3:
                if (mineFragment == null) {
                    mineFragment = new MineFragment();
                    transaction.add(R.id.fl_content, mineFragment, "3");
                } else {
                    transaction.show(mineFragment);
                }
                break;
        }
        // commit() is applied asynchronously and throws once the activity's state has been saved.
        // So this must run while the activity is active, as onCreate and the click handler do.
        transaction.commit();
    }


    /**
     * 将所有的Fragment都置为隐藏状态。
     *
     * @param transaction 用于对Fragment执行操作的事务
     */
    private void hideFragments(android.support.v4.app.FragmentTransaction transaction) {
        // Each fragment is created only when its tab is first chosen, so any of them may still be
        // null here.
        if (homepagerfragment != null) {
            transaction.hide(homepagerfragment);
        }
        if (messageFragment != null) {
            transaction.hide(messageFragment);
        }
        if (conditionFragment != null) {
            transaction.hide(conditionFragment);
        }
        if (mineFragment != null) {
            transaction.hide(mineFragment);
        }
    }

}

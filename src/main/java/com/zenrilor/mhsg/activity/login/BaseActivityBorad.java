/*
 * Base for screens that close themselves when an "ExitApp" broadcast arrives, so one broadcast can
 * finish every such screen that is still open.
 */
package com.zenrilor.mhsg.activity.login;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

/**
 * 收到 "ExitApp" 广播时关闭页面（RegisterActivity.myExit 发送）。
 */
public class BaseActivityBorad extends Activity {

    /**
     * Registered in onCreate and unregistered in onDestroy; the two must stay paired, because
     * unregistering a receiver that was never registered throws.
     */
    private BroadcastReceiver exitReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerReceiver(exitReceiver, new IntentFilter("ExitApp"));
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(exitReceiver);
        super.onDestroy();
    }
}

/*
 * Shows a screen whose only setup is setting its title to TAG.
 */
package com.zenrilor.mhsg.activity.home;

import com.zenrilor.mhsg.BaseActivity;

/**
 * 园所信息
 */
public class SchoolDetailActivity extends BaseActivity {

    private String TAG = "园所信息";

    @Override
    protected void setContentView() {
        setTitle(TAG);
    }


}

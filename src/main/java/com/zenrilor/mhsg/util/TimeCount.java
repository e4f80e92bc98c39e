/*
 * Countdown for a verification-code button: each tick disables the TextView and shows the
 * remaining seconds, and finishing restores the prompt and makes the button clickable again.
 */
package com.zenrilor.mhsg.util;

import android.os.CountDownTimer;
import android.widget.TextView;

public class TimeCount extends CountDownTimer{
    private TextView codeButton;
    public TimeCount(TextView et,long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        codeButton = et;
    }

    @Override
    public void onFinish() {
        codeButton.setText("获取验证码");
        codeButton.setClickable(true);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        codeButton.setClickable(false);
        // Integer division truncates, e.g. 59500 ms shows 59.
        codeButton.setText(millisUntilFinished / 1000 + "秒后重新获取");
    }
}

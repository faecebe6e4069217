/*
 * Counts down on a TextView, showing the remaining whole seconds and blocking clicks, then shows
 * retry text and allows clicks again when time runs out. The caller starts it with
 * CountDownTimer's start().
 */
package com.quavoria.utils;

import android.os.CountDownTimer;
import android.widget.TextView;

public class CountDownTimerUtil extends CountDownTimer {

    private TextView mTextView;

    public CountDownTimerUtil(TextView textView, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.mTextView = textView;
    }

    public void onTick(long millisUntilFinished) {
        mTextView.setClickable(false);
        // Integer division truncates, so 59,999 ms left shows "59秒".
        mTextView.setText(millisUntilFinished / 1000 + "秒");
    }

    public void onFinish() {
        mTextView.setText("重新获取");
        mTextView.setClickable(true);
    }
}

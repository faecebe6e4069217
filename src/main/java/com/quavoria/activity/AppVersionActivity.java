/*
 * Shows the app version screen: the title-less window is requested before setContentView, then the
 * status bar is made white with dark icons and the title is set. It holds no state and handles no
 * input.
 */
package com.quavoria.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import butterknife.ButterKnife;

import com.quavoria.base.BaseActivity;
import com.quavoria.bzhouse.R;

/**
 * app版本信息
 */
public class AppVersionActivity extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before setContentView, as the comment notes, because window features cannot be
        // requested once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);  //此语句必须放在setContentView(R.layout.xxx)上面
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_app_version);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        getWindow().setStatusBarColor(Color.WHITE);
        ButterKnife.bind(this);

        setTitleName("APP版本");


    }
}

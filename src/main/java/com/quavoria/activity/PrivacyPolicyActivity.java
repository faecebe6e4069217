/*
 * Shows the privacy policy screen. onCreate drops the system title bar before setting the content,
 * makes the status bar white with dark icons, binds views and sets the screen title.
 */
package com.quavoria.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import butterknife.ButterKnife;

import com.quavoria.base.BaseActivity;
import com.quavoria.bzhouse.R;

public class PrivacyPolicyActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);

        //设置状态栏白色， 字体颜色变成黑色
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        getWindow().setStatusBarColor(Color.WHITE);

        ButterKnife.bind(this);
        setTitleName("示例应用隐私政策");
    }
}

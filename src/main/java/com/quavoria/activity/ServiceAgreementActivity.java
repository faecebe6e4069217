/*
 * Shows the service agreement screen with no window title, a white status bar with dark icons, and
 * a title text set through the base activity's setTitleName.
 */
package com.quavoria.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import butterknife.ButterKnife;

import com.quavoria.base.BaseActivity;
import com.quavoria.bzhouse.R;

public class ServiceAgreementActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //它的使用是在setContentView之前
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_agreement);
        //设置状态栏字体颜色
        getWindow().getDecorView().setSystemUiVisibility( View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR );
        //设置状态栏背景颜色
        getWindow().setStatusBarColor(Color.WHITE);
        ButterKnife.bind(this);

        setTitleName("样例服务协议");
    }
}

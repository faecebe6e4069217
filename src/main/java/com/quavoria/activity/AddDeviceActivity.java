/*
 * Presents the add-device screen, where tapping a row opens the next step. The Wi-Fi row starts
 * EsptouchActivity and the scan row starts ScanActivity, each through the base class's animated
 * start. The window setup runs before setContentView, and the views are bound right after it, so
 * the listeners below find non-null fields.
 */
package com.quavoria.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.quavoria.base.BaseActivity;
import com.quavoria.bzhouse.R;

/**
 * 添加新设备
 */
public class AddDeviceActivity extends BaseActivity {
    @Bind(R.id.ll_wifi)
    LinearLayout llVifi;
    @Bind(R.id.ll_bluetooth)
    LinearLayout llBluetooth;
    @Bind(R.id.ll_scan)
    LinearLayout llScan;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);    //此语句必须放在setContentView(R.layout.xxx)上面
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_add_device);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        getWindow().setStatusBarColor(Color.WHITE);
        // Binding must follow setContentView, because the bound fields are looked up in the layout
        // set just above.
        ButterKnife.bind(this);

        setTitleName("添加设备");


        //smart link连接
        llVifi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AddDeviceActivity.this, EsptouchActivity.class);
                // Starts the next screen on top of this one without finishing it, so going back
                // returns here.
                startActivityWithAnim(intent);
            }
        });

        //扫描二维码
        llScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AddDeviceActivity.this, ScanActivity.class);
                startActivityWithAnim(intent);
            }
        });

    }

}

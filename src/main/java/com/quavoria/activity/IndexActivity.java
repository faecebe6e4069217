/*
 * Splash screen that waits 1.8 seconds on a background thread, then chooses the next screen from
 * shared preferences. With no stored token it opens LoginActivity. With a token, a stored login
 * time earlier than DateUtil.getBeforeDate(now, 1) also leads to LoginActivity. Otherwise it
 * stores the current time as the new login time and opens MainActivity, finishing itself in every
 * case.
 */
package com.quavoria.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.quavoria.base.BaseActivity;
import com.quavoria.bzhouse.R;
import com.quavoria.utils.DateUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class IndexActivity extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //去除TitleBar  这个方法必须在super.onCreate();之前
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //透明状态栏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        //透明导航栏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        // The window features and flags above are requested before super.onCreate and
        // setContentView.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_index);
        //隐藏TitleBar
        super.hideTitlelbar();
        //1.8秒后判断是否已经登录
        new Thread() {
            @Override
            public void run() {
                try {
                    // The wait happens on this new thread, so the UI thread keeps drawing the
                    // splash layout.
                    sleep(1800);
                    SharedPreferences sharedPreferences = getSharedPreferences("bzj_file", Context.MODE_PRIVATE);
                    String token = sharedPreferences.getString("token", "");
                    // A missing token reads as "" and takes the else branch to LoginActivity.
                    if (token != null && !"".equals(token)) {
                        String loginDate = sharedPreferences.getString("loginDateStr", "");
                        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        // loginDateStr must match "yyyy-MM-dd HH:mm:ss"; an empty or malformed
                        // value makes parse throw, so control jumps to the catch and no screen is
                        // started.
                        if (df.parse(loginDate).before(DateUtil.getBeforeDate(new Date(), 1))) {
                            final Intent intent = new Intent(IndexActivity.this, LoginActivity.class);
                            startActivity(intent);
                            IndexActivity.this.finish();
                        } else {
                            //设置新的时间为登录时间
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            // Each launch with a token that is still valid stores the current
                            // time, so the next launch measures from this one.
                            editor.putString("loginDateStr", df.format(Calendar.getInstance().getTime()));
                            // commit writes synchronously, which is acceptable here because this
                            // runs off the UI thread.
                            editor.commit();
                            final Intent intent = new Intent(IndexActivity.this, MainActivity.class);
                            startActivity(intent);
                            IndexActivity.this.finish();
                        }
                    } else {
                        final Intent intent = new Intent(IndexActivity.this, LoginActivity.class);
                        startActivity(intent);
                        IndexActivity.this.finish();
                    }
                } catch (Exception e) {
                    // Any exception, including a failed date parse, is only printed, and the
                    // splash screen stays open.
                    e.printStackTrace();
                }
            }
        }.start();//启动线程
    }
}

/*
 * Shows the about screen with a white status bar and a title, and wires its copy button to put a
 * fixed plain-text string on the system clipboard. The title-less window must be requested before
 * the content view is set. ButterKnife.bind must run after setContentView so that btnCopy exists
 * before its listener is attached.
 */
package com.quavoria.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.quavoria.base.BaseActivity;
import com.quavoria.bzhouse.R;

/**
 * 关于百智家
 */
public class AboutUsActivity extends BaseActivity {
    @Bind(R.id.btn_copy)
    Button btnCopy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);  //此语句必须放在setContentView(R.layout.xxx)上面
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_about_us);
        // Asks for dark status-bar icons so they stay readable on the white bar colour set on the
        // next line.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        getWindow().setStatusBarColor(Color.WHITE);
        ButterKnife.bind(this);

        setTitleName("关于百智家");


        btnCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(baseContext, "复制成功", Toast.LENGTH_SHORT).show();

                ClipboardManager clipboard = (ClipboardManager) baseContext.getSystemService(Context.CLIPBOARD_SERVICE);

                // The clip has no label; only the text is placed as the primary clip, replacing
                // whatever was there.
                ClipData c1 = ClipData.newPlainText(null, "homeaccount");
                clipboard.setPrimaryClip(c1);

                if (clipboard.hasPrimaryClip()) {
                    ClipData.Item item = clipboard.getPrimaryClip().getItemAt(0);
                    item.getText();
                }

            }
        });

    }
}

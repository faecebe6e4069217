/*
 * Asks for the camera permission (request code 1000) when the screen opens, and starts the ZXing
 * CaptureActivity from the button with request code 1. When a scan returns RESULT_OK, the text in
 * the "result" extra is shown in a long toast.
 */
package com.quavoria.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import com.quavoria.base.MPermissionsActivity;
import com.quavoria.bzhouse.R;
import com.xys.libzxing.zxing.activity.CaptureActivity;

public class MyCodeActivity extends MPermissionsActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window feature has to be requested before the content view is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mycode);
        requestPermission(new String[]{Manifest.permission.CAMERA}, 1000);

        Button button = (Button) findViewById(R.id.button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scanCode();
            }
        });
    }

    private void scanCode() {
        Intent intent = new Intent(MyCodeActivity.this, CaptureActivity.class);
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed scan returns here, so data is read only after a successful result.
        if (resultCode != RESULT_OK) {
            return;
        }
        // Request code 1 is the one passed in scanCode(), so only results from the scanner are
        // shown.
        if (requestCode == 1) {
            Toast.makeText(this, data.getStringExtra("result"), Toast.LENGTH_LONG).show();
        }
    }
}

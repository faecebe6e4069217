/*
 * Runs Wi-Fi smart config from one screen. onCreate prefills the SSID field and stores the BSSID
 * of the phone's current connection. The start button calls startConfig, which builds an
 * EsptouchTask, shows a progress dialog and runs the blocking executeForResult on a new thread.
 * That thread posts the result back to the main thread for showResult. onDestroy shares the
 * esptouchTask and progressDialog fields, so it can interrupt the latest task and dismiss the
 * dialog.
 */
package com.quavoria.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.espressif.iot.esptouch.EsptouchTask;
import com.espressif.iot.esptouch.IEsptouchResult;
import com.quavoria.base.BaseActivity;
import com.quavoria.bzhouse.R;

/**
 * Wi-Fi smart config: sends the network name and password to a device waiting for them and
 * reports the device that answered.
 */
public class EsptouchActivity extends BaseActivity {

    private EditText etSsid;
    private EditText etPassword;
    private Button btnStart;
    /**
     * BSSID of the access point the phone was on when the screen opened. It stays null when no
     * connection info was available, and every task gets it unchanged.
     */
    private String bssid;
    /**
     * Latest task started, kept so onDestroy can interrupt it.
     */
    private EsptouchTask esptouchTask;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView, so this comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_esptouch);
        // Dark status bar icons, so they stay visible on the white bar set next.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        getWindow().setStatusBarColor(Color.WHITE);

        setTitleName("WiFi配网");

        etSsid = (EditText) findViewById(R.id.et_ssid);
        etPassword = (EditText) findViewById(R.id.et_password);
        btnStart = (Button) findViewById(R.id.btn_start);

        // The current network is filled in when the phone is on Wi-Fi; its name comes quoted.
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager == null ? null : wifiManager.getConnectionInfo();
        if (wifiInfo != null) {
            String ssid = wifiInfo.getSSID();
            if (ssid != null && !ssid.equals("<unknown ssid>")) {
                // Strips the surrounding quotes, so a quoted Home becomes Home. The length check
                // stops a lone quote character, which both starts and ends with a quote, from
                // reaching substring(1, 0).
                if (ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
                    ssid = ssid.substring(1, ssid.length() - 1);
                }
                etSsid.setText(ssid);
            }
            bssid = wifiInfo.getBSSID();
        }

        btnStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startConfig();
            }
        });
    }

    private void startConfig() {
        String ssid = etSsid.getText().toString();
        String password = etPassword.getText().toString();
        // A blank name stops here, before any task or dialog exists. The password may be empty and
        // is sent as typed.
        if (ssid.trim().length() == 0) {
            Toast.makeText(this, "请输入WiFi名称", Toast.LENGTH_SHORT).show();
            return;
        }

        final EsptouchTask task = new EsptouchTask(ssid, bssid, password, getApplicationContext());
        esptouchTask = task;
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("正在配网，请稍候...");
        progressDialog.setCanceledOnTouchOutside(false);
        // The back key cancels the dialog, though outside touches don't, and that interrupts the
        // running task.
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                task.interrupt();
            }
        });
        progressDialog.show();
        // The button stays disabled until showResult, so only one task runs at a time from this
        // screen.
        btnStart.setEnabled(false);

        // executeForResult blocks until a device answers or the wait ends, so it runs off the main
        // thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final IEsptouchResult result = task.executeForResult();
                // showResult touches views and shows toasts, so it must run on the main thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showResult(result);
                    }
                });
            }
        }).start();
    }

    private void showResult(IEsptouchResult result) {
        // The worker still posts a result after onDestroy interrupts the task, so a closing screen
        // skips all UI work here.
        if (isFinishing()) {
            return;
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        btnStart.setEnabled(true);
        // A cancelled run re-enables the button but shows no toast.
        if (result.isCancelled()) {
            return;
        }
        if (result.isSuc()) {
            Toast.makeText(this, "配网成功，设备ID：" + result.getBssid(), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(this, "配网失败，未发现设备", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (esptouchTask != null) {
            esptouchTask.interrupt();
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}

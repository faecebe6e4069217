/*
 * Lets the user register a device by scanning its QR code and choosing a zone, then posts the
 * device to the server. On creation it reads the stored login values, makes the four text fields
 * display-only, asks for camera permission and starts loading the zone list. The scan icon opens
 * CaptureActivity, whose result fills the id, name and type fields. The zone icon works only after
 * findZone succeeds, and it opens a bottom dialog listing the loaded zones. The add button checks
 * the fields and sends them with the stored token.
 */
package com.quavoria.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.quavoria.base.MPermissionsActivity;
import com.quavoria.bean.MessageInfo;
import com.quavoria.bean.ZoneInfo;
import com.quavoria.bzhouse.R;
import com.quavoria.common.StringDialogCallback;
import com.quavoria.utils.LoadingUtil;
import com.quavoria.utils.ProductUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.xys.libzxing.zxing.activity.CaptureActivity;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

public class ScanActivity extends MPermissionsActivity {

    @Bind(R.id.img_scan)
    ImageView imgScan;
    @Bind(R.id.et_device_id)
    EditText etDeviceId;
    @Bind(R.id.et_device_name)
    EditText etDeviceName;
    @Bind(R.id.et_device_type)
    EditText etDeviceType;
    @Bind(R.id.et_device_zone)
    EditText etDeviceZone;
    @Bind(R.id.iv_device_zone)
    ImageView ivDeviceZone;
    @Bind(R.id.btn_add)
    Button btnAdd;
    /**
     * These hold the login values read in onCreate, each an empty string when its key was never
     * stored; token goes out as the Authorization header on both requests.
     */
    private SharedPreferences sharedPreferences;
    private String userId;
    private String phoneNo;
    private String token;

    /**
     * Stays null until findZone gets a 200 reply, then holds the server's list, or an empty list
     * when the reply has no data.
     */
    private List<ZoneInfo> zoneList;

    public List<ZoneInfo> getZoneList() {
        return zoneList;
    }

    public void setZoneList(List<ZoneInfo> zoneList) {
        this.zoneList = zoneList;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //它的使用是在setContentView之前
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan);
        //设置状态栏字体颜色
        getWindow().getDecorView().setSystemUiVisibility( View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR );
        //设置状态栏背景颜色
        getWindow().setStatusBarColor(Color.WHITE);
        // Binding comes after setContentView so that the views it looks up already exist.
        ButterKnife.bind(this);

        setTitleName("扫码绑定设备");

        sharedPreferences = getSharedPreferences("bzj_file", Context.MODE_PRIVATE);
        userId = sharedPreferences.getString("userId","");
        phoneNo = sharedPreferences.getString("phoneNo", "");
        token =  sharedPreferences.getString("token", "");

        //设置EditText不可编辑
        etDeviceId.setCursorVisible(false);//隐藏光标
        // All four fields are display-only: with focus removed a tap opens no keyboard, and their
        // text comes only from the scan result and the zone dialog.
        etDeviceId.setFocusable(false);//设置不可编辑
        etDeviceId.setFocusableInTouchMode(false);//设置不可编辑
        etDeviceName.setCursorVisible(false);//隐藏光标
        etDeviceName.setFocusable(false);//设置不可编辑
        etDeviceName.setFocusableInTouchMode(false);//设置不可编辑
        etDeviceType.setCursorVisible(false);//隐藏光标
        etDeviceType.setFocusable(false);//设置不可编辑
        etDeviceType.setFocusableInTouchMode(false);//设置不可编辑
        etDeviceZone.setCursorVisible(false);//隐藏光标
        etDeviceZone.setFocusable(false);//设置不可编辑
        etDeviceZone.setFocusableInTouchMode(false);//设置不可编辑

        imgScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scanCode();
            }
        });

        // Permission is asked up front with request code 1000; scanCode checks it again at tap
        // time and shows a tips dialog instead of the camera if it is still missing.
        requestPermission(new String[]{Manifest.permission.CAMERA}, 1000);

        // The zone icon does nothing until this request comes back with a 200 code.
        findZone();

        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveDevice();
            }
        });
    }

    private void findZone() {
        try {
            // Both onSuccess and onError dismiss this progress dialog, so each completed request
            // closes it.
            LoadingUtil.showProgressDialogNoMessage(ScanActivity.this);// 显示加载进度对话框

            // 发送get请求数据
            OkGo.<String>get("https://api-host.example/api/dic/findZone")//
                    .headers("Authorization", token)
                    .tag(this)//
                    .execute(new StringDialogCallback(baseContext, false, "") {
                        @Override
                        public void onSuccess(Response<String> response) {
                            LoadingUtil.dismissProgressDialogNoMessage();// 取消加载进度对话框

                            /**
                             * 请求Get接口成功后，解析json数据。
                             */
                            Log.d("message", response.body());
                            /**
                             * 根据json数据，赋值给UI控件
                             */
                            Gson gson = new Gson();
                            Type type = new TypeToken<MessageInfo<List<ZoneInfo>>>() {
                            }.getType();
                            // The TypeToken keeps the generic List<ZoneInfo> type, so Gson builds
                            // ZoneInfo objects for the data rather than generic maps.
                            MessageInfo<List<ZoneInfo>> messageInfo = gson.fromJson(response.body(), type);
                            if (messageInfo.getCode() == 200) {
                                List<ZoneInfo> zoneList = new ArrayList<ZoneInfo>();
                                if (messageInfo.getData() != null) {
                                    zoneList = messageInfo.getData();
                                }
                                setZoneList(zoneList);

                                // The listener is attached only here, after setZoneList, which
                                // ensures showZoneDialog never reads a null list.
                                ivDeviceZone.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        /**
                                         * 弹出选区
                                         */
                                        showZoneDialog(baseContext);
                                    }
                                });
                            } else {
                                // Any other code leaves the list null and the icon without a
                                // listener, and shows the server's message.
                                Toast.makeText(baseContext, messageInfo.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onError(Response<String> response) {
                            LoadingUtil.dismissProgressDialogNoMessage();// 取消加载进度对话框

                            Toast.makeText(baseContext, "接口请求错误", Toast.LENGTH_SHORT).show();
                        }
                    });
        } catch (Exception e) {
            // Exceptions here are only printed; the user sees no message.
            e.printStackTrace();
        }
    }

    /**
     * Builds one tappable row per zone inside the dialog's zone_area container, each followed by a
     * thin divider, and pins the dialog to the bottom of the screen. Tapping a row copies its name
     * into etDeviceZone and closes the dialog; with an empty list only the dialog's own layout
     * shows.
     */
    public void showZoneDialog(Context context) {
        final Dialog dialog = new Dialog(context, R.style.ZoneDialogTheme);
        final View dialogView = View.inflate(context, R.layout.dialog_zone, null);
        dialog.setContentView(dialogView);

        LinearLayout ll_zone_area = (LinearLayout) dialogView.findViewById(R.id.zone_area);
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
        // Sizes are raw pixels: each row is 120 px tall and as wide as the display, and each
        // divider below uses the same width at 2 px.
        lp.height = 120;
        lp.width = dm.widthPixels;
        //线条
        AbsListView.LayoutParams lp2 = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
        lp2.height = 2;
        lp2.width = dm.widthPixels;
        List<ZoneInfo> zoneList = getZoneList();
        for (int i = 0; i < zoneList.size(); i++) {
            // Each pass gets its own final zoneInfo, which that row's click listener captures, so
            // a tap sets the name of the row tapped.
            final ZoneInfo zoneInfo = zoneList.get(i);
            TextView textView = new TextView(this);
            textView.setLayoutParams(lp);
            textView.setPadding(0, 0, 0, 0);
            textView.setGravity(Gravity.CENTER);
            textView.setText(zoneInfo.getName());
            textView.setTextColor(Color.parseColor("#5a5a5a"));
            textView.setTextSize(16);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    etDeviceZone.setText(zoneInfo.getName());
                    dialog.dismiss();
                }
            });
            ll_zone_area.addView(textView);

            View line = new View(this);
            line.setLayoutParams(lp2);
            line.setBackgroundColor(Color.parseColor("#EEEEEE"));
            ll_zone_area.addView(line);
        }

        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM); //设置dialog显示在底部
        window.setWindowAnimations(R.style.main_menu_animStyle); //添加动画
        // Setting the window layout to full width makes the dialog span the screen instead of the
        // theme's default width.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        dialog.show();

        // The cancel view is looked up after show() and only closes the dialog, leaving the zone
        // field unchanged.
        dialog.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Launches the scanner with request code 1, the only code onActivityResult handles.
     */
    private void scanCode() {
        boolean isCameraOk = checkPermissions(new String[]{Manifest.permission.CAMERA});
        if(isCameraOk) {
            Intent intent = new Intent(ScanActivity.this, CaptureActivity.class);
            startActivityForResult(intent, 1);
        }else{
            showTipsDialog();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed scan returns without touching the fields, so an earlier result
        // stays shown.
        if(resultCode != RESULT_OK){
            return;
        }
        switch (requestCode) {
            case 1:
                String result = data.getStringExtra("result");

                // The length check guards substring(0, 3) below, which would throw on shorter
                // text; for example "AB" is rejected while "ABC123" yields the prefix "ABC".
                if (result == null || result.length() < 3) {
                    Toast.makeText(ScanActivity.this, "二维码不正确，请确认样例产品？", Toast.LENGTH_LONG).show();
                    return;
                }
                String prefix = result.substring(0, 3);
                // ProductUtil maps the three-character prefix to a product type string, which then
                // fills both the name and the type field.
                String productType = ProductUtil.codeToProductType(prefix);
                if("500" == productType){
                    Toast.makeText(ScanActivity.this, "二维码不正确，请确认样例产品？", Toast.LENGTH_LONG).show();
                    return;
                }

                etDeviceId.setText(result);
                etDeviceName.setText(productType);
                etDeviceType.setText(productType);
                break;
        }
    }

    /**
     * Reads the id, name and zone fields, stops with a toast when the id or zone is empty, and
     * posts those three values plus the stored userId as a JSON body.
     */
    private void saveDevice() {
        String deviceId = etDeviceId.getText().toString().trim();
        String deviceName = etDeviceName.getText().toString().trim();
        String deviceLocation = etDeviceZone.getText().toString().trim();

        // The text is trimmed first, so a field holding only spaces counts as empty.
        if (deviceId.equals("")) {
            Toast.makeText(ScanActivity.this, "请扫描二维码", Toast.LENGTH_SHORT).show();
            return;
        }
        if (deviceLocation.equals("")) {
            Toast.makeText(ScanActivity.this, "请选择设备位置", Toast.LENGTH_SHORT).show();
            return;
        }

        try {
            JSONObject deviceJsonObject = new JSONObject();
            deviceJsonObject.put("deviceId", deviceId);
            deviceJsonObject.put("deviceName", deviceName);
            deviceJsonObject.put("zone", deviceLocation);
            deviceJsonObject.put("userId", userId);

            MediaType JSON = MediaType.parse("application/json; charset=utf-8");
            // String.valueOf turns the JSON object into its text form for the request body.
            RequestBody body = RequestBody.create(JSON, String.valueOf(deviceJsonObject));

            OkGo.<String>post("https://api-host.example/api/device/save")//
                    .headers("Authorization", token)
                    .upRequestBody(body)
                    .tag(this)//
                    .execute(new StringDialogCallback(ScanActivity.this, true, "正在保存设备"){
                        @Override
                        public void onSuccess(Response<String> response) {

                            /**
                             * 请求接口成功后，解析json数据。
                             */
                            Log.d("message", response.body());
                            /**
                             * 根据json数据，赋值给UI控件
                             */
                            Gson gson = new Gson();
                            // The raw MessageInfo type is enough here because only the code and
                            // the message are read.
                            Type type = new TypeToken<MessageInfo>() {
                            }.getType();
                            MessageInfo messageInfo = gson.fromJson(response.body(), type);
                            if (messageInfo.getCode() == 200) {
                                Toast.makeText(ScanActivity.this, messageInfo.getMessage(), Toast.LENGTH_SHORT).show();

                                // After a successful save, the toast stays visible during the
                                // two-second delay, then clickTitleLeft runs once on the timer's
                                // own thread.
                                Timer timer = new Timer();
                                TimerTask task = new TimerTask() {
                                    public void run() {
                                        timer.cancel(); // the timer ends with its only task
                                        /**
                                         * 返回
                                         */
                                        clickTitleLeft();
                                    }
                                };
                                timer.schedule(task, 2 * 1000); //延时2秒
                            } else {
                                Toast.makeText(ScanActivity.this, messageInfo.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onError(Response<String> response) {
                            // Unlike findZone, there is no LoadingUtil dialog to dismiss here;
                            // only the error toast is shown.
                            Toast.makeText(baseContext, "接口请求错误", Toast.LENGTH_SHORT).show();
                        }
                    });
        } catch (Exception e) {
            // A JSONException from put or any other exception lands here and is only printed, so
            // nothing is sent and the user sees no message.
            e.printStackTrace();
        }
    }
}

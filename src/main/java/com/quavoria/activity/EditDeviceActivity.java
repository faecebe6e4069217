/*
 * Shows an edit form for one device and sends the changed name and zone to the server. onCreate
 * loads credentials from shared preferences and device values from the launching intent, fills the
 * form and locks the id, type and zone fields against typing, then starts findZone. findZone
 * fetches the zone list and, only on code 200, stores it and lets the zone icon open
 * showZoneDialog, whose rows write the chosen name into the zone field. The button runs
 * saveDevice, which checks name and zone, posts a JSON update and, after success, waits two
 * seconds before opening MainActivity and finishing.
 */
package com.quavoria.activity;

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
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.quavoria.base.BaseActivity;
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

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

public class EditDeviceActivity extends BaseActivity {

    /**
     * Loaded once in onCreate from the "bzj_file" preferences, each defaulting to an empty string
     * when its key is absent; token is sent as the Authorization header of both requests.
     */
    private SharedPreferences sharedPreferences;
    private String userId;
    private String phoneNo;
    private String token;

    /**
     * Taken from the launching intent, except deviceType, which onCreate derives from deviceId.
     */
    private String deviceId;
    private String deviceName;
    private String deviceType;
    private String zoneName;
    /**
     * Set only by a successful findZone response; showZoneDialog reads it, and the icon listener
     * that opens that dialog exists only once this is set.
     */
    private List<ZoneInfo> zoneList;

    /**
     * These fields are assigned by the generated ViewBinder when ButterKnife.bind runs in onCreate
     * and stay null before that call.
     */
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



    public List<ZoneInfo> getZoneList() {
        return zoneList;
    }

    public void setZoneList(List<ZoneInfo> zoneList) {
        this.zoneList = zoneList;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature must be requested before super.onCreate and setContentView, because
        // window features cannot be changed once content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_device);
        // A light status bar draws dark icons, so they stay visible on the white bar set next.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        getWindow().setStatusBarColor(Color.WHITE);
        // Must follow setContentView, since the binder finds its views in the inflated layout;
        // every field access below depends on it.
        ButterKnife.bind(this);
        setTitleName("修改设备属性");
        sharedPreferences = getSharedPreferences("bzj_file", Context.MODE_PRIVATE);
        userId = sharedPreferences.getString("userId","");
        phoneNo = sharedPreferences.getString("phoneNo","");
        token = sharedPreferences.getString("token","");
        Intent intent = getIntent();
        deviceId = intent.getStringExtra("deviceId");
        deviceName = intent.getStringExtra("deviceName");
        zoneName = intent.getStringExtra("zoneName");
        // The first three characters of the id choose the type, e.g. an id "ABC123" passes "ABC"
        // to ProductUtil.codeToProductType, so the id must have at least three characters or
        // substring throws.
        deviceType = ProductUtil.codeToProductType(deviceId.substring(0,3));
        // Id, type and zone fields only display values; the zone text changes only through the
        // zone dialog, while the name field stays editable.
        etDeviceId.setCursorVisible(false);
        etDeviceId.setFocusable(false);
        etDeviceId.setFocusableInTouchMode(false);
        etDeviceType.setCursorVisible(false);
        etDeviceType.setFocusable(false);
        etDeviceType.setFocusableInTouchMode(false);
        etDeviceZone.setCursorVisible(false);
        etDeviceZone.setFocusable(false);
        etDeviceZone.setFocusableInTouchMode(false);
        etDeviceId.setText(deviceId);
        etDeviceType.setText(deviceType);
        etDeviceName.setText(deviceName);
        etDeviceZone.setText(zoneName);
        // Until this request succeeds the zone icon has no click listener, so the zone cannot be
        // changed.
        findZone();
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveDevice();
            }
        });
    }

    /**
     * 查询设备位置
     */
    private void findZone(){
        try{
            // The progress dialog shown here is dismissed in both onSuccess and onError.
            LoadingUtil.showProgressDialogNoMessage(this);
            OkGo.<String>get("https://smarthome-api.example/api/dic/findZone")
                    .headers("Authorization",token)
                    .tag(this)
                    .execute(new StringDialogCallback(baseContext, false, "") {
                        @Override
                        public void onSuccess(Response<String> response) {
                            LoadingUtil.dismissProgressDialogNoMessage();
                            Log.d("message",response.body());
                            Gson gson = new Gson();
                            // The anonymous TypeToken subclass keeps the full generic type at
                            // runtime, so Gson builds ZoneInfo elements instead of generic maps.
                            Type type = new TypeToken<MessageInfo<List<ZoneInfo>>>() {
                            }.getType();
                            MessageInfo<List<ZoneInfo>> messageInfo = gson.fromJson(response.body(), type);
                            List<ZoneInfo> zones = new ArrayList<ZoneInfo>();
                            // Only code 200 counts as success; a null data field still stores an
                            // empty list, so the dialog then opens with no rows, and any other
                            // code just shows the server's message.
                            if(messageInfo.getCode() == 200){
                                if(messageInfo.getData() != null){
                                    zones = messageInfo.getData();
                                }
                                setZoneList(zones);
                                ivDeviceZone.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        showZoneDialog(baseContext);
                                    }
                                });
                            }else {
                                Toast.makeText(baseContext,messageInfo.getMessage(),Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onError(Response<String> response) {
                            LoadingUtil.dismissProgressDialogNoMessage();
                            Toast.makeText(baseContext,"接口请求错误",Toast.LENGTH_SHORT).show();;
                        }
                    });
        }catch (Exception e){
            // Exceptions while building or sending the request are printed and not rethrown.
            e.printStackTrace();
        }
    }

    /**
     * 展示位置Dialog
     */
    public void showZoneDialog(final Context context){
        // The dialog is built fresh on each call, so rows from an earlier opening are never
        // reused.
        final Dialog dialog = new Dialog(context, R.style.ZoneDialogTheme);
        View view = View.inflate(context,R.layout.dialog_zone,null);
        dialog.setContentView(view);

        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.zone_area);
        //获取屏幕宽度
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics dm=new DisplayMetrics();
        display.getMetrics(dm);
        //每个条目的布局参数
        AbsListView.LayoutParams params1 = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
        // Rows are 120 pixels tall and dividers 2 pixels, raw pixels rather than dp, so their
        // physical size varies with screen density.
        params1.height = 120;
        params1.width = dm.widthPixels;
        AbsListView.LayoutParams params2 = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
        params2.height = 2;
        params2.width = dm.widthPixels;
        List<ZoneInfo> zoneInfoList = getZoneList();
        // zoneInfoList is non-null here because the only caller is the icon listener that findZone
        // installs after setZoneList.
        for(int i = 0;i<zoneInfoList.size();i++){
            // Declared final so the row's click listener can capture this zone.
            final ZoneInfo zoneInfo = zoneInfoList.get(i);
            //添加位置名称条目
            TextView tv = new TextView(this);
            tv.setLayoutParams(params1);
            tv.setPadding(0,0,0,0);
            tv.setGravity(Gravity.CENTER);
            tv.setText(zoneInfo.getName());
            tv.setTextColor(Color.parseColor("#5a5a5a"));
            tv.setTextSize(16);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The zone is stored by its name, and saveDevice later sends this text as the
                    // zone value.
                    etDeviceZone.setText(zoneInfo.getName());
                    dialog.dismiss();
                }
            });
            linearLayout.addView(tv);
            //条目之间的分割线
            View view1 = new View(this);
            view1.setLayoutParams(params2);
            view1.setBackgroundColor(Color.parseColor("#EEEEEE"));
            linearLayout.addView(view1);
        }
        Window dialogWindow = dialog.getWindow();
        // Bottom gravity with full width and wrapped height shows the list as a sheet rising from
        // the bottom of the screen.
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.main_menu_animStyle);
        dialogWindow.setLayout(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);

        dialog.show();
        // The cancel view comes from the dialog_zone layout inflated above and only closes the
        // dialog without changing the zone.
        dialog.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * 保存设备信息
     */
    private void saveDevice(){
        // The id is read back from its locked field, so it is the intent's value; all three values
        // are trimmed, making whitespace-only input count as empty.
        String deviceId = etDeviceId.getText().toString().trim();
        String deviceName = etDeviceName.getText().toString().trim();
        String deviceZone = etDeviceZone.getText().toString().trim();
        // The name is checked before the zone, so with both empty only the name prompt appears and
        // nothing is sent.
        if(deviceName.equals("")){
            Toast.makeText(this,"请输入设备名称",Toast.LENGTH_SHORT).show();
            return;
        }else{
            if(deviceZone.equals("")){
                Toast.makeText(this,"请选择设备位置",Toast.LENGTH_SHORT).show();
            }else{
                try {
                    // The body looks like
                    // {"deviceId":"ABC123","deviceName":"Lamp","zone":"Hall","userId":"..."}, with
                    // the zone given by its name.
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("deviceId",deviceId);
                    jsonObject.put("deviceName",deviceName);
                    jsonObject.put("zone",deviceZone);
                    jsonObject.put("userId",userId);
                    MediaType JSON = MediaType.parse("application/json; charset=utf-8");
                    // String.valueOf calls JSONObject.toString, producing the compact JSON text
                    // sent as the body.
                    RequestBody requestBody = RequestBody.create(JSON,String.valueOf(jsonObject));
                    OkGo.<String>post("https://smarthome-api.example/api/device/update")
                            .headers("Authorization",token)
                            .upRequestBody(requestBody)
                            .tag(this)
                            .execute(new StringDialogCallback(this,true,"正在保存设备") {
                                @Override
                                public void onSuccess(Response<String> response) {
                                    Log.d("message",response.body());
                                    Gson gson = new Gson();
                                    // The raw MessageInfo type is enough here because only the
                                    // code and message are read, not the data.
                                    Type type = new TypeToken<MessageInfo>() {
                                    }.getType();
                                    MessageInfo messageInfo = gson.fromJson(response.body(), type);
                                    if(messageInfo.getCode() == 200){
                                        Toast.makeText(EditDeviceActivity.this,messageInfo.getMessage(),Toast.LENGTH_SHORT).show();
                                        // After the success toast the screen waits 2000 ms before
                                        // leaving, giving the toast time to show.
                                        Timer timer = new Timer();
                                        TimerTask timerTask = new TimerTask() {
                                            @Override
                                            public void run() {
                                                // The task runs on the Timer's own thread, and
                                                // cancelling that timer lets the thread end after
                                                // this single run.
                                                timer.cancel(); // the timer ends with its only task
                                                Intent i = new Intent(EditDeviceActivity.this,MainActivity.class);
                                                startActivityWithAnim(i);
                                                // Finishing removes this form, so going back from
                                                // MainActivity does not return to it.
                                                finish();
                                            }
                                        };
                                        timer.schedule(timerTask,2000);
                                    }else {
                                        Toast.makeText(EditDeviceActivity.this,messageInfo.getMessage(),Toast.LENGTH_SHORT).show();
                                    }

                                }

                                @Override
                                public void onError(Response<String> response) {
                                    // A failed request leaves the form unchanged, so the user can
                                    // press the button again.
                                    Toast.makeText(baseContext,"接口请求错误",Toast.LENGTH_SHORT).show();;
                                }
                            });
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        }
    }
}

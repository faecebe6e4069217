/*
 * Shows the settings screen for one device and drives its server calls. It reads the user id,
 * phone number and token from shared preferences and the device id, name and zone from the
 * launching intent, then polls device status every five seconds. Each poll refreshes the online
 * flag, the firmware label and the Wi-Fi light switch, and during an upgrade it watches for the
 * target version. Row taps open the timer or edit screens, unbind the device, cancel sharing, or
 * run the upgrade chain updateDeviceCheck, updateDevice, updateDeviceOk, updateIng, while
 * onDestroy cancels polling.
 */
package com.quavoria.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.quavoria.base.BaseActivity;
import com.quavoria.bean.MessageInfo;
import com.quavoria.bean.StatusInfo;
import com.quavoria.bean.UpdateVersionInfo;
import com.quavoria.bzhouse.R;
import com.quavoria.common.ConfirmDialog;
import com.quavoria.common.StringDialogCallback;
import com.quavoria.utils.LoadingUtil;
import com.quavoria.utils.ProductUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Relies on members it inherits rather than declares: setTitleName, startActivityWithAnim and
 * baseContext are all used below.
 */
public class DeviceSettingActivity extends BaseActivity {

    /**
     * Filled by ButterKnife.bind in onCreate through the generated binder. The ten view fields are
     * package-visible so that binder can assign them.
     */
    @Bind(R.id.iv_type)
    ImageView ivType;
    @Bind(R.id.txt_device_name)
    TextView txtDeviceName;
    @Bind(R.id.txt_zone_name)
    TextView txtZoneName;
    @Bind(R.id.ll_timer)
    LinearLayout llTimer;
    @Bind(R.id.ll_property)
    LinearLayout llProperty;
    @Bind(R.id.ll_delete)
    LinearLayout llDelete;
    @Bind(R.id.ll_cancel_share)
    LinearLayout llCancelShare;
    @Bind(R.id.ll_update)
    LinearLayout llUpdate;
    @Bind(R.id.txt_version)
    TextView txtVersion;
    @Bind(R.id.sc_wifilight)
    Switch scWifiLight;

    private SharedPreferences sharedPreferences;
    /**
     * Read once in onCreate, and a missing key becomes an empty string. token goes in the
     * Authorization header of every request except the firmware version lookup.
     */
    private String userId, phoneNo, token;
    /**
     * Taken unchanged from the launching intent. deviceId identifies the device in every request,
     * and its first three characters select the firmware family for upgrades.
     */
    private String deviceId, deviceName, zoneName;
    /**
     * Version string from the last status poll that saw the device online. It stays null until
     * such a poll, and updateDeviceCheck parses it as a float.
     */
    private String nowVersion;
    /**
     * Version the device should report once an upgrade finishes. updateIng sets it, and the status
     * poll compares against it.
     */
    private float targetVersion;
    /**
     * Polling timer that startGetStatus creates or reuses and stopTimer cancels and drops.
     */
    private Timer timer = null;
    /**
     * Set by every successful poll: true when a status entry came back and false when none did. It
     * gates the upgrade check and the Wi-Fi light commands.
     */
    private boolean isOnline;
    /**
     * True from a successful upgrade command until a poll reports the target version. The upgrade
     * progress dialog stays open during that time.
     */
    private boolean updateFlag;
    /**
     * Turned off only while the status poll sets the switch, so the change listener sends no
     * command for those changes.
     */
    private boolean scWifiFlag;

    /**
     * Setup order matters here. The no-title feature must be requested before the content view is
     * set, views must exist before ButterKnife.bind, and fields must be bound before listeners are
     * attached and polling starts.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_setting);

        // The light-status-bar flag makes the status icons dark, so they stay visible on the white
        // status bar colour set next.
        View decorView = getWindow().getDecorView();
        int option = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        decorView.setSystemUiVisibility(option);
        getWindow().setStatusBarColor(Color.WHITE);
        ButterKnife.bind(this);
        setTitleName("设备配置选项");

        // Login data comes from the private preference file. If a key is absent the value is an
        // empty string, not null.
        sharedPreferences = getSharedPreferences("bzj_file",Activity.MODE_PRIVATE);
        userId = sharedPreferences.getString("userId","");
        phoneNo = sharedPreferences.getString("phoneNo","");
        token = sharedPreferences.getString("token","");

        // The device's identity and labels come only from these extras. Every later request and
        // the upgrade check use deviceId.
        Intent intent = getIntent();
        deviceId = intent.getStringExtra("deviceId");
        deviceName = intent.getStringExtra("deviceName");
        zoneName =intent.getStringExtra("zoneName");

        // ProductUtil picks the device image from the id.
        ivType.setImageResource(ProductUtil.deviceIdToImgBgCode(deviceId));
        txtDeviceName.setText(deviceName);
        txtZoneName.setText(zoneName);

        // The timer and property screens receive the same three extras this screen got, so they
        // act on the same device.
        llTimer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DeviceSettingActivity.this, TimerListActivity.class);
                Bundle bundle_temp = new Bundle();
                bundle_temp.putString("deviceId",deviceId);
                bundle_temp.putString("deviceName",deviceName);
                bundle_temp.putString("zoneName",zoneName);
                intent.putExtras(bundle_temp);
                startActivityWithAnim(intent);
            }
        });

        llProperty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DeviceSettingActivity.this, EditDeviceActivity.class);
                Bundle bundle_temp = new Bundle();
                bundle_temp.putString("deviceId",deviceId);
                bundle_temp.putString("deviceName",deviceName);
                bundle_temp.putString("zoneName",zoneName);
                intent.putExtras(bundle_temp);
                startActivityWithAnim(intent);
            }
        });

        // Deleting and cancelling a share both ask for confirmation first. Nothing is sent unless
        // OK is pressed in the dialog.
        llDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteDevice();
            }
        });

        llCancelShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setShare();
            }
        });

        // getDeviceVersion clears the flag while it sets the switch from the status, so only the
        // user's changes are treated as user actions.
        scWifiFlag = true;
        // A checked switch sends control type 4 and an unchecked one sends type 3. These match the
        // on and off messages shown by controlDeviceWifiLight.
        scWifiLight.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // changes made from the status only show it, the user's send a command
                if(scWifiFlag){
                    if(isChecked){
                        controlDeviceWifiLight(4);
                    }
                    else{
                        controlDeviceWifiLight(3);
                    }
                }
            }
        });

        // Each tap starts the upgrade chain from its first check, which needs a poll to have
        // marked the device online.
        llUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateDeviceCheck();
            }
        });
        // The first poll runs right away on the timer's thread. updateFlag is false, so no poll
        // can report an upgrade as finished before one is sent.
        startGetStatus();
        updateFlag = false;
    }

    /**
     * 查询设备状态
     */
    private void getDeviceVersion() {
        // Posts a JSON body of the form {"list":[deviceId]} to the status endpoint. The reply's
        // data is a list of JSON strings, each parsed a second time into a StatusInfo. Only the
        // first entry is used, and an empty or missing list counts as offline. Any exception while
        // building the request is only printed.
        try {
            JSONArray jsonArrayDeviceId = new JSONArray();
            jsonArrayDeviceId.put(deviceId);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("list",jsonArrayDeviceId);
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), String.valueOf(jsonObject));
            OkGo.<String>post("https://api.example/schedule/device/status")//
                    .headers("Authorization", token)
                    .upRequestBody(requestBody)
                    .tag(this)//
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            Gson gson = new Gson();
                            Type jsonType = new TypeToken<MessageInfo<java.util.List<String>>>() {}.getType();
                            MessageInfo<java.util.List<String>> messageInfo = gson.fromJson(response.body(), jsonType);
                            java.util.List<StatusInfo> statusInfoList = new ArrayList<StatusInfo>();
                            // A code other than 200 only shows the server's message. isOnline, the
                            // label and the switch keep their previous values.
                            if(messageInfo.getCode() == 200) {
                                java.util.List<String> sListStatusInfo = messageInfo.getData();
                                if(sListStatusInfo != null) {
                                    for(int i = 0; i < sListStatusInfo.size(); i++) {
                                        statusInfoList.add(gson.fromJson(sListStatusInfo.get(i), StatusInfo.class));
                                    }
                                }
                                scWifiFlag = false;
                                // No status entry means offline: the label shows its offline text,
                                // the upgrade and light commands are refused, and the switch is
                                // shown off.
                                if(statusInfoList.size() == 0) {
                                    txtVersion.setText("固件升级(离线中)");
                                    isOnline = false;
                                    scWifiLight.setChecked(false);
                                }
                                else {
                                    // An entry means online. Its version is stored for
                                    // updateDeviceCheck and shown with a V prefix, e.g. "2.0"
                                    // becomes V2.0.
                                    StatusInfo statusInfo = statusInfoList.get(0);
                                    isOnline = true;
                                    nowVersion = statusInfo.getVersion();
                                    txtVersion.setText("固件升级(当前版本:V" + statusInfo.getVersion() + ")");
                                    // A wifilight value of 0 shows the switch off, and any other
                                    // value shows it on.
                                    if(statusInfo.getWifilight() == 0){
                                        scWifiLight.setChecked(false);
                                    }
                                    else{
                                        scWifiLight.setChecked(true);
                                    }
                                    // During an upgrade, success is detected when the reported
                                    // version, parsed as a float, equals the target. For example,
                                    // target 2.1 and report "2.1" clear the flag, close the
                                    // progress dialog and show a success message. Any other
                                    // version leaves the dialog open for the next poll.
                                    if(updateFlag) {
                                        if(Float.valueOf(nowVersion) == targetVersion) {
                                            updateFlag = false;
                                            LoadingUtil.dismissProgressDialogYesMessage();
                                            Toast.makeText(baseContext, "升级成功", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }
                                // Setting this back only after every setChecked call above means
                                // later user changes send commands again.
                                scWifiFlag = true;
                            }
                            else {
                                Toast.makeText(baseContext, messageInfo.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onError(Response<String> response) {
                            // A failed request changes no state. The next poll tries again five
                            // seconds later.
                            Toast.makeText(baseContext, "接口请求错误", Toast.LENGTH_SHORT).show();
                        }
                    });
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * deleteDevice
     * 解绑设备
     */
    private void deleteDevice() {
        // On OK, posts deviceId and userId to the unbind endpoint. The dialog is non-cancelable,
        // so the user must choose OK or cancel.
        final ConfirmDialog confirmDialog = new ConfirmDialog(this);
        confirmDialog.setTitle("系统提示");
        confirmDialog.setMsg("您确定要解绑该设备吗？");
        confirmDialog.setOnDialogClickListener(new ConfirmDialog.OnDialogClickListener() {
            @Override
            public void onOKClick() {
                confirmDialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("deviceId",deviceId);
                    jsonObject.put("userId",userId);

                    RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), String.valueOf(jsonObject));
                    OkGo.<String>post("https://api.example/api/device/removeBindByUser")//
                            .headers("Authorization", token)
                            .upRequestBody(requestBody)
                            .tag(this)//
                            .execute(new StringDialogCallback(DeviceSettingActivity.this, true, "正在解绑设备") {
                                @Override
                                public void onSuccess(Response<String> response) {
                                    Log.d("message",response.body());
                                    Gson gson = new Gson();
                                    Type jsonType = new TypeToken<MessageInfo>() {}.getType();
                                    MessageInfo messageInfo = gson.fromJson(response.body(), jsonType);
                                    // On success the server's message is shown. A one-shot timer
                                    // then waits 2000 ms before opening MainActivity and finishing
                                    // this screen, so the message is visible before the screen
                                    // closes.
                                    if(messageInfo.getCode() == 200) {
                                        Toast.makeText(DeviceSettingActivity.this, messageInfo.getMessage(), Toast.LENGTH_SHORT).show();
                                        Timer timer = new Timer();
                                        timer.schedule(new TimerTask() {
                                            public void run() {
                                                timer.cancel(); // the timer ends with its only task
                                                Intent intent = new Intent(DeviceSettingActivity.this, MainActivity.class);
                                                startActivityWithAnim(intent);
                                                finish();
                                            }
                                        }, 2000);
                                    }
                                    else {
                                        Toast.makeText(DeviceSettingActivity.this, messageInfo.getMessage(), Toast.LENGTH_SHORT).show();
                                    }
                                }

                                @Override
                                public void onError(Response<String> response) {
                                    // On error, the progress dialog is closed through LoadingUtil
                                    // before the error message is shown.
                                    LoadingUtil.dismissProgressDialogNoMessage();
                                    Toast.makeText(baseContext, "接口请求错误", Toast.LENGTH_SHORT).show();
                                }
                            });
                }
                catch(Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancelClick() {
                confirmDialog.dismiss();
            }
        });
        confirmDialog.setCancelable(false);
        confirmDialog.show();
    }


    /**
     * 取消设备分享
     */
    private void setShare() {
        // Works like deleteDevice but sends only deviceId, to the cancel-share endpoint. On
        // success it shows a fixed message and keeps this screen open.
        final ConfirmDialog confirmDialog = new ConfirmDialog(this);
        confirmDialog.setTitle("系统提示");
        confirmDialog.setMsg("您确定要取消该设备的分享吗？");
        confirmDialog.setOnDialogClickListener(new ConfirmDialog.OnDialogClickListener() {
            @Override
            public void onOKClick() {
                confirmDialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("deviceId",deviceId);
                    RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), String.valueOf(jsonObject));
                    OkGo.<String>post("https://api.example/api/share/cancelShare")//
                            .headers("Authorization", token)
                            .upRequestBody(requestBody)
                            .tag(this)//
                            .execute(new StringDialogCallback(DeviceSettingActivity.this, true, "正在取消分享") {
                                @Override
                                public void onSuccess(Response<String> response) {
                                    Log.d("message",response.body());
                                    Gson gson = new Gson();
                                    Type jsonType = new TypeToken<MessageInfo>() {}.getType();
                                    MessageInfo messageInfo = gson.fromJson(response.body(), jsonType);
                                    if(messageInfo.getCode() == 200) {
                                        Toast.makeText(DeviceSettingActivity.this, "已取消该设备的分享", Toast.LENGTH_SHORT).show();
                                    }
                                    else {
                                        Toast.makeText(DeviceSettingActivity.this, messageInfo.getMessage(), Toast.LENGTH_SHORT).show();
                                    }
                                }

                                @Override
                                public void onError(Response<String> response) {
                                    LoadingUtil.dismissProgressDialogNoMessage();
                                    Toast.makeText(baseContext, "接口请求错误", Toast.LENGTH_SHORT).show();
                                }
                            });
                }
                catch(Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancelClick() {
                confirmDialog.dismiss();
            }
        });
        confirmDialog.setCancelable(false);
        confirmDialog.show();
    }

    /**
     * 检查是否有可升级的固件版本
     */
    private void updateDeviceCheck() {
        // Uses the online flag from the last poll. A device that has not yet been seen online is
        // refused here without any request.
        if(!isOnline) {
            Toast.makeText(DeviceSettingActivity.this, "设备离线中，不能升级", Toast.LENGTH_SHORT).show();
        }
        else{

            // The first three characters of deviceId are passed to ProductUtil.deviceIdToAtName;
            // for an id "ABC123" that is "ABC". An empty result means the device has no online
            // upgrade.
            String sDeviceType = ProductUtil.deviceIdToAtName(deviceId.substring(0,3));
            if(sDeviceType.equals("")){
                Toast.makeText(DeviceSettingActivity.this, "设备不支持在线升级", Toast.LENGTH_SHORT).show();
            }
            else {
                LoadingUtil.showProgressDialogNoMessage(DeviceSettingActivity.this);
                // The version-file URL contains that name. This request carries no Authorization
                // header.
                OkGo.<String>get("https://api.example/api/login/at/" + sDeviceType + "/version.json")
                        .tag(this)//
                        .execute(new StringDialogCallback(baseContext, false, "") {
                            @Override
                            public void onSuccess(Response<String> response) {
                                // The progress dialog opened just before the request is closed
                                // first, so every outcome below starts with it hidden.
                                LoadingUtil.dismissProgressDialogNoMessage();
                                Log.d("message",response.body());
                                Gson gson = new Gson();
                                Type jsonType = new TypeToken<MessageInfo<String>>() {}.getType();
                                MessageInfo<String> messageInfo = gson.fromJson(response.body(), jsonType);
                                if(messageInfo.getCode() == 200){
                                    // data is itself a JSON string, so it is parsed a second time
                                    // into UpdateVersionInfo.
                                    UpdateVersionInfo updateVersionInfo = gson.fromJson(messageInfo.getData(), UpdateVersionInfo.class);
                                    // This local targetVersion hides the field of the same name.
                                    // The field is set only later, by updateIng.
                                    float targetVersion = Float.valueOf(updateVersionInfo.getVersionCode());
                                    float currentVersion = Float.valueOf(nowVersion);
                                    String updateDescription = updateVersionInfo.getMessage();
                                    // Versions are compared as floats. A remote "2.1" against a
                                    // current "2.0" opens the confirmation, while an equal or
                                    // lower remote version only shows a no-update message.
                                    if(targetVersion > currentVersion){
                                        updateDevice(updateDescription, targetVersion);
                                    }
                                    else{
                                        Toast.makeText(DeviceSettingActivity.this, "没有升级的版本", Toast.LENGTH_SHORT).show();
                                    }
                                }
                                else{
                                    Toast.makeText(baseContext, messageInfo.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onError(Response<String> response) {
                                LoadingUtil.dismissProgressDialogNoMessage();
                                Toast.makeText(baseContext, "接口请求错误", Toast.LENGTH_SHORT).show();
                            }
                        });
            }
        }
    }

    /**
     * 确认是否升级设备
     */
    private void updateDevice(String description, final float targetVersion) {
        // Shows the target version and the server's description. Only OK continues, passing the
        // same target to updateDeviceOk.
        final ConfirmDialog confirmDialog = new ConfirmDialog(this);
        confirmDialog.setTitle("您确认要升级吗？");
        confirmDialog.setMsg("可升级到版本V" + targetVersion + "，解决" +description);
        confirmDialog.setOnDialogClickListener(new ConfirmDialog.OnDialogClickListener() {
            @Override
            public void onOKClick() {
                confirmDialog.dismiss();
                updateDeviceOk(targetVersion);
            }

            @Override
            public void onCancelClick() {
                confirmDialog.dismiss();
            }
        });
        confirmDialog.setCancelable(false);
        confirmDialog.show();
    }

    /**
     * 下发升级指令
     */
    private void updateDeviceOk(final float targetVersion){
        try {
            // Sends control type 999 with userId and deviceId. A data value of "1" means the
            // command was accepted and leads to updateIng; any other value shows a failure
            // message.
            OkGo.<String>get("https://api.example/api/device/controlDevice")//
                    .headers("Authorization", token)
                    .params("userId",userId)
                    .params("deviceId",deviceId)
                    .params("type","999")
                    .tag(this)//
                    .execute(new StringDialogCallback(baseContext, true, "正在下发升级指令") {
                        @Override
                        public void onSuccess(Response<String> response) {
                            Log.d("message",response.body());
                            Gson gson = new Gson();
                            Type jsonType = new TypeToken<MessageInfo<String>>() {}.getType();
                            MessageInfo<String> messageInfo = gson.fromJson(response.body(), jsonType);
                            if(messageInfo.getCode() == 200) {
                                String sResult = messageInfo.getData();
                                if(sResult.equals("1")){
                                    updateIng(targetVersion);
                                }
                                else{
                                    Toast.makeText(baseContext, "操作失败", Toast.LENGTH_SHORT).show();
                                }
                            }
                            else {
                                Toast.makeText(baseContext, messageInfo.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onError(Response<String> response) {
                            Toast.makeText(baseContext, "接口请求错误", Toast.LENGTH_SHORT).show();
                        }
                    });
        }
        catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 正在升级中
     */
    private void updateIng(final float targetVersion) {
        // Stores the target and raises updateFlag so the status poll can detect when the upgrade
        // finishes. The progress dialog opened here is closed only by that poll, once the target
        // version is reported.
        this.targetVersion = targetVersion;
        updateFlag = true;
        LoadingUtil.showProgressDialogYesMessage(DeviceSettingActivity.this,"正在升级中");
    }

    /**
     * 控制设备Wifi灯开关
     */
    private void controlDeviceWifiLight(final int nType) {
        try {
            // An offline device gets a message and no request. The switch keeps the user's choice
            // until the next poll sets it from the status.
            if(!isOnline) {
                Toast.makeText(DeviceSettingActivity.this, "设备离线中", Toast.LENGTH_SHORT).show();
            }
            else {
                // Uses the same control endpoint as the upgrade, with nType as the type. A data
                // value of "1" counts as success, and the message then depends on nType: 4 for on,
                // 3 for off, a generic message otherwise.
                OkGo.<String>get("https://api.example/api/device/controlDevice")//
                        .headers("Authorization", token)
                        .params("userId", userId)
                        .params("deviceId", deviceId)
                        .params("type", nType)
                        .tag(this)//
                        .execute(new StringDialogCallback(baseContext, false, "") {
                            @Override
                            public void onSuccess(Response<String> response) {
                                Log.d("message", response.body());
                                Gson gson = new Gson();
                                Type jsonType = new TypeToken<MessageInfo<String>>() {
                                }.getType();
                                MessageInfo<String> messageInfo = gson.fromJson(response.body(), jsonType);
                                if (messageInfo.getCode() == 200) {
                                    String sResult = messageInfo.getData();
                                    if (sResult.equals("1")) {
                                        if(nType == 4){
                                            Toast.makeText(baseContext, "Wifi灯已开启", Toast.LENGTH_SHORT).show();
                                        }
                                        else if(nType == 3){
                                            Toast.makeText(baseContext, "Wifi灯已关闭", Toast.LENGTH_SHORT).show();
                                        }
                                        else{
                                            Toast.makeText(baseContext, "操作成功", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                    else {
                                        Toast.makeText(baseContext, "操作失败", Toast.LENGTH_SHORT).show();
                                    }

                                } else {
                                    Toast.makeText(baseContext, messageInfo.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onError(Response<String> response) {
                                Toast.makeText(baseContext, "接口请求错误", Toast.LENGTH_SHORT).show();
                            }
                        });
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reuses an existing timer or creates one, then schedules getDeviceVersion with no initial
     * delay and a 5000 ms period. The task runs on the timer's own thread.
     */
    private void startGetStatus() {
        if(timer == null){
            timer = new Timer();
        }
        timer.schedule(new TimerTask() {
            public void run() {
                getDeviceVersion();
            }
        }, 0, 5000);
    }

    /**
     * cancel stops all scheduled polls. Nulling the field lets a later startGetStatus build a new
     * timer, because a cancelled Timer rejects new tasks.
     */
    private void stopTimer() {
        if(timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopTimer();
    }
}

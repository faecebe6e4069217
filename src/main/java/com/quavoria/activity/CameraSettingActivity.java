/*
 * Shows the settings screen for one camera. The camera's id, name, zone and shared flag arrive as
 * intent extras, and the user id, phone number and token come from the bzj_file preferences. For a
 * shared camera the property, unbind, cancel-share and firmware rows and their dividers are
 * hidden. A Timer started at the end of onCreate posts the device id to the status endpoint every
 * ten seconds, and each reply updates isOnline, nowVersion and the firmware label. The firmware
 * row reads isOnline, fetches a version file and then asks for confirmation before sending the
 * control request; onDestroy cancels the polling timer.
 */
package com.quavoria.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class CameraSettingActivity extends BaseActivity {

    /**
     * Filled by the view binder when ButterKnife.bind runs. Each id must exist in
     * activity_camera_setting or binding fails.
     */
    @Bind(R.id.iv_type)
    ImageView ivType;
    @Bind(R.id.txt_device_name)
    TextView txtDeviceName;
    @Bind(R.id.txt_zone_name)
    TextView txtZoneName;
    @Bind(R.id.ll_video)
    LinearLayout llVideo;
    @Bind(R.id.ll_album)
    LinearLayout llAlbum;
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
    /**
     * The four line_ views are dividers, shown and hidden together with their matching ll_ rows in
     * onCreate.
     */
    @Bind(R.id.line_property)
    View lineProperty;
    @Bind(R.id.line_delete)
    View lineDelete;
    @Bind(R.id.line_cancel_share)
    View lineCancelShare;
    @Bind(R.id.line_update)
    View lineUpdate;

    /**
     * Read once in onCreate from the private bzj_file store; a missing key gives an empty string.
     */
    private SharedPreferences sharedPreferences;
    private String userId, phoneNo, zoneName, deviceId, deviceName;
    /**
     * Set from the isShare extra, which defaults to false; when true, the owner-only rows are
     * hidden.
     */
    private boolean isShare;
    /**
     * token goes into the Authorization header of every request. nowVersion holds the version from
     * the latest status reply that listed the device.
     */
    private String token, nowVersion;
    /**
     * Written by each status poll and read by updateDeviceCheck. It stays false until a poll reply
     * lists the device, so the firmware row refuses to start before then.
     */
    private boolean isOnline;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature has to be requested before the content view is set, because Android
        // rejects window feature requests after that point.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_setting);
        //白色状态栏，深色状态栏图标
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        getWindow().setStatusBarColor(Color.WHITE);

        // Binding has to follow setContentView because the binder looks the views up in the
        // inflated layout.
        ButterKnife.bind(this);

        setTitleName("摄像头配置选项");

        sharedPreferences = getSharedPreferences("bzj_file", Context.MODE_PRIVATE);
        userId = sharedPreferences.getString("userId", "");
        phoneNo = sharedPreferences.getString("phoneNo", "");
        token = sharedPreferences.getString("token", "");

        Intent intent = getIntent();
        deviceId = intent.getStringExtra("deviceId");
        deviceName = intent.getStringExtra("deviceName");
        zoneName = intent.getStringExtra("zoneName");
        isShare = intent.getBooleanExtra("isShare", false);

        // deviceIdToImgBgCode maps the camera id to the drawable resource used for the type icon.
        ivType.setImageResource(ProductUtil.deviceIdToImgBgCode(deviceId));//设置图片
        txtZoneName.setText(zoneName);

        // A shared camera hides the edit, unbind, cancel-share and upgrade rows and the divider
        // under each, and its name gets a shared suffix.
        if (isShare) {
            llProperty.setVisibility(View.GONE);
            llDelete.setVisibility(View.GONE);
            llCancelShare.setVisibility(View.GONE);
            llUpdate.setVisibility(View.GONE);
            lineProperty.setVisibility(View.GONE);
            lineDelete.setVisibility(View.GONE);
            lineCancelShare.setVisibility(View.GONE);
            lineUpdate.setVisibility(View.GONE);
            txtDeviceName.setText(deviceName + "(共享)");
        } else {
            llProperty.setVisibility(View.VISIBLE);
            llDelete.setVisibility(View.VISIBLE);
            llCancelShare.setVisibility(View.VISIBLE);
            llUpdate.setVisibility(View.VISIBLE);
            lineProperty.setVisibility(View.VISIBLE);
            lineDelete.setVisibility(View.VISIBLE);
            lineCancelShare.setVisibility(View.VISIBLE);
            lineUpdate.setVisibility(View.VISIBLE);
            txtDeviceName.setText(deviceName);
        }

        // Video and album stay available to shared users, and both open their screens without
        // passing any extras.
        llVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CameraSettingActivity.this, PhotoVideoActivity.class);
                startActivityWithAnim(intent);
            }
        });

        llAlbum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CameraSettingActivity.this, PhotoAlbumActivity.class);
                startActivityWithAnim(intent);
            }
        });

        // The edit screen receives the id, name and zone through a Bundle.
        llProperty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CameraSettingActivity.this, EditDeviceActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("deviceId", deviceId);
                bundle.putString("deviceName", deviceName);
                bundle.putString("zoneName", zoneName);
                intent.putExtras(bundle);
                startActivityWithAnim(intent);
            }
        });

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

        llUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateDeviceCheck();
            }
        });

        // Polling starts last, after all views are bound and the id and token it sends have been
        // read.
        startGetStatus();
    }

    /**
     * Posts a JSON body of the form {"list":[deviceId]} to the status endpoint and updates the
     * firmware label from the reply. The reply's data is a list of JSON strings, and each one is
     * parsed again into a StatusInfo. An empty or missing list means the device is offline. For
     * example, one entry whose version is 2.1 sets isOnline to true, sets nowVersion to 2.1 and
     * makes the label end in V2.1.
     */
    private void getDeviceVersion() {
        try {
            JSONArray array = new JSONArray();
            array.put(deviceId);
            JSONObject jObject = new JSONObject();
            jObject.put("list", array);

            // The body is sent as JSON with an explicit UTF-8 content type.
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), String.valueOf(jObject));
            LoadingUtil.showProgressDialogNoMessage(CameraSettingActivity.this);
            PostRequest<String> postRequest = (PostRequest<String>) OkGo.<String>post("https://smarthome.example/schedule/device/status").headers("Authorization", token).upRequestBody(body).tag(this);
            postRequest.execute(new StringDialogCallback(baseContext, false, "") {
                @Override
                public void onSuccess(Response<String> response) {
                    Gson gson = new Gson();
                    // The TypeToken keeps the generic type, so Gson fills data as a List of String
                    // instead of raw objects.
                    Type type = new TypeToken<MessageInfo<List<String>>>() {
                    }.getType();
                    MessageInfo<List<String>> messageInfo = gson.fromJson(response.body(), type);
                    List<StatusInfo> statusInfoList = new ArrayList<>();
                    // Only code 200 changes isOnline or the label. Any other code leaves both as
                    // the previous poll set them and shows the server message.
                    if (messageInfo.getCode() == 200) {
                        List<String> stringList = messageInfo.getData();
                        if (stringList != null) {
                            for (int i = 0; i < stringList.size(); i++) {
                                StatusInfo item = gson.fromJson(stringList.get(i), StatusInfo.class);
                                statusInfoList.add(item);
                            }
                        }
                        if (statusInfoList.size() == 0) {
                            txtVersion.setText("固件升级(离线中)");
                            isOnline = false;
                        } else {
                            // Only the first status entry is used, since the request names a
                            // single device.
                            StatusInfo statusInfo = statusInfoList.get(0);
                            isOnline = true;
                            nowVersion = statusInfo.getVersion();
                            txtVersion.setText("固件升级(当前版本:V" + statusInfo.getVersion() + ")");
                        }
                    } else {
                        Toast.makeText(baseContext, messageInfo.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                    // The loading dialog opened before the request is closed here after any parsed
                    // reply, and in onError when the request fails.
                    LoadingUtil.dismissProgressDialogNoMessage();
                }

                @Override
                public void onError(Response<String> response) {
                    LoadingUtil.dismissProgressDialogNoMessage();
                    Toast.makeText(baseContext, "接口请求错误", Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            // JSONObject.put declares a checked JSONException, which is caught here. A failure
            // only prints the stack trace, and the next tick tries again.
            e.printStackTrace();
        }
    }

    /**
     * 解除摄像头绑定
     */
    private void deleteDevice() {
        // Asks for confirmation in a dialog that cannot be cancelled by back or an outside touch.
        // Only OK sends the unbind request with the device and user ids.
        final ConfirmDialog confirmDialog = new ConfirmDialog(this);
        confirmDialog.setTitle("系统提示");
        confirmDialog.setMsg("您确定要解绑该设备吗？");
        confirmDialog.setOnDialogClickListener(new ConfirmDialog.OnDialogClickListener() {
            @Override
            public void onOKClick() {
                // Both buttons dismiss the dialog first, so it is gone before any request starts.
                confirmDialog.dismiss();
                try {
                    JSONObject jObject = new JSONObject();
                    jObject.put("deviceId", deviceId);
                    jObject.put("userId", userId);
                    RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), String.valueOf(jObject));
                    PostRequest<String> postRequest = (PostRequest<String>) OkGo.<String>post("https://smarthome.example/api/device/removeBindByUser").headers("Authorization", token).upRequestBody(body).tag(this);
                    postRequest.execute(new StringDialogCallback(CameraSettingActivity.this, true, "正在解绑设备") {
                        @Override
                        public void onSuccess(Response<String> response) {
                            Log.d("message", response.body());
                            Gson gson = new Gson();
                            Type type = new TypeToken<MessageInfo>() {
                            }.getType();
                            MessageInfo messageInfo = gson.fromJson(response.body(), type);
                            // On code 200 the server message is shown. Two seconds later
                            // MainActivity is opened and this screen finishes, so the toast
                            // appears before the screen changes.
                            if (messageInfo.getCode() == 200) {
                                Toast.makeText(CameraSettingActivity.this, messageInfo.getMessage(), Toast.LENGTH_SHORT).show();
                                // java.util.Timer runs its task on its own background thread
                                // rather than the main thread.
                                Timer timer = new Timer();
                                timer.schedule(new TimerTask() {
                                    @Override
                                    public void run() {
                                        timer.cancel(); // the timer ends with its only task
                                        Intent intent = new Intent(CameraSettingActivity.this, MainActivity.class);
                                        startActivityWithAnim(intent);
                                        finish();
                                    }
                                }, 2000);
                            } else {
                                // On any other code the screen stays open and only the server
                                // message is shown.
                                Toast.makeText(CameraSettingActivity.this, messageInfo.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onError(Response<String> response) {
                            // A failed request closes the loading dialog and shows a generic error
                            // toast; the screen stays open.
                            LoadingUtil.dismissProgressDialogNoMessage();
                            Toast.makeText(baseContext, "接口请求错误", Toast.LENGTH_SHORT).show();
                        }
                    });
                } catch (Exception e) {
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

    //取消分享
    private void setShare() {
        // Follows the same confirm-then-post steps as deleteDevice, but against the cancel-share
        // endpoint. The screen stays open whatever the result.
        final ConfirmDialog confirmDialog = new ConfirmDialog(this);
        confirmDialog.setTitle("系统提示");
        confirmDialog.setMsg("您确定要取消该设备的分享吗？");
        confirmDialog.setOnDialogClickListener(new ConfirmDialog.OnDialogClickListener() {
            @Override
            public void onOKClick() {
                confirmDialog.dismiss();
                try {
                    JSONObject jObject = new JSONObject();
                    jObject.put("deviceId", deviceId);
                    jObject.put("userId", userId);
                    RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), String.valueOf(jObject));
                    PostRequest<String> postRequest = (PostRequest<String>) OkGo.<String>post("https://smarthome.example/api/share/cancelShare").headers("Authorization", token).upRequestBody(body).tag(this);
                    postRequest.execute(new StringDialogCallback(CameraSettingActivity.this, true, "正在取消分享") {
                        @Override
                        public void onSuccess(Response<String> response) {
                            Log.d("message", response.body());
                            Gson gson = new Gson();
                            Type type = new TypeToken<MessageInfo>() {
                            }.getType();
                            MessageInfo messageInfo = gson.fromJson(response.body(), type);
                            if (messageInfo.getCode() == 200) {
                                // Success shows a fixed text rather than the server's message.
                                Toast.makeText(CameraSettingActivity.this, "已取消该设备的分享", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(CameraSettingActivity.this, messageInfo.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onError(Response<String> response) {
                            LoadingUtil.dismissProgressDialogNoMessage();
                            Toast.makeText(baseContext, "接口请求错误", Toast.LENGTH_SHORT).show();
                        }
                    });
                } catch (Exception e) {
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
     * Refuses while the last poll found the device offline. Otherwise it fetches a version file
     * and then opens the upgrade confirmation.
     */
    private void updateDeviceCheck() {
        if (!isOnline) {
            Toast.makeText(this, "设备离线中，不能升级", Toast.LENGTH_SHORT).show();
            return;
        }

        // The first three characters of deviceId select the product code, so deviceId must be
        // non-null and at least three characters long, or substring throws.
        String atCode = ProductUtil.deviceIdToAtName(deviceId.substring(0,3));
        LoadingUtil.showProgressDialogNoMessage(this);
        // The product code becomes a path segment; for example, a code X requests
        // .../at/X/version.json.
        GetRequest<String> request = (GetRequest<String>) OkGo.<String>get("https://smarthome.example/api/login/at/" + atCode + "/version.json").headers("Authorization", token).tag(this);
        request.execute(new StringDialogCallback(baseContext, false, "") {
            @Override
            public void onSuccess(Response<String> response) {
                LoadingUtil.dismissProgressDialogNoMessage();
                Log.d("message", response.body());
                Gson gson = new Gson();
                Type type = new TypeToken<ArrayList<UpdateVersionInfo>>() {
                }.getType();
                List<UpdateVersionInfo> stringList = gson.fromJson(response.body(), type);
                // Any successful reply leads to the confirmation dialog, whatever the list
                // contains.
                updateDevice();
            }

            @Override
            public void onError(Response<String> response) {
                // On failure the loading dialog closes and no confirmation appears.
                LoadingUtil.dismissProgressDialogNoMessage();
                Toast.makeText(baseContext, "接口请求错误", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Confirms the upgrade, then sends a GET to the control endpoint. The user id, device id and
     * type travel as query parameters instead of a JSON body.
     */
    private void updateDevice() {
        final ConfirmDialog confirmDialog = new ConfirmDialog(this);
        confirmDialog.setTitle("您确认要升级吗？");
        confirmDialog.setMsg("确定要升级该摄像头的固件吗？");
        confirmDialog.setOnDialogClickListener(new ConfirmDialog.OnDialogClickListener() {
            @Override
            public void onOKClick() {
                confirmDialog.dismiss();
                GetRequest<String> request = (GetRequest<String>) OkGo.<String>get("https://smarthome.example/api/device/controlDevice").headers("Authorization", token).params("userId", userId).params("deviceId", deviceId).params("type", "999").tag(this);
                request.execute(new StringDialogCallback(baseContext, true, "正在下发升级指令") {
                    @Override
                    public void onSuccess(Response<String> response) {
                        Log.d("message", response.body());
                        Gson gson = new Gson();
                        Type type = new TypeToken<MessageInfo<String>>() {
                        }.getType();
                        MessageInfo<String> messageInfo = gson.fromJson(response.body(), type);
                        // Code 200 only means the server handled the request; the data field tells
                        // whether the device took the command.
                        if (messageInfo.getCode() == 200) {
                            // "1" means the device accepted the command; later polls show the
                            // new version.
                            if ("1".equals(messageInfo.getData())) {
                                Toast.makeText(baseContext, "正在升级中", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(baseContext, "操作失败", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(baseContext, messageInfo.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // A failed request only shows the generic error toast.
                        Toast.makeText(baseContext, "接口请求错误", Toast.LENGTH_SHORT).show();
                    }
                });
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
     * Creates the timer on first use and schedules getDeviceVersion with no initial delay, then
     * every 10000 ms on the Timer's thread. Each call adds another repeating task to the same
     * timer.
     */
    private void startGetStatus() {
        if (timer == null) {
            timer = new Timer();
        }

        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                getDeviceVersion();
            }
        }, 0, 10 * 1000);//每隔10秒获取一次状态
    }

    /**
     * Cancelling drops all scheduled polls. Nulling the field lets a later startGetStatus create a
     * fresh Timer, because a cancelled Timer accepts no new tasks.
     */
    private void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopTimer();
    }

    /**
     * Shared by startGetStatus and stopTimer. The local timer in deleteDevice is a separate
     * object, not this field.
     */
    private Timer timer = null;
}

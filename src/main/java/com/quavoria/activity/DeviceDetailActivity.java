/*
 * Shows one smart-home device, keeps its on/off state current and sends control commands. onCreate
 * reads the stored login values and the intent extras, picks shared or owned controls and starts a
 * repeating timer that posts the device id for status every three seconds. The poll writes a
 * status text, and controlDevice and controlCurtain read that text back to choose the command to
 * send. The camera menu can swap the status area for a live RTMP player. destroyPlayer releases
 * that player on the way back, on resume, before opening settings and on destroy.
 */
package com.quavoria.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.quavoria.base.BaseActivity;
import com.quavoria.bean.MessageInfo;
import com.quavoria.bean.StatusInfo;
import com.quavoria.bzhouse.R;
import com.quavoria.common.DeviceRemarkDialog;
import com.quavoria.common.StringDialogCallback;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.tencent.rtmp.TXLiveBase;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class DeviceDetailActivity extends BaseActivity {

    /**
     * Filled by the view binder when ButterKnife.bind runs in onCreate. They are null before that
     * and after unbind.
     */
    @Bind(R.id.txt_status)
    TextView txtStatus;

    @Bind(R.id.txt_title)
    TextView txtTitle;
    @Bind(R.id.iv_back)
    ImageView ivBack;
    @Bind(R.id.iv_camera)
    ImageView ivCamera;
    @Bind(R.id.iv_camera_switch)
    ImageView ivCameraSwitch;
    @Bind(R.id.iv_status)
    ImageView ivStatus;
    @Bind(R.id.iv_setting)
    ImageView ivSetting;
    @Bind(R.id.ll_setting)
    LinearLayout llSetting;
    @Bind(R.id.iv_switch)
    ImageView ivSwitch;
    @Bind(R.id.ll_stop)
    LinearLayout llStop;
    @Bind(R.id.iv_remark)
    ImageView ivRemark;
    @Bind(R.id.ll_remark)
    LinearLayout llRemark;
    @Bind(R.id.ll_area_status)
    LinearLayout llAreaStatus;
    @Bind(R.id.ll_area_video)
    LinearLayout llAreaVideo;

    /**
     * Opened on the "bzj_file" store in onCreate and opened again in showVibrate, so a changed
     * vibrate setting is picked up on the next press.
     */
    private SharedPreferences sharedPreferences;
    /**
     * A non-null value marks a shared device: the title gets a shared suffix and the remark
     * control replaces settings.
     */
    private String shareId;
    /**
     * Sent with every control, status and remark request. Its first three characters decide
     * whether the curtain stop button is shown.
     */
    private String deviceId;
    private String deviceName;
    private String userId;
    private String zoneName;
    private String phoneNo;
    /**
     * Sent unchanged as the Authorization header on every request. It is an empty string when
     * nothing is stored.
     */
    private String token;
    /**
     * Created anew by each startPlay call. destroyPlayer stops it but leaves the reference in
     * place.
     */
    private TXLivePlayer mLivePlayer;
    private Vibrator vibrator;

    private TXCloudVideoView mView;

    /**
     * Null until startGetStatus creates it, and set back to null by stopTimer.
     */
    private Timer timer = null;//定时器

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is added, so this call comes before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.activity_device_detail);
        super.hideTitlelbar();
        ButterKnife.bind(this);

        vibrator = (Vibrator) baseContext.getSystemService(baseContext.VIBRATOR_SERVICE);   //震动

        // Missing keys read as empty strings, so the requests below still go out, just with empty
        // user and token values.
        sharedPreferences = this.getSharedPreferences("bzj_file", MODE_PRIVATE);
        userId = sharedPreferences.getString("userId", "");
        phoneNo = sharedPreferences.getString("phoneNo", "");
        token = sharedPreferences.getString("token", "");

        // A missing zoneName or deviceName would appear as "null" in the title, since Java string
        // concatenation prints null that way.
        Intent intent = getIntent();
        deviceId = intent.getStringExtra("deviceId");
        deviceName = intent.getStringExtra("deviceName");
        zoneName = intent.getStringExtra("zoneName");
        shareId = intent.getStringExtra("shareId");


        // Owned devices show settings and hide remark; shared ones do the reverse, so only one of
        // the two is ever visible.
        if (shareId == null) {
            txtTitle.setText(zoneName + deviceName);
            llSetting.setVisibility(View.VISIBLE);
            llRemark.setVisibility(View.GONE);
        } else {
            txtTitle.setText(zoneName + deviceName + "(共享)");
            llRemark.setVisibility(View.VISIBLE);
            llSetting.setVisibility(View.GONE);
        }

        // deviceId must be non-null and at least three characters long, or substring throws here.
        // Only ids starting with "050" get the stop button, which sends the curtain command.
        if (deviceId.substring(0, 3).equals("050")) {
            llStop.setVisibility(View.VISIBLE);
            llStop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    controlCurtain();
                }
            });
        } else {
            llStop.setVisibility(View.GONE);
        }


        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickTitleLeft();
            }
        });


        // Opens the camera menu. Its row calls openCamera through OpenCameraClickListener.
        ivCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showZoneDialog(baseContext);
            }
        });

        // Reverses openCamera: it puts the status area back and releases the player.
        ivCameraSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ivCameraSwitch.setVisibility(View.GONE);
                ivCamera.setVisibility(View.VISIBLE);
                llAreaVideo.setVisibility(View.GONE);
                llAreaStatus.setVisibility(View.VISIBLE);

                destroyPlayer();
            }
        });

        ivSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                controlDevice();
            }
        });


        // The player is released before leaving. Coming back triggers onResume, which resets the
        // areas anyway.
        ivSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                destroyPlayer();
                Intent intent = new Intent(DeviceDetailActivity.this, DeviceSettingActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("deviceId", deviceId);
                bundle.putString("deviceName", deviceName);
                bundle.putString("zoneName", zoneName);
                intent.putExtras(bundle);
                startActivityWithAnim(intent);
            }
        });

        ivRemark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                remarkDevice();
            }
        });

        // Called once per activity instance. The polling then runs until onDestroy stops the
        // timer.
        startGetStatus();
    }

    /**
     * 按下开关
     */
    private void controlDevice() {
        // No state field is kept; the command is chosen from the text the last poll or control
        // wrote. On text sends 0 and off text sends 1, so a press flips the state. Any other text,
        // including the offline text or the initial layout text, only shows a toast. The phone
        // vibrates in every case.
        String str = txtStatus.getText().toString().trim();
        if (str.equals("设备处于打开状态")) {
            controlDeviceOk(deviceId, 0);
        } else if (str.equals("设备处于关闭状态")) {
            controlDeviceOk(deviceId, 1);
        } else {
            Toast.makeText(baseContext, "该设备不在线", Toast.LENGTH_SHORT).show();
        }
        showVibrate();
    }

    /**
     * 控制设备接口
     */
    private void controlDeviceOk(String did, final int type) {
        // The try only covers building and queueing the request. Parsing and view updates run
        // later in the callback, so their exceptions are not caught here.
        try {
            OkGo.<String>get("https://home-api.example/api/device/controlDevice")
                    .headers("Authorization", token)
                    .params("userId", userId)
                    .params("deviceId", did)
                    .params("type", type)
                    .tag(this)
                    .execute(new StringDialogCallback(baseContext, false, "") {
                        @Override
                        public void onSuccess(Response<String> response) {
                            Log.d("message", response.body());
                            Gson gson = new Gson();
                            Type type1 = new TypeToken<MessageInfo<String>>() {
                            }.getType();
                            MessageInfo<String> messRespond = gson.fromJson(response.body(), type1);
                            // A code of 200 with data "1" counts as success. Example: type 1 with
                            // data "1" shows the green on state, type 0 with data "1" shows the
                            // gray off state, and data "0" shows the failure toast.
                            if (messRespond.getCode() == 200) {
                                String isOk = messRespond.getData();
                                if (isOk.equals("1")) {//操作成功
                                    // type is the value sent, not a server reply, so the view
                                    // shows the requested state until the next poll overwrites it.
                                    if (type == 1) {
                                        ivSwitch.setImageResource(R.mipmap.dc_switch_green);//打开开关
                                        ivStatus.setImageResource(R.mipmap.b_switch_green);
                                        txtStatus.setText("设备处于打开状态");
                                        txtStatus.setBackgroundResource(R.drawable.shape_device_detail_msg);
                                        txtStatus.setTextColor(Color.parseColor("#ffffff"));
                                    } else {
                                        ivSwitch.setImageResource(R.mipmap.dc_switch_gray);//关闭开关
                                        ivStatus.setImageResource(R.mipmap.b_switch_gray);
                                        txtStatus.setText("设备处于关闭状态");
                                        txtStatus.setBackgroundResource(R.drawable.shape_device_detail_msg_gray);
                                        txtStatus.setTextColor(Color.parseColor("#000000"));
                                    }
                                } else {//操作失败
                                    Toast.makeText(baseContext, "操作失败", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                // For codes other than 200, the server's own message is shown.
                                Toast.makeText(baseContext, messRespond.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onError(Response<String> response) {
                            Toast.makeText(baseContext, "接口请求错误", Toast.LENGTH_SHORT).show();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 按下开关
     */
    private void controlCurtain() {
        // Both known states send type 2; only the offline or unknown text is refused with a toast.
        // The phone vibrates either way.
        String str = txtStatus.getText().toString().trim();
        if (str.equals("设备处于打开状态")) {
            controlCurtainOk(deviceId, 2);
        } else if (str.equals("设备处于关闭状态")) {
            controlCurtainOk(deviceId, 2);
        } else {
            Toast.makeText(baseContext, "该设备不在线", Toast.LENGTH_SHORT).show();
        }
        showVibrate();
    }

    /**
     * 控制设备接口
     */
    private void controlCurtainOk(String did, final int type) {
        // Sends the same control request as controlDeviceOk, but success changes no view. The next
        // three-second poll shows the resulting state.
        try {
            OkGo.<String>get("https://home-api.example/api/device/controlDevice")
                    .headers("Authorization", token)
                    .params("userId", userId)
                    .params("deviceId", did)
                    .params("type", type)
                    .tag(this)
                    .execute(new StringDialogCallback(baseContext, false, "") {
                        @Override
                        public void onSuccess(Response<String> response) {
                            Log.d("message", response.body());
                            Gson gson = new Gson();
                            Type type1 = new TypeToken<MessageInfo<String>>() {
                            }.getType();
                            MessageInfo<String> messRespond = gson.fromJson(response.body(), type1);
                            if (messRespond.getCode() == 200) {
                                String isOk = messRespond.getData();
                                if (isOk.equals("1")) {//操作成功
                                } else {//操作失败
                                    Toast.makeText(baseContext, "操作失败", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(baseContext, messRespond.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onError(Response<String> response) {
                            Toast.makeText(baseContext, "接口请求错误", Toast.LENGTH_SHORT).show();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 手机震动
     */
    private void showVibrate() {
        // Vibration is on unless "vibrate" is stored as false. The effect lasts 500 ms at
        // amplitude 160, on the platform's 1–255 amplitude scale.
        sharedPreferences = this.getSharedPreferences("bzj_file", MODE_PRIVATE);
        boolean b = sharedPreferences.getBoolean("vibrate", true);
        if (b) {
            vibrator.vibrate(VibrationEffect.createOneShot(500, 160));
        }
    }

    /**
     * 查看摄像头
     */
    public void showZoneDialog(Context context) {
        // The dialog's zone_area gets one clickable text row and a 2-pixel gray separator added in
        // code. Clicking the row opens the video area and dismisses the dialog, whatever the row's
        // text says.
        final Dialog dialog = new Dialog(context, R.style.ZoneDialogTheme);
        View inflate = View.inflate(context, R.layout.dialog_camera_area, null);
        dialog.setContentView(inflate);
        LinearLayout zoneArea = (LinearLayout) inflate.findViewById(R.id.zone_area);

        // 获取屏幕宽高
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);

        AbsListView.LayoutParams cameraLayoutPara = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.FILL_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
        // All sizes here are raw pixels: rows are 400 wide by 120 high, and the separator is 400
        // by 2.
        cameraLayoutPara.height = 120;
        cameraLayoutPara.width = 400;

        AbsListView.LayoutParams lineLayoutPara = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.FILL_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
        lineLayoutPara.height = 2;
        lineLayoutPara.width = 400;

        TextView cameraView = new TextView(this);
        cameraView.setLayoutParams(cameraLayoutPara);
        cameraView.setPadding(0, 0, 0, 0);
        cameraView.setGravity(Gravity.CENTER);//文字居中
        cameraView.setText("您还没有摄像头");
        cameraView.setTextColor(Color.parseColor("#5a5a5a"));
        cameraView.setTextSize(16);
        cameraView.setOnClickListener(new OpenCameraClickListener(this, dialog));

        View view = new View(this);
        view.setLayoutParams(lineLayoutPara);
        view.setBackgroundColor(Color.parseColor("#EEEEEE"));

        zoneArea.addView(cameraView);
        zoneArea.addView(view);


        // Both variables refer to the same dialog window. With TOP|RIGHT gravity, lp.x is measured
        // in from the right edge and lp.y down from the top, which places the menu 100 px in from
        // the right and 380 px down.
        Window window = dialog.getWindow();
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.TOP | Gravity.RIGHT);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 100;
        lp.y = 380;

        window.setAttributes(lp);
        window.setWindowAnimations(R.style.camera_menu_animStyle);
        // The 400-pixel width matches the row width set above.
        window.setLayout(400, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();

        // The listener is attached after show. The inflated layout must contain tv_cancel, or
        // findViewById returns null and this line throws.
        dialog.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume falls back to the status area and releases a player left playing, so video
        // has to be started again through openCamera.
        ivCameraSwitch.setVisibility(View.GONE);
        ivCamera.setVisibility(View.VISIBLE);
        llAreaVideo.setVisibility(View.GONE);
        llAreaStatus.setVisibility(View.VISIBLE);
        destroyPlayer();
    }


    /**
     * Package-private so that OpenCameraClickListener can call it. The view swap comes first, so
     * the video view is visible when playback starts.
     */
    final void openCamera() {
        ivCamera.setVisibility(View.GONE);
        ivCameraSwitch.setVisibility(View.VISIBLE);
        llAreaStatus.setVisibility(View.GONE);
        llAreaVideo.setVisibility(View.VISIBLE);

        startPlay();
    }

    /**
     * 开始更新视频帧
     */
    public void startPlay() {
        TXLiveBase.getSDKVersionStr();
        // video_view is looked up in the activity's layout, not in the dialog.
        mView = (TXCloudVideoView) findViewById(R.id.video_view);
        // Each call builds a new player and stores it in mLivePlayer. destroyPlayer acts on
        // whichever player is stored there.
        mLivePlayer = new TXLivePlayer(this);
        mLivePlayer.setPlayerView(mView);
        mLivePlayer.startPlay("rtmp://203.0.113.10:443/webcast/bshdlive-pc", 0); // RTMP
        mLivePlayer.setRenderMode(1);// 设置渲染模式
        mLivePlayer.setRenderRotation(0);// 设置画面渲染方向为竖向
    }

    /**
     * 开启定时任务，定时发送请求
     */
    private void startGetStatus() {
        // An existing timer is reused, so a second call would add another task that also repeats
        // every three seconds.
        if (timer == null) {
            timer = new Timer();
        }
        //3秒读取一次
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                try {
                    // The request body has the form {"list":["<deviceId>"]}, asking for the status
                    // of this one device.
                    JSONArray jsonArray = new JSONArray();
                    jsonArray.put(deviceId);
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("list", jsonArray);
                    MediaType JSON = MediaType.parse("application/json; charset=utf-8");
                    RequestBody requestBody = RequestBody.create(JSON, String.valueOf(jsonObject));
                    OkGo.<String>post("https://home-api.example/schedule/device/status")
                            .headers("Authorization", token)
                            .upRequestBody(requestBody)
                            .tag(this)
                            .execute(new StringDialogCallback(baseContext, false, "") {
                                @Override
                                public void onSuccess(Response<String> response) {
                                    Gson gson = new Gson();
                                    Type type1 = new TypeToken<MessageInfo<List<String>>>() {
                                    }.getType();
                                    // Data arrives as a list of JSON strings. Each string is
                                    // parsed again into a StatusInfo.
                                    MessageInfo<List<String>> messRespond = gson.fromJson(response.body(), type1);
                                    List<StatusInfo> statusInfos = new ArrayList<StatusInfo>();
                                    if (messRespond.getCode() == 200) {
                                        List<String> statusInfoList = messRespond.getData();
                                        if (statusInfoList != null) {
                                            for (int i = 0; i < statusInfoList.size(); i++) {
                                                statusInfos.add(gson.fromJson(statusInfoList.get(i), StatusInfo.class));
                                            }
                                        }

                                        // Only the first entry counts. Null or empty data shows
                                        // the offline text, which also makes the switch buttons
                                        // refuse to act. A status of 1 shows on, and any other
                                        // value shows off.
                                        if (statusInfos.size() == 0) {
                                            ivSwitch.setImageResource(R.mipmap.dc_switch_gray);//关闭开关
                                            ivStatus.setImageResource(R.mipmap.b_switch_gray);
                                            txtStatus.setText("设备处于离线状态");
                                            txtStatus.setBackgroundResource(R.drawable.shape_device_detail_msg_gray);
                                            txtStatus.setTextColor(Color.parseColor("#000000"));
                                        } else {
                                            if (statusInfos.get(0).getStatus() == 1) {
                                                ivSwitch.setImageResource(R.mipmap.dc_switch_green);//打开开关
                                                ivStatus.setImageResource(R.mipmap.b_switch_green);
                                                txtStatus.setText("设备处于打开状态");
                                                txtStatus.setBackgroundResource(R.drawable.shape_device_detail_msg);
                                                txtStatus.setTextColor(Color.parseColor("#ffffff"));
                                            } else {
                                                ivSwitch.setImageResource(R.mipmap.dc_switch_gray);//关闭开关
                                                ivStatus.setImageResource(R.mipmap.b_switch_gray);
                                                txtStatus.setText("设备处于关闭状态");
                                                txtStatus.setBackgroundResource(R.drawable.shape_device_detail_msg_gray);
                                                txtStatus.setTextColor(Color.parseColor("#000000"));
                                            }
                                        }
                                    } else {
                                        // A code other than 200 shows the server message once per
                                        // poll, so a lasting error repeats every three seconds.
                                        Toast.makeText(baseContext, messRespond.getMessage(), Toast.LENGTH_SHORT).show();
                                    }
                                }

                                @Override
                                public void onError(Response<String> response) {
                                    Toast.makeText(baseContext, "接口请求错误", Toast.LENGTH_SHORT).show();
                                }
                            });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 0, 3000);//启动定时任务
    }

    /**
     * 停止定时任务
     */
    private void stopTimer() {
        // A cancelled Timer cannot take new tasks, so the field is set to null, which lets
        // startGetStatus create a fresh one.
        if (timer != null) {//定时器
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public void onDestroy() {
        // Polling stops first, so no further status requests go out, and then the player is
        // released.
        super.onDestroy();
        stopTimer();
        destroyPlayer();
    }

    /**
     * 释放相关资源
     */
    private void destroyPlayer() {
        // Each check skips its step when startPlay never ran. Because the fields are not cleared,
        // later calls stop and destroy the same objects again.
        if (mLivePlayer != null) {
            mLivePlayer.stopPlay(true);
        }
        if (mView != null) {
            mView.onDestroy();
        }
    }

    /**
     * 备注
     */
    private void remarkDevice() {
        // An empty remark shows a toast and keeps the dialog open. Otherwise the deviceId and the
        // new remark are posted as JSON, and the dialog closes when a response arrives.
        final DeviceRemarkDialog deviceRemarkDialog = new DeviceRemarkDialog(DeviceDetailActivity.this);
        deviceRemarkDialog.setOnDialogClickListener(new DeviceRemarkDialog.OnDialogClickListener() {
            @Override
            public void onOKClick() {
                String newName = deviceRemarkDialog.getRemarkMsg();
                if (newName.length() == 0) {
                    Toast.makeText(baseContext, "请输入备注名称", Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("deviceId", deviceId);
                        jsonObject.put("remark", newName);
                        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
                        RequestBody requestBody = RequestBody.create(JSON, String.valueOf(jsonObject));
                        OkGo.<String>post("https://home-api.example/api/share/setRemark")
                                .headers("Authorization", token)
                                .upRequestBody(requestBody)
                                .tag(this)
                                .execute(new StringDialogCallback(baseContext, true, "备注中") {
                                    @Override
                                    public void onSuccess(Response<String> response) {
                                        // The dialog is dismissed before parsing, so it closes for
                                        // error codes too. Both branches show the server's
                                        // message.
                                        deviceRemarkDialog.dismiss();
                                        Log.d("message", response.body());
                                        Gson gson = new Gson();
                                        Type type1 = new TypeToken<MessageInfo>() {
                                        }.getType();
                                        MessageInfo messRespond = gson.fromJson(response.body(), type1);
                                        if (messRespond.getCode() == 200) {
                                            Toast.makeText(DeviceDetailActivity.this, messRespond.getMessage(), Toast.LENGTH_SHORT).show();
                                        } else {
                                            Toast.makeText(DeviceDetailActivity.this, messRespond.getMessage(), Toast.LENGTH_SHORT).show();
                                        }
                                    }

                                    @Override
                                    public void onError(Response<String> response) {
                                        Toast.makeText(baseContext, "接口请求错误", Toast.LENGTH_SHORT).show();
                                    }
                                });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onCancelClick() {
                deviceRemarkDialog.dismiss();
            }
        });
        deviceRemarkDialog.setCancelable(false);//设置为true点击其他位置对话框会消失，表现为可以取消。默认为true
        deviceRemarkDialog.show();
    }
}

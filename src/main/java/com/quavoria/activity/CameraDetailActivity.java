/*
 * Shows one camera's live stream and its controls. A tap on play asks the server to open the
 * device, and the first stream starts only when that reply is a success with data "1". Starting a
 * player sets isOpen, which gates recording, snapshots, stream switching and push-to-talk. A Timer
 * polls the device status every six seconds from onCreate until onDestroy and updates isOnline.
 * Holding the sound button records an AAC file that is uploaded after release. destroyPlayer stops
 * the stream before each switch and before settings opens, onDestroy also asks the server to close
 * the device, and onResume resets the screen to the play button.
 */
package com.quavoria.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.quavoria.audio.MediaRecordRecorder;
import com.quavoria.base.BaseCameraActivity;
import com.quavoria.bean.MessageInfo;
import com.quavoria.bean.StatusInfo;
import com.quavoria.bzhouse.R;
import com.quavoria.common.StringDialogCallback;
import com.quavoria.utils.FileUtil;
import com.quavoria.utils.ImageUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.tencent.rtmp.TXLiveBase;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.ugc.TXRecordCommon;

import java.io.File;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class CameraDetailActivity extends BaseCameraActivity {

    /**
     * These fields must stay non-private, because the generated ViewBinder assigns them directly
     * and clears them in unbind.
     */
    @Bind(R.id.ll_all_area)
    LinearLayout llAllArea;
    @Bind(R.id.ll_area_video)
    LinearLayout llAreaVideo;
    @Bind(R.id.ll_area_op)
    LinearLayout llAreaOp;
    @Bind(R.id.ll_area_control)
    LinearLayout llAreaControl;
    @Bind(R.id.iv_play)
    ImageView ivPlay;
    @Bind(R.id.iv_record_start)
    ImageView ivRecordStart;
    @Bind(R.id.iv_record_stop)
    ImageView ivRecordStop;
    @Bind(R.id.txt_record_msg)
    TextView txtRecordMsg;
    @Bind(R.id.iv_pic)
    ImageView ivPic;
    @Bind(R.id.iv_h_type)
    ImageView ivHtype;
    @Bind(R.id.iv_l_type)
    ImageView ivLtype;
    @Bind(R.id.txt_type_msg)
    TextView txtTypeMsg;
    @Bind(R.id.iv_full)
    ImageView ivFull;
    @Bind(R.id.fl_exit_full)
    FrameLayout flExitFull;
    @Bind(R.id.iv_setting)
    ImageView ivSetting;

    @Bind(R.id.iv_sound)
    ImageView ivSound;

    /**
     * These are set from the launching Intent in onCreate and passed on unchanged to
     * CameraSettingActivity. deviceId also names the recorded audio file and is sent in every
     * device request.
     */
    private String deviceId;
    private String deviceName;
    private String zoneName;
    private boolean isShare;

    // 用户信息
    private SharedPreferences sharedPreferences;
    /**
     * These are read from the "bzj_file" preferences, and a missing entry becomes an empty string.
     * token is sent as the Authorization header of each request.
     */
    private String userId;
    private String phoneNo;
    private String token;

    /**
     * isOnline is written only by the status poll. isOpen turns true once a player starts and
     * false after destroyPlayer. Every control except play, full screen and settings checks isOpen
     * first.
     */
    private boolean isOnline;
    private boolean isOpen;

    /**
     * A new player is made for each stream start. destroyPlayer stops the old one but never clears
     * this field, so a non-null value means a stream was started at some point.
     */
    private TXLivePlayer mLivePlayer;
    private TXCloudVideoView mView;

    /**
     * startGetStatus creates this lazily, and stopTimer cancels and clears it, because a cancelled
     * Timer cannot schedule new tasks.
     */
    private Timer timer = null;

    //录音器
    private MediaRecordRecorder audioRecorder;

    private Vibrator vibrator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView adds content, so this call comes
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);                 //隐藏标题
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_detail);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        getWindow().setStatusBarColor(Color.WHITE);
        // Binding runs after setContentView so that every required view exists; a missing id would
        // throw here.
        ButterKnife.bind(this);
        vibrator = (Vibrator) baseContext.getSystemService(Service.VIBRATOR_SERVICE);
        // 获取用户信息
        sharedPreferences = getSharedPreferences("bzj_file", MODE_PRIVATE);
        userId = sharedPreferences.getString("userId", "");
        phoneNo = sharedPreferences.getString("phoneNo", "");
        token = sharedPreferences.getString("token", "");

        // 获取上个页面传入的数据
        Intent intent = this.getIntent();
        // A missing extra leaves the string fields null, and isShare defaults to false.
        deviceId = intent.getStringExtra("deviceId");
        deviceName = intent.getStringExtra("deviceName");
        zoneName = intent.getStringExtra("zoneName");
        isShare = intent.getBooleanExtra("isShare", false);

        // The title is the zone name directly followed by the device name, with no separator.
        setTitleName(zoneName + deviceName);
        // Play only hides its button, shows the video view and asks the server to open the device
        // (type 1). The stream itself starts later, in openCamera, when controlDeviceOk gets a
        // success reply; until then isOpen stays false.
        ivPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ivPlay.setVisibility(View.GONE);
                // mView is looked up here because startPlayLtype uses the field without finding
                // the view itself.
                mView = (TXCloudVideoView) findViewById(R.id.video_view);
                mView.setVisibility(View.VISIBLE);
                controlDeviceOk(deviceId, 1);  // 开启摄像头
            }
        });
        ivRecordStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isOpen) {
                    Toast.makeText(CameraDetailActivity.this, "摄像头未开启", Toast.LENGTH_LONG).show();
                    return;
                }
                // The listener is set again on the current player before each start, because a
                // stream switch creates a new TXLivePlayer.
                mLivePlayer.setVideoRecordListener(new TXRecordCommon.ITXVideoRecordListener() {
                    @Override
                    public void onRecordEvent(int i, Bundle bundle) {

                    }

                    @Override
                    public void onRecordComplete(TXRecordCommon.TXRecordResult txRecordResult) {
                        Toast.makeText(CameraDetailActivity.this, "录制完成，设置录像中查看", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onRecordProgress(long l) {

                    }
                });
                // The start and stop buttons share one slot and only one is visible at a time. The
                // text below them names the action of the visible button.
                ivRecordStart.setVisibility(View.GONE);
                ivRecordStop.setVisibility(View.VISIBLE);
                txtRecordMsg.setText("停止录像");
                mLivePlayer.startRecord(1); //开始录制
                Toast.makeText(CameraDetailActivity.this, "已开启录制", Toast.LENGTH_LONG).show();
            }
        });
        ivRecordStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isOpen) {
                    Toast.makeText(CameraDetailActivity.this, "摄像头未开启", Toast.LENGTH_LONG).show();
                    return;
                }
                ivRecordStop.setVisibility(View.GONE);
                ivRecordStart.setVisibility(View.VISIBLE);
                txtRecordMsg.setText("开始录像");
                // Only the buttons and the player change here. The one completion toast comes from
                // the listener set when recording started.
                mLivePlayer.stopRecord();
            }
        });
        ivPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isOpen) {
                    Toast.makeText(CameraDetailActivity.this, "摄像头未开启", Toast.LENGTH_LONG).show();
                    return;
                }
                // The bitmap arrives in a callback, and a null bitmap is dropped without any
                // message.
                mLivePlayer.snapshot(new TXLivePlayer.ITXSnapshotListener() {
                    @Override
                    public void onSnapshot(Bitmap bmp) {
                        String fileName;
                        if (bmp != null) {
                            Date date = new Date(System.currentTimeMillis());
                            // The 14-digit timestamp has one-second resolution, so file names
                            // differ only between snapshots taken in different seconds.
                            SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
                            String time = format.format(date);
                            String videoPath = getExternalFilesDir(Environment.DIRECTORY_MOVIES).getAbsolutePath() + File.separator;
                            fileName = Environment.getExternalStorageDirectory() + "/DCIM/Camera/BZJ-" + time + ".jpg";
                            File file = new File(fileName);
                            // mkdir creates only the Camera folder itself, so its parent DCIM
                            // folder must already exist.
                            if (!file.getParentFile().exists())
                                file.getParentFile().mkdir();
                            ImageUtil.savePNG_After(bmp, fileName);
                            Toast.makeText(CameraDetailActivity.this, "截图成功，请在手机相册中查看", Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }
        });
        // ivHtype and ivLtype act as one toggle. A tap on the visible one swaps which button is
        // shown, changes the label and restarts playback on the other stream through
        // startPlayHtype or startPlayLtype.
        ivHtype.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isOpen) {
                    Toast.makeText(CameraDetailActivity.this, "摄像头未开启", Toast.LENGTH_LONG).show();
                    return;
                }
                ivHtype.setVisibility(View.GONE);
                ivLtype.setVisibility(View.VISIBLE);
                txtTypeMsg.setText("标清");

                startPlayHtype();
            }
        });
        // This mirrors the ivHtype handler. openCamera also calls startPlayLtype, so this is the
        // stream that play starts.
        ivLtype.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isOpen) {
                    Toast.makeText(CameraDetailActivity.this, "摄像头未开启", Toast.LENGTH_LONG).show();
                    return;
                }
                ivLtype.setVisibility(View.GONE);
                ivHtype.setVisibility(View.VISIBLE);
                txtTypeMsg.setText("高清");

                startPlayLtype();
            }
        });
        // Only the requested orientation changes here. The landscape layout (title bar hidden, op
        // area gone, exit button shown) is set by the orientation check in onCreate.
        ivFull.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        });
        flExitFull.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        });
        // The stream is stopped before leaving, and isOpen becomes false. On return, onResume
        // shows the play button again, so the user must press play to restart.
        ivSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 销毁 视频播放器
                destroyPlayer();
                // 跳转到 设置界面
                Intent intent = new Intent(CameraDetailActivity.this, CameraSettingActivity.class);
                // These are the same four extras that onCreate reads, passed on unchanged.
                Bundle bundle = new Bundle();
                bundle.putString("deviceId", deviceId);
                bundle.putString("deviceName", deviceName);
                bundle.putString("zoneName", zoneName);
                bundle.putBoolean("isShare", isShare);
                intent.putExtras(bundle);
                startActivityWithAnim(intent);
            }
        });

        // Both flags start false on every creation, so the controls stay locked until play
        // succeeds again.
        isOnline = false;
        isOpen = false;
        requestPower();//申请权限
        // Polling starts now with no delay and repeats every 6000 ms on the Timer thread until
        // stopTimer runs in onDestroy.
        startGetStatus(); // 获取设备状态 定时任务
        // Neither branch runs for an undefined orientation, which leaves the layout as inflated.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Log.i("info", "landscape");
            hideTitlelbar();
            llAreaOp.setVisibility(View.GONE);
            flExitFull.setVisibility(View.VISIBLE);
        } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            Log.i("info", "portrait");
            visibleTitlelbar();
            llAreaOp.setVisibility(View.VISIBLE);
            flExitFull.setVisibility(View.GONE);
        }

        ivSound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("test", "cansal button ---> onclick");
            }
        });

        // Push-to-talk works through this listener. It returns true for every event, so it
        // consumes the whole gesture, and the camera check runs again on each event.
        ivSound.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (!isOpen) {
                    Toast.makeText(CameraDetailActivity.this, "摄像头未开启", Toast.LENGTH_LONG).show();
                    return true;
                }
                // ACTION_DOWN tints the button and starts the audio recorder. ACTION_UP and
                // ACTION_CANCEL both restore white and call onRecordStop, so a gesture that is
                // cancelled still ends the recording. Other actions, such as ACTION_MOVE, change
                // nothing.
                switch (motionEvent.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        Log.d("test", "cansal button ---> down"); //手指触碰屏幕，释放停止
                        //视图背景色
                        ivSound.setBackgroundColor(Color.parseColor("#A58518"));
                        onRecordStart(view);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        Log.d("test", "cansal button ---> cancel");
                        //视图背景色
                        ivSound.setBackgroundColor(Color.parseColor("#FFFFFF"));
                        onRecordStop(view);
                        break;
                    case MotionEvent.ACTION_UP:
                        Log.d("test", "cansal button ---> cancel");
                        //视图背景色
                        ivSound.setBackgroundColor(Color.parseColor("#FFFFFF"));
                        onRecordStop(view);
                        break;
                }

                return true;
            }
        });

    }

    /**
     * 动态申请权限
     */
    public void requestPower() {
        // Whether to ask at all is decided by READ_EXTERNAL_STORAGE alone; when that is already
        // granted, no request is made.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {

            // When the system says a rationale should be shown, only a toast points the user to
            // settings, and no request is sent.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.READ_EXTERNAL_STORAGE)) {
                Toast.makeText(this, "需要读写权限，请打开设置开启对应的权限", Toast.LENGTH_LONG).show();

            } else {
                // Request code 1 is the only case onRequestPermissionsResult handles.
                ActivityCompat.requestPermissions(this, new String[]{
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.RECORD_AUDIO},
                        1);
            }
        }
    }

    /**
     * This builds one line per requested permission from the parallel permissions and grantResults
     * arrays and shows them all in one toast. For example, two storage permissions granted and
     * audio denied gives two success lines and one failure line. Any other request code shows an
     * empty toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        String str = "";
        switch (requestCode) {
            case 1:
                for (int i = 0; i < permissions.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {//开启权限

                        str += permissions[i] + " 申请成功\n";
                    } else {//暂未开启权限

                        str += permissions[i] + " 申请失败\n";
                    }
                }
                break;
        }
        Toast.makeText(this, str, Toast.LENGTH_SHORT).show();

    }


    /**
     * 打开摄像头
     */
    private void openCamera() {
        startPlayLtype();
    }

    /**
     * Any current stream is stopped first, so at most one started player plays into the view.
     * mView must already be set by the play handler or onResume, because it is not looked up here.
     */
    private void startPlayLtype() {
        // 销毁视频流
        destroyPlayer();
        //启动渲染
        TXLiveBase.getSDKVersionStr();      //可以用获取到的SDK信息作为反馈问答和工单的一部分，方便开发者对定位技术性问题
        // Each start uses a fresh player, and the stopped one is simply replaced.
        mLivePlayer = new TXLivePlayer(this);
        mLivePlayer.setPlayerView(mView);
        mLivePlayer.setRenderMode(1);    //设置渲染模式
        mLivePlayer.setRenderRotation(0);   //设置渲染角度
        // 开始播放
        mLivePlayer.startPlay("rtmp://camera-service.example/live/stream1", 0);
        // isOpen is set as soon as startPlay returns, not on a player event, so the controls
        // unlock right away.
        isOpen = true;
    }

    /**
     * This follows the same steps as startPlayLtype with the other stream URL, except that the
     * video view is looked up again first.
     */
    private void startPlayHtype() {
        // 销毁视频流
        destroyPlayer();
        //启动渲染
        TXLiveBase.getSDKVersionStr();      //可以用获取到的SDK信息作为反馈问答和工单的一部分，方便开发者对定位技术性问题
        mView = (TXCloudVideoView) findViewById(R.id.video_view);
        mLivePlayer = new TXLivePlayer(this);
        mLivePlayer.setPlayerView(mView);
        mLivePlayer.setRenderMode(1);    //设置渲染模式
        mLivePlayer.setRenderRotation(0);   //设置渲染角度
        // 开始播放
        mLivePlayer.startPlay("rtmp://camera-service.example/live/stream0", 0);
        isOpen = true;
    }

    /**
     * The recorder is made once and reused until onRecordStop clears it. Its output path is fixed
     * to <movies dir>/<deviceId>.aac, so every recording for a device uses the same file name.
     * initRecorder runs before every start.
     */
    public void onRecordStart(View view) {
        File file = getExternalFilesDir(Environment.DIRECTORY_MOVIES);//获取SD卡下指定目录
        if (audioRecorder == null) {
            audioRecorder = new MediaRecordRecorder(file.getAbsolutePath() + File.separator + deviceId + ".aac");
        }
        audioRecorder.initRecorder();
        audioRecorder.recordStart();
    }

    /**
     * Called from the touch listener on release or cancel. Recording goes on for 1000 ms after the
     * finger lifts. The recorder is then stopped and dropped, and 1000 ms later the file at
     * <movies dir>/<deviceId>.aac is uploaded. Both pauses are posted to the main thread, so the
     * screen stays responsive. With no recorder, nothing happens after the first pause.
     */
    public void onRecordStop(View view) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // If two stops are pending, the first one to run stops the recorder and schedules
                // the upload. The second finds null and does nothing.
                if (audioRecorder != null) {
                    audioRecorder.recordStop();
                    // Clearing the field makes the next onRecordStart create a new recorder.
                    audioRecorder = null;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            //路径
                            File file = getExternalFilesDir(Environment.DIRECTORY_MOVIES);
                            FileUtil util = new FileUtil();
                            String fileName = file.getAbsolutePath() + File.separator;
                            // This rebuilds the path onRecordStart gave the recorder, so it picks
                            // up the file that was just stopped.
                            File file1 = new File(fileName, deviceId + ".aac");
                            List<File> files = new ArrayList<>();
                            files.add(file1);
                            util.saveToInternet("https://camera-service.example/api/video/aac", files, CameraDetailActivity.this);
                        }
                    }, 1000);
                }
            }
        }, 1000);
    }

    /**
     * 控制 --- 设备
     */
    @SuppressWarnings("unchecked")
    private void controlDeviceOk(String deviceId, final int type) {
        try {
            // This is a GET with the token as the Authorization header and userId, deviceId and
            // type as parameters. The play button sends type 1 and onDestroy sends type 0.
            OkGo.<String>get("https://camera-service.example/api/device/controlDevice")
                    .headers("Authorization", token)
                    .params("userId", userId)
                    .params("deviceId", deviceId)
                    .params("type", type)
                    .tag(this)
                    .execute(new StringDialogCallback(baseContext, false, "") {
                        @Override
                        public void onSuccess(Response<String> response) {
                            Log.d("message", response.body());
                            Gson gson = new Gson();
                            Type jsonType = new TypeToken<MessageInfo<String>>() {
                            }.getType();
                            MessageInfo<String> msgInfo = gson.fromJson(response.body(), jsonType);
                            // Success needs both code 200 and data "1", and only type 1 then acts,
                            // by starting the stream. For example, code 200 with data "0" shows
                            // the failure toast, and any other code shows the server's message.
                            if (msgInfo.getCode() == 200) {
                                String status = msgInfo.getData();
                                if (status.equals("1")) {
                                    if (type == 1) { // 开启设备
                                        openCamera();
                                    }
                                } else { // 操作失败
                                    Toast.makeText(baseContext, "操作失败", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(baseContext, msgInfo.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onError(Response<String> response) {
                            Toast.makeText(baseContext, "接口请求错误", Toast.LENGTH_SHORT).show();
                        }
                    });
        } catch (Exception e) {
            // Only errors thrown while building the request or calling execute land here. Reply
            // handling happens later, in the callback.
            e.printStackTrace();
        }
    }

    /**
     * 获取设备状态
     */
    private void startGetStatus() {
        // An existing timer is reused, so a second call would add a second repeating task to it.
        if (timer == null) {
            timer = new Timer();
        }
        // The task runs on the Timer's background thread. It only builds and enqueues the request,
        // and the reply arrives in the callback.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                try {
                    JSONArray array = new JSONArray();
                    array.put(deviceId);
                    // The body is {"list":[deviceId]}, a one-element list holding this device.
                    JSONObject data = new JSONObject();
                    data.put("list", array);
                    MediaType JSON = MediaType.parse("application/json; charset=utf-8");
                    RequestBody requestBody = RequestBody.create(JSON, String.valueOf(data));
                    // Inside the TimerTask, this refers to the task, so each poll's request is
                    // tagged with that task rather than with the activity.
                    OkGo.<String>post("https://camera-service.example/schedule/device/status")
                            .headers("Authorization", token)
                            .upRequestBody(requestBody)
                            .tag(this)
                            .execute(new StringDialogCallback(baseContext, false, "") {
                                @Override
                                public void onSuccess(Response<String> response) {
                                    Gson gson = new Gson();
                                    Type type = new TypeToken<MessageInfo<List<String>>>() {
                                    }.getType();
                                    // data is a list of JSON strings, and each string is parsed
                                    // again into a StatusInfo.
                                    MessageInfo<List<String>> msgInfo = gson.fromJson(response.body(), type);
                                    List<StatusInfo> list = new ArrayList<>();
                                    if (msgInfo.getCode() == 200) {
                                        List<String> pageBody = msgInfo.getData();
                                        if (pageBody != null) {
                                            for (int i = 0; i < pageBody.size(); i++) {
                                                StatusInfo statusInfo = gson.fromJson(pageBody.get(i), StatusInfo.class);
                                                list.add(statusInfo);
                                            }
                                        }
                                        // isOnline becomes true when at least one status comes
                                        // back, and false for a null or empty list. On a non-200
                                        // code it keeps its last value, and a toast shows the
                                        // message.
                                        if (list.size() == 0) { //未查询状态
                                            isOnline = false;
                                        } else {
                                            StatusInfo statusInfo = list.get(0); //上面查询的完成直接取第一个
                                            isOnline = true;
                                        }
                                    } else {
                                        Toast.makeText(baseContext, msgInfo.getMessage(), Toast.LENGTH_SHORT).show();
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
        }, 0, 6 * 1000);
    }

    /**
     * 销毁定时任务
     */
    private void stopTimer() {
        // Once the field is null, calling this again does nothing.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After this, no new status poll is scheduled from this activity.
        stopTimer(); // 销毁 定时任务（获取状态）
        // The device is told to close (type 0) if a stream was ever started here, also when the
        // settings button has already stopped it: nothing else closes the device.
        if (mLivePlayer != null) { // 销毁 视频播放器
            // The close request uses type 0, and a success reply for that type changes nothing on
            // this screen.
            controlDeviceOk(deviceId, 0);
            destroyPlayer();
        }
    }

    /**
     * 销毁 视频播放器
     */
    private void destroyPlayer() {
        // The player is stopped but the field is kept, and the view's onDestroy runs whenever the
        // view is set. isOpen is cleared in every case, even when nothing was playing.
        if (mLivePlayer != null) {
            mLivePlayer.stopPlay(true);
        }
        if (mView != null) {
            mView.onDestroy();
        }
        isOpen = false;
    }

    /**
     * Every resume resets to the play button with the video hidden, including the first one after
     * onCreate and the return from settings. mView is refreshed here so that startPlayLtype has a
     * view to render into.
     */
    @Override
    public void onResume() {
        super.onResume();
        ivPlay.setVisibility(View.VISIBLE);
        mView = (TXCloudVideoView) findViewById(R.id.video_view);
        mView.setVisibility(View.GONE);
    }
}

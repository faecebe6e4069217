/*
 * Lets the user share devices with another phone number, either as a new share or by editing an
 * existing one, as chosen by the intent's "type" extra. onCreate reads the user id and token from
 * the "bzj_file" preferences and then loads devices: initForAdd fetches the user's own devices,
 * and initForEdit fetches a share's devices with their current share state. Both fill listAllData
 * and build one checkable row per device, keeping the check flag on each AddShareInfo. saveShare
 * reads those flags, joins the checked ids and posts them with the target number, closing the
 * screen two seconds after a success.
 */
package com.quavoria.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.quavoria.base.BaseActivity;
import com.quavoria.bean.AddShareInfo;
import com.quavoria.bean.MessageInfo;
import com.quavoria.bzhouse.R;
import com.quavoria.common.StringDialogCallback;
import com.quavoria.utils.LoadingUtil;
import com.quavoria.utils.ProductUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

/**
 * 添加分享
 */
public class AddShareActivity extends BaseActivity {
    @Bind(R.id.et_phone_no)
    EditText etPhoneNo;
    @Bind(R.id.iv_delete)
    ImageView ivDelete;
    @Bind(R.id.ll_device_area)
    LinearLayout llDeviceArea;
    @Bind(R.id.btn_ok)
    Button btnOk;

    private SharedPreferences sharedPreferences;
    /**
     * Filled once in onCreate from the "bzj_file" preferences, each falling back to an empty
     * string when its key is missing; token is sent as the Authorization header of every request
     * here.
     */
    private String userId, phoneNo, token;

    /**
     * All devices shown on screen, in response order. Each row's click handler toggles the check
     * flag on its own entry here and saveShare reads those flags, so the rows and this list must
     * stay in step.
     */
    private List<AddShareInfo> listAllData = new ArrayList<>();
    /**
     * Set from the "type" intent extra in onCreate; any value other than 0 takes the edit path,
     * both when loading and when saving.
     */
    private int type = 0;    //0:新增；1：编辑
    /**
     * Only set in edit mode, from the intent; initForEdit sends it as the id of the share to load.
     */
    private String shareId;     //编辑过来的
    private String sharePhoneNo;    //编辑过来的

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);  //此语句必须放在setContentView(R.layout.xxx)上面
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_add_share);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        getWindow().setStatusBarColor(Color.WHITE);
        // Must follow setContentView, since the bound fields come from that layout and are used
        // right below.
        ButterKnife.bind(this);

        setTitleName("分享操作");


        //取缓存数据
        sharedPreferences = getSharedPreferences("bzj_file", Context.MODE_PRIVATE);
        // Read here, before either loader runs, because initForAdd sends userId and both loaders
        // send token.
        userId = sharedPreferences.getString("userId", "");
        phoneNo = sharedPreferences.getString("phoneNo", "");
        token = sharedPreferences.getString("token", "");


        //删除手机号
        ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etPhoneNo.setText("");
            }
        });


        //保存
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // All validation and the request itself happen in saveShare; the button does
                // nothing else.
                saveShare();
            }
        });


        // The mode decides both editing and which loader runs. In add mode (type 0, also the
        // default when the extra is absent) the number is typed freely. In edit mode the number
        // comes from the intent and the field cannot take focus, so it cannot be changed, and the
        // clear icon is hidden while still taking layout space.
        Intent aIntent = getIntent();
        type = aIntent.getIntExtra("type", 0);
        if (type == 0) {
            etPhoneNo.setCursorVisible(true);  // 显示光标
            etPhoneNo.setFocusable(true);
            etPhoneNo.setFocusableInTouchMode(true);
            ivDelete.setVisibility(View.VISIBLE);
            initForAdd();   //获取设备数据
        } else {
            etPhoneNo.setCursorVisible(false);  // 不显示光标
            etPhoneNo.setFocusable(false);
            etPhoneNo.setFocusableInTouchMode(false);
            ivDelete.setVisibility(View.INVISIBLE);
            shareId = aIntent.getStringExtra("shareId");
            sharePhoneNo = aIntent.getStringExtra("sharePhoneNo");
            etPhoneNo.setText(sharePhoneNo);

            initForEdit();  //获取设备数据


        }

    }

    /**
     * 初始化数据,新增
     */
    private void initForAdd() {
        // Posts {"id": userId} to getMyDevice; on a 200 code it appends the returned devices to
        // listAllData and rebuilds every row with an unchecked box.
        try {
            JSONObject paramJson = new JSONObject();
            paramJson.put("id", userId);
            MediaType FORM_CONTENT_TYPE = MediaType.parse("application/json; charset=utf-8");
            //  创建请求
            RequestBody body = RequestBody.create(FORM_CONTENT_TYPE, String.valueOf(paramJson));

            // The loading dialog is shown before the call and dismissed at the start of both
            // onSuccess and onError, so either outcome of the request closes it.
            LoadingUtil.showProgressDialogNoMessage(this);
            // tag(this) marks the request with this activity, letting OkGo find or cancel it by
            // that tag.
            OkGo.<String>post("https://service.example/api/share/getMyDevice")
                    .headers("Authorization", token)
                    .upRequestBody(body)
                    .tag(this)
                    .execute(new StringDialogCallback(this, false, "") {

                        @Override
                        public void onSuccess(Response<String> response) {
                            Log.d("message", response.body());
                            LoadingUtil.dismissProgressDialogNoMessage();

                            //解析json字符串，并转成对象
                            Gson gson = new Gson();
                            // The anonymous TypeToken subclass keeps the full generic type at
                            // runtime, so Gson builds AddShareInfo objects inside the list instead
                            // of plain maps.
                            Type type = new TypeToken<MessageInfo<List<AddShareInfo>>>() {
                            }.getType();
                            MessageInfo<List<AddShareInfo>> messageInfo = gson.fromJson(response.body(), type);
                            List<AddShareInfo> listTemp = new ArrayList<>();
                            // Only code 200 counts as success; any other code shows the server's
                            // message as a toast. A null data field is treated as an empty list,
                            // so the container is still cleared and left empty.
                            if (messageInfo.getCode() == 200) {
                                if (messageInfo.getData() != null) {
                                    listTemp = messageInfo.getData();
                                }

                                // Appends to listAllData instead of replacing it, and the rows
                                // below are rebuilt from the whole list, not only from this
                                // response.
                                for (int i = 0; i < listTemp.size(); i++) {
                                    listAllData.add(listTemp.get(i));
                                }

                                // Clears the container before drawing so it holds only the rows
                                // built in this pass.
                                llDeviceArea.removeAllViews();
                                for (int i = 0; i < listAllData.size(); i++) {
                                    final AddShareInfo addShareInfo = listAllData.get(i);
                                    // Inflated without a parent, so the root layout params from
                                    // the row XML are not applied; addView then gives the row the
                                    // container's default params.
                                    View childView = LayoutInflater.from(llDeviceArea.getContext()).inflate(R.layout.activity_add_share_sub, null);
                                    TextView txtDeviceName = (TextView) childView.findViewById(R.id.txt_device_name);
                                    // Zone and device name are joined with nothing between them,
                                    // so zone "Kitchen" and name "Lamp" show as "KitchenLamp".
                                    txtDeviceName.setText(addShareInfo.getZone() + addShareInfo.getDeviceName());
                                    LinearLayout llChk = (LinearLayout) childView.findViewById(R.id.ll_chk);

                                    final ImageView ivChk = (ImageView) childView.findViewById(R.id.iv_chk);

                                    // In add mode every device starts unchecked, whatever the
                                    // server sent for it.
                                    addShareInfo.setCheck(false);
                                    // Toggles the flag on this row's own AddShareInfo, captured as
                                    // final, and swaps the icon to match: gray for unchecked,
                                    // green for checked.
                                    llChk.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            if (addShareInfo.isCheck()) {
                                                ivChk.setImageResource(R.mipmap.chk_gray);
                                                addShareInfo.setCheck(false);
                                            } else {
                                                ivChk.setImageResource(R.mipmap.chk_green);
                                                addShareInfo.setCheck(true);
                                            }
                                        }
                                    });

                                    llDeviceArea.addView(childView);
                                }

                            } else {
                                Toast.makeText(baseContext, messageInfo.getMessage(), Toast.LENGTH_SHORT).show();
                            }

                        }

                        @Override
                        public void onError(Response<String> response) {
                            LoadingUtil.dismissProgressDialogNoMessage();
                            Toast.makeText(baseContext, "接口请求错误", Toast.LENGTH_SHORT).show();
                        }
                    });
        } catch (Exception e) {
            // Errors while building the JSON or starting the request are only printed; the user
            // sees no message.
            e.printStackTrace();
        }
    }


    /**
     * 初始化数据,编辑
     */
    private void initForEdit() {
        // Same flow as initForAdd, but posts {"id": shareId} to getShareDeviceById and takes each
        // device's starting check state from the response.
        try {
            JSONObject paramJson = new JSONObject();
            paramJson.put("id", shareId);
            MediaType FORM_CONTENT_TYPE = MediaType.parse("application/json; charset=utf-8");
            //  创建请求
            RequestBody body = RequestBody.create(FORM_CONTENT_TYPE, String.valueOf(paramJson));

            LoadingUtil.showProgressDialogNoMessage(this);
            OkGo.<String>post("https://service.example/api/share/getShareDeviceById")
                    .headers("Authorization", token)
                    .upRequestBody(body)
                    .tag(this)
                    .execute(new StringDialogCallback(this, false, "") {

                        @Override
                        public void onSuccess(Response<String> response) {
                            Log.d("message", response.body());
                            LoadingUtil.dismissProgressDialogNoMessage();

                            //解析json字符串，并转成对象
                            Gson gson = new Gson();
                            Type type = new TypeToken<MessageInfo<List<AddShareInfo>>>() {
                            }.getType();
                            MessageInfo<List<AddShareInfo>> messageInfo = gson.fromJson(response.body(), type);
                            List<AddShareInfo> listTemp = new ArrayList<>();
                            if (messageInfo.getCode() == 200) {
                                if (messageInfo.getData() != null) {
                                    listTemp = messageInfo.getData();
                                }

                                for (int i = 0; i < listTemp.size(); i++) {
                                    listAllData.add(listTemp.get(i));
                                }

                                llDeviceArea.removeAllViews();
                                for (int i = 0; i < listAllData.size(); i++) {
                                    final AddShareInfo addShareInfo = listAllData.get(i);
                                    View childView = LayoutInflater.from(llDeviceArea.getContext()).inflate(R.layout.activity_add_share_sub, null);
                                    TextView txtDeviceName = (TextView) childView.findViewById(R.id.txt_device_name);
                                    txtDeviceName.setText(addShareInfo.getZone() + addShareInfo.getDeviceName());
                                    LinearLayout llChk = (LinearLayout) childView.findViewById(R.id.ll_chk);

                                    final ImageView ivChk = (ImageView) childView.findViewById(R.id.iv_chk);

                                    // A device counts as already shared when isShare is present at
                                    // all, whatever its value: null starts the row unchecked and
                                    // gray, anything else checked and green.
                                    if (addShareInfo.getIsShare() == null) {
                                        addShareInfo.setCheck(false);
                                        ivChk.setImageResource(R.mipmap.chk_gray);
                                    } else {
                                        addShareInfo.setCheck(true);
                                        ivChk.setImageResource(R.mipmap.chk_green);
                                    }
                                    // Same toggle as in add mode, starting from the state set just
                                    // above.
                                    llChk.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            if (addShareInfo.isCheck()) {
                                                ivChk.setImageResource(R.mipmap.chk_gray);
                                                addShareInfo.setCheck(false);
                                            } else {
                                                ivChk.setImageResource(R.mipmap.chk_green);
                                                addShareInfo.setCheck(true);
                                            }
                                        }
                                    });

                                    llDeviceArea.addView(childView);
                                }

                            } else {
                                Toast.makeText(baseContext, messageInfo.getMessage(), Toast.LENGTH_SHORT).show();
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


    /**
     * 保存数据
     */
    private void saveShare() {
        // Checks run in order (non-empty number, phone format by ProductUtil.isPhoneNo, at least
        // one checked device) and the first failure shows a toast and returns before any request
        // is sent.
        String toPhoneNo = etPhoneNo.getText().toString().trim();
        if (toPhoneNo.equals("")) {
            Toast.makeText(this, "对方手机号不能为空", Toast.LENGTH_SHORT).show();
            return;
        }

        if (!ProductUtil.isPhoneNo(toPhoneNo)) {
            Toast.makeText(this, "非法的手机号格式", Toast.LENGTH_SHORT).show();
            return;
        }


        // Each id is followed by a comma, so checked devices 3 and 7 give "3,7," with a trailing
        // comma; allDeviceIds gathers every listed device the same way.
        String deviceIds = "";
        String allDeviceIds = "";
        for (int i = 0; i < listAllData.size(); i++) {
            AddShareInfo addShareInfo = listAllData.get(i);
            allDeviceIds += addShareInfo.getDeviceId() + ",";

            if (addShareInfo.isCheck()) {
                deviceIds += addShareInfo.getDeviceId() + ",";
            }
        }

        // Empty means no row is checked, which also happens when the device list never loaded.
        if (deviceIds.equals("")) {
            Toast.makeText(this, "至少选择一个设备", Toast.LENGTH_SHORT).show();
            return;
        }


        // Both branches send the same body of deviceId and toPhoneNo and handle the reply the same
        // way; they differ only in the endpoint, addShare when type is 0 and editShare otherwise.
        if (type == 0) {
            try {
                JSONObject paramJson = new JSONObject();
                paramJson.put("deviceId", deviceIds);
                paramJson.put("toPhoneNo", toPhoneNo);


                MediaType FORM_CONTENT_TYPE = MediaType.parse("application/json; charset=utf-8");
                //  创建请求
                RequestBody body = RequestBody.create(FORM_CONTENT_TYPE, String.valueOf(paramJson));

                // Unlike the loaders, which pass false and manage LoadingUtil themselves, this
                // callback is given true and a progress message to show while the request runs.
                OkGo.<String>post("https://service.example/api/share/addShare")
                        .headers("Authorization", token)
                        .upRequestBody(body)
                        .tag(this)
                        .execute(new StringDialogCallback(this, true, "正在添加分享") {

                            @Override
                            public void onSuccess(Response<String> response) {
                                Log.d("message", response.body());

                                //解析json字符串，并转成对象
                                Gson gson = new Gson();
                                // A raw MessageInfo is enough here, because only the code and
                                // message of the reply are read.
                                Type type = new TypeToken<MessageInfo>() {
                                }.getType();
                                MessageInfo messageInfo = gson.fromJson(response.body(), type);
                                // On 200 the server's message is shown and the screen closes after
                                // a delay; on any other code only the message is shown and the
                                // user stays on the screen to retry.
                                if (messageInfo.getCode() == 200) {
                                    Toast.makeText(AddShareActivity.this, messageInfo.getMessage(), Toast.LENGTH_SHORT).show();

                                    // The task runs once, 2000 ms later, on the timer's own
                                    // background thread, and then leaves the screen through
                                    // clickTitleLeft.
                                    Timer timer = new Timer();  //延迟2秒，关闭此页面
                                    timer.schedule(new TimerTask() {
                                        @Override
                                        public void run() {
                                            timer.cancel(); // the timer ends with its only task
                                            clickTitleLeft();
                                        }
                                    }, 2000);

                                } else {
                                    Toast.makeText(AddShareActivity.this, messageInfo.getMessage(), Toast.LENGTH_SHORT).show();
                                }


                            }

                            @Override
                            public void onError(Response<String> response) {
                                // A failed request only shows a toast; the entered number and the
                                // checked rows stay as they are for another try.
                                Toast.makeText(baseContext, "接口请求错误", Toast.LENGTH_SHORT).show();
                            }
                        });
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {

            try {
                JSONObject paramJson = new JSONObject();
                paramJson.put("deviceId", deviceIds);
                paramJson.put("toPhoneNo", toPhoneNo);


                MediaType FORM_CONTENT_TYPE = MediaType.parse("application/json; charset=utf-8");
                //  创建请求
                RequestBody body = RequestBody.create(FORM_CONTENT_TYPE, String.valueOf(paramJson));

                // Edit path: the same body as addShare, sent to editShare, with the same success
                // and error handling.
                OkGo.<String>post("https://service.example/api/share/editShare")
                        .headers("Authorization", token)
                        .upRequestBody(body)
                        .tag(this)
                        .execute(new StringDialogCallback(this, true, "正在添加分享") {

                            @Override
                            public void onSuccess(Response<String> response) {
                                Log.d("message", response.body());

                                //解析json字符串，并转成对象
                                Gson gson = new Gson();
                                Type type = new TypeToken<MessageInfo>() {
                                }.getType();
                                MessageInfo messageInfo = gson.fromJson(response.body(), type);
                                if (messageInfo.getCode() == 200) {
                                    Toast.makeText(AddShareActivity.this, messageInfo.getMessage(), Toast.LENGTH_SHORT).show();

                                    Timer timer = new Timer();  //延迟2秒，关闭此页面
                                    timer.schedule(new TimerTask() {
                                        @Override
                                        public void run() {
                                            timer.cancel(); // the timer ends with its only task
                                            clickTitleLeft();
                                        }
                                    }, 2000);

                                } else {
                                    Toast.makeText(AddShareActivity.this, messageInfo.getMessage(), Toast.LENGTH_SHORT).show();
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
}

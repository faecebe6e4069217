/*
 * Lets a signed-in user swap the phone number on their account for a new one. onCreate reads the
 * user id, current number and token from the "bzj_file" preferences, shows the current number in a
 * read-only field, and wires the code link to sendVcode and the confirm button to submitOk.
 * sendVcode checks the new number and asks the server to send a verification code. submitOk checks
 * the number and code, then posts the change with the token as the Authorization header; on a 200
 * reply it opens LoginActivity and closes this screen.
 */
package com.quavoria.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.quavoria.base.BaseActivity;
import com.quavoria.bean.MessageInfo;
import com.quavoria.bzhouse.R;
import com.quavoria.common.StringDialogCallback;
import com.quavoria.utils.CountDownTimerUtil;
import com.quavoria.utils.LoadingUtil;
import com.quavoria.utils.ProductUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;

import java.lang.reflect.Type;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

//修改手机号活动
public class ChangePhoneActivity extends BaseActivity {

    /**
     * Filled by ButterKnife.bind in onCreate, so these are null before that call.
     */
    @Bind(R.id.et_old_phone)
    EditText etOldPhone;
    @Bind(R.id.et_phone)
    EditText etPhone;
    @Bind(R.id.et_vcode)
    EditText etVcode;
    @Bind(R.id.txt_vcode)
    TextView txtVcode;
    @Bind(R.id.btn_ok)
    Button btnOk;

    /**
     * Read once in onCreate and not reloaded while the screen is open.
     */
    private SharedPreferences sharedPreferences;
    private String userId; // 用户id
    private String phoneNo; //原手机号
    private String token; //接口安全token

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The platform requires window features to be requested before any content is set, so this
        // must stay ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题栏
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_phone);
        //状态栏设为白底深色图标
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        getWindow().setStatusBarColor(Color.WHITE);
        // Runs after setContentView so the ids resolve in the inflated layout; the etOldPhone
        // calls below depend on the fields it sets.
        ButterKnife.bind(this);

        //设置标题
        setTitleName("更换手机");

        //获取设备存储对象
        sharedPreferences = getSharedPreferences("bzj_file", MODE_PRIVATE);//获取bzj_file配置文件里的数据，私有的
        // A missing key yields an empty string rather than null, so the later equals checks and
        // JSON puts get a non-null value.
        userId = sharedPreferences.getString("userId", "");
        phoneNo = sharedPreferences.getString("phoneNo", "");
        token = sharedPreferences.getString("token", "");

        //设置原手机号不可输入和修改
        etOldPhone.setCursorVisible(false);
        // Disabling focus in both touch and non-touch modes keeps the field from being selected or
        // edited while still showing the stored number.
        etOldPhone.setFocusable(false);
        etOldPhone.setFocusableInTouchMode(false);
        etOldPhone.setText(phoneNo);

        //获取验证码
        txtVcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendVcode();
            }
        });

        //验证和更换手机号
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitOk();
            }
        });
    }

    //获取验证码
    private void sendVcode() {
        // Trimmed, so " 138... " with spaces is checked and sent without them.
        String phone = etPhone.getText().toString().trim(); //获取新手机号
        if (phone.equals("")) {
            Toast.makeText(ChangePhoneActivity.this, "新手机号不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!ProductUtil.isPhoneNo(phone)) {
            Toast.makeText(ChangePhoneActivity.this, "非法的手机号格式", Toast.LENGTH_SHORT).show();
            return;
        }
        // Compared with the stored number from preferences, so requesting a code for the current
        // number is rejected before any network call.
        if (phone.equals(phoneNo)) {
            Toast.makeText(ChangePhoneActivity.this, "新手机号与原手机号不能一样", Toast.LENGTH_SHORT).show();
            return;
        }

        //组装验证码请求接口
        try {
            JSONObject testParams = new JSONObject();
            testParams.put("phoneNo", phone);
            testParams.put("vcodeType", "changePhoneNo");
            // Sends a body such as {"phoneNo":"<new number>","vcodeType":"changePhoneNo"};
            // submitOk sends the same vcodeType together with the code.
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), String.valueOf(testParams));
            // The dialog shown here is dismissed in both onSuccess and onError.
            LoadingUtil.showProgressDialogNoMessage(ChangePhoneActivity.this);
            // tag(this) groups the request under this activity so OkGo can cancel it by that tag.
            OkGo.<String>post("https://backend.example/api/login/sendVCode").upRequestBody(requestBody).tag(this).execute(new StringDialogCallback(ChangePhoneActivity.this, false, "") {
                @Override
                public void onSuccess(Response<String> response) {
                    Gson gson = new Gson();
                    Log.d("message", response.body());
                    Type type = new TypeToken<MessageInfo>() {
                    }.getType();
                    // Both branches toast the server's message, so the user sees its text whether
                    // or not the code is 200.
                    MessageInfo messageInfo = gson.fromJson(response.body(), type);
                    if (messageInfo.getCode() == 200) {
                        Toast.makeText(ChangePhoneActivity.this, messageInfo.getMessage(), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(ChangePhoneActivity.this, messageInfo.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                    LoadingUtil.dismissProgressDialogNoMessage();
                }

                @Override
                public void onError(Response<String> response) {
                    Toast.makeText(getApplicationContext(), "接口请求错误", Toast.LENGTH_SHORT).show();
                    LoadingUtil.dismissProgressDialogNoMessage();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        //开启验证码倒计时
        CountDownTimerUtil timer = new CountDownTimerUtil(txtVcode, 60000, 1000);
        timer.start();
    }

    //验证和更换手机号
    private void submitOk() {
        String phone = etPhone.getText().toString().trim();
        if (phone.equals("")) {
            Toast.makeText(ChangePhoneActivity.this, "新手机号不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!ProductUtil.isPhoneNo(phone)) {
            Toast.makeText(ChangePhoneActivity.this, "非法的手机号格式", Toast.LENGTH_SHORT).show();
            return;
        }
        String vcode = etVcode.getText().toString().trim();
        if (vcode.equals("")) {
            Toast.makeText(ChangePhoneActivity.this, "验证码不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        // Only the length is checked here: "12a4" passes, while "123" or "12345" are rejected with
        // a toast.
        if (vcode.length() != 4) {
            Toast.makeText(ChangePhoneActivity.this, "验证码为4位", Toast.LENGTH_SHORT).show();
            return;
        }
        //组装更换手机号请求接口
        try {
            // Carries both the new number and the stored old one plus the user id, so the body
            // identifies whose number changes from what to what.
            JSONObject params = new JSONObject();
            params.put("id", userId);
            params.put("phoneNo", phone);
            params.put("oldPhoneNo", phoneNo);
            params.put("vcode", vcode);
            params.put("vcodeType", "changePhoneNo");
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), String.valueOf(params));
            // The token read in onCreate is sent unchanged as the Authorization header value.
            OkGo.<String>post("https://backend.example/api/user/changePhone").headers("Authorization", token).upRequestBody(requestBody).tag(this).execute(new StringDialogCallback(baseContext, true, "正在更新手机") {
                @Override
                public void onSuccess(Response<String> response) {
                    Gson gson = new Gson();
                    Log.d("message", response.body());
                    Type type = new TypeToken<MessageInfo>() {
                    }.getType();
                    MessageInfo messageInfo = gson.fromJson(response.body(), type);
                    // On success the user is sent to LoginActivity and this activity is finished,
                    // so pressing back does not return to this screen.
                    if (messageInfo.getCode() == 200) { //表示成功
                        Toast.makeText(ChangePhoneActivity.this, messageInfo.getMessage(), Toast.LENGTH_SHORT).show();
                        //重新登录
                        Intent intent = new Intent(ChangePhoneActivity.this, LoginActivity.class);
                        startActivityWithAnim(intent);
                        finish();
                    } else {
                        Toast.makeText(ChangePhoneActivity.this, messageInfo.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onError(Response<String> response) {
                    // This path only shows a toast, since submitOk opens no LoadingUtil dialog of
                    // its own.
                    Toast.makeText(baseContext, "接口请求错误", Toast.LENGTH_SHORT).show();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

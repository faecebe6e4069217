/*
 * Runs new-user registration on the activity_edit_password layout. onCreate binds the views and
 * wires four eye icons that show or mask the two password fields, the code-request text to
 * sendVcode and the confirm button to submitOk. sendVcode checks the phone number, posts it as
 * JSON with vcodeType register and starts a 60-second countdown on the code text. submitOk checks
 * the phone, code and both passwords, Base64-encodes the password and posts the registration; on a
 * 200 reply it calls clickTitleLeft two seconds later. Both requests show the server's message in
 * a toast whatever its code.
 */
package com.quavoria.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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
import java.util.Base64;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

public class RegisterActivity extends BaseActivity {
    @Bind(R.id.et_phone)
    EditText etPhone;       // 手机号

    @Bind(R.id.et_vcode)
    EditText etVcode;           // 验证码

    @Bind(R.id.et_new_password)
    EditText etNewPassword;           // 新密码

    @Bind(R.id.et_confirm_password)
    EditText etConfirmPassword;           // 确认密码

    @Bind(R.id.txt_vcode)
    TextView txtVcode;          // 获取验证码

    @Bind(R.id.btn_ok)
    Button btnOk;          // 确认按钮

    @Bind(R.id.iv_np_close)
    ImageView ivNpClose;          // 新密码 - 闭眼睛

    @Bind(R.id.iv_np_open)
    ImageView ivNpOpen;          // 新密码 - 睁眼睛

    @Bind(R.id.iv_cp_close)
    ImageView ivCpClose;          // 确认密码 - 闭眼睛

    @Bind(R.id.iv_cp_open)
    ImageView ivCpOpen;          // 确认密码 - 睁眼睛

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_password);

        //设置状态栏白色， 字体颜色变成黑色
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        getWindow().setStatusBarColor(Color.WHITE);

        ButterKnife.bind(this);
        setTitleName("示例应用新用户注册");

        // 绑定新密码事件点击事件
        ivNpOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeNewPwd(v);
            }
        });
        ivNpClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openNewPwd(v);
            }
        });

        // 绑定确认密码事件点击事件
        ivCpOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeConfirmPwd(v);
            }
        });
        ivCpClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openConfirmPwd(v);
            }
        });

        // 设置获取动态码事件点击
        txtVcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendVcode();
            }
        });

        // 确认事件点击
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitOk();
            }
        });
    }

    // 闭眼 - 新密码
    private void closeNewPwd(View v) {
        ivNpClose.setVisibility(View.VISIBLE);
        ivNpOpen.setVisibility(View.GONE);
        etNewPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
    }

    // 睁眼 - 新密码
    private void openNewPwd(View v) {
        ivNpClose.setVisibility(View.GONE);
        ivNpOpen.setVisibility(View.VISIBLE);
        // HideReturnsTransformationMethod only hides carriage returns, so the password shows as
        // plain text.
        etNewPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
    }

    // 闭眼 - 确认密码
    private void closeConfirmPwd(View v) {
        ivCpClose.setVisibility(View.VISIBLE);
        ivCpOpen.setVisibility(View.GONE);
        etConfirmPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
    }

    // 睁眼 - 确认密码
    private void openConfirmPwd(View v) {
        ivCpClose.setVisibility(View.GONE);
        ivCpOpen.setVisibility(View.VISIBLE);
        etConfirmPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
    }

    /**
     * 发送验证码
     */
    private void sendVcode() {
        String phoneNo = etPhone.getText().toString();
        // The number is trimmed before both checks and before sending, so spaces around it never
        // reach the server.
        phoneNo = phoneNo.trim();
        if(phoneNo.equals("")) {
            Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT).show();
            return;
        }

        if (!ProductUtil.isPhoneNo(phoneNo)) {
            Toast.makeText(this, "非法的手机号格式", Toast.LENGTH_SHORT).show();
            return;
        }

        try {
            JSONObject jsonContent = new JSONObject();
            jsonContent.put("phoneNo", phoneNo);
            // submitOk sends this same vcodeType value again together with the code.
            jsonContent.put("vcodeType", "register");

            okhttp3.MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
            // String.valueOf gives the JSON text, which upRequestBody then posts as a raw UTF-8
            // JSON body instead of form fields.
            RequestBody body = RequestBody.create(mediaType, String.valueOf(jsonContent));

            // This progress dialog is dismissed in onSuccess and in onError.
            LoadingUtil.showProgressDialogNoMessage(this);

            PostRequest postRequest = OkGo.<String>post("https://app-server.example/api/login/sendVCode");
            // tag(this) keys the request to this activity so OkGo can find or cancel it by that
            // tag.
            postRequest.upRequestBody(body).tag(this).execute(new StringDialogCallback(this, false, "") {
                @Override
                public void onSuccess(Response<String> response) {
                    Gson gson = new Gson();
                    Log.d("message", response.body());
                    Type listType = new TypeToken<MessageInfo>() {
                    }.getType();

                    // Gson maps the body to MessageInfo. Both branches show its message, so
                    // success and refusal differ only in the server's text.
                    MessageInfo messageInfo = gson.fromJson(response.body(), listType);
                    if (messageInfo.getCode() == 200) {
                        Toast.makeText(RegisterActivity.this, messageInfo.getMessage(), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(RegisterActivity.this, messageInfo.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    LoadingUtil.dismissProgressDialogNoMessage();
                }

                @Override
                public void onError(Response<String> response) {
                    Toast.makeText(getApplicationContext(), "接口请求错误", Toast.LENGTH_SHORT).show();
                    LoadingUtil.dismissProgressDialogNoMessage();
                }
            });
        }catch (Exception ex) {
            // An exception here is only printed, and the countdown below still starts.
            ex.printStackTrace();
        }

        // 设置倒计时
        CountDownTimerUtil timer = new CountDownTimerUtil(txtVcode, 60000, 1000);
        timer.start();
    }

    /**
     * 提交动作
     */
    private void submitOk() {
        // 手机号
        String phoneNo = etPhone.getText().toString();
        // Checks run in this order and the first failure shows its toast and stops: phone empty,
        // phone format, code empty, new password empty or shorter than 6, confirmation empty,
        // mismatch.
        phoneNo = phoneNo.trim();
        if(phoneNo.equals("")) {
            Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT).show();
            return;
        }

        if (!ProductUtil.isPhoneNo(phoneNo)) {
            Toast.makeText(this, "非法的手机号格式", Toast.LENGTH_SHORT).show();
            return;
        }

        // 验证码为空
        String vcode = etVcode.getText().toString();
        vcode = vcode.trim();
        if(vcode.equals("")) {
            Toast.makeText(this, "验证码不能为空", Toast.LENGTH_SHORT).show();
            return;
        }

        // 新密码为空
        String textNp = etNewPassword.getText().toString();
        textNp = textNp.trim();
        if(textNp.equals("")) {
            Toast.makeText(this, "新密码不能为空", Toast.LENGTH_SHORT).show();
            return;
        }

        // Length is counted after trimming, so "  12345  " has 5 characters and is rejected.
        if (textNp.length() < 6) {
            Toast.makeText(this, "新密码长度太短", Toast.LENGTH_SHORT).show();
            return;
        }

        // 确认密码为空
        String textCp = etConfirmPassword.getText().toString();
        textCp = textCp.trim();
        if(textCp.equals("")) {
            Toast.makeText(this, "确认密码不能为空", Toast.LENGTH_SHORT).show();
            return;
        }

        // Both passwords are trimmed before comparing, so "abc123 " and "abc123" match.
        if (!textNp.equals(textCp)) {
            Toast.makeText(this, "两次密码不正确", Toast.LENGTH_SHORT).show();
            return;
        }

        try {
            // The password is sent as the Base64 of its UTF-8 bytes; for example, "abc123" becomes
            // "YWJjMTIz".
            byte[] encoded = Base64.getEncoder().encode(textNp.getBytes("utf-8"));
            String base64Password = new String(encoded, "utf-8");

            JSONObject jsonContent = new JSONObject();
            jsonContent.put("phoneNo", phoneNo);
            jsonContent.put("password", base64Password);
            jsonContent.put("vcode", vcode);
            jsonContent.put("vcodeType", "register");

            okhttp3.MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
            RequestBody body = RequestBody.create(mediaType, String.valueOf(jsonContent));

            PostRequest postRequest = OkGo.<String>post("https://app-server.example/api/login/register");
            // Unlike sendVcode, no LoadingUtil dialog is shown here; the callback is built with
            // true and a message instead.
            postRequest.upRequestBody(body).tag(this).execute(new StringDialogCallback(baseContext, true, "正在注册用户") {
                @Override
                public void onSuccess(Response<String> response) {
                    Log.d("message", response.body());
                    Gson gson = new Gson();
                    Type listType = new TypeToken<MessageInfo>() {
                    }.getType();

                    MessageInfo messageInfo = gson.fromJson(response.body(), listType);
                    // Only code 200 schedules the delayed clickTitleLeft; any other code only
                    // shows the message and leaves the form as it is.
                    if (messageInfo.getCode() == 200) {
                        Toast.makeText(RegisterActivity.this, messageInfo.getMessage(), Toast.LENGTH_SHORT).show();

                        // clickTitleLeft runs once, 2000 ms after the success toast is shown.
                        Timer timer = new Timer();
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                timer.cancel(); // the timer ends with its only task
                                clickTitleLeft();
                            }
                        }, 2000);
                    } else {
                        Toast.makeText(RegisterActivity.this, messageInfo.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onError(Response<String> response) {
                    // A failed request only shows a toast; the form keeps its input for another
                    // try.
                    Toast.makeText(baseContext, "接口请求错误", Toast.LENGTH_SHORT).show();
                }
            });
        }catch (Exception ex) {
            // An exception from building the JSON, encoding or sending is only printed, and the
            // user sees nothing.
            ex.printStackTrace();
        }
    }
}

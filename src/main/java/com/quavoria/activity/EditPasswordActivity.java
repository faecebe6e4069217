/*
 * Screen for setting a new password with a verification code sent to a phone number. onCreate
 * fills the phone field from shared preferences and wires the eye icons, the code link and the OK
 * button. sendVcode posts the phone number with vcodeType "findPassword" and starts a 60-second
 * countdown on the code link. submitOk checks the fields in a fixed order, then posts phone,
 * Base64 password, code and the same vcodeType. A reply with code 200 leads, two seconds later, to
 * LoginActivity, and this screen finishes.
 */
package com.quavoria.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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

import java.lang.reflect.Type;
import java.util.Base64;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

public class EditPasswordActivity extends BaseActivity {

    /**
     * These fields are filled by the generated ViewBinder when ButterKnife.bind runs, and stay
     * null until then.
     */
    @Bind(R.id.et_phone)
    EditText etPhone;
    @Bind(R.id.et_vcode)
    EditText etVcode;
    @Bind(R.id.et_new_password)
    EditText etNewPassword;
    @Bind(R.id.et_confirm_password)
    EditText etConfirmPassword;
    @Bind(R.id.txt_vcode)
    TextView txtVcode;
    @Bind(R.id.btn_ok)
    Button btnOk;
    @Bind(R.id.iv_np_close)
    ImageView ivNpClose;
    @Bind(R.id.iv_np_open)
    ImageView ivNpOpen;
    @Bind(R.id.iv_cp_close)
    ImageView ivCpClose;
    @Bind(R.id.iv_cp_open)
    ImageView ivCpOpen;

    /**
     * The preferences file "bzj_file" is the same one IndexActivity reads the token from.
     */
    private SharedPreferences sharedPreferences;
    /**
     * Read once in onCreate and used only to decide whether the phone field is locked; the
     * requests read the phone field instead.
     */
    private String phoneNo;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //去除TitleBar  这个方法必须在super.onCreate();之前
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind, because binding looks the ids up in the
        // inflated view tree.
        setContentView(R.layout.activity_edit_password);
        // The light status bar flag draws dark status icons, so they stay visible on the white
        // status bar set on the next line.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        getWindow().setStatusBarColor(Color.WHITE);
        //注册黄油刀
        ButterKnife.bind(this);
        //设置标题
        setTitleName("修改密码");
        sharedPreferences = getSharedPreferences("bzj_file", Context.MODE_PRIVATE);
        phoneNo = sharedPreferences.getString("phoneNo", "");
        // A stored number is shown and the field is made non-focusable, so the user cannot change
        // it. With no stored number, the key is absent and the default "" applies, so the field is
        // editable and starts empty.
        if (phoneNo != null && !"".equals(phoneNo)) {
            etPhone.setCursorVisible(false);
            etPhone.setFocusable(false);
            etPhone.setFocusableInTouchMode(false);
            etPhone.setText(phoneNo);
        } else {
            etPhone.setCursorVisible(true);
            etPhone.setFocusable(true);
            etPhone.setFocusableInTouchMode(true);
            etPhone.setText("");
        }
        //眼睛切换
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
        //发送验证码点击
        txtVcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendVcode();
            }
        });
        //提交按钮
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitOk();
            }
        });
    }


    /**
     * Shows the closed-eye icon, hides the open one, and masks the new password with dots.
     */
    private void closeNewPwd(View view) {
        ivNpClose.setVisibility(View.VISIBLE);
        ivNpOpen.setVisibility(View.GONE);
        etNewPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
    }

    /**
     * HideReturnsTransformationMethod shows the text as typed, so the new password becomes
     * readable. The open-eye icon is shown so the next click masks it again.
     */
    private void openNewPwd(View view) {
        ivNpClose.setVisibility(View.GONE);
        ivNpOpen.setVisibility(View.VISIBLE);
        etNewPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
    }

    /**
     * Same toggle as closeNewPwd, applied to the confirmation field and its icon pair.
     */
    private void closeConfirmPwd(View view) {
        ivCpClose.setVisibility(View.VISIBLE);
        ivCpOpen.setVisibility(View.GONE);
        etConfirmPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
    }

    /**
     * Same as openNewPwd, for the confirmation field.
     */
    private void openConfirmPwd(View view) {
        ivCpClose.setVisibility(View.GONE);
        ivCpOpen.setVisibility(View.VISIBLE);
        etConfirmPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
    }

    //获取验证码
    private void sendVcode() {
        // Trimming means a field holding only spaces counts as empty.
        String inPhoneNo = etPhone.getText().toString().trim();
        if (inPhoneNo.equals("")) {
            Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        // Only a number accepted by ProductUtil.isPhoneNo sends a request and starts the
        // countdown; otherwise the format toast is shown.
        if (ProductUtil.isPhoneNo(inPhoneNo)) {
            try {
                JSONObject mainBodyParamsObj = new JSONObject();
                mainBodyParamsObj.put("phoneNo", inPhoneNo);
                mainBodyParamsObj.put("vcodeType", "findPassword");
                // Joining the JSONObject with "" calls its toString, giving a body such as
                // {"phoneNo":"…","vcodeType":"findPassword"}.
                RequestBody mainBodyRequestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), mainBodyParamsObj+"");
                // This dialog is dismissed in both onSuccess and onError below.
                LoadingUtil.showProgressDialogNoMessage(EditPasswordActivity.this);
                // tag(this) marks the request with this activity, so OkGo can find or cancel it by
                // that tag.
                OkGo.<String>post("https://api.example/api/login/sendVCode")
                        .tag(this)
                        .upRequestBody(mainBodyRequestBody)
                        .execute(new StringDialogCallback(this, false,"") {
                            @Override
                            public void onSuccess(Response<String> response) {
                                Gson gson = new Gson();
                                Log.d("message", response.body());
                                Type jsonType = new TypeToken<MessageInfo>() {
                                }.getType();
                                MessageInfo messageInfo = gson.fromJson(response.body(), jsonType);
                                // Both branches show the server's message; code 200 only changes
                                // which branch runs.
                                if (messageInfo.getCode()==200) {
                                    Toast.makeText(EditPasswordActivity.this, messageInfo.getMessage(), Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(EditPasswordActivity.this, messageInfo.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                                LoadingUtil.dismissProgressDialogNoMessage();
                            }


                            @Override
                            public void onError(Response<String> response) {
                                LoadingUtil.dismissProgressDialogNoMessage();
                                Toast.makeText(getApplicationContext(), "接口请求错误", Toast.LENGTH_SHORT).show();
                            }
                        });
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The countdown starts as soon as the request is queued, before any reply arrives. It
            // runs for 60000 ms in 1000 ms ticks on txtVcode.
            CountDownTimerUtil countDownTimerUtil = new CountDownTimerUtil(txtVcode, 60000, 1000);
            countDownTimerUtil.start();
        } else {
            Toast.makeText(this, "非法的手机号格式", Toast.LENGTH_SHORT).show();
            return;
        }


    }

    /**
     * Checks run in order, and the first failure shows its toast and returns. For example, a code
     * of "12345" passes the empty check and then stops at the four-character check. Only when all
     * checks pass is a request sent.
     */
    private void submitOk() {
        String inPhoneNo = etPhone.getText().toString().trim();
        if (inPhoneNo.equals("")) {
            Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!ProductUtil.isPhoneNo(inPhoneNo)) {
            Toast.makeText(this, "非法的手机号格式", Toast.LENGTH_SHORT).show();
            return;
        }
        String inVcode = etVcode.getText().toString().trim();
        if (inVcode.equals("")) {
            Toast.makeText(this, "验证码不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        // The length is counted after trimming, so " 1234 " passes as four characters.
        if (inVcode.length() != 4) {
            Toast.makeText(this, "验证码为4位", Toast.LENGTH_SHORT).show();
            return;
        }
        String newPassword = etNewPassword.getText().toString().trim();
        if (newPassword.equals("")) {
            Toast.makeText(this, "新密码不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        // The minimum applies after trimming: "abc12" is rejected, and "abc123" or " abc123 "
        // passes.
        if (newPassword.length() < 6) {
            Toast.makeText(this, "新密码长度太短", Toast.LENGTH_SHORT).show();
            return;
        }
        String confirmPassword = etConfirmPassword.getText().toString().trim();
        if (confirmPassword.equals("")) {
            Toast.makeText(this, "确认密码不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        // Both values are trimmed before comparing, so entries that differ only by surrounding
        // spaces count as matching.
        if (!newPassword.equals(confirmPassword)) {
            Toast.makeText(this, "两次密码不正确", Toast.LENGTH_SHORT).show();
            return;
        }

        try {
            // The UTF-8 bytes are encoded with standard Base64; for example, "abc123" is sent as
            // "YWJjMTIz".
            String base64Pwd = Base64.getEncoder().encodeToString(newPassword.getBytes("utf-8"));
            JSONObject mainBodyParamsObj = new JSONObject();
            mainBodyParamsObj.put("phoneNo", inPhoneNo);
            mainBodyParamsObj.put("password", base64Pwd);
            mainBodyParamsObj.put("vcode", inVcode);
            mainBodyParamsObj.put("vcodeType", "findPassword");
            RequestBody mainBodyRequestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), mainBodyParamsObj + "");
            // Unlike sendVcode, this call shows no LoadingUtil dialog. The callback receives
            // baseContext, true and a message text instead of this, false and "".
            OkGo.<String>post("https://api.example/api/login/rest")
                    .tag(this)
                    .upRequestBody(mainBodyRequestBody)
                    .execute(new StringDialogCallback(baseContext, true,"密码更新中") {

                        @Override
                        public void onSuccess(Response<String> response) {
                            Log.d("message", response.body());
                            Gson gson = new Gson();
                            Type jsonType = new TypeToken<MessageInfo>() {
                            }.getType();
                            MessageInfo messageInfo = gson.fromJson(response.body(), jsonType);
                            // On code 200, the message is shown, and the screen switches after a
                            // delay instead of at once.
                            if (messageInfo.getCode()==200) {
                                Toast.makeText(EditPasswordActivity.this, messageInfo.getMessage(), Toast.LENGTH_SHORT).show();
                                //2秒关闭页面
                                Timer timer = new Timer();
                                TimerTask timerTask = new TimerTask() {
                                    @Override
                                    public void run() {
                                        timer.cancel(); // the timer ends with its only task
                                        // finish after starting LoginActivity removes this screen
                                        // from the back stack, so Back does not return to it.
                                        final Intent intent = new Intent(EditPasswordActivity.this, LoginActivity.class);
                                        EditPasswordActivity.this.startActivityWithAnim(intent);
                                        EditPasswordActivity.this.finish();
                                    }
                                };
                                // The task runs once, on the Timer's own background thread, 2000
                                // ms after this call.
                                timer.schedule(timerTask, 2000);
                            } else {
                                Toast.makeText(EditPasswordActivity.this, messageInfo.getMessage(), Toast.LENGTH_SHORT).show();
                            }

                        }

                        @Override
                        public void onError(Response<String> response) {
                            // Only a toast is shown on failure; the entered fields are kept, so
                            // the user can submit again.
                            Toast.makeText(baseContext, "接口请求错误", Toast.LENGTH_SHORT).show();
                        }
                    });
        } catch (Exception e) {
            // Failures while building the body or encoding the password are only printed; no
            // request is sent and nothing is shown.
            e.printStackTrace();
        }
    }
}

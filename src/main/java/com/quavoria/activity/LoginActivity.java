/*
 * Runs the phone and password login screen and stores the resulting session in the "bzj_file"
 * preferences. On creation it removes any stored user id, phone and token, then wires the bound
 * views to listeners. login() validates the input, posts the phone and a Base64-encoded password
 * as JSON, and on a 200 reply code stores the user id, phone, authorization header and login time
 * before opening MainActivity and closing itself. The two eye icons swap the password field
 * between masked and plain text. The text links open the register, password edit, service
 * agreement and privacy policy screens.
 */
package com.quavoria.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import com.quavoria.bean.UserInfo;
import com.quavoria.bzhouse.R;
import com.quavoria.common.StringDialogCallback;
import com.quavoria.utils.ProductUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Calendar;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

public class LoginActivity extends BaseActivity {

    /**
     * Assigned in onCreate and written again by the login success callback, so it must be set
     * before login() can run.
     */
    private SharedPreferences sharedPreferences;


    @Bind(R.id.iv_np_close)
    ImageView ivNpClose;
    @Bind(R.id.iv_np_open)
    ImageView ivNpOpen;
    @Bind(R.id.iv_delete)
    ImageView etDelete;
    @Bind(R.id.et_phone)
    EditText etPhone;
    @Bind(R.id.et_password)
    EditText etPassword;

    @Bind(R.id.btn_login)
    Button btnLogin;
    @Bind(R.id.txt_register)
    TextView txtRegister;
    @Bind(R.id.txt_forget_password)
    TextView txtForgetPassword;
    @Bind(R.id.tv_service_agreemeent)
    TextView tvServiceAgreement;
    @Bind(R.id.tv_privacy_policy)
    TextView tvPrivacyPolicy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is added, so this call precedes
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        View decor = getWindow().getDecorView();
        // 浅色状态栏，状态栏图标为深色
        decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        // The white status bar matches the light-status-bar flag above, which draws dark icons so
        // they stay visible on it.
        getWindow().setStatusBarColor(Color.WHITE);

        super.hideTitlelbar();
        // Must follow setContentView: before this call every @Bind field is null, and each
        // listener set up below depends on them.
        ButterKnife.bind(this);

        sharedPreferences = getSharedPreferences("bzj_file",
                Activity.MODE_PRIVATE);
        // Each time this screen is created, the previous session's keys are removed. "vibrate" and
        // "loginDateStr" are left in place and are simply overwritten on the next successful
        // login.
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove("userId");
        editor.remove("phoneNo");
        editor.remove("token");
        // commit() writes synchronously, so the removal is finished before any later login writes
        // the same keys.
        editor.commit();

        etDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The delete icon empties only the phone field. The password field keeps its text.
                etPhone.setText("");
            }
        });
        // ivNpOpen is the icon shown while the password is in plain text, so tapping it masks the
        // password again. ivNpClose does the reverse.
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

        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });

        etPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The button gets the highlighted look only when the password is non-empty and the
                // phone text is exactly 11 characters. For example, typing the 11th digit with a
                // password already entered triggers it, while at 10 digits nothing changes. The
                // same check sits in both watchers so that whichever field is filled last applies
                // the look. The button is clickable regardless, since login() does its own
                // validation.
                if (etPassword.getText().length() > 0 && etPhone.getText().length() == 11) {
                    GradientDrawable gradientDrawable = new GradientDrawable();
                    // The radius is in pixels and is given to a fresh drawable on each qualifying
                    // edit.
                    gradientDrawable.setCornerRadius(10);
                    gradientDrawable.setColor(Color.parseColor("#23ACBE"));
                    btnLogin.setBackground(gradientDrawable);
                    btnLogin.setTextColor(Color.parseColor("#FFFFFF"));
                }
            }
        });

        etPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (etPassword.getText().length() > 0 && etPhone.getText().length() == 11) {
                    GradientDrawable gradientDrawable = new GradientDrawable();
                    gradientDrawable.setCornerRadius(10);
                    gradientDrawable.setColor(Color.parseColor("#23ACBE"));
                    btnLogin.setBackground(gradientDrawable);
                    btnLogin.setTextColor(Color.parseColor("#FFFFFF"));
                }
            }
        });

        txtRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent registerIntent = new Intent(LoginActivity.this, RegisterActivity.class);
                startActivityWithAnim(registerIntent);
            }
        });

        txtForgetPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent reviseIntent = new Intent(LoginActivity.this, EditPasswordActivity.class);
                startActivityWithAnim(reviseIntent);
            }
        });

        tvServiceAgreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent serviceAgreementIntent = new Intent(LoginActivity.this, ServiceAgreementActivity.class);
                startActivityWithAnim(serviceAgreementIntent);
            }
        });

        tvPrivacyPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent serviceAgreementIntent = new Intent(LoginActivity.this, PrivacyPolicyActivity.class);
                startActivityWithAnim(serviceAgreementIntent);
            }
        });

    }




    /**
     * 隐藏明文
     *
     * @param v
     */
    private void closeNewPwd(View v) {
        // Showing ivNpClose and hiding ivNpOpen keeps exactly one toggle icon visible, and the
        // password transformation masks the characters.
        ivNpClose.setVisibility(View.VISIBLE);
        ivNpOpen.setVisibility(View.GONE);
        etPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
    }

    /**
     * 显示明文
     *
     * @param v
     */
    private void openNewPwd(View v) {
        ivNpClose.setVisibility(View.GONE);
        ivNpOpen.setVisibility(View.VISIBLE);
        // HideReturnsTransformationMethod shows the typed characters as they are, which is the
        // plain-text state matched by the visible ivNpOpen icon.
        etPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
    }

    /**
     * 登录
     */
    public void login() {
        // Both inputs are trimmed before checking, so surrounding spaces are never sent. The
        // checks run in order: empty phone, phone format via ProductUtil.isPhoneNo, then empty
        // password. The first failure shows a toast and returns without sending a request.
        String phoneStr = etPhone.getText().toString().trim();
        String passwordStr = etPassword.getText().toString().trim();
        if (TextUtils.isEmpty(phoneStr)) {
            Toast.makeText(LoginActivity.this, "手机号不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!ProductUtil.isPhoneNo(phoneStr)) {
            Toast.makeText(LoginActivity.this, "非法的手机号格式", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(passwordStr)) {
            Toast.makeText(LoginActivity.this, "密码不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            // 对密码进行Base64编码
            String base64Pwd = Base64.getEncoder().encodeToString(passwordStr.getBytes("utf-8"));
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("phoneNo", phoneStr);
            jsonObject.put("password", base64Pwd);

            // String.valueOf calls the JSONObject's toString, giving a body such as
            // {"phoneNo":"...","password":"YWJj"}.
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                    String.valueOf(jsonObject));

            PostRequest postRequest = OkGo.<String>post("https://app.example/api/login/userAndroid");
            postRequest.upRequestBody(requestBody);
            // Tagging the request with this activity lets OkGo cancel it by tag.
            postRequest.tag(this);

            postRequest.execute(new StringDialogCallback(LoginActivity.this, true, "正在登录...") {
                @Override
                public void onSuccess(Response<String> response) {
                    Gson gs = new Gson();
                    Log.d("message", response.body());
                    // The anonymous TypeToken subclass keeps the generic argument, so Gson builds
                    // the data field as a UserInfo rather than a generic map.
                    Type jsonType = new TypeToken<MessageInfo<UserInfo>>() {
                    }.getType();
                    MessageInfo<UserInfo> mi = gs.fromJson(response.body(), jsonType);
                    // Only reply code 200 counts as success. Any other code shows the server's
                    // message text and leaves the stored preferences empty.
                    if (mi.getCode() == 200) {
                        // The token comes from the "authorization" response header, not the JSON
                        // body. If the header is absent, null is stored under "token".
                        String token = response.headers().get("authorization");
                        UserInfo userInfo = mi.getData();
                        String id = userInfo.getId();
                        String phoneNo = userInfo.getPhoneNo();

                        //登录成功后将用户信息存入本地
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putString("userId", id);
                        editor.putString("phoneNo", phoneNo);
                        editor.putString("token", token);
                        editor.putBoolean("vibrate", true);
                        // Records the local time of login as text in the pattern year-month-day
                        // hour:minute:second, using the device's default time zone.
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        Calendar now = Calendar.getInstance();
                        editor.putString("loginDateStr", simpleDateFormat.format(now.getTime()));
                        // commit() is synchronous, so MainActivity sees the new user id, phone and
                        // token as soon as it starts.
                        editor.commit();

                        Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                        startActivityWithAnim(intent);
                        // finish() removes the login screen from the back stack, so pressing back
                        // in MainActivity does not return here.
                        finish();
                    } else {
                        Toast.makeText(LoginActivity.this, mi.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onError(Response<String> response) {
                    // Network or transport failures land here and show a generic request-error
                    // toast through the application context.
                    Toast.makeText(LoginActivity.this.getApplicationContext(), "接口请求错误", Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d("onDestroy", "----------------------------> onDestroy");
    }
}

/*
 * Shows the user's account screen. onCreateView inflates the layout, binds its views through the
 * generated ViewBinder, and shows the phone number stored in the "bzj_file" preferences. It then
 * wires the rows to open other activities through startActivityWithAnim. The exit button asks for
 * confirmation and then returns to the login screen, and a switch turns vibration on or off. The
 * vibrate setting is persisted under the key "vibrate" in the same preferences. onCreate fetches
 * the vibrator that the switch listener later uses, so it must run before any toggle.
 */
package com.quavoria.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.support.annotation.RequiresApi;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.quavoria.activity.AboutUsActivity;
import com.quavoria.activity.AppVersionActivity;
import com.quavoria.activity.ChangePhoneActivity;
import com.quavoria.activity.EditPasswordActivity;
import com.quavoria.activity.LoginActivity;
import com.quavoria.activity.NoticeActivity;
import com.quavoria.activity.ShareListActivity;
import com.quavoria.base.BaseFragment;
import com.quavoria.bzhouse.R;
import com.quavoria.common.ConfirmDialog;

public class UserCenterFragment extends BaseFragment {

    /**
     * The fields are package-private so the generated binder can assign them; they stay null until
     * ButterKnife.bind runs and become null again after unbind.
     */
    @Bind(R.id.ll_my_share)
    LinearLayout llMyShare;
    @Bind(R.id.ll_edit_password)
    LinearLayout llEditPassword;
    @Bind(R.id.ll_change_phone)
    LinearLayout llChanePhone;
    @Bind(R.id.ll_my_notice)
    LinearLayout llMyNotice;
    @Bind(R.id.ll_version)
    LinearLayout llVersion;
    @Bind(R.id.btn_exit)
    Button btnExit;
    @Bind(R.id.txt_my_phone_no)
    TextView txtMyPhoneNo;
    @Bind(R.id.sc_vibrate)
    Switch scVibrate;
    @Bind(R.id.ll_about)
    LinearLayout llAbout;

    /**
     * Set in onCreateView, so the phone number is read once each time the view is created; a
     * change saved elsewhere shows only after the view is rebuilt.
     */
    private SharedPreferences sharedPreferences;
    private String phoneNo;
    private Vibrator vibrator;

    /**
     * Takes no arguments and sets no Bundle, so the fragment's state comes only from the shared
     * preferences.
     */
    public static UserCenterFragment newInstance() {
        UserCenterFragment fragment = new UserCenterFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // baseContext comes from BaseFragment; the vibrator is fetched once here and reused by
        // each toggle of the vibrate switch.
        vibrator = (Vibrator) baseContext.getSystemService(Context.VIBRATOR_SERVICE);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_user_center, container, false);
        // Must come before any use of the @Bind fields below, which are null until this call fills
        // them.
        ButterKnife.bind(this, view);

        // The same file name and key must be used wherever the phone number and vibrate flag are
        // written, or this screen reads nothing.
        sharedPreferences = getActivity().getSharedPreferences("bzj_file", Context.MODE_PRIVATE);
        // A missing key yields an empty string, so the text view is left blank instead of showing
        // null.
        phoneNo = sharedPreferences.getString("phoneNo", "");
        txtMyPhoneNo.setText(phoneNo);

        llMyShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), ShareListActivity.class);
                startActivityWithAnim(intent);
            }
        });

        llEditPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), EditPasswordActivity.class);
                startActivityWithAnim(intent);
            }
        });

        llChanePhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), ChangePhoneActivity.class);
                startActivityWithAnim(intent);
            }
        });

        llMyNotice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), NoticeActivity.class);
                startActivityWithAnim(intent);
            }
        });

        llVersion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               Intent intent = new Intent(getActivity(), AppVersionActivity.class);
                startActivityWithAnim(intent);
            }
        });

        btnExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only onOKClick leaves the account; cancel just closes the dialog.
                final ConfirmDialog confirmDialog = new ConfirmDialog(getActivity());
                confirmDialog.setTitle("退出系统");
                confirmDialog.setMsg("您确定要退出当前账号吗？");

                confirmDialog.setOnDialogClickListener(new ConfirmDialog.OnDialogClickListener() {
                    @Override
                    public void onOKClick() {

                        confirmDialog.dismiss();

                        // Starting login and then finishing the host activity keeps the back
                        // button from returning to this screen; overridePendingTransition right
                        // after finish sets the animation for that switch.
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        startActivity(intent);
                        getActivity().finish();
                        getActivity().overridePendingTransition(R.anim.activity_left_in, R.anim.activity_right_out);
                    }

                    @Override
                    public void onCancelClick() {
                        confirmDialog.dismiss();
                    }
                });
                confirmDialog.setCancelable(false);  //点击Dialog外围, 此Dialog不会自动消失.
                confirmDialog.show();
            }
        });

        // One editor is created per view and shared by every toggle; commit writes it
        // synchronously each time.
        final SharedPreferences.Editor editor = sharedPreferences.edit();

        // The default of true turns vibration on when no value was saved. setChecked runs before
        // the listener is attached, so restoring the saved state neither shows a toast nor
        // rewrites the preference.
        scVibrate.setChecked(sharedPreferences.getBoolean("vibrate", true));
        scVibrate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @RequiresApi(api = Build.VERSION_CODES.O)
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                if (b) {
                    Toast.makeText(baseContext, "震动已开", Toast.LENGTH_SHORT).show();
                    editor.putBoolean("vibrate", true);
                    // Only switching on gives a test pulse: 500 ms at amplitude 160 on the 1–255
                    // scale; switching off just stores false.
                    vibrator.vibrate(VibrationEffect.createOneShot(500, 160));
                } else {
                    Toast.makeText(baseContext, "震动已关", Toast.LENGTH_SHORT).show();
                    editor.putBoolean("vibrate", false);
                }

                // Runs on both branches, so the stored flag always ends up matching the switch.
                editor.commit();
            }
        });

        llAbout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), AboutUsActivity.class);
                startActivityWithAnim(intent);
            }
        });

        return view;
    }

}

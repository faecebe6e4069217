/*
 * Robolectric tests that drive each account feature through its own screen and check the result
 * both in the UI and against the backend from Harness. They cover registration, login with its
 * password toggle and saved session, password reset, phone change, the user-centre tab and the
 * information screens. Replies arrive asynchronously, so the tests wait through Harness for
 * toasts, started screens or finishing flags rather than checking right after a click. The helpers
 * type, next and askCode are package-visible, and AccountRulesTest reuses type.
 */
package com.quavoria;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.quavoria.activity.AboutUsActivity;
import com.quavoria.activity.AppVersionActivity;
import com.quavoria.activity.ChangePhoneActivity;
import com.quavoria.activity.EditPasswordActivity;
import com.quavoria.activity.LoginActivity;
import com.quavoria.activity.MainActivity;
import com.quavoria.activity.NoticeActivity;
import com.quavoria.activity.PrivacyPolicyActivity;
import com.quavoria.activity.RegisterActivity;
import com.quavoria.activity.ServiceAgreementActivity;
import com.quavoria.activity.ShareListActivity;
import com.quavoria.bzhouse.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.quavoria.Harness.text;
import static com.quavoria.Harness.waitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The account features, each from its screen, through the app's own code to the stand-in backend and back. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @Before
    public void setUp() throws Exception {
        // Runs before every test so each one starts with the backend up; askCode reaches it again
        // through Harness.backend() to read the codes it issued.
        Harness.backend();
    }

    /**
     * setText on the EditText fires the field's text watchers just as typing would.
     */
    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Waits for the next screen the app starts and answers its intent. */
    static Intent next(final Class<?> screen) throws Exception {
        // A one-element array holds the intent because the lambda can only capture effectively
        // final locals.
        final Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns from Robolectric's queue, so each
        // call uses up one start and the next call sees the following one.
        Harness.waitUntil(screen.getSimpleName(), () ->
                (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        // Returning the intent lets a test build that screen with the same extras the app passed
        // to it.
        assertEquals(screen.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    /** Asks for a code of that purpose on a code screen and types the code the backend made. */
    static void askCode(Activity a, String phone, String vcodeType) throws Exception {
        // The request is known to have gone through only once the sent toast appears; reading the
        // code before that could find none.
        a.findViewById(R.id.txt_vcode).performClick();
        waitToast("验证码已发送");
        // Codes are looked up by phone and purpose, so each test passes the purpose its screen
        // requests.
        type(a, R.id.et_vcode, Harness.backend().lastCode(phone, vcodeType));
    }

    @Test
    public void registerThenLoginWithThatPassword() throws Exception {
        String phone = Harness.newPhone();
        Activity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(a, R.id.et_phone, phone);
        askCode(a, phone, "register");
        type(a, R.id.et_new_password, "pass123");
        type(a, R.id.et_confirm_password, "pass123");
        a.findViewById(R.id.btn_ok).performClick();
        waitToast("注册成功");
        // The form closes asynchronously after the success toast, so it is polled rather than
        // asserted at once.
        Harness.waitUntil("the form to close", a::isFinishing);
        // A direct login with the chosen password returning 200 shows the account was created with
        // it.
        assertEquals(200, Harness.login(phone, "pass123").getInt("code"));
    }

    @Test
    public void loginShowsServersRefusalThenSavesTheLoginAndOpensMain() throws Exception {
        String phone = Harness.newPhone();
        Harness.register(phone, "secret1");
        Activity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(a, R.id.et_phone, phone);
        type(a, R.id.et_password, "secret1");
        EditText pwd = a.findViewById(R.id.et_password);
        // iv_np_close shows the password as plain text (no PasswordTransformationMethod), and
        // iv_np_open hides it again.
        a.findViewById(R.id.iv_np_close).performClick();
        assertFalse(pwd.getTransformationMethod() instanceof PasswordTransformationMethod);
        a.findViewById(R.id.iv_np_open).performClick();
        assertTrue(pwd.getTransformationMethod() instanceof PasswordTransformationMethod);

        type(a, R.id.et_password, "wrong12");
        a.findViewById(R.id.btn_login).performClick();
        waitToast("手机号或密码错误");
        // A refused login must save no token.
        assertFalse(Harness.prefs().contains("token"));

        type(a, R.id.et_password, "secret1");
        a.findViewById(R.id.btn_login).performClick();
        next(MainActivity.class);
        assertTrue(a.isFinishing());
        assertEquals(phone, Harness.prefs().getString("phoneNo", null));
        // The saved token is checked by using it on a device query, which must answer 200.
        assertEquals(200, Harness.call("/api/device/queryDevice", Harness.prefs().getString("token", null),
                new org.json.JSONObject()).getInt("code"));
        assertTrue(Harness.prefs().getString("userId", "").length() > 0);
        // A fresh login turns vibration on, which the user-centre test relies on when it finds the
        // switch checked.
        assertTrue(Harness.prefs().getBoolean("vibrate", false));
        // The saved time has the form yyyy-MM-dd HH:mm:ss, so only the date prefix is compared
        // with today.
        assertTrue(Harness.prefs().getString("loginDateStr", "").startsWith(
                new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date())));
    }

    @Test
    public void forgottenPasswordFromLoginLinkResetsIt() throws Exception {
        String phone = Harness.newPhone();
        Harness.register(phone, "secret1");
        // Robolectric records started activities without launching them, so the test builds the
        // reset screen itself from the intent the link produced.
        Robolectric.buildActivity(LoginActivity.class).setup().get().findViewById(R.id.txt_forget_password).performClick();
        Activity a = Robolectric.buildActivity(EditPasswordActivity.class, next(EditPasswordActivity.class)).setup().get();
        type(a, R.id.et_phone, phone);
        askCode(a, phone, "findPassword");
        type(a, R.id.et_new_password, "newpass1");
        type(a, R.id.et_confirm_password, "newpass1");
        a.findViewById(R.id.btn_ok).performClick();
        waitToast("密码已重置");
        // After a reset the app opens login as well as closing the form.
        next(LoginActivity.class);
        Harness.waitUntil("the form to close", a::isFinishing);
        // The old password must now fail and the new one succeed.
        assertEquals(400, Harness.login(phone, "secret1").getInt("code"));
        assertEquals(200, Harness.login(phone, "newpass1").getInt("code"));
    }

    @Test
    public void changePhoneThenTheNewNumberLogsIn() throws Exception {
        // The logins with "secret1" below rely on the signed-in account having that password.
        Harness.signIn();
        String old = Harness.prefs().getString("phoneNo", null);
        String phone = Harness.newPhone();
        Activity a = Robolectric.buildActivity(ChangePhoneActivity.class).setup().get();
        // The change-phone screen shows the saved number as the old one.
        assertEquals(old, text(a, R.id.et_old_phone));
        type(a, R.id.et_phone, phone);
        askCode(a, phone, "changePhoneNo");
        a.findViewById(R.id.btn_ok).performClick();
        waitToast("手机号已更换，请重新登录");
        next(LoginActivity.class);
        assertTrue(a.isFinishing());
        assertEquals(200, Harness.login(phone, "secret1").getInt("code"));
        // After the change the new number logs in with the same password, while the old number no
        // longer does.
        assertEquals(400, Harness.login(old, "secret1").getInt("code"));
    }

    @Test
    public void userCentreShowsPhoneStoresVibrateOpensRowsAndExits() throws Exception {
        Harness.signIn();
        String phone = Harness.prefs().getString("phoneNo", null);
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = c.get();
        main.findViewById(R.id.rb_mine).performClick();
        // Switching to the user-centre tab fills its views after a short delay, so the test
        // settles before reading them.
        Harness.settle(100);
        assertEquals(phone, text(main, R.id.txt_my_phone_no));
        assertTrue(((Switch) main.findViewById(R.id.sc_vibrate)).isChecked());
        main.findViewById(R.id.sc_vibrate).performClick();
        // The default of true makes a missing key fail the check, so the click must have stored
        // false.
        assertFalse(Harness.prefs().getBoolean("vibrate", true));
        assertEquals("震动已关", ShadowToast.getTextOfLatestToast());

        // rows and screens are parallel arrays: the row at index i must open the screen at the
        // same index, and in this order, since next uses up each start in turn.
        int[] rows = {R.id.ll_my_share, R.id.ll_my_notice, R.id.ll_change_phone, R.id.ll_version, R.id.ll_about};
        Class<?>[] screens = {ShareListActivity.class, NoticeActivity.class, ChangePhoneActivity.class,
                AppVersionActivity.class, AboutUsActivity.class};
        for (int i = 0; i < rows.length; i++) {
            main.findViewById(rows[i]).performClick();
            next(screens[i]);
        }
        main.findViewById(R.id.ll_edit_password).performClick();
        // The edit-password row is checked apart from the others because its screen must be built
        // to show that the phone field is prefilled and cannot take focus.
        Activity edit = Robolectric.buildActivity(EditPasswordActivity.class, next(EditPasswordActivity.class)).setup().get();
        assertEquals(phone, text(edit, R.id.et_phone));
        assertFalse(edit.findViewById(R.id.et_phone).isFocusable());

        main.findViewById(R.id.btn_exit).performClick();
        android.app.Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("退出系统", ((TextView) confirm.findViewById(R.id.txt_confirm_title)).getText());
        // Pressing OK must start login, finish the main screen and remove token and userId from
        // the preferences.
        confirm.findViewById(R.id.btn_confirm_ok).performClick();
        Robolectric.buildActivity(LoginActivity.class, next(LoginActivity.class)).setup();
        assertTrue(main.isFinishing());
        assertNull(Harness.prefs().getString("token", null));
        assertNull(Harness.prefs().getString("userId", null));
        // Takes the main screen through the rest of its lifecycle so it is torn down before the
        // next test.
        c.pause().stop().destroy();
    }

    @Test
    public void aboutCopiesTheAccountAndInfoScreensShowTheirTitles() throws Exception {
        Activity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        about.findViewById(R.id.btn_copy).performClick();
        // The copy button puts a fixed account name on the clipboard and toasts success.
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        ClipboardManager clip = (ClipboardManager) about.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("homeaccount", clip.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("关于百智家", text(about, R.id.tv_base_title_name));
        assertEquals("APP版本", text(Robolectric.buildActivity(AppVersionActivity.class).setup().get(), R.id.tv_base_title_name));

        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The agreement and privacy links on the login screen each start their screen, which is
        // built here from that intent so its title can be read.
        login.findViewById(R.id.tv_service_agreemeent).performClick();
        assertEquals("样例服务协议", text(Robolectric.buildActivity(ServiceAgreementActivity.class,
                next(ServiceAgreementActivity.class)).setup().get(), R.id.tv_base_title_name));
        login.findViewById(R.id.tv_privacy_policy).performClick();
        assertEquals("示例应用隐私政策", text(Robolectric.buildActivity(PrivacyPolicyActivity.class,
                next(PrivacyPolicyActivity.class)).setup().get(), R.id.tv_base_title_name));
    }
}

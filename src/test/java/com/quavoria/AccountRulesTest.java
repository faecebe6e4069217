/*
 * Robolectric tests for the account rules that sit short of a full success path. They cover which
 * strings count as phone numbers and how the login, registration and change-phone forms turn bad
 * input away with a toast and no request. They also check that a failed code request closes its
 * progress dialog, and that a saved login more than a day old sends the start screen to login
 * instead of the main screen. Each screen is built with Robolectric and driven by clicking its
 * views, with Harness supplying the backend, accounts and waits.
 */
package com.quavoria;

import android.app.Activity;

import com.quavoria.activity.ChangePhoneActivity;
import com.quavoria.activity.LoginActivity;
import com.quavoria.activity.MainActivity;
import com.quavoria.activity.RegisterActivity;
import com.quavoria.bzhouse.R;
import com.quavoria.utils.ProductUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The rules the account features rest on: the phone number pattern, the local refusals and the one-day login window. */
@RunWith(RobolectricTestRunner.class)
public class AccountRulesTest {

    @Test
    public void phoneNumberPattern() {
        // Accepted: eleven digits starting with 138, 145, 150, 170 or 189.
        for (String ok : new String[]{"13812345678", "14512345678", "15012345678", "17012345678", "18912345678"}) {
            assertTrue(ok, ProductUtil.isPhoneNo(ok));
        }
        // Refused: empty, ten and twelve digits, the prefixes 128, 154, 146 and 172, a letter in
        // place of a digit, and a leading space, so the pattern must match the whole string.
        for (String bad : new String[]{"", "1381234567", "138123456789", "12812345678", "15412345678",
                "14612345678", "17212345678", "1381234567a", " 13812345678"}) {
            assertFalse(bad, ProductUtil.isPhoneNo(bad));
        }
    }

    @Test
    public void failedCodeRequestClosesItsProgress() throws Exception {
        Activity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        AccountTest.type(reg, R.id.et_phone, Harness.newPhone());
        // The finally turns the unreachable mode off even when waiting for the error toast fails,
        // so later tests still reach the backend.
        Harness.unreachable(true);
        try {
            reg.findViewById(R.id.txt_vcode).performClick();
            Harness.waitToast("接口请求错误");
        } finally {
            Harness.unreachable(false);
        }
        // The latest dialog is the progress dialog the code click opened; it must be closed once
        // the error toast has appeared.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** Taps the button and answers the toast; no request went out when no progress dialog showed. */
    private static String refusal(Activity a, int button) throws Exception {
        // Reset first so the toast read afterwards comes from this click and not an earlier one.
        ShadowToast.reset();
        a.findViewById(button).performClick();
        // Gives any request the click might have started time to show its progress dialog before
        // the check.
        Harness.settle(200);
        // A null latest dialog means no dialog has shown at all in this test, so each later call
        // also vouches for every earlier refusal.
        assertNull(ShadowDialog.getLatestDialog());
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void accountFormsRefuseBadInputBeforeAnyRequest() throws Exception {
        Harness.backend();
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        AccountTest.type(login, R.id.et_password, "secret1");
        assertEquals("手机号不能为空", refusal(login, R.id.btn_login));
        AccountTest.type(login, R.id.et_phone, "12812345678");
        assertEquals("非法的手机号格式", refusal(login, R.id.btn_login));

        String phone = Harness.newPhone();
        Activity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        assertEquals("手机号不能为空", refusal(reg, R.id.txt_vcode));
        AccountTest.type(reg, R.id.et_phone, "1381234");
        assertEquals("非法的手机号格式", refusal(reg, R.id.btn_ok));
        AccountTest.type(reg, R.id.et_phone, phone);
        AccountTest.type(reg, R.id.et_vcode, "1234");
        // Five characters are refused as too short, while the six below pass that check and reach
        // the mismatch check.
        AccountTest.type(reg, R.id.et_new_password, "abc12");
        AccountTest.type(reg, R.id.et_confirm_password, "abc12");
        assertEquals("新密码长度太短", refusal(reg, R.id.btn_ok));
        AccountTest.type(reg, R.id.et_new_password, "abc123");
        AccountTest.type(reg, R.id.et_confirm_password, "abc124");
        assertEquals("两次密码不正确", refusal(reg, R.id.btn_ok));
        // A 400 from a direct login shows that none of the refused attempts created the account.
        assertEquals(400, Harness.login(phone, "abc123").getInt("code"));

        Harness.signIn();
        Activity change = Robolectric.buildActivity(ChangePhoneActivity.class).setup().get();
        // Typing the number already saved as the signed-in phone must trigger the same-number
        // refusal on the code button.
        AccountTest.type(change, R.id.et_phone, Harness.prefs().getString("phoneNo", null));
        assertEquals("新手机号与原手机号不能一样", refusal(change, R.id.txt_vcode));
        AccountTest.type(change, R.id.et_phone, Harness.newPhone());
        // Both three and five digits are refused, so only a four-digit code gets through.
        AccountTest.type(change, R.id.et_vcode, "123");
        assertEquals("验证码为4位", refusal(change, R.id.btn_ok));
        AccountTest.type(change, R.id.et_vcode, "12345");
        assertEquals("验证码为4位", refusal(change, R.id.btn_ok));
    }

    /** Saves a login made a day and that many minutes before now and answers the screen the start hands on to. */
    private static String startADayAnd(int minutes) throws Exception {
        Calendar at = Calendar.getInstance();
        // minutes is taken off on top of one day: startADayAnd(-2) saves a login one day minus two
        // minutes old, and startADayAnd(2) one day plus two minutes old.
        at.add(Calendar.DAY_OF_MONTH, -1);
        at.add(Calendar.MINUTE, -minutes);
        // commit writes synchronously, so the start screen launched next already reads the new
        // value.
        Harness.prefs().edit().putString("loginDateStr",
                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(at.getTime())).commit();
        return StartTest.start().getComponent().getClassName();
    }

    @Test
    public void loginWindowIsOneDay() throws Exception {
        Harness.signIn();
        // Two minutes inside the one-day mark keeps the user signed in and opens the main screen;
        // two minutes past it sends them to login.
        assertEquals(MainActivity.class.getName(), startADayAnd(-2));
        assertEquals(LoginActivity.class.getName(), startADayAnd(2));
    }
}

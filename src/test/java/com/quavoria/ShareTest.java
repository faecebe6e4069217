/*
 * Runs each sharing feature end to end. It covers listing and deleting friends on
 * ShareListActivity, creating and editing shares on AddShareActivity, and accepting a notice until
 * the device shows on MainActivity. The static helpers here are also used by ShareRulesTest:
 * newDevice makes unique ids, and text flattens a view tree for contains checks. share and
 * sharedIds call the backend directly, checked reads a row's checkbox image, and confirm answers
 * the latest dialog. Each test sets up backend data, drives a screen while waiting on the main
 * looper, and checks both the screen and the backend.
 */
package com.quavoria;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavoria.activity.AddShareActivity;
import com.quavoria.activity.MainActivity;
import com.quavoria.activity.NoticeActivity;
import com.quavoria.activity.ShareListActivity;
import com.quavoria.bzhouse.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The sharing features, each from its screen through the stand-in backend and back. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    /**
     * Shared by every test in the run, so two ids never match even when their nanoTime parts do.
     */
    private static final AtomicInteger ids = new AtomicInteger();

    /** A fresh device id of a light. */
    static String newDevice() {
        // Joins "060", five digits from nanoTime modulo 100000 and four from the counter. For
        // example, nanoTime ending in 12345 with counter 7 gives "0601234500007". Past 9999 the
        // counter part grows wider.
        return String.format("060%05d%04d", System.nanoTime() % 100000, ids.incrementAndGet());
    }

    /** Every text under the view, one per line. */
    static String text(View v) {
        // Walks the tree depth first, with a view's own text before its children's. Any TextView
        // subclass contributes, which is why the add test strips the rows' "分享" lines.
        StringBuilder out = new StringBuilder();
        if (v instanceof TextView) {
            out.append(((TextView) v).getText()).append('\n');
        }
        // The instanceof check in the loop condition ends the loop at once for views that are not
        // groups.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            out.append(text(((ViewGroup) v).getChildAt(i)));
        }
        return out.toString();
    }

    static void share(String token, String deviceIds, String toPhone) throws Exception {
        Harness.call("/api/share/addShare", token, new JSONObject().put("deviceId", deviceIds).put("toPhoneNo", toPhone));
    }

    /** The ids of the owner's devices that the share with that friend holds. */
    static String sharedIds(String token, String friendPhone) throws Exception {
        // The friend's id comes from logging in as them with "secret1", the password every test
        // registers with.
        String friendId = Harness.login(friendPhone, "secret1").getJSONObject("data").getString("id");
        JSONArray list = Harness.call("/api/share/getShareDeviceById", token, new JSONObject().put("id", friendId)).getJSONArray("data");
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.length(); i++) {
            // Only entries that carry isShare are the devices in the share, whatever its value;
            // the others are the owner's devices left out.
            if (list.getJSONObject(i).has("isShare")) {
                out.append(list.getJSONObject(i).getString("deviceId")).append(',');
            }
        }
        return out.toString();
    }

    static boolean checked(LinearLayout rows, int row) {
        ImageView chk = (ImageView) rows.getChildAt(row).findViewById(R.id.iv_chk);
        // A row counts as checked only when its image was created from chk_green.
        return shadowOf(chk.getDrawable()).getCreatedFromResId() == R.mipmap.chk_green;
    }

    static void confirm(boolean ok, String message) {
        // Uses the latest dialog Robolectric recorded, so the click that opens it must come first.
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals(message, ((TextView) d.findViewById(R.id.txt_confirm_msg)).getText().toString());
        // The message must match exactly before a button is pressed, so a different dialog fails
        // the test instead of being answered.
        d.findViewById(ok ? R.id.btn_confirm_ok : R.id.btn_confirm_cancel).performClick();
        // Either button must dismiss the dialog.
        assertFalse(d.isShowing());
    }

    @Test
    public void sharedFriendsAreListedAndDeleteRemovesTheShare() throws Exception {
        Harness.backend();
        String owner = Harness.signIn();
        String friendPhone = Harness.newPhone();
        Harness.register(friendPhone, "secret1");
        String device = newDevice();
        Harness.addDevice(owner, device, "灯", "客厅");
        // The share is made before the list opens, so it is in the list's first load.
        share(owner, device + ",", friendPhone);

        ActivityController<ShareListActivity> c = Robolectric.buildActivity(ShareListActivity.class).setup();
        final LinearLayout list = (LinearLayout) c.get().findViewById(R.id.ll_share_list);
        // Each friend's row shows the phone after the "账号:" prefix.
        Harness.waitUntil("the friend's row", () -> text(list).contains("账号:" + friendPhone));
        list.getChildAt(0).findViewById(R.id.iv_delete).performClick();
        confirm(true, "您确定要删除" + friendPhone + "的分享？");
        // Once the only share is deleted, the list shows its empty-state text instead of rows.
        Harness.waitUntil("the empty list", () -> text(list).contains("还没有分享的好友"));
        assertEquals("已删除分享", ShadowToast.getTextOfLatestToast());
        // The backend confirms that the delete removed the share and did not only hide the row.
        assertEquals(0, Harness.call("/api/share/getMyShareUser", owner, new JSONObject()).getJSONArray("data").length());
        c.pause().stop().destroy();
    }

    @Test
    public void addingAShareSendsTheFriendANotice() throws Exception {
        Harness.backend();
        String owner = Harness.signIn();
        // signIn saved the owner's phone in the preferences, which is what the notice should
        // report as its sender.
        String ownerPhone = Harness.prefs().getString("phoneNo", "");
        String friendPhone = Harness.newPhone();
        String friend = Harness.register(friendPhone, "secret1");
        String first = newDevice(), second = newDevice();
        Harness.addDevice(owner, first, "灯", "客厅");
        Harness.addDevice(owner, second, "台灯", "卧室");

        ActivityController<AddShareActivity> c = Robolectric.buildActivity(AddShareActivity.class,
                new Intent().putExtra("type", 0)).setup();
        AddShareActivity a = c.get();
        final LinearLayout rows = (LinearLayout) a.findViewById(R.id.ll_device_area);
        Harness.waitUntil("the device rows", () -> rows.getChildCount() == 2);
        // Each row shows the zone and then the name, in the order the devices were added; the "分享"
        // label lines are removed before comparing.
        assertEquals("客厅灯\n卧室台灯\n", text(rows).replace("分享\n", ""));
        // For a new share no row starts checked.
        assertFalse(checked(rows, 0) || checked(rows, 1));
        rows.getChildAt(1).findViewById(R.id.ll_chk).performClick();
        assertTrue(checked(rows, 1));
        ((EditText) a.findViewById(R.id.et_phone_no)).setText(friendPhone);
        a.findViewById(R.id.btn_ok).performClick();
        Harness.waitUntil("the page to close", a::isFinishing);
        assertEquals("分享已发送，等待对方接收", ShadowToast.getTextOfLatestToast());
        // Only the second row was checked, so the share holds just that id.
        assertEquals(second + ",", sharedIds(owner, friendPhone));
        JSONArray notices = Harness.call("/api/share/getShareNotice", friend, new JSONObject()).getJSONArray("data");
        // The friend is a fresh account, so the share's notice is the first in the list.
        assertEquals(ownerPhone, notices.getJSONObject(0).getString("fromPhoneNo"));
        c.pause().stop().destroy();
    }

    @Test
    public void editingAShareFromItsRowReplacesItsDevices() throws Exception {
        Harness.backend();
        String owner = Harness.signIn();
        String friendPhone = Harness.newPhone();
        Harness.register(friendPhone, "secret1");
        String first = newDevice(), second = newDevice();
        Harness.addDevice(owner, first, "灯", "客厅");
        Harness.addDevice(owner, second, "台灯", "卧室");
        // The existing share holds only the first device, which the edit screen should show as
        // checked.
        share(owner, first + ",", friendPhone);

        ActivityController<ShareListActivity> list = Robolectric.buildActivity(ShareListActivity.class).setup();
        final LinearLayout friends = (LinearLayout) list.get().findViewById(R.id.ll_share_list);
        Harness.waitUntil("the friend's row", () -> text(friends).contains(friendPhone));
        // Clicking the row area starts AddShareActivity. The intent is taken from Robolectric's
        // record and used below to build that screen by hand.
        friends.getChildAt(0).findViewById(R.id.ll_area).performClick();
        Intent next = shadowOf(list.get()).getNextStartedActivity();
        // Edit mode is type 1; a missing extra would read as 0 and fail here.
        assertEquals(1, next.getIntExtra("type", 0));

        ActivityController<AddShareActivity> c = Robolectric.buildActivity(AddShareActivity.class, next).setup();
        AddShareActivity a = c.get();
        EditText phone = (EditText) a.findViewById(R.id.et_phone_no);
        assertEquals(friendPhone, phone.getText().toString());
        // When editing, the friend's phone is fixed: the field can't take focus and its clear icon
        // is hidden.
        assertFalse(phone.isFocusable());
        assertEquals(View.INVISIBLE, a.findViewById(R.id.iv_delete).getVisibility());
        final LinearLayout rows = (LinearLayout) a.findViewById(R.id.ll_device_area);
        Harness.waitUntil("the device rows", () -> rows.getChildCount() == 2);
        // The device already shared comes checked and the other does not.
        assertTrue(checked(rows, 0));
        assertFalse(checked(rows, 1));
        // Toggling both rows swaps the selection, so that only the second device stays checked.
        rows.getChildAt(0).findViewById(R.id.ll_chk).performClick();
        rows.getChildAt(1).findViewById(R.id.ll_chk).performClick();
        a.findViewById(R.id.btn_ok).performClick();
        Harness.waitUntil("the page to close", a::isFinishing);
        assertEquals("分享已修改", ShadowToast.getTextOfLatestToast());
        assertEquals(second + ",", sharedIds(owner, friendPhone));
        c.pause().stop().destroy();
        list.pause().stop().destroy();
    }

    @Test
    public void acceptedNoticeShowsTheSharedDeviceOnTheMainScreen() throws Exception {
        Harness.backend();
        // The signed-in account is the friend who receives the share; the owner is registered
        // separately.
        Harness.signIn();
        String friendPhone = Harness.prefs().getString("phoneNo", "");
        String ownerPhone = Harness.newPhone();
        String owner = Harness.register(ownerPhone, "secret1");
        String device = newDevice();
        Harness.addDevice(owner, device, "吊灯", "餐厅");
        share(owner, device + ",", friendPhone);

        ActivityController<NoticeActivity> c = Robolectric.buildActivity(NoticeActivity.class).setup();
        final LinearLayout notices = (LinearLayout) c.get().findViewById(R.id.ll_notice_list);
        // Each notice names its sender after the "来自账号:" prefix.
        Harness.waitUntil("the notice", () -> text(notices).contains("来自账号:" + ownerPhone));
        notices.getChildAt(0).findViewById(R.id.ll_area).performClick();
        confirm(true, "您确定要接收" + ownerPhone + "的分享？");
        // Accepting the only notice empties the list, which then shows its no-messages text.
        Harness.waitUntil("no notices left", () -> text(notices).contains("当前没有任何消息"));
        assertEquals("已接收分享", ShadowToast.getTextOfLatestToast());
        c.pause().stop().destroy();

        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // The main screen lists the shared device's name and then its zone, and marks it with
        // "共享".
        Harness.waitUntil("the shared device", () -> text(main.get().findViewById(R.id.tb_area)).contains("吊灯\n餐厅\n"));
        assertTrue(text(main.get().findViewById(R.id.tb_area)).contains("共享"));
        main.pause().stop().destroy();
    }
}

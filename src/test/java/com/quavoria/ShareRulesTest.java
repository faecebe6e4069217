/*
 * Checks the rules the sharing screens keep, against the Harness backend. AddShareActivity refuses
 * a save with a blank or malformed phone, or with no device checked, and nothing reaches the
 * backend. It sends only the rows left checked, and it stays open when the backend rejects the
 * phone. Cancelling the confirm dialogs on the notice and share-list screens changes nothing. Each
 * test signs in a fresh account and sets up devices and shares by direct backend calls. It then
 * drives an activity through Robolectric and reads the backend state back with Harness.call. All
 * tests share one backend, so each uses fresh phones and device ids.
 */
package com.quavoria;

import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.quavoria.activity.AddShareActivity;
import com.quavoria.activity.NoticeActivity;
import com.quavoria.activity.ShareListActivity;
import com.quavoria.bzhouse.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** The rules the sharing features rest on: the checks before saving, the id list sent, asking first. */
@RunWith(RobolectricTestRunner.class)
public class ShareRulesTest {

    /** The add screen of a fresh owner with that many devices, once its rows are shown. */
    private static ActivityController<AddShareActivity> addScreen(String token, String... devices) throws Exception {
        // Devices are bound on the backend before the activity is built, so the row count can
        // reach devices.length once the screen has loaded them.
        for (String device : devices) {
            Harness.addDevice(token, device, "灯", "客厅");
        }
        // Type 0 opens the screen for a new share; ShareTest shows that type 1 comes from editing
        // an existing friend's row.
        final ActivityController<AddShareActivity> c = Robolectric.buildActivity(AddShareActivity.class,
                new Intent().putExtra("type", 0)).setup();
        // The rows come from a reply that arrives asynchronously, so the looper is idled until the
        // count matches; with no devices the wait ends at once.
        Harness.waitUntil("the device rows", () ->
                ((LinearLayout) c.get().findViewById(R.id.ll_device_area)).getChildCount() == devices.length);
        return c;
    }

    /**
     * Reads the latest toast right after the click, so it catches only messages the screen shows
     * at once; a message from a server reply needs Harness.waitToast.
     */
    private static String save(AddShareActivity a, String phone) {
        ((EditText) a.findViewById(R.id.et_phone_no)).setText(phone);
        a.findViewById(R.id.btn_ok).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * The number of friends the owner has a share with, as the backend lists them.
     */
    private static int shareCount(String token) throws Exception {
        return Harness.call("/api/share/getMyShareUser", token, new JSONObject()).getJSONArray("data").length();
    }

    @Test
    public void saveIsRefusedBeforeAnyRequestWithoutPhoneValidPhoneOrDevice() throws Exception {
        Harness.backend();
        String owner = Harness.signIn();
        String friendPhone = Harness.newPhone();
        Harness.register(friendPhone, "secret1");
        ActivityController<AddShareActivity> c = addScreen(owner, ShareTest.newDevice());
        AddShareActivity a = c.get();
        // Three spaces count as an empty phone, and "12800000000" as malformed. The friend is
        // registered, so in the third save only the missing device can be refused.
        assertEquals("对方手机号不能为空", save(a, "   "));
        assertEquals("非法的手机号格式", save(a, "12800000000"));
        assertEquals("至少选择一个设备", save(a, friendPhone));
        // Settling gives any request that did go out time to land, so a share count of zero shows
        // that none of the three saves sent one.
        Harness.settle(300);
        assertEquals(0, shareCount(owner));
        assertFalse(a.isFinishing());
        c.pause().stop().destroy();
    }

    @Test
    public void idListSentHoldsTheRowsLeftChecked() throws Exception {
        Harness.backend();
        String owner = Harness.signIn();
        String friendPhone = Harness.newPhone();
        Harness.register(friendPhone, "secret1");
        String[] devices = {ShareTest.newDevice(), ShareTest.newDevice(), ShareTest.newDevice()};
        ActivityController<AddShareActivity> c = addScreen(owner, devices);
        AddShareActivity a = c.get();
        LinearLayout rows = (LinearLayout) a.findViewById(R.id.ll_device_area);
        // Each click toggles a row: rows 0, 1 and 2 become checked, then the second click on row 1
        // unchecks it, leaving rows 0 and 2.
        for (int row : new int[]{0, 1, 2, 1}) {
            rows.getChildAt(row).findViewById(R.id.ll_chk).performClick();
        }
        save(a, friendPhone);
        Harness.waitUntil("the page to close", a::isFinishing);
        // sharedIds joins the ids with a trailing comma, so rows 0 and 2 give "id0,id2,".
        assertEquals(devices[0] + "," + devices[2] + ",", ShareTest.sharedIds(owner, friendPhone));
        c.pause().stop().destroy();
    }

    @Test
    public void refusedSaveKeepsThePageOpenWithTheServerMessage() throws Exception {
        Harness.backend();
        String owner = Harness.signIn();
        ActivityController<AddShareActivity> c = addScreen(owner, ShareTest.newDevice());
        AddShareActivity a = c.get();
        ((LinearLayout) a.findViewById(R.id.ll_device_area)).getChildAt(0).findViewById(R.id.ll_chk).performClick();
        // The phone is fresh and never registered, so the local checks pass and the message can
        // only come from the backend's refusal.
        save(a, Harness.newPhone());
        Harness.waitToast("该手机号未注册");
        // Waiting 2.5 seconds after the toast leaves time for any delayed close to happen before
        // asserting that the page is still open.
        Harness.settle(2500);
        assertFalse(a.isFinishing());
        c.pause().stop().destroy();
    }

    @Test
    public void cancellingTheConfirmKeepsTheShareAndTheNotice() throws Exception {
        Harness.backend();
        // signIn leaves the friend's token and phone in the preferences, so the notice screen acts
        // as the friend.
        String friend = Harness.signIn();
        String friendPhone = Harness.prefs().getString("phoneNo", "");
        String ownerPhone = Harness.newPhone();
        String owner = Harness.register(ownerPhone, "secret1");
        String device = ShareTest.newDevice();
        Harness.addDevice(owner, device, "灯", "客厅");
        ShareTest.share(owner, device + ",", friendPhone);

        ActivityController<NoticeActivity> notice = Robolectric.buildActivity(NoticeActivity.class).setup();
        final LinearLayout notices = (LinearLayout) notice.get().findViewById(R.id.ll_notice_list);
        Harness.waitUntil("the notice", () -> ShareTest.text(notices).contains(ownerPhone));
        notices.getChildAt(0).performClick();
        // The cancel button is pressed, so the notice should be neither accepted nor dropped.
        ShareTest.confirm(false, "您确定要接收" + ownerPhone + "的分享？");
        notice.pause().stop().destroy();

        // Replacing the saved token makes the next screen act as the owner.
        Harness.prefs().edit().putString("token", owner).commit();
        ActivityController<ShareListActivity> list = Robolectric.buildActivity(ShareListActivity.class).setup();
        final LinearLayout friends = (LinearLayout) list.get().findViewById(R.id.ll_share_list);
        Harness.waitUntil("the friend's row", () -> ShareTest.text(friends).contains(friendPhone));
        friends.getChildAt(0).findViewById(R.id.iv_delete).performClick();
        ShareTest.confirm(false, "您确定要删除" + friendPhone + "的分享？");
        Harness.settle(300);
        list.pause().stop().destroy();

        // Both counts show that neither cancel reached the backend: the share remains and the
        // friend's notice is still pending.
        assertEquals(1, shareCount(owner));
        assertEquals(1, Harness.call("/api/share/getShareNotice", friend, new JSONObject()).getJSONArray("data").length());
    }
}

/*
 * Drives the device screens end to end under Robolectric and holds the helpers DeviceRulesTest
 * imports. Tests sign in, add devices and shares through Harness calls, open screens with open or
 * next, and read them through tabs, page, card and part. Replies come after clicks, so checks wait
 * on toasts and texts through Harness.waitUntil. Every controller made by open goes into the
 * static opened list, and closeAll after each test pauses, stops and destroys them and empties it.
 * Dialog content is found by searching the latest dialog's views for a text.
 */
package com.quavoria;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.quavoria.activity.*;
import com.quavoria.bzhouse.R;
import com.xys.libzxing.zxing.activity.CaptureActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.*;

import javax.imageio.ImageIO;

import static com.quavoria.Harness.state;
import static com.quavoria.Harness.waitToast;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The device features, each from its screen through the app's code to the stand-in backend and back. */
@RunWith(RobolectricTestRunner.class)
public class DeviceTest {
    /**
     * Never reset, so ids stay distinct across tests within one class loader.
     */
    private static int ids;
    /**
     * Shared with DeviceRulesTest through its static import; only closeAll empties it.
     */
    private static final List<ActivityController<?>> opened = new ArrayList<>();

    @After
    public void close() {
        closeAll();
    }

    static void closeAll() {
        for (ActivityController<?> c : opened) {
            // Each screen goes through pause, stop and destroy so its leaving code runs before the
            // next test starts.
            c.pause().stop().destroy();
        }
        opened.clear();
    }

    /**
     * The product code stays in front and a running count follows "D": id("010") then id("070")
     * give "010D1" and "070D2"; synchronized keeps two callers from taking the same count.
     */
    static synchronized String id(String code) {
        return code + "D" + ++ids;
    }

    static <T extends Activity> ActivityController<T> open(Class<T> cls, Intent intent) {
        // setup runs create, start and resume; recording the controller lets closeAll take it down
        // later.
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        opened.add(c);
        return c;
    }

    static <T extends Activity> T next(Activity from, Class<T> cls) throws Exception {
        // A one-element array lets the lambda hand back the intent it took.
        Intent[] started = new Intent[1];
        // Robolectric records a started activity's intent instead of launching it. The wait takes
        // the next recorded intent, the class is checked, and the screen is built from that intent
        // so its extras reach it.
        Harness.waitUntil(cls.getSimpleName(), () -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(cls.getName(), started[0].getComponent().getClassName());
        return open(cls, started[0]).get();
    }

    /** The main screen with its tabs loaded; the host reports it on top, as the status poll asks. */
    static ActivityController<MainActivity> main() throws Exception {
        // The ActivityManager shadow is given a single running task with MainActivity on top,
        // which is what any caller asking for tasks then sees.
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = new ComponentName(RuntimeEnvironment.getApplication(), MainActivity.class);
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.singletonList(top));
        ActivityController<MainActivity> c = open(MainActivity.class, new Intent());
        // Tabs and the first page arrive after loading, so both are awaited.
        Harness.waitUntil("the tabs", () -> !tabs(c.get()).isEmpty() && page(c.get(), 0) != null);
        return c;
    }

    static List<String> tabs(MainActivity m) {
        TabLayout t = m.findViewById(R.id.tl_prowled_record);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < t.getTabCount(); i++) {
            // String.valueOf turns a tab with no text into "null" rather than failing.
            out.add(String.valueOf(t.getTabAt(i).getText()));
        }
        return out;
    }

    /** A pull on the list. Robolectric plays no view animation, so the listener the pull ends in is called. */
    static void pull(MainActivity m) throws Exception {
        // The listener is a private field of SwipeRefreshLayout; reading it by reflection and
        // calling onRefresh directly runs what a completed pull would run.
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(m.findViewById(R.id.swipeRefreshLayout))).onRefresh();
    }

    static View page(MainActivity m, int tab) {
        ViewPager pager = m.findViewById(R.id.vp_prowled_record);
        // Null until the pager has an adapter; the fragment's view may also still be null, and
        // main waits past both.
        return pager.getAdapter() == null ? null : ((FragmentPagerAdapter) pager.getAdapter()).getItem(tab).getView();
    }

    static View find(View root, String text) {
        // The search is depth first, the root before its children, and the loop stops at the first
        // match, so of two equal texts the earlier in tree order wins.
        View found = root instanceof TextView && text.equals(text(root)) ? root : null;
        for (int i = 0; found == null && root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            found = find(((ViewGroup) root).getChildAt(i), text);
        }
        return found;
    }

    static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    /** The card of that device name on the "全部" page, or null. */
    static View card(MainActivity m, String name) {
        // The card is the parent of its name's TextView; null while the "全部" page or that name is
        // missing.
        View v = page(m, 0) == null ? null : find(page(m, 0), name);
        return v == null ? null : (View) v.getParent();
    }

    /** A view of the named card: "zone", "remark", "status" or "switch". */
    static View part(MainActivity m, String name, String what) {
        View card = card(m, name);
        // A card with the id l_bg is a left card and any other counts as right; the side plus the
        // part, for example "r_status", is resolved to an id at run time.
        String side = card.getId() == R.id.l_bg ? "l_" : "r_";
        return card.findViewById(m.getResources().getIdentifier(side + what, "id", m.getPackageName()));
    }

    static void waitStatus(MainActivity m, String name, String shown) throws Exception {
        // The card and its text both come after a reply, so neither is read once.
        Harness.waitUntil(name + shown, () -> card(m, name) != null && shown.equals(text(part(m, name, "status"))));
    }

    static void waitText(Activity a, int id, String shown) throws Exception {
        Harness.waitUntil(shown, () -> shown.equals(text(a.findViewById(id))));
    }

    static View inDialog(String text) throws Exception {
        View[] v = new View[1];
        // Only the latest dialog is searched, and only while it shows; the found view is handed
        // out through the array.
        Harness.waitUntil(text, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && (v[0] = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text)) != null);
        return v[0];
    }

    /** A new account (phone, token, user id); with no phone, the signed-in one. */
    static String[] account(String phone) throws Exception {
        // With null, the signed-in account is read from prefs, "" for any missing key, in the
        // order phone, token, user id that share indexes.
        if (phone == null) {
            return new String[]{Harness.prefs().getString("phoneNo", ""), Harness.prefs().getString("token", ""),
                    Harness.prefs().getString("userId", "")};
        }
        // The new account gets a fixed password and is logged in again only to read its user id
        // from data.id.
        String token = Harness.register(phone, "secret1");
        return new String[]{phone, token, Harness.login(phone, "secret1").getJSONObject("data").getString("id")};
    }

    static void share(String[] owner, String[] friend, String deviceId) throws Exception {
        // The owner offers with its token and the friend's phone; the friend accepts with its own
        // token, passing the owner's user id as isShare and "ok" as id.
        Harness.call("/api/share/addShare", owner[1], new JSONObject().put("toPhoneNo", friend[0]).put("deviceId", deviceId));
        Harness.call("/api/share/dealShare", friend[1], new JSONObject().put("isShare", owner[2]).put("id", "ok"));
    }

    static Intent device(String deviceId, String name, String zone) {
        // The extras the detail and settings screens read; zone may be null, which
        // formsRefuseWhatIsMissingOrWrong relies on.
        return new Intent().putExtra("deviceId", deviceId).putExtra("deviceName", name).putExtra("zoneName", zone);
    }

    @Test
    public void mainScreenShowsTabsCardsStatesAndReloads() throws Exception {
        String token = Harness.signIn();
        ActivityController<MainActivity> c = main();
        MainActivity m = c.get();
        assertEquals(Arrays.asList("新用户"), tabs(m));

        // Devices added meanwhile show after a pull: one on, one offline, a camera and a shared one that is on.
        String lamp = id("010"), curtain = id("050"), plug = id("070");
        Harness.addDevice(token, lamp, "台灯", "客厅");
        Harness.call("/api/device/controlDevice", token, new JSONObject().put("deviceId", lamp).put("type", 1));
        Harness.addDevice(token, curtain, "窗帘", "卧室");
        Harness.backend().setOnline(curtain, false);
        Harness.addDevice(token, id("080"), "门口", "客厅");
        String[] friend = account(Harness.newPhone());
        Harness.addDevice(friend[1], plug, "插座", "厨房");
        share(friend, account(null), plug);
        Harness.call("/api/device/controlDevice", friend[1], new JSONObject().put("deviceId", plug).put("type", 1));
        Harness.call("/api/share/setRemark", token, new JSONObject().put("deviceId", plug).put("remark", "阿姨家"));
        pull(m);
        // Four tabs: "全部" first, then one per zone holding a device, in any order.
        Harness.waitUntil("the zone tabs", () -> tabs(m).size() == 4);
        assertEquals("全部", tabs(m).get(0));
        assertTrue(tabs(m).containsAll(Arrays.asList("客厅", "卧室", "厨房")));
        waitStatus(m, "台灯", "已打开");
        waitStatus(m, "窗帘", "离线");
        waitStatus(m, "门口", "在线中");
        waitStatus(m, "插座", "已打开");
        assertEquals("客厅", text(part(m, "台灯", "zone")));
        // An own device has an empty remark; a shared one shows "共享-" before its remark.
        assertEquals("", text(part(m, "台灯", "remark")));
        assertEquals("共享-阿姨家", text(part(m, "插座", "remark")));

        // Coming back to the screen reloads it too.
        Harness.addDevice(token, id("060"), "吊灯", "书房");
        // The restart cycle reloads, so a device added while away shows with its new zone tab.
        c.pause().stop().restart().start().resume();
        Harness.waitUntil("the new card", () -> card(m, "吊灯") != null && tabs(m).contains("书房"));

        ViewPager pages = m.findViewById(R.id.fragment_vp);
        // The bottom buttons switch fragment_vp: rb_mine to page 1, rb_device back to page 0.
        m.findViewById(R.id.rb_mine).performClick();
        assertEquals(1, pages.getCurrentItem());
        m.findViewById(R.id.rb_device).performClick();
        assertEquals(0, pages.getCurrentItem());
    }

    @Test
    public void mainScreenBannerShowsItsTwoImages() throws Exception {
        Harness.signIn();
        // Only ImageView children count, and the banner must hold exactly two.
        ViewGroup banner = main().get().findViewById(R.id.banner);
        List<ImageView> images = new ArrayList<>();
        for (int i = 0; i < banner.getChildCount(); i++) {
            if (banner.getChildAt(i) instanceof ImageView) {
                images.add((ImageView) banner.getChildAt(i));
            }
        }
        assertEquals(2, images.size());
        // Each shows in turn, every 3.5 s; Glide loads it as frames pass.
        while (!images.isEmpty()) {
            // Each pass takes the visible image: the first one left if it shows, else the last.
            // Pass one checks image 0; after 3.5 s image 1 shows and is the only one left.
            ImageView shown = images.get(images.get(0).getVisibility() == View.VISIBLE ? 0 : images.size() - 1);
            assertEquals(View.VISIBLE, shown.getVisibility());
            Harness.waitUntil("the image", () -> {
                // Main-looper time advances 20 ms per check so the loader's posted work runs until
                // a drawable is set.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                return shown.getDrawable() != null;
            });
            images.remove(shown);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        }
    }

    @Test
    public void switchFromCard() throws Exception {
        String token = Harness.signIn();
        String lamp = id("010"), offline = id("060");
        Harness.addDevice(token, lamp, "台灯", "客厅");
        Harness.addDevice(token, offline, "吊灯", "客厅");
        Harness.backend().setOnline(offline, false);
        Harness.addDevice(token, id("080"), "门口", "客厅");
        MainActivity m = main().get();
        waitStatus(m, "台灯", "已关闭");
        // The tap sends the switch; the card shows it on and the backend holds status 1.
        part(m, "台灯", "switch").performClick();
        waitStatus(m, "台灯", "已打开");
        assertEquals(1, state(token, lamp).getInt("status"));
        waitStatus(m, "吊灯", "离线");
        // The offline light refuses the tap with the not-online toast.
        part(m, "吊灯", "switch").performClick();
        waitToast("该设备不在线");
        // A camera's card has no switch to tap.
        assertEquals(View.INVISIBLE, part(m, "门口", "switch").getVisibility());
    }

    /** Taps the scan image (camera granted); the scanner stand-in reads the code from a QR picture. */
    static void scan(ScanActivity s, String code) throws Exception {
        // With the permission granted, the tap starts the scanner for a result instead of asking
        // first.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        s.findViewById(R.id.img_scan).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(s).getNextStartedActivityForResult();
        // Pixel i sits at x = i % 200, y = i / 200, so i = 201 is (1, 1); a set module is painted
        // black (0), anything else white (0xFFFFFF).
        BitMatrix qr = new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, 200, 200);
        BufferedImage img = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
        for (int i = 0; i < 200 * 200; i++) {
            img.setRGB(i % 200, i / 200, qr.get(i % 200, i / 200) ? 0 : 0xFFFFFF);
        }
        File png = File.createTempFile("code", ".png");
        png.deleteOnExit();
        ImageIO.write(img, "png", png);
        // The property is set only while CaptureActivity is set up and is cleared straight after,
        // so the picture must be read during setup.
        System.setProperty("scan.image", png.getPath());
        Activity capture = Robolectric.buildActivity(CaptureActivity.class, asked.intent).setup().get();
        System.clearProperty("scan.image");
        // The scanner screen's result code and intent are delivered back as the scan screen's
        // result.
        shadowOf(s).receiveResult(asked.intent, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
    }

    static void pickZone(Activity a, String zone) throws Exception {
        // The zone icon has no listener at first, so the wait comes before the tap; the dialog row
        // carrying that zone's text is then tapped.
        Harness.waitUntil("the zone list", () -> a.findViewById(R.id.iv_device_zone).hasOnClickListeners());
        a.findViewById(R.id.iv_device_zone).performClick();
        inDialog(zone).performClick();
    }

    @Test
    public void addByQrCode() throws Exception {
        Harness.signIn();
        String plug = id("070");
        AddDeviceActivity add = open(AddDeviceActivity.class, new Intent()).get();
        add.findViewById(R.id.ll_scan).performClick();
        ScanActivity s = next(add, ScanActivity.class);
        scan(s, plug);
        // After the scan the code fills the id field, and the code "070" shows as the type "插座".
        assertEquals(plug, text(s.findViewById(R.id.et_device_id)));
        assertEquals("插座", text(s.findViewById(R.id.et_device_type)));
        pickZone(s, "卧室");
        s.findViewById(R.id.btn_add).performClick();
        waitToast("设备添加成功");
        // On success the scan screen finishes, and a freshly opened main screen shows the plug in
        // 卧室.
        Harness.waitUntil("the scan screen to close", s::isFinishing);
        MainActivity m = main().get();
        assertEquals("卧室", text(part(m, "插座", "zone")));
    }

    @Test
    public void deviceDetail() throws Exception {
        String token = Harness.signIn();
        String lamp = id("010"), shared = id("020");
        Harness.addDevice(token, lamp, "台灯", "客厅");
        Harness.addDevice(token, id("050"), "窗帘", "卧室");
        String[] friend = account(Harness.newPhone());
        Harness.addDevice(friend[1], shared, "壁灯", "书房");
        share(friend, account(null), shared);
        ActivityController<MainActivity> c = main();
        MainActivity m = c.get();

        card(m, "台灯").performClick();
        DeviceDetailActivity d = next(m, DeviceDetailActivity.class);
        // The title is zone then name; an own lamp has neither the stop row nor the remark row.
        assertEquals("客厅台灯", text(d.findViewById(R.id.txt_title)));
        assertEquals(View.GONE, d.findViewById(R.id.ll_stop).getVisibility());
        assertEquals(View.GONE, d.findViewById(R.id.ll_remark).getVisibility());
        waitText(d, R.id.txt_status, "设备处于关闭状态");
        d.findViewById(R.id.iv_switch).performClick();
        waitText(d, R.id.txt_status, "设备处于打开状态");
        assertEquals(1, state(token, lamp).getInt("status"));

        // The camera popup's row opens the video area; the switch back closes it.
        d.findViewById(R.id.iv_camera).performClick();
        inDialog("您还没有摄像头").performClick();
        assertEquals(View.GONE, d.findViewById(R.id.ll_area_status).getVisibility());
        assertEquals(View.VISIBLE, d.findViewById(R.id.ll_area_video).getVisibility());
        // Back after a moment away, the status shows again and the player is stopped.
        Object player = CameraTest.field(d, "mLivePlayer");
        opened.get(opened.size() - 1).pause().resume();
        assertEquals(View.VISIBLE, d.findViewById(R.id.ll_area_status).getVisibility());
        assertNull(CameraTest.field(player, "playUrl"));
        d.findViewById(R.id.iv_camera).performClick();
        inDialog("您还没有摄像头").performClick();
        // The camera switch hides the video area again.
        d.findViewById(R.id.iv_camera_switch).performClick();
        assertEquals(View.GONE, d.findViewById(R.id.ll_area_video).getVisibility());

        // A curtain's stop button (control type 2) is taken without complaint.
        card(m, "窗帘").performClick();
        DeviceDetailActivity cd = next(m, DeviceDetailActivity.class);
        waitText(cd, R.id.txt_status, "设备处于关闭状态");
        ShadowToast.reset();
        cd.findViewById(R.id.ll_stop).performClick();
        // Half a second with no toast is how a reply taken without complaint shows.
        Harness.settle(500);
        assertNull(ShadowToast.getTextOfLatestToast());

        // A shared device says so; the remark saved on it shows on its card.
        card(m, "壁灯").performClick();
        DeviceDetailActivity sd = next(m, DeviceDetailActivity.class);
        // A shared device's title ends in "(共享)" and it has no settings row.
        assertEquals("书房壁灯(共享)", text(sd.findViewById(R.id.txt_title)));
        assertEquals(View.GONE, sd.findViewById(R.id.ll_setting).getVisibility());
        sd.findViewById(R.id.iv_remark).performClick();
        Dialog remark = ShadowDialog.getLatestDialog();
        ((EditText) remark.findViewById(R.id.et_remark)).setText("阿姨家");
        remark.findViewById(R.id.btn_remark_ok).performClick();
        waitToast("备注已保存");
        assertFalse(remark.isShowing());
        c.pause().stop().restart().start().resume();
        Harness.waitUntil("the remark", () -> card(m, "壁灯") != null && "共享-阿姨家".equals(text(part(m, "壁灯", "remark"))));
    }

    @Test
    public void deviceSettings() throws Exception {
        String token = Harness.signIn();
        String lamp = id("010");
        Harness.addDevice(token, lamp, "台灯", "客厅");
        // Type 3 turns the Wi-Fi light off, so the switch starts unchecked; the lamp is then
        // shared with a new friend for the cancel-share step.
        Harness.call("/api/device/controlDevice", token, new JSONObject().put("deviceId", lamp).put("type", 3));
        String[] friend = account(Harness.newPhone());
        share(account(null), friend, lamp);
        DeviceDetailActivity d = open(DeviceDetailActivity.class, device(lamp, "台灯", "客厅")).get();
        d.findViewById(R.id.iv_setting).performClick();
        DeviceSettingActivity s = next(d, DeviceSettingActivity.class);
        waitText(s, R.id.txt_version, "固件升级(当前版本:V1.0)");

        // The upgrade offered by version.json is sent; its dialog closes when the polled version reaches it.
        s.findViewById(R.id.ll_update).performClick();
        // The offered upgrade comes with its text; after confirming, a progress dialog shows until
        // the polled version reaches 1.1, then the success toast.
        assertNotNull(inDialog("可升级到版本V1.1，解决开关偶尔无响应的问题"));
        inDialog("确定").performClick();
        inDialog("正在升级中");
        Dialog upgrading = ShadowDialog.getLatestDialog();
        waitToast("升级成功");
        assertFalse(upgrading.isShowing());
        assertEquals("1.1", state(token, lamp).getString("version"));
        // At 1.1 nothing newer is offered.
        s.findViewById(R.id.ll_update).performClick();
        waitToast("没有升级的版本");

        // The Wi-Fi light starts off: each tap sends its command, 4 (on) then 3 (off).
        s.findViewById(R.id.sc_wifilight).performClick();
        waitToast("Wifi灯已开启");
        // wifilight follows each tap: 1 after the first, 0 after the second.
        assertEquals(1, state(token, lamp).getInt("wifilight"));
        s.findViewById(R.id.sc_wifilight).performClick();
        waitToast("Wifi灯已关闭");
        assertEquals(0, state(token, lamp).getInt("wifilight"));
        // A poll only shows a change made elsewhere and sends nothing.
        Harness.call("/api/device/controlDevice", token, new JSONObject().put("deviceId", lamp).put("type", 4));
        ShadowToast.reset();
        Harness.waitUntil("the polled light", () -> ((Switch) s.findViewById(R.id.sc_wifilight)).isChecked());
        Harness.settle(300);
        assertNull(ShadowToast.getTextOfLatestToast());

        s.findViewById(R.id.ll_timer).performClick();
        // The timer row opens TimerListActivity with the lamp's id.
        assertEquals(lamp, next(s, TimerListActivity.class).getIntent().getStringExtra("deviceId"));

        // Cancel-share asks first, then removes the lamp from the friend's device list.
        s.findViewById(R.id.ll_cancel_share).performClick();
        assertNotNull(inDialog("您确定要取消该设备的分享吗？"));
        inDialog("确定").performClick();
        waitToast("已取消该设备的分享");
        assertEquals(0, Harness.call("/api/device/queryDevice", friend[1], new JSONObject()).getJSONArray("data").length());

        // Unbind asks first, finishes the settings screen and starts MainActivity, which ends with
        // only the "新用户" tab.
        s.findViewById(R.id.ll_delete).performClick();
        assertNotNull(inDialog("您确定要解绑该设备吗？"));
        inDialog("确定").performClick();
        waitToast("设备已解绑");
        MainActivity m = next(s, MainActivity.class);
        assertTrue(s.isFinishing());
        Harness.waitUntil("no device", () -> Arrays.asList("新用户").equals(tabs(m)));
    }

    @Test
    public void editDevice() throws Exception {
        String token = Harness.signIn();
        String lamp = id("010");
        Harness.addDevice(token, lamp, "台灯", "客厅");
        DeviceSettingActivity s = open(DeviceSettingActivity.class, device(lamp, "台灯", "客厅")).get();
        s.findViewById(R.id.ll_property).performClick();
        EditDeviceActivity e = next(s, EditDeviceActivity.class);
        ((EditText) e.findViewById(R.id.et_device_name)).setText("床头灯");
        pickZone(e, "卧室");
        e.findViewById(R.id.btn_add).performClick();
        waitToast("设备信息已保存");
        MainActivity m = next(e, MainActivity.class);
        Harness.waitUntil("the card", () -> card(m, "床头灯") != null);
        assertEquals(Arrays.asList("全部", "卧室"), tabs(m));
        assertEquals("卧室", text(part(m, "床头灯", "zone")));
    }
}

/*
 * Checks the rules under the device features: the ProductUtil lookup tables, how MainActivity lays
 * device cards in two-column rows per zone tab, how status and control replies show online and
 * offline devices, and which inputs the forms refuse. It reuses DeviceTest's static helpers, so
 * screens opened through open or main go into DeviceTest's shared list and are closed by closeAll
 * after each test. Replies arrive after the clicks, so the tests wait on toasts and texts rather
 * than reading them once.
 */
package com.quavoria;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.quavoria.activity.DeviceDetailActivity;
import com.quavoria.activity.DeviceSettingActivity;
import com.quavoria.activity.EditDeviceActivity;
import com.quavoria.activity.MainActivity;
import com.quavoria.activity.ScanActivity;
import com.quavoria.bzhouse.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static com.quavoria.DeviceTest.*;
import static com.quavoria.Harness.waitToast;
import static com.quavoria.utils.ProductUtil.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The rules the device features rest on: product tables, the card layout, status and control replies, refusals. */
@RunWith(RobolectricTestRunner.class)
public class DeviceRulesTest {

    /**
     * Takes down every screen opened through DeviceTest's open, so none carries over into the next
     * test.
     */
    @After
    public void close() {
        closeAll();
    }

    @Test
    public void productTables() {
        // Code to the type the scan screen shows ("500": unknown) and to the firmware family ("": none).
        assertEquals("开关", codeToProductType("010"));
        assertEquals("摄像头", codeToProductType("080"));
        assertEquals("500", codeToProductType("090"));
        assertEquals("curtain", deviceIdToAtName("050"));
        assertEquals("", deviceIdToAtName("090"));
        // The backend's product names to card pictures; the offline label gets the default.
        assertEquals(R.mipmap.bg020, productNameToImgBgCode("窗帘"));
        assertEquals(R.mipmap.bg030, productNameToImgBgCode("插座转换器"));
        assertEquals(R.mipmap.bg999, productNameToImgBgCode("离线"));
        assertEquals(R.mipmap.sxt_green, productNameToImgTypeCode("摄像头", true));
        assertEquals(R.mipmap.sxt_gray, productNameToImgTypeCode("摄像头", false));
        // deviceIdToImgBgCode takes a whole device id, here one starting with the curtain code
        // "050", and answers the green curtain picture.
        assertEquals(R.mipmap.cl_green, deviceIdToImgBgCode("050123"));
    }

    @Test
    public void failedLoadsEndTheirProgressAndAPullRecovers() throws Exception {
        Harness.signIn();
        // While this is set the app's requests end in the request-error toast; the finally clears
        // it, so a failing assertion cannot leave later tests without a backend.
        Harness.unreachable(true);
        ActivityController<MainActivity> c;
        try {
            // c is declared before the try so the recovery pull after the finally can still use
            // it.
            c = open(MainActivity.class, new Intent());
            waitToast("接口请求错误");
            SwipeRefreshLayout spinner = c.get().findViewById(R.id.swipeRefreshLayout);
            // The spinner is switched on by hand so the check below proves the failed pull turned
            // it off.
            spinner.setRefreshing(true);
            // Resetting toasts makes the next waitToast need a new toast, not the one left from
            // loading.
            ShadowToast.reset();
            pull(c.get());
            waitToast("接口请求错误");
            assertFalse(spinner.isRefreshing());
            // Coming back reloads behind a progress dialog.
            ShadowToast.reset();
            // The restart cycle reloads; after the failure the progress dialog must no longer be
            // showing.
            c.pause().stop().restart().start().resume();
            waitToast("接口请求错误");
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        } finally {
            Harness.unreachable(false);
        }
        // Reachable again, a pull loads the account with no devices: a single "新用户" tab and its
        // page.
        pull(c.get());
        Harness.waitUntil("the tab", () -> tabs(c.get()).equals(Arrays.asList("新用户")) && page(c.get(), 0) != null);
    }

    @Test
    public void newUserPageSurvivesRecreation() throws Exception {
        Harness.signIn();
        ActivityController<MainActivity> c = main();
        // recreate destroys the screen and builds a new one from its saved state; the pager must
        // then hold exactly one child.
        c.recreate();
        // The pager shows the new-user page the system made again.
        Harness.waitUntil("the page", () -> tabs(c.get()).equals(Arrays.asList("新用户"))
                && ((ViewGroup) c.get().findViewById(R.id.vp_prowled_record)).getChildCount() == 1);
    }

    /** Row i of the page at that tab. */
    private static ViewGroup row(MainActivity m, int tab, int i) {
        // The path runs page, tb_area table, row i, then the row's first child, which holds the l_
        // and r_ card areas.
        return (ViewGroup) ((ViewGroup) ((ViewGroup) page(m, tab).findViewById(R.id.tb_area)).getChildAt(i)).getChildAt(0);
    }

    private static int rows(MainActivity m, int tab) {
        return ((ViewGroup) page(m, tab).findViewById(R.id.tb_area)).getChildCount();
    }

    @Test
    public void cardsFillTwoColumnsAndZonePagesKeepTheirZone() throws Exception {
        String token = Harness.signIn();
        // Two devices in 客厅 and one in 卧室 give "全部" three cards, hence two rows with a lone left
        // card in the second; 客厅 fills one row and 卧室 has one left card.
        Harness.addDevice(token, id("010"), "甲", "客厅");
        Harness.addDevice(token, id("020"), "乙", "客厅");
        Harness.addDevice(token, id("030"), "丙", "卧室");
        MainActivity m = main().get();
        // Tabs are found by name because their order is not assumed.
        int hall = tabs(m).indexOf("客厅"), bed = tabs(m).indexOf("卧室");
        // Odd counts leave the last row's right card hidden; even ones fill every row.
        assertEquals(2, rows(m, 0));
        assertEquals(View.INVISIBLE, row(m, 0, 1).findViewById(R.id.r_area).getVisibility());
        assertEquals(1, rows(m, hall));
        assertEquals(View.VISIBLE, row(m, hall, 0).findViewById(R.id.r_area).getVisibility());
        assertNotNull(find(page(m, hall), "乙"));
        assertNull(find(page(m, hall), "丙"));
        assertEquals(1, rows(m, bed));
        assertEquals(View.INVISIBLE, row(m, bed, 0).findViewById(R.id.r_area).getVisibility());
        assertNull(find(page(m, bed), "甲"));

        // A fourth device, in 卧室, makes "全部" two full rows and 卧室 one full row; the index is read
        // again because the pull rebuilds the tabs.
        Harness.addDevice(token, id("040"), "丁", "卧室");
        pull(m);
        Harness.waitUntil("the fourth card", () -> card(m, "丁") != null);
        int bed2 = tabs(m).indexOf("卧室");
        assertEquals(2, rows(m, 0));
        assertEquals(View.VISIBLE, row(m, 0, 1).findViewById(R.id.r_area).getVisibility());
        assertEquals(View.VISIBLE, row(m, bed2, 0).findViewById(R.id.r_area).getVisibility());
        assertNotNull(find(row(m, bed2, 0), "丁"));
    }

    @Test
    public void statusAndControlRepliesForOnlineAndOfflineDevices() throws Exception {
        String token = Harness.signIn();
        String lamp = id("010"), curtain = id("050");
        Harness.addDevice(token, lamp, "台灯", "客厅");
        Harness.addDevice(token, curtain, "窗帘", "客厅");
        // The curtain goes offline before the screen opens; it is the device checked on the detail
        // and settings screens below.
        Harness.backend().setOnline(curtain, false);
        // A card missing from a reply turns offline, and back when it returns.
        MainActivity m = main().get();
        waitStatus(m, "台灯", "已关闭");
        // Each change shows only after a later reply, so every status is awaited.
        Harness.backend().setOnline(lamp, false);
        waitStatus(m, "台灯", "离线");
        Harness.backend().setOnline(lamp, true);
        waitStatus(m, "台灯", "已关闭");
        // The card still shows it closed when the device goes: the backend answers data "0".
        Harness.backend().setOnline(lamp, false);
        part(m, "台灯", "switch").performClick();
        waitToast("操作失败");

        // Offline detail: switch and stop are refused.
        DeviceDetailActivity d = open(DeviceDetailActivity.class, device(curtain, "窗帘", "客厅")).get();
        waitText(d, R.id.txt_status, "设备处于离线状态");
        d.findViewById(R.id.iv_switch).performClick();
        waitToast("该设备不在线");
        // Reset so the second, identical toast must be a new one.
        ShadowToast.reset();
        d.findViewById(R.id.ll_stop).performClick();
        waitToast("该设备不在线");

        // Offline settings: no upgrade.
        DeviceSettingActivity s = open(DeviceSettingActivity.class, device(curtain, "窗帘", "客厅")).get();
        waitText(s, R.id.txt_version, "固件升级(离线中)");
        s.findViewById(R.id.ll_update).performClick();
        waitToast("设备离线中，不能升级");

        // A refused poll shows the backend's message.
        Harness.prefs().edit().putString("token", "expired").commit();
        open(DeviceDetailActivity.class, device(lamp, "台灯", "客厅"));
        waitToast("登录已失效，请重新登录");
    }

    /** Hands the scan screen a scanner result with that text. */
    private static void scanned(ScanActivity s, String text) {
        // No QR picture is made here: the scanner request is answered at once with the given text
        // in the "result" extra. The camera permission must already be granted, as scan does
        // earlier in formsRefuseWhatIsMissingOrWrong.
        s.findViewById(R.id.img_scan).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(s).getNextStartedActivityForResult();
        shadowOf(s).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().putExtra("result", text));
    }

    @Test
    public void formsRefuseWhatIsMissingOrWrong() throws Exception {
        String token = Harness.signIn();
        String bound = id("010");
        Harness.addDevice(token, bound, "台灯", "客厅");
        // Scan screen: no camera, nothing scanned, an unknown or short code, no zone, a device already bound.
        ScanActivity s = open(ScanActivity.class, new Intent()).get();
        // Before any grant, the tap shows the "提示信息" dialog instead of starting the scanner.
        s.findViewById(R.id.img_scan).performClick();
        assertNotNull(inDialog("提示信息"));
        s.findViewById(R.id.btn_add).performClick();
        waitToast("请扫描二维码");
        // "090" is no known product code, so this scan is refused.
        scan(s, "0901234");
        waitToast("二维码不正确，请确认样例产品？");
        ShadowToast.reset();
        // "01" is too short; after the refusal the id field stays empty.
        scanned(s, "01");
        waitToast("二维码不正确，请确认样例产品？");
        assertEquals("", text(s.findViewById(R.id.et_device_id)));
        // A bound device with no zone is first asked for a zone and only then refused as already
        // added; the scan screen stays open.
        scanned(s, bound);
        s.findViewById(R.id.btn_add).performClick();
        waitToast("请选择设备位置");
        pickZone(s, "客厅");
        s.findViewById(R.id.btn_add).performClick();
        waitToast("该设备已添加");
        assertFalse(s.isFinishing());

        // Edit screen: an empty name, no zone.
        EditDeviceActivity e = open(EditDeviceActivity.class, device(bound, "台灯", null)).get();
        e.findViewById(R.id.btn_add).performClick();
        waitToast("请选择设备位置");
        ((EditText) e.findViewById(R.id.et_device_name)).setText(" ");
        e.findViewById(R.id.btn_add).performClick();
        waitToast("请输入设备名称");

        // Remark dialog: an empty remark.
        DeviceDetailActivity d = open(DeviceDetailActivity.class, device(bound, "台灯", "客厅").putExtra("shareId", "1")).get();
        d.findViewById(R.id.iv_remark).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_remark_ok).performClick();
        waitToast("请输入备注名称");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}

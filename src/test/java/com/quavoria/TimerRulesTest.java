/*
 * Checks the rules the timer screens rest on: TimerAdapter's row text, icon and switch per kind of
 * task, the week dialog's effect on the time fields, the order check between open and close, and
 * how refusals returned by the server are shown. taskScreen signs in a new account, adds a new
 * device and opens TimerTaskActivity in add mode, or in edit mode when given an id. week, time and
 * refusal then drive that screen, with time passing its wheel values on to TimerTest.pick. Every
 * controller built is kept in open and destroyed after each test.
 */
package com.quavoria;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quavoria.activity.TimerContDownActivity;
import com.quavoria.activity.TimerTaskActivity;
import com.quavoria.adapter.TimerAdapter;
import com.quavoria.bean.TaskInfo;
import com.quavoria.bzhouse.R;
import com.quavoria.event.ItemTouchListener;
import com.quavoria.widget.SwitchView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static com.quavoria.Harness.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules the timer features rest on: a row's text per kind of task, the week dialog, the time checks. */
@RunWith(RobolectricTestRunner.class)
public class TimerRulesTest {
    /**
     * Collects every controller a test builds, since one test may open several screens.
     */
    private final List<ActivityController<?>> open = new ArrayList<>();

    @After
    public void close() {
        for (ActivityController<?> c : open) {
            c.pause().stop().destroy();
        }
    }

    /** The add (or, with an id, edit) screen of a fresh device of a fresh account. */
    TimerTaskActivity taskScreen(Integer id) throws Exception {
        Harness.backend();
        String token = Harness.signIn();
        // The nanoTime suffix keeps each device id distinct from those of other tests.
        String deviceId = "010tr" + System.nanoTime();
        Harness.addDevice(token, deviceId, "灯", "卧室");
        // action is 0 for add and 1 for edit; the (int) cast below unboxes the id so it is stored
        // as an int extra.
        Intent intent = new Intent().putExtra("deviceId", deviceId).putExtra("action", id == null ? 0 : 1);
        if (id != null) {
            intent.putExtra("id", (int) id);
        }
        ActivityController<TimerTaskActivity> c = Robolectric.buildActivity(TimerTaskActivity.class, intent).setup();
        open.add(c);
        return c.get();
    }

    /**
     * Opens the week dialog, clicks each given day in turn and dismisses it; clicking a checked
     * day unchecks it. The dialog is returned so its buttons' checked state can be inspected
     * afterwards.
     */
    static Dialog week(TimerTaskActivity a, int... days) {
        a.findViewById(R.id.task_repeat_area).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        for (int day : days) {
            d.findViewById(day).performClick();
        }
        d.dismiss();
        return d;
    }

    /**
     * Opens the picker behind area and sets its wheels through TimerTest.pick: two values for hour
     * and minute, five for a dated time, -1 keeping a wheel as it is.
     */
    static void time(TimerTaskActivity a, int area, int... wheels) {
        a.findViewById(area).performClick();
        TimerTest.pick(wheels);
    }

    /**
     * Presses save and returns the latest toast, requiring the screen to stay open; the reset
     * first keeps an earlier toast from being mistaken for the refusal.
     */
    static String refusal(TimerTaskActivity a) {
        ShadowToast.reset();
        a.findViewById(R.id.task_save).performClick();
        assertFalse(a.isFinishing());
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void rowTextForRepeatOneOffOpenOnlyAndCloseOnlyTasks() {
        // Gson's lenient parsing accepts the unquoted keys and single quotes. The seven tasks
        // cover repeat with both times, repeat open only, repeat close only, a one-off within a
        // day, a one-off across two days, a one-off open only, and a countdown.
        List<TaskInfo> tasks = new Gson().fromJson("["
                + "{id:1,type:'repeat',openTime:'08:30:00',closeTime:'18:00:00',repeatDay:'1,3,7',status:1},"
                + "{id:2,type:'repeat',openTime:'06:05:00',repeatDay:'6',status:0},"
                + "{id:3,type:'repeat',closeTime:'23:45:00',repeatDay:'2',status:1},"
                + "{id:4,type:'temp',openTime:'2025-03-04 10:00:00',closeTime:'2025-03-04 11:30:00',status:1},"
                + "{id:5,type:'temp',openTime:'2025-03-04 22:00:00',closeTime:'2025-03-05 09:00:00',status:1},"
                + "{id:6,type:'temp',openTime:'2025-03-04 10:00:00',status:1},"
                + "{id:7,type:'count',closeTime:'2025-03-04 12:10:00',status:1}]",
                new TypeToken<List<TaskInfo>>() { }.getType());
        // The listener records each menu click as text so the order and arguments can be checked
        // in a single assert.
        List<String> touched = new ArrayList<>();
        RecyclerView.Adapter adapter = new TimerAdapter(tasks, RuntimeEnvironment.getApplication(), "t",
                new ItemTouchListener() {
                    @Override
                    public void onLeftMenuClick(int position) {
                        touched.add("edit " + position);
                    }

                    @Override
                    public void onRightMenuClick(int position, String name) {
                        touched.add("delete " + position + " " + name);
                    }
                });
        // Each pair is the time text and the day text. repeatDay '1,3,7' becomes 每周一,三,日, so 7 is
        // Sunday; a one-off across two dates shows both, with dots in place of dashes.
        String[][] expected = {
                {"08:30 - 18:00 开启", "每周一,三,日"}, {"06:05 开启", "每周六"}, {"23:45 关闭", "每周二"},
                {"10:00 - 11:30 开启", "2025.03.04"}, {"22:00 - 09:00 开启", "2025.03.04 - 2025.03.05"},
                {"10:00 开启", "2025.03.04"}, {"12:10 关闭", "2025.03.04"}};
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < expected.length; i++) {
            // A new holder per row so every bound view stays in rows for the click checks below.
            RecyclerView.ViewHolder h = adapter.createViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
            adapter.bindViewHolder(h, i);
            rows.add(h.itemView);
            assertEquals(expected[i][0], TimerTest.text(h.itemView, R.id.item_time));
            assertEquals(expected[i][1], TimerTest.text(h.itemView, R.id.item_day));
            // Only index 6, the count task, gets the countdown icon; every other kind uses the
            // timer icon.
            assertEquals(i == 6 ? R.mipmap.timer_count_down : R.mipmap.timer_task,
                    shadowOf(((ImageView) h.itemView.findViewById(R.id.item_image)).getDrawable()).getCreatedFromResId());
        }
        // status 1 shows the switch opened and status 0 closed.
        assertTrue(((SwitchView) rows.get(0).findViewById(R.id.item_button)).isOpened());
        assertFalse(((SwitchView) rows.get(1).findViewById(R.id.item_button)).isOpened());

        // A countdown cannot be edited; other tasks hand their id on; delete hands the id and the time text.
        rows.get(6).findViewById(R.id.left_menu).performClick();
        assertEquals("倒计时不支持修改", ShadowToast.getTextOfLatestToast());
        rows.get(3).findViewById(R.id.left_menu).performClick();
        rows.get(2).findViewById(R.id.right_menu).performClick();
        // The argument named position carries the task id: row 3 holds id 4 and row 2 holds id 3,
        // whose time text is 23:45 关闭.
        assertEquals("[edit 4, delete 3 23:45 关闭]", touched.toString());
    }

    @Test
    public void weekSelectionSwitchesBetweenRepeatAndOneOffTimes() throws Exception {
        TimerTaskActivity a = taskScreen(null);
        // With no days chosen the picker has five wheels; all -1 keeps its defaults and yields a
        // yyyy-MM-dd HH:mm value.
        time(a, R.id.task_begin_area, -1, -1, -1, -1, -1);
        assertTrue(text(a, R.id.task_begin_content).matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}"));

        // Days are listed Monday first whatever the click order; dated times give way to the setting prompt.
        Dialog d = week(a, R.id.radio_week7, R.id.radio_week2, R.id.radio_week4);
        assertEquals("每周二,四,日", text(a, R.id.task_repeat_content));
        assertEquals("去设置", text(a, R.id.task_begin_content));
        // Clicking Thursday again unchecks it, leaving Tuesday and Sunday.
        week(a, R.id.radio_week4);
        assertEquals("每周二,日", text(a, R.id.task_repeat_content));
        assertFalse(((RadioButton) d.findViewById(R.id.radio_week4)).isChecked());
        assertTrue(((RadioButton) d.findViewById(R.id.radio_week7)).isChecked());

        // Repeat times are hour and minute only; dropping every day returns to dated times.
        time(a, R.id.task_end_area, 7, 5);
        assertEquals("07:05", text(a, R.id.task_end_content));
        week(a, R.id.radio_week2, R.id.radio_week7);
        assertEquals("永不", text(a, R.id.task_repeat_content));
        assertEquals("去设置", text(a, R.id.task_end_content));
    }

    @Test
    public void openMustComeBeforeCloseAndOneTimeIsEnough() throws Exception {
        TimerTaskActivity a = taskScreen(null);
        // With neither time set, save is refused.
        assertEquals("请选择时间", refusal(a));
        week(a, R.id.radio_week1);
        time(a, R.id.task_end_area, 8, 30);
        // Opening at 18:00 after a close at 08:30 is refused.
        time(a, R.id.task_begin_area, 18, 0);
        assertEquals("开启时间不能大于关闭时间", refusal(a));
        // Equal times are refused too, so the open time must be strictly earlier.
        time(a, R.id.task_begin_area, 8, 30);
        assertEquals("开启时间不能大于关闭时间", refusal(a));

        // One-off times compare their dates too: next year's midnight is after today's 23:59.
        TimerTaskActivity dated = taskScreen(null);
        // The date wheels keep their defaults and the clock is set to 23:59.
        time(dated, R.id.task_end_area, -1, -1, -1, 23, 59);
        // The begin year is the end's year plus one at 00:00, e.g. an end in 2025 gives a begin in
        // 2026, which is later despite the earlier clock time.
        time(dated, R.id.task_begin_area, Integer.parseInt(text(dated, R.id.task_end_content).substring(0, 4)) + 1, -1, -1, 0, 0);
        assertEquals("开启时间不能大于关闭时间", refusal(dated));

        // A close time alone is saved as it is.
        TimerTaskActivity closeOnly = taskScreen(null);
        week(closeOnly, R.id.radio_week5);
        time(closeOnly, R.id.task_end_area, 22, 15);
        closeOnly.findViewById(R.id.task_save).performClick();
        // Saving is asynchronous, so the test polls until the screen finishes.
        Harness.waitUntil("the screen to close", closeOnly::isFinishing);
        String deviceId = closeOnly.getIntent().getStringExtra("deviceId");
        String token = Harness.prefs().getString("token", "");
        // The token saved in preferences queries the server; the fresh device's only task is the
        // first entry of data.
        JSONObject saved = Harness.call("/api/task/find", token, new JSONObject().put("deviceId", deviceId))
                .getJSONArray("data").getJSONObject(0);
        assertEquals("22:15:00", saved.getString("closeTime"));
        // The open time is left out of the saved task entirely rather than sent empty.
        assertFalse(saved.has("openTime"));
        // Friday is week5 and saves as "5".
        assertEquals("5", saved.getString("repeatDay"));
    }

    @Test
    public void savesRefusedInTheReplyShowItsMessageAndStay() throws Exception {
        TimerTaskActivity a = taskScreen(null);
        week(a, R.id.radio_week1);
        // A repeating time may lie earlier in the day than now.
        time(a, R.id.task_end_area, 0, 0);
        // The repeating 00:00 is accepted and shown rather than refused as being in the past.
        assertEquals("00:00", text(a, R.id.task_end_content));
        String deviceId = a.getIntent().getStringExtra("deviceId");
        // Removing the device's binding on the server after the screen has loaded makes the save
        // fail there rather than locally.
        Harness.call("/api/device/removeBindByUser", Harness.prefs().getString("token", ""),
                new JSONObject().put("deviceId", deviceId));
        a.findViewById(R.id.task_save).performClick();
        // The server's message appears as the toast and the screen stays open.
        Harness.waitToast("设备不存在");
        assertFalse(a.isFinishing());

        ActivityController<TimerContDownActivity> c = Robolectric.buildActivity(TimerContDownActivity.class,
                new Intent().putExtra("deviceId", deviceId)).setup();
        open.add(c);
        // A 20 preset is chosen so the save passes the local check and reaches the server.
        c.get().findViewById(R.id.cd_radio_20).performClick();
        // Reset so the toast from the previous save cannot satisfy the wait below.
        ShadowToast.reset();
        c.get().findViewById(R.id.cd_save).performClick();
        Harness.waitToast("设备不存在");
        assertFalse(c.get().isFinishing());
    }

    @Test
    public void editOfAMissingTaskIsRefusedAndLeaves() throws Exception {
        // 987654 is an id that no task of a fresh device has.
        TimerTaskActivity a = taskScreen(987654);
        // The edit screen closes itself once loading the task fails.
        Harness.waitUntil("the screen to close", a::isFinishing);
        assertEquals("数据异常,请删除当前定时任务重新添加", ShadowToast.getTextOfLatestToast());
    }
}

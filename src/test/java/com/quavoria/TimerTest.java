/*
 * Runs each timer feature end to end: the list screen, the add and edit screen and the countdown
 * screen, checking results both on screen and through /api/task/find via Harness.call. timerList
 * creates a new account and device and waits for the list's first adapter. Tasks are then added
 * either through the screens or directly with /api/task/timer, after which reload pauses and
 * resumes the list and waits for a new adapter with the expected row count. next builds whichever
 * screen the previous one started, and pick drives the picker dialog; TimerRulesTest reuses pick
 * and text.
 */
package com.quavoria;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.TextView;

import com.quavoria.activity.TimerContDownActivity;
import com.quavoria.activity.TimerListActivity;
import com.quavoria.activity.TimerTaskActivity;
import com.quavoria.bzhouse.R;
import com.quavoria.widget.SwitchView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The timer features, each from its screen through the stand-in backend and back. */
@RunWith(RobolectricTestRunner.class)
public class TimerTest {
    /**
     * Every controller built here is destroyed after the test.
     */
    private final List<ActivityController<?>> open = new ArrayList<>();
    private String token;
    /**
     * Both token and deviceId are set by timerList and used by tasks to query the server.
     */
    private String deviceId;
    /**
     * Kept so reload can pause and resume the list.
     */
    private ActivityController<TimerListActivity> listScreen;

    @After
    public void close() {
        for (ActivityController<?> c : open) {
            c.pause().stop().destroy();
        }
    }

    /** A fresh account with a fresh switch, and its timer list on screen, loaded. */
    TimerListActivity timerList() throws Exception {
        Harness.backend();
        token = Harness.signIn();
        deviceId = "010tm" + System.nanoTime();
        Harness.addDevice(token, deviceId, "灯开关", "客厅");
        listScreen = Robolectric.buildActivity(TimerListActivity.class, new Intent().putExtra("deviceId", deviceId)).setup();
        open.add(listScreen);
        TimerListActivity list = listScreen.get();
        // The adapter stays null until the first load has answered.
        Harness.waitUntil("the list to load", () -> ((RecyclerView) list.findViewById(R.id.item_list_view)).getAdapter() != null);
        return list;
    }

    /** Starts the screen the given one asked for. */
    <T extends Activity> T next(Activity from, Class<T> type) {
        // Fails if the started intent targets a different class; the intent itself is reused so
        // extras such as deviceId reach the new screen.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        open.add(c);
        return c.get();
    }

    /** Shows the list again, as when the user comes back to it, and waits for the given row count. */
    void reload(TimerListActivity list, int rows) throws Exception {
        RecyclerView rv = list.findViewById(R.id.item_list_view);
        // The wait below requires a different adapter object, so an old adapter that already had
        // the row count cannot satisfy it.
        RecyclerView.Adapter before = rv.getAdapter();
        // Pausing then resuming makes the list load again, as when the user returns to it.
        listScreen.pause().resume();
        Harness.waitUntil(rows + " rows", () -> rv.getAdapter() != before && rv.getAdapter().getItemCount() == rows);
        // Laid out so the rows exist as children for row to find.
        layout(rv);
    }

    static void layout(RecyclerView rv) {
        // A fixed 720x1280 size gives the RecyclerView room to attach its rows; unmeasured,
        // getChildAt has no children to return.
        rv.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 720, 1280);
    }

    static View row(TimerListActivity list, int i) {
        // i indexes the attached children, which match adapter positions here because every row
        // fits on screen.
        return ((RecyclerView) list.findViewById(R.id.item_list_view)).getChildAt(i);
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static int icon(View row) {
        // Returns the resource id the row's drawable was created from, for comparison with the
        // R.mipmap ids.
        return shadowOf(((ImageView) row.findViewById(R.id.item_image)).getDrawable()).getCreatedFromResId();
    }

    JSONArray tasks() throws Exception {
        return Harness.call("/api/task/find", token, new JSONObject().put("deviceId", deviceId)).getJSONArray("data");
    }

    /** Sets the wheels of the picker on screen (-1 keeps one) and confirms. */
    static void pick(int... values) {
        // Visits the dialog's views depth first and gives each NumberPicker the next value,
        // skipping negative ones; w counts every picker, so the assert checks that the values
        // match the wheel count, e.g. pick(8, 30) against five wheels fails, and more wheels than
        // values throws ArrayIndexOutOfBoundsException.
        Dialog d = ShadowDialog.getLatestDialog();
        List<View> found = new ArrayList<>();
        collect(d.getWindow().getDecorView(), found);
        int w = 0;
        for (View v : found) {
            if (v instanceof NumberPicker && values[w++] >= 0) {
                ((NumberPicker) v).setValue(values[w - 1]);
            }
        }
        assertEquals(values.length, w);
        for (View v : found) {
            // Clicks every TextView labelled 确定, which confirms the picker.
            if (v instanceof TextView && "确定".contentEquals(((TextView) v).getText())) {
                v.performClick();
            }
        }
    }

    /**
     * Pre-order: each parent is added before its children, giving the wheels in layout order.
     */
    static void collect(View v, List<View> out) {
        out.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    @Test
    public void listShowsNoticeThenRowsOnReturn() throws Exception {
        TimerListActivity list = timerList();
        TextView notice = list.findViewById(R.id.timer_notice);
        assertEquals(View.VISIBLE, notice.getVisibility());
        assertEquals("没有定时任务", notice.getText().toString());

        // Created directly on the server, bypassing the screens; repeatDay "1,5" shows as 每周一,五.
        Harness.call("/api/task/timer", token, new JSONObject().put("deviceId", deviceId)
                .put("repeatDay", "1,5").put("openTime", "07:15").put("closeTime", "22:00"));
        // The new row appears only after the list loads again.
        reload(list, 1);
        assertEquals(View.GONE, notice.getVisibility());
        View row = row(list, 0);
        assertEquals("07:15 - 22:00 开启", text(row, R.id.item_time));
        assertEquals("每周一,五", text(row, R.id.item_day));
        assertEquals(R.mipmap.timer_task, icon(row));
    }

    @Test
    public void rowSwitchSendsStatusAndFollowsReply() throws Exception {
        TimerListActivity list = timerList();
        Harness.call("/api/task/timer", token, new JSONObject().put("deviceId", deviceId)
                .put("repeatDay", "2").put("openTime", "09:00"));
        reload(list, 1);
        SwitchView sw = row(list, 0).findViewById(R.id.item_button);
        assertTrue(sw.isOpened());
        sw.performClick();
        // The switch follows the server's reply, so the test polls until it closes.
        Harness.waitUntil("the switch to close", () -> !sw.isOpened());
        assertEquals(0, tasks().getJSONObject(0).getInt("status"));
        // Bound again, as when scrolled back, the row keeps the new state.
        RecyclerView rv = list.findViewById(R.id.item_list_view);
        // Rebinding every row checks that the row reads the new status rather than its old state.
        rv.getAdapter().notifyDataSetChanged();
        layout(rv);
        SwitchView bound = row(list, 0).findViewById(R.id.item_button);
        assertFalse(bound.isOpened());
        bound.performClick();
        Harness.waitUntil("the switch to open", bound::isOpened);
        assertEquals(1, tasks().getJSONObject(0).getInt("status"));
    }

    @Test
    public void deleteFromRightMenuAfterConfirming() throws Exception {
        TimerListActivity list = timerList();
        Harness.call("/api/task/timer", token, new JSONObject().put("deviceId", deviceId)
                .put("repeatDay", "3").put("closeTime", "23:00"));
        reload(list, 1);
        row(list, 0).findViewById(R.id.right_menu).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The confirm message embeds the row's time text.
        assertEquals("您确定要删除23:00 关闭的定时任务吗？", ((TextView) confirm.findViewById(R.id.txt_confirm_msg)).getText().toString());
        confirm.findViewById(R.id.btn_confirm_ok).performClick();
        TextView notice = list.findViewById(R.id.timer_notice);
        // The notice becoming visible again marks the list as emptied.
        Harness.waitUntil("the list to empty", () -> notice.getVisibility() == View.VISIBLE);
        assertEquals("定时任务已删除", ShadowToast.getTextOfLatestToast());
        assertEquals(0, tasks().length());
    }

    @Test
    public void scheduledTimerAddRepeatThenEditToOneOff() throws Exception {
        TimerListActivity list = timerList();
        list.findViewById(R.id.timer_bt_task).performClick();
        TimerTaskActivity task = next(list, TimerTaskActivity.class);
        task.findViewById(R.id.task_repeat_area).performClick();
        Dialog week = ShadowDialog.getLatestDialog();
        // Clicked Wednesday first, yet listed Monday first.
        week.findViewById(R.id.radio_week3).performClick();
        week.findViewById(R.id.radio_week1).performClick();
        week.dismiss();
        assertEquals("每周一,三", ((TextView) task.findViewById(R.id.task_repeat_content)).getText().toString());
        task.findViewById(R.id.task_begin_area).performClick();
        // Two wheels because days are chosen: 8 and 30 give 08:30.
        pick(8, 30);
        task.findViewById(R.id.task_end_area).performClick();
        pick(18, 0);
        task.findViewById(R.id.task_save).performClick();
        Harness.waitUntil("the task screen to close", task::isFinishing);
        reload(list, 1);
        assertEquals("08:30 - 18:00 开启", text(row(list, 0), R.id.item_time));

        // Edit: the left menu opens the task loaded from the backend; dropping the days makes it one-off.
        row(list, 0).findViewById(R.id.left_menu).performClick();
        TimerTaskActivity edit = next(list, TimerTaskActivity.class);
        TextView begin = edit.findViewById(R.id.task_begin_content);
        TextView end = edit.findViewById(R.id.task_end_content);
        // The edit screen loads the task asynchronously, and repeat times come back with seconds.
        Harness.waitUntil("the task to load", () -> "08:30:00".equals(begin.getText().toString()));
        edit.findViewById(R.id.task_repeat_area).performClick();
        Dialog days = ShadowDialog.getLatestDialog();
        days.findViewById(R.id.radio_week1).performClick();
        days.findViewById(R.id.radio_week3).performClick();
        days.dismiss();
        assertEquals("永不", ((TextView) edit.findViewById(R.id.task_repeat_content)).getText().toString());
        assertEquals("去设置", begin.getText().toString());
        edit.findViewById(R.id.task_begin_area).performClick();
        // Five wheels once the days are dropped; all -1 keeps the defaults.
        pick(-1, -1, -1, -1, -1);
        edit.findViewById(R.id.task_end_area).performClick();
        // The end is set to the begin's year plus one at 00:00, so it lies after the begin.
        pick(Integer.parseInt(begin.getText().toString().substring(0, 4)) + 1, -1, -1, 0, 0);
        String from = begin.getText().toString(), to = end.getText().toString();
        edit.findViewById(R.id.task_save).performClick();
        Harness.waitUntil("the edit screen to close", edit::isFinishing);
        reload(list, 1);
        // begin holds yyyy-MM-dd HH:mm, so substring(11) is its HH:mm; the day text joins both
        // dates with dots, e.g. 2025-03-04 becomes 2025.03.04.
        assertEquals(from.substring(11) + " - 00:00 开启", text(row(list, 0), R.id.item_time));
        assertEquals(from.substring(0, 10).replace("-", ".") + " - " + to.substring(0, 10).replace("-", "."),
                text(row(list, 0), R.id.item_day));
        // Dropping the days saved the task as a one-off of type temp.
        assertEquals("temp", tasks().getJSONObject(0).getString("type"));
    }

    @Test
    public void countDownFromPresetOrPickerIsListed() throws Exception {
        TimerListActivity list = timerList();
        list.findViewById(R.id.timer_bt_count).performClick();
        TimerContDownActivity cd = next(list, TimerContDownActivity.class);
        // Saving with nothing chosen is refused.
        cd.findViewById(R.id.cd_save).performClick();
        assertEquals("请选择时间", ShadowToast.getTextOfLatestToast());
        cd.findViewById(R.id.cd_radio_20).performClick();
        cd.findViewById(R.id.cd_settime).performClick();
        // Picking a time unchecks the 20 preset; 1 and 30 give 1小时30分钟.
        pick(1, 30);
        assertEquals("1小时30分钟", ((TextView) cd.findViewById(R.id.cd_settime)).getText().toString());
        assertFalse(((RadioButton) cd.findViewById(R.id.cd_radio_20)).isChecked());
        cd.findViewById(R.id.cd_radio2).performClick();
        // Taken just before saving, so closeTime should land near before plus 90 minutes.
        long before = System.currentTimeMillis();
        cd.findViewById(R.id.cd_save).performClick();
        Harness.waitUntil("the countdown screen to close", cd::isFinishing);
        reload(list, 1);
        JSONObject saved = tasks().getJSONObject(0);
        assertEquals("count", saved.getString("type"));
        assertFalse(saved.has("openTime"));
        long at = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(saved.getString("closeTime")).getTime();
        // 1 hour 30 minutes is 90 * 60000 = 5400000 ms; the one-minute tolerance covers the
        // seconds lost in formatting and the save delay.
        assertTrue(Math.abs(at - before - 90 * 60000L) < 60000L);
        // The row shows the HH:mm of closeTime followed by 关闭.
        assertEquals(saved.getString("closeTime").substring(11, 16) + " 关闭", text(row(list, 0), R.id.item_time));
        assertEquals(R.mipmap.timer_count_down, icon(row(list, 0)));
    }
}

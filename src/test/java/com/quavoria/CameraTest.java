/*
 * Drives the camera screens through Robolectric. A test signs in, binds a camera to that account
 * and opens CameraDetailActivity or CameraSettingActivity with the extras the device list passes.
 * It then taps views and checks the screen, toasts, saved files and the backend's record of the
 * device. The helpers chain: camera makes a distinct id, open builds and sets up the screen, and
 * playing presses play and waits until stream reads the player's url by reflection. Controllers
 * are taken through pause, stop and destroy so the screen's leaving code runs, and the first test
 * relies on that to see the camera close.
 */
package com.quavoria;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavoria.activity.CameraDetailActivity;
import com.quavoria.activity.CameraSettingActivity;
import com.quavoria.activity.EditDeviceActivity;
import com.quavoria.activity.MainActivity;
import com.quavoria.activity.PhotoAlbumActivity;
import com.quavoria.activity.PhotoVideoActivity;
import com.quavoria.activity.PlayMovieActivity;
import com.quavoria.bzhouse.R;
import com.quavoria.common.ConfirmDialog;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import static com.quavoria.Harness.state;
import static com.quavoria.Harness.text;
import static com.quavoria.Harness.waitToast;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The camera features, each from its screen through the app's own code and the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class CameraTest {
    /**
     * Static, so it keeps counting across every test of the class in one class loader; each camera
     * call takes the next value, so no two cameras share an id.
     */
    private static final AtomicInteger ids = new AtomicInteger();

    /** Binds a fresh camera to the account of that token; answers its id. */
    static String camera(String token) throws Exception {
        // Five zero-padded digits follow "0806", so the first call gives "080600001"; its leading
        // "080" is the code codeToProductType maps to the camera type. Past 99999 the id grows
        // longer instead of wrapping.
        String id = String.format("0806%05d", ids.incrementAndGet());
        // The name and zone match the extras open puts, so the screen titles and the backend's
        // records agree.
        Harness.addDevice(token, id, "门口", "客厅");
        return id;
    }

    /** A camera screen started with the extras the device list gives it. */
    static <T extends Activity> ActivityController<T> open(Class<T> screen, String deviceId, boolean share) {
        // setup runs create, start and resume, so the screen is resumed when returned; isShare
        // true selects the shared-device layout that settingsCancelShareAndSharedView checks.
        return Robolectric.buildActivity(screen, new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra("deviceId", deviceId).putExtra("deviceName", "门口").putExtra("zoneName", "客厅")
                .putExtra("isShare", share)).setup();
    }

    /** The camera screen with play pressed and the stream started. */
    static ActivityController<CameraDetailActivity> playing(String deviceId) throws Exception {
        ActivityController<CameraDetailActivity> c = open(CameraDetailActivity.class, deviceId, false);
        c.get().findViewById(R.id.iv_play).performClick();
        // The stream starts after the click returns, so the helper polls stream instead of reading
        // it once; null there means not started yet.
        Harness.waitUntil("the stream", () -> stream(c.get()) != null);
        return c;
    }

    static Object field(Object o, String name) throws Exception {
        // getDeclaredField looks only at the object's own class, not its superclasses, so the
        // field must be declared there or NoSuchFieldException is thrown; setAccessible lets a
        // private field be read.
        java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /** The url the screen's player plays while the screen counts it open, else null. */
    static String stream(CameraDetailActivity a) throws Exception {
        Object player = field(a, "mLivePlayer");
        // Null both before the player exists and while isOpen is false, so a player object kept
        // after closing does not count as playing.
        return player == null || !(Boolean) field(a, "isOpen") ? null : (String) field(player, "playUrl");
    }

    static String row(LinearLayout list, int i) {
        // Row i must contain txt_share_msg; the tests read the empty-list text by casting the row
        // itself instead.
        return ((TextView) list.getChildAt(i).findViewById(R.id.txt_share_msg)).getText().toString();
    }

    /** The confirm dialog last shown (a status poll may show a progress dialog after it). */
    static Dialog confirmDialog() {
        Dialog last = null;
        // Dialogs are walked in the order they were shown, keeping the latest ConfirmDialog, so a
        // progress dialog shown afterwards does not hide it; with none shown the answer is null,
        // which settingsUpgradeFirmware waits past.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            last = d instanceof ConfirmDialog ? d : last;
        }
        return last;
    }

    static void confirm() {
        // A confirm dialog must already be showing; with none, confirmDialog answers null and this
        // throws NullPointerException.
        confirmDialog().findViewById(R.id.btn_confirm_ok).performClick();
    }

    static File movies() {
        // The app's own external movies directory, where recordings, covers and screenshots are
        // looked for; mkdirs creates it if absent, and its false result when the directory already
        // exists is ignored.
        File dir = RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_MOVIES);
        dir.mkdirs();
        return dir;
    }

    @Test
    public void playOpensCameraSwapsStreamsTurnsAndClosesOnLeave() throws Exception {
        Harness.backend();
        String token = Harness.signIn();
        String id = camera(token);
        ActivityController<CameraDetailActivity> c = playing(id);
        CameraDetailActivity a = c.get();
        // Pressing play set the backend's status for this camera to 1; destroying the screen at
        // the end must bring it back to 0.
        assertEquals(1, state(token, id).getInt("status"));
        assertEquals("rtmp://camera-service.example/live/stream1", stream(a));
        assertEquals(View.VISIBLE, a.findViewById(R.id.video_view).getVisibility());

        // iv_h_type switches to the stream0 url with the label "标清"; iv_l_type returns to stream1,
        // the url playing began with, and "高清".
        a.findViewById(R.id.iv_h_type).performClick();
        assertEquals("rtmp://camera-service.example/live/stream0", stream(a));
        assertEquals("标清", text(a, R.id.txt_type_msg));
        a.findViewById(R.id.iv_l_type).performClick();
        assertEquals("rtmp://camera-service.example/live/stream1", stream(a));
        assertEquals("高清", text(a, R.id.txt_type_msg));

        // Full screen requests landscape and the exit button requests portrait; only the requested
        // orientation is checked.
        a.findViewById(R.id.iv_full).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, a.getRequestedOrientation());
        a.findViewById(R.id.fl_exit_full).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, a.getRequestedOrientation());

        // The close reaches the backend after destroy returns, so status is polled until it reads
        // 0.
        c.pause().stop().destroy();
        Harness.waitUntil("the camera to close", () -> state(token, id).getInt("status") == 0);
    }

    @Test
    public void recordingLandsInSavedRecordings() throws Exception {
        Harness.backend();
        ActivityController<CameraDetailActivity> c = playing(camera(Harness.signIn()));
        CameraDetailActivity a = c.get();
        // Starting shows one toast and relabels the record control; the completion toast after
        // stopping comes later, so it is awaited.
        a.findViewById(R.id.iv_record_start).performClick();
        assertEquals("已开启录制", ShadowToast.getTextOfLatestToast());
        assertEquals("停止录像", text(a, R.id.txt_record_msg));
        a.findViewById(R.id.iv_record_stop).performClick();
        waitToast("录制完成，设置录像中查看");
        c.pause().stop().destroy();

        // Exactly one .mp4 is expected, so the directory must hold no recording made before this
        // test.
        String[] names = movies().list((d, n) -> n.endsWith(".mp4"));
        assertEquals(1, names.length);
        LinearLayout list = Robolectric.buildActivity(PhotoVideoActivity.class).setup().get()
                .findViewById(R.id.ll_share_list);
        assertEquals(1, list.getChildCount());
        // The pattern matches "TXUGC_" with fourteen digits and rewrites them as a date and time:
        // "TXUGC_20240102_030405.mp4" becomes "2024-01-02 03:04:05.mp4", because whatever follows
        // the match, here the extension, stays in the expected row text.
        assertEquals(names[0].replaceFirst("TXUGC_(....)(..)(..)_(..)(..)(..)", "$1-$2-$3 $4:$5:$6"), row(list, 0));
    }

    @Test
    public void snapshotIsSavedUnderItsTimeName() throws Exception {
        Harness.backend();
        ActivityController<CameraDetailActivity> c = playing(camera(Harness.signIn()));
        c.get().findViewById(R.id.iv_pic).performClick();
        waitToast("截图成功，请在手机相册中查看");
        c.pause().stop().destroy();
        // Snapshots go to DCIM/Camera under external storage, not to the movies directory.
        String[] names = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera").list();
        assertEquals(1, names.length);
        // Fourteen digits follow "BZJ-", for example "BZJ-20240102030405.jpg"; passing the name as
        // the message shows it when the match fails.
        assertTrue(names[0], names[0].matches("BZJ-\\d{14}\\.jpg"));
    }

    @Test
    public void holdToTalkUploadsTheRecording() throws Exception {
        Harness.backend();
        String id = camera(Harness.signIn());
        ActivityController<CameraDetailActivity> c = playing(id);
        View sound = c.get().findViewById(R.id.iv_sound);
        // obtain takes down time, event time, action, x, y and meta state; pressing the sound view
        // starts the talk recording.
        sound.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        byte[] voice = "adts voice".getBytes("utf-8");
        // The test writes the exact bytes the upload must carry, between press and release, into
        // the movies directory under the device id with ".aac".
        try (FileOutputStream out = new FileOutputStream(new File(movies(), id + ".aac"))) {
            out.write(voice); // the microphone writes nothing here
        }
        // The release must return within 500 ms, so sending the recording may not hold up the main
        // thread.
        long released = System.currentTimeMillis();
        sound.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        assertTrue("the release holds the screen", System.currentTimeMillis() - released < 500);
        // Idling the main looper for two seconds runs work posted with a delay after the release,
        // before the upload is awaited.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Harness.waitUntil("the upload", () -> Harness.backend().uploadedFile(id + ".aac") != null);
        // The uploaded file must match the written bytes exactly.
        assertArrayEquals(voice, Harness.backend().uploadedFile(id + ".aac"));
        c.pause().stop().destroy();
    }

    @Test
    public void settingsUpgradeFirmware() throws Exception {
        Harness.backend();
        String token = Harness.signIn();
        String id = camera(token);
        ActivityController<CameraSettingActivity> c = open(CameraSettingActivity.class, id, false);
        CameraSettingActivity a = c.get();
        // The version arrives from a request made after the screen opens, so its label is awaited.
        Harness.waitUntil("the version", () -> "固件升级(当前版本:V1.0)".equals(text(a, R.id.txt_version)));
        a.findViewById(R.id.ll_update).performClick();
        // The question appears after the tap; a status poll may then show a progress dialog on
        // top, which confirmDialog skips.
        Harness.waitUntil("the question", () -> confirmDialog() != null);
        assertEquals("您确认要升级吗？", ((TextView) confirmDialog().findViewById(R.id.txt_confirm_title)).getText());
        confirm();
        waitToast("正在升级中");
        // Once the upgrade toast shows, the backend holds version 1.1 for this camera.
        assertEquals("1.1", state(token, id).getString("version"));
        c.pause().stop().destroy();
    }

    @Test
    public void settingsUnbindReturnsToMain() throws Exception {
        Harness.backend();
        String token = Harness.signIn();
        ActivityController<CameraSettingActivity> c = open(CameraSettingActivity.class, camera(token), false);
        c.get().findViewById(R.id.ll_delete).performClick();
        confirm();
        waitToast("设备已解绑");
        // An empty data array from queryDevice under the owner's token shows the unbind reached
        // the backend.
        assertEquals(0, Harness.call("/api/device/queryDevice", token, new JSONObject()).getJSONArray("data").length());
        // Robolectric records the start of MainActivity instead of launching it, so the intent is
        // read from the shadow after the screen finishes.
        Harness.waitUntil("main", () -> c.get().isFinishing());
        Intent main = shadowOf(c.get()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        c.pause().stop().destroy();
    }

    @Test
    public void settingsCancelShareAndSharedView() throws Exception {
        Harness.backend();
        String token = Harness.signIn();
        String id = camera(token);
        String phone = Harness.newPhone();
        String friend = Harness.register(phone, "secret1");
        // The owner shares the camera with the new account; the device id is sent followed by a
        // comma.
        Harness.call("/api/share/addShare", token, new JSONObject().put("toPhoneNo", phone)
                .put("deviceId", id + ","));
        // The friend's first share notice carries, in isShare, the value dealShare needs; sending
        // it back with id "ok" accepts the share.
        String owner = Harness.call("/api/share/getShareNotice", friend, new JSONObject())
                .getJSONArray("data").getJSONObject(0).getString("isShare");
        Harness.call("/api/share/dealShare", friend, new JSONObject().put("isShare", owner).put("id", "ok"));

        // Opened as shared, the name gains the "(共享)" suffix, and the property, unbind,
        // cancel-share and upgrade rows are all gone.
        ActivityController<CameraSettingActivity> shared = open(CameraSettingActivity.class, id, true);
        assertEquals("门口(共享)", text(shared.get(), R.id.txt_device_name));
        for (int row : new int[]{R.id.ll_property, R.id.ll_delete, R.id.ll_cancel_share, R.id.ll_update}) {
            assertEquals(View.GONE, shared.get().findViewById(row).getVisibility());
        }
        shared.pause().stop().destroy();

        ActivityController<CameraSettingActivity> c = open(CameraSettingActivity.class, id, false);
        assertEquals("门口", text(c.get(), R.id.txt_device_name));
        // The owner cancelling the share removes the camera from the friend's device list.
        c.get().findViewById(R.id.ll_cancel_share).performClick();
        confirm();
        waitToast("已取消该设备的分享");
        assertEquals(0, Harness.call("/api/device/queryDevice", friend, new JSONObject()).getJSONArray("data").length());
        c.pause().stop().destroy();
    }

    @Test
    public void settingsRowsOpenTheirScreens() throws Exception {
        Harness.backend();
        String id = camera(Harness.signIn());
        ActivityController<CameraSettingActivity> c = open(CameraSettingActivity.class, id, false);
        // rows and screens are parallel arrays, so tap i must start screens[i]; only the last
        // intent, for EditDeviceActivity, has its extras checked.
        int[] rows = {R.id.ll_video, R.id.ll_album, R.id.ll_property};
        Class<?>[] screens = {PhotoVideoActivity.class, PhotoAlbumActivity.class, EditDeviceActivity.class};
        Intent next = null;
        for (int i = 0; i < rows.length; i++) {
            c.get().findViewById(rows[i]).performClick();
            next = shadowOf(c.get()).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
        }
        assertEquals(id, next.getStringExtra("deviceId"));
        assertEquals("门口", next.getStringExtra("deviceName"));
        c.pause().stop().destroy();
    }

    /** Opens the list's only file in PlayMovieActivity, then deletes it after confirming; answers the list. */
    private static LinearLayout openThenDelete(Class<? extends Activity> screen, File file) {
        // The list screen is expected to show the single seeded file as its first row; that row's
        // ll_area opens it and its iv_delete removes it.
        Activity a = Robolectric.buildActivity(screen).setup().get();
        LinearLayout list = a.findViewById(R.id.ll_share_list);
        list.getChildAt(0).findViewById(R.id.ll_area).performClick();
        Intent show = shadowOf(a).getNextStartedActivity();
        assertEquals(PlayMovieActivity.class.getName(), show.getComponent().getClassName());
        // Comparing through File ignores differences that File normalises, such as doubled
        // separators.
        assertEquals(file.getPath(), new File(show.getStringExtra("path")).getPath());
        // The started player screen is built from that intent and taken through its whole
        // lifecycle, so opening the file must not throw.
        Robolectric.buildActivity(PlayMovieActivity.class, show).setup().pause().stop().destroy();
        // Deleting needs the confirm dialog's OK; the toast is read at once, so the delete
        // completes on the click.
        list.getChildAt(0).findViewById(R.id.iv_delete).performClick();
        confirm();
        assertEquals("文件已删除", ShadowToast.getTextOfLatestToast());
        return list;
    }

    @Test
    public void savedRecordingPlaysAndDeletesWithItsCover() throws Exception {
        // The recording and its cover share a base name; deleting the .mp4 must remove the .jpg
        // too.
        File video = new File(movies(), "TXUGC_20240102_030405.mp4");
        File cover = new File(movies(), "TXUGC_20240102_030405.jpg");
        // createNewFile answers false for a file that already exists, so leftovers from an earlier
        // run fail here.
        assertTrue(video.createNewFile() && cover.createNewFile());
        LinearLayout list = openThenDelete(PhotoVideoActivity.class, video);
        assertFalse(video.exists() || cover.exists());
        // With nothing left, the list's only child is the text row saying no recordings are saved.
        assertEquals("没有保存的录像文件", ((TextView) list.getChildAt(0)).getText().toString());
    }

    @Test
    public void savedScreenshotOpensAndDeletes() throws Exception {
        // Screenshots are listed as .png files in the same movies directory; once it is deleted
        // the list shows the no-screenshots text.
        File shot = new File(movies(), "TXUGC_20240102_030405.png");
        assertTrue(shot.createNewFile());
        LinearLayout list = openThenDelete(PhotoAlbumActivity.class, shot);
        assertFalse(shot.exists());
        assertEquals("没有保存的截图文件", ((TextView) list.getChildAt(0)).getText().toString());
    }
}

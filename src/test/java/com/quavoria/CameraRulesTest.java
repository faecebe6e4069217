/*
 * Robolectric tests for the camera screens' rules. While no stream plays, the detail screen
 * refuses every control with the same toast, including after a failed play and after leaving a
 * playing stream for settings. In landscape it shows only the video and its exit button. The video
 * and album lists filter saved files by type and show time-stamped names as readable times, and
 * the settings screen refuses a firmware upgrade while the camera is offline. Cameras and screens
 * come from CameraTest helpers, on top of the backend and signed-in account from Harness.
 */
package com.quavoria;

import android.content.pm.ActivityInfo;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.quavoria.activity.CameraDetailActivity;
import com.quavoria.activity.CameraSettingActivity;
import com.quavoria.activity.PhotoAlbumActivity;
import com.quavoria.activity.PhotoVideoActivity;
import com.quavoria.bzhouse.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.TreeSet;

import static com.quavoria.CameraTest.open;
import static com.quavoria.Harness.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The rules the camera features rest on: the "not open" guard, the files' time text, the upgrade's online check. */
@RunWith(RobolectricTestRunner.class)
public class CameraRulesTest {

    /** Every control answers "摄像头未开启" and changes nothing while no stream is open. */
    private static void assertGuarded(CameraDetailActivity a) throws Exception {
        // The five click controls are record start and stop, picture and the two quality buttons;
        // the toast is reset before each click so the check sees that click's toast.
        for (int id : new int[]{R.id.iv_record_start, R.id.iv_record_stop, R.id.iv_pic, R.id.iv_h_type,
                R.id.iv_l_type}) {
            ShadowToast.reset();
            a.findViewById(id).performClick();
            assertEquals("摄像头未开启", ShadowToast.getTextOfLatestToast());
        }
        ShadowToast.reset();
        // The sound button is driven by touch, so a raw ACTION_DOWN at time 0 and point (0, 0) is
        // dispatched instead of performClick.
        a.findViewById(R.id.iv_sound).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertEquals("摄像头未开启", ShadowToast.getTextOfLatestToast());
        // The refused press must not create an audio recorder; the private field is read by name
        // through CameraTest.field.
        assertNull(CameraTest.field(a, "audioRecorder"));
        // The record and quality labels must still show their idle texts, so no refused click
        // changed state.
        assertEquals("开始录像", text(a, R.id.txt_record_msg));
        assertEquals("高清", text(a, R.id.txt_type_msg));
    }

    @Test
    public void controlsStayGuardedUntilTheCameraOpensAndAfterLeavingForSettings() throws Exception {
        Harness.backend();
        String token = Harness.signIn();
        String offline = CameraTest.camera(token);
        // The camera is marked offline before the screen opens, so the play request fails.
        Harness.backend().setOnline(offline, false);
        ActivityController<CameraDetailActivity> c = open(CameraDetailActivity.class, offline, false);
        assertGuarded(c.get());
        c.get().findViewById(R.id.iv_play).performClick();
        Harness.waitToast("操作失败");
        // A failed play must leave every control guarded.
        assertGuarded(c.get());
        c.pause().stop().destroy();

        ActivityController<CameraDetailActivity> playing = CameraTest.playing(CameraTest.camera(token));
        // playing returns a screen with a stream already open; tapping settings leaves that
        // stream, and the controls must be guarded again right away.
        playing.get().findViewById(R.id.iv_setting).performClick();
        assertGuarded(playing.get());
        playing.pause().stop().destroy();
    }

    @Test
    public void landscapeShowsOnlyTheVideoAndTheExitButton() throws Exception {
        Harness.backend();
        // The qualifiers change before the activity is built, so it inflates with the landscape
        // configuration.
        RuntimeEnvironment.setQualifiers("+land");
        ActivityController<CameraDetailActivity> c = open(CameraDetailActivity.class,
                CameraTest.camera(Harness.signIn()), false);
        CameraDetailActivity a = c.get();
        assertEquals(View.GONE, a.findViewById(R.id.ll_area_op).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.rl_base_title_bar).getVisibility());
        a.findViewById(R.id.fl_exit_full).performClick();
        // The exit button must ask for portrait orientation.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, a.getRequestedOrientation());
        c.pause().stop().destroy();
    }

    /**
     * Builds the screen afresh and collects the text of each row in ll_share_list; a sorted set
     * makes the comparison ignore row order and would merge duplicate texts into one.
     */
    private static TreeSet<String> rows(Class<? extends android.app.Activity> screen) {
        LinearLayout list = Robolectric.buildActivity(screen).setup().get().findViewById(R.id.ll_share_list);
        TreeSet<String> texts = new TreeSet<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(CameraTest.row(list, i));
        }
        return texts;
    }

    @Test
    public void savedFilesAreListedByTypeWithTheTimeTheirNamesCarry() throws Exception {
        for (String name : new String[]{"TXUGC_20240102_030405.mp4", "TXUGC_20240102_030405.jpg",
                "20231231235959.MP4", "TXUGC_20240203_101112.png", "notes.txt", "clip.mp4", "shot.png"}) {
            assertTrue(new File(CameraTest.movies(), name).createNewFile());
        }
        // A directory named like a video must not appear as a row.
        assertTrue(new File(CameraTest.movies(), "folder.mp4").mkdir());
        // Names of the form TXUGC_yyyyMMdd_HHmmss and yyyyMMddHHmmss show as yyyy-MM-dd HH:mm:ss
        // with the extension kept, and other names show as they are. The video list takes .mp4 in
        // either case and leaves out the text file, the images and the directory.
        assertEquals(new TreeSet<String>(Arrays.asList("2024-01-02 03:04:05.mp4", "2023-12-31 23:59:59.MP4", "clip.mp4")),
                rows(PhotoVideoActivity.class));
        // The album lists only .png files; the .jpg with a time-stamped name appears in neither
        // list.
        assertEquals(new TreeSet<String>(Arrays.asList("2024-02-03 10:11:12.png", "shot.png")), rows(PhotoAlbumActivity.class));
    }

    @Test
    public void upgradeIsRefusedWhileTheCameraIsOffline() throws Exception {
        Harness.backend();
        String id = CameraTest.camera(Harness.signIn());
        Harness.backend().setOnline(id, false);
        ActivityController<CameraSettingActivity> c = open(CameraSettingActivity.class, id, false);
        // The label changes to its offline text only after the status reply arrives, so it is
        // polled before the click.
        Harness.waitUntil("the offline label", () -> "固件升级(离线中)".equals(text(c.get(), R.id.txt_version)));
        c.get().findViewById(R.id.ll_update).performClick();
        assertEquals("设备离线中，不能升级", ShadowToast.getTextOfLatestToast());
        // The refusal must come without the confirm dialog ever opening.
        assertNull(CameraTest.confirmDialog());
        c.pause().stop().destroy();
    }
}

/*
 * Launches IndexActivity and checks which screen it hands on to: LoginActivity on a fresh start or
 * when the saved login time is more than a day old, and MainActivity when it is within a day.
 * start calls Harness.backend, builds the splash screen and polls for the next started activity.
 * loggedInHoursAgo backdates the loginDateStr preference, so each test calls Harness.signIn, then
 * loggedInHoursAgo, then start.
 */
package com.quavoria;

import android.content.Intent;
import android.widget.RadioGroup;

import com.quavoria.activity.IndexActivity;
import com.quavoria.activity.LoginActivity;
import com.quavoria.activity.MainActivity;
import com.quavoria.bzhouse.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start: IndexActivity launched as the host launches it. Run alone (see README) it prints the
 * screen the app ends on.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /** Launches IndexActivity and answers the screen it hands on to after its splash delay. */
    static Intent start() throws Exception {
        Harness.backend();
        Robolectric.buildActivity(IndexActivity.class).setup();
        // A one-element array lets the lambda store the intent it finds, since a local captured by
        // a lambda must be effectively final.
        final Intent[] next = new Intent[1];
        Harness.waitUntil("the splash to hand on", () ->
                (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    @Test
    public void freshStartEndsOnLogin() throws Exception {
        Intent next = start();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // Prints the login screen as Harness.screen renders it.
        System.out.println(Harness.screen(Robolectric.buildActivity(LoginActivity.class, next).setup().get()));
    }

    /** Saves the login as made that many hours ago. */
    private static void loggedInHoursAgo(int hours) {
        // hours * 3600000L is computed as a long, e.g. 72 hours moves the saved time back
        // 259200000 ms; the pattern matches the one the rewritten value is parsed with below.
        Harness.prefs().edit().putString("loginDateStr", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                .format(new Date(System.currentTimeMillis() - hours * 3600000L))).commit();
    }

    @Test
    public void startWithinADayEndsOnMainWithTwoTabsAndRewritesTheLoginTime() throws Exception {
        Harness.signIn();
        loggedInHoursAgo(2);
        // Truncated to whole seconds because the stored pattern drops milliseconds; without that,
        // a rewrite in the same second could parse to less than before.
        long before = System.currentTimeMillis() / 1000 * 1000;
        Intent next = start();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        Date rewritten = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(Harness.prefs().getString("loginDateStr", ""));
        assertTrue(rewritten.getTime() >= before);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
        // The main screen's tab group holds two tabs.
        assertEquals(2, ((RadioGroup) main.get().findViewById(R.id.tabs_rg)).getChildCount());
        main.pause().stop().destroy();
    }

    @Test
    public void startWithALoginOlderThanADayEndsOnLogin() throws Exception {
        Harness.signIn();
        loggedInHoursAgo(72);
        assertEquals(LoginActivity.class.getName(), start().getComponent().getClassName());
    }
}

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

import java.text.SimpleDateFormat;
import java.util.Date;

import static org.junit.Assert.assertEquals;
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
        final Intent[] next = new Intent[1];
        Harness.waitUntil("the splash to hand on", () ->
                (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    @Test
    public void freshStartEndsOnLogin() throws Exception {
        Intent next = start();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        System.out.println(Harness.screen(Robolectric.buildActivity(LoginActivity.class, next).setup().get()));
    }

    @Test
    public void startWithTodaysLoginEndsOnMainWithTwoTabs() throws Exception {
        Harness.signIn();
        Intent next = start();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertEquals(2, ((RadioGroup) main.findViewById(R.id.tabs_rg)).getChildCount());
    }
}

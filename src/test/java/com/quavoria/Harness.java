package com.quavoria;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import backend.BackendServer;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests share: the stand-in backend on a free port with the app pointed at it (the
 * api.base setting), waiting on the main looper for replies, and accounts made on the backend.
 */
public final class Harness {
    private static BackendServer backend;
    private static final AtomicInteger phones = new AtomicInteger();

    private Harness() {
    }

    public static synchronized BackendServer backend() throws java.io.IOException {
        if (backend == null) {
            backend = BackendServer.start(0);
            System.setProperty("api.base", "http://127.0.0.1:" + backend.getPort());
        }
        return backend;
    }

    /** Points the app at a free port where nothing answers, or (false) back at the backend. */
    public static void unreachable(boolean on) throws java.io.IOException {
        int port = backend().getPort();
        if (on) {
            try (java.net.ServerSocket free = new java.net.ServerSocket(0)) {
                port = free.getLocalPort();
            }
        }
        System.setProperty("api.base", "http://127.0.0.1:" + port);
    }

    /** A fresh valid phone number for each account a test makes. */
    public static String newPhone() {
        return String.format("1380000%04d", phones.incrementAndGet());
    }

    /** Runs the main looper until the condition holds, while requests finish on other threads. */
    public static void waitUntil(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out waiting for " + what);
    }

    /** Lets pending requests and their callbacks finish for a while. */
    public static void settle(long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void waitToast(String text) throws Exception {
        waitUntil(text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Calls a backend path directly, as a JSON POST with the token, and answers the reply body. */
    public static JSONObject call(String path, String token, JSONObject body) throws Exception {
        Request.Builder b = new Request.Builder().url("http://127.0.0.1:" + backend().getPort() + path)
                .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body.toString()));
        if (token != null) {
            b.header("Authorization", token);
        }
        try (Response r = new OkHttpClient().newCall(b.build()).execute()) {
            JSONObject reply = new JSONObject(r.body().string());
            reply.put("authorization", r.header("authorization"));
            return reply;
        }
    }

    /** Registers an account on the backend and answers its login token. */
    public static String register(String phone, String password) throws Exception {
        call("/api/login/sendVCode", null, new JSONObject().put("phoneNo", phone).put("vcodeType", "register"));
        String code = backend().lastCode(phone, "register");
        call("/api/login/register", null, new JSONObject().put("phoneNo", phone).put("vcode", code)
                .put("password", Base64.getEncoder().encodeToString(password.getBytes("utf-8"))));
        return login(phone, password).getString("authorization");
    }

    public static JSONObject login(String phone, String password) throws Exception {
        return call("/api/login/userAndroid", null, new JSONObject().put("phoneNo", phone)
                .put("password", Base64.getEncoder().encodeToString(password.getBytes("utf-8"))));
    }

    /** The device's state on the backend (status, version, wifilight). */
    public static JSONObject state(String token, String deviceId) throws Exception {
        return new JSONObject(call("/schedule/device/status", token, new JSONObject()
                .put("list", new JSONArray().put(deviceId))).getJSONArray("data").getString(0));
    }

    /** Makes a new account and saves its login as LoginActivity does; answers the token. */
    public static String signIn() throws Exception {
        String phone = newPhone();
        String token = register(phone, "secret1");
        JSONObject user = login(phone, "secret1");
        prefs().edit().putString("userId", user.getJSONObject("data").getString("id"))
                .putString("phoneNo", phone).putString("token", user.getString("authorization"))
                .putBoolean("vibrate", true)
                .putString("loginDateStr", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()))
                .commit();
        return user.getString("authorization");
    }

    /** Binds a device to the account of that token on the backend. */
    public static void addDevice(String token, String deviceId, String name, String zone) throws Exception {
        call("/api/device/save", token, new JSONObject().put("deviceId", deviceId).put("deviceName", name).put("zone", zone));
    }

    public static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("bzj_file", Context.MODE_PRIVATE);
    }

    /** The screen as text: each shown view's class and its text, indented by depth. */
    public static String screen(Activity activity) {
        StringBuilder out = new StringBuilder(activity.getClass().getSimpleName()).append('\n');
        dump(activity.findViewById(android.R.id.content), 1, out);
        return out.toString();
    }

    private static void dump(View v, int depth, StringBuilder out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            for (int i = 0; i < depth; i++) {
                out.append("  ");
            }
            out.append(v.getClass().getSimpleName()).append(": ").append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                dump(((ViewGroup) v).getChildAt(i), depth + 1, out);
            }
        }
    }
}

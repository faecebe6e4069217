/*
 * Drives the Wi-Fi provisioning screen and the code-scanning screen under Robolectric, with a real
 * UDP socket on loopback acting as the device. deviceOnLoopback binds that socket and publishes
 * its port and a reply wait bound in the esptouch.port and esptouch.timeout system properties.
 * startConfig then fills the name and password fields and presses start, and receive reads one
 * datagram back as text. The scan helper routes through CaptureActivity with the picture path set
 * in scan.image. tearDown destroys the last screen, closes the socket and clears all three
 * properties so no setting leaks into the next test.
 */
package com.quavoria;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.widget.EditText;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.quavoria.activity.AddDeviceActivity;
import com.quavoria.activity.EsptouchActivity;
import com.quavoria.activity.MyCodeActivity;
import com.quavoria.bzhouse.R;
import com.xys.libzxing.zxing.activity.CaptureActivity;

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
import org.robolectric.shadows.ShadowWifiInfo;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Wi-Fi smart config (EsptouchActivity) and code scanning (MyCodeActivity) against their stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class SmartConfigTest {
    /**
     * The socket playing the device; it stays null in tests that never call deviceOnLoopback,
     * which is why tearDown checks it first.
     */
    private DatagramSocket device;
    /**
     * Holds only the most recently built screen, so a test that builds several destroys each
     * earlier one itself before reassigning this field.
     */
    private ActivityController<?> controller;

    @After
    public void tearDown() {
        // Null when the test never built a screen.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        if (device != null) {
            device.close();
        }
        // Cleared after every test, passed or failed, so a later test in the same JVM never
        // inherits a port, a wait bound or an image path.
        System.clearProperty("esptouch.port");
        System.clearProperty("esptouch.timeout");
        System.clearProperty("scan.image");
    }

    /** A device waiting on loopback for the smart-config datagram; the stand-in is pointed at it. */
    private void deviceOnLoopback(int timeoutMs) throws Exception {
        device = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"));
        // A 5000 ms receive timeout turns a datagram that never comes into SocketTimeoutException
        // rather than a hung test.
        device.setSoTimeout(5000);
        System.setProperty("esptouch.port", String.valueOf(device.getLocalPort()));
        // The bound is how long the screen waits for the reply: 300 in smartConfigRules lets the
        // no-answer case end quickly, while 10000 leaves time to answer or cancel.
        System.setProperty("esptouch.timeout", String.valueOf(timeoutMs));
    }

    private String receive(DatagramPacket packet) throws Exception {
        device.receive(packet);
        // Only the first getLength bytes are decoded, so the unused tail of the 512-byte buffer is
        // ignored; a 16-byte payload yields exactly "HomeNet\npa55word".
        return new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8);
    }

    private EsptouchActivity startConfig(Intent intent, String ssid, String password) {
        // setup runs create, start and resume, so the views exist before the fields are filled.
        controller = Robolectric.buildActivity(EsptouchActivity.class, intent).setup();
        EsptouchActivity screen = (EsptouchActivity) controller.get();
        ((EditText) screen.findViewById(R.id.et_ssid)).setText(ssid);
        ((EditText) screen.findViewById(R.id.et_password)).setText(password);
        // The fields are set before the click so the start handler reads the typed values.
        screen.findViewById(R.id.btn_start).performClick();
        return screen;
    }

    @Test
    public void wifiRowConfiguresDeviceAndReportsItsId() throws Exception {
        deviceOnLoopback(10000);
        AddDeviceActivity add = Robolectric.buildActivity(AddDeviceActivity.class).setup().get();
        add.findViewById(R.id.ll_wifi).performClick();
        // The intent the row click started is replayed into EsptouchActivity below, so any extras
        // it carries reach the screen.
        Intent next = shadowOf(add).getNextStartedActivity();
        assertEquals(EsptouchActivity.class.getName(), next.getComponent().getClassName());

        startConfig(next, "HomeNet", "pa55word");
        DatagramPacket packet = new DatagramPacket(new byte[512], 512);
        // The payload is the network name and the password joined by a single newline.
        assertEquals("HomeNet\npa55word", receive(packet));
        byte[] id = "0105551234".getBytes(StandardCharsets.UTF_8);
        // Replying to the packet's socket address sends the id to whichever port the screen sent
        // from.
        device.send(new DatagramPacket(id, id.length, packet.getSocketAddress()));
        Harness.waitToast("配网成功，设备ID：0105551234");
        // The start button is enabled again once the result has been reported.
        assertTrue(controller.get().findViewById(R.id.btn_start).isEnabled());
    }

    @Test
    public void smartConfigRules() throws Exception {
        // The phone's network fills the name, without the quotes it comes in.
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("Attic");
        shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Application.WIFI_SERVICE))
                .setConnectionInfo(info);
        controller = Robolectric.buildActivity(EsptouchActivity.class).setup();
        assertEquals("Attic", ((EditText) controller.get().findViewById(R.id.et_ssid)).getText().toString());
        // Destroyed here because the controller field is about to be replaced by startConfig.
        controller.pause().stop().destroy();

        // An empty network name is refused: nothing is sent.
        deviceOnLoopback(300);
        // Two spaces are refused just like an empty name.
        startConfig(null, "  ", "x");
        assertEquals("请输入WiFi名称", ShadowToast.getTextOfLatestToast());
        // A refused input never reaches the waiting stage, so no progress dialog appears.
        assertNull(ShadowDialog.getLatestDialog());
        // Shortened to 500 ms so proving that nothing arrives costs only half a second; it goes
        // back to 5000 afterwards.
        device.setSoTimeout(500);
        try {
            receive(new DatagramPacket(new byte[512], 512));
            // Reached only if a datagram did arrive; AssertionError is not a
            // SocketTimeoutException, so it escapes the catch and fails the test.
            throw new AssertionError("sent with an empty name");
        } catch (SocketTimeoutException expected) {
            // nothing came
        }
        device.setSoTimeout(5000);
        controller.pause().stop().destroy();

        // No device answers within the bound: none found.
        startConfig(null, "HomeNet", "pw");
        // The datagram still goes out, but nothing answers, so the 300 ms bound set above runs
        // out.
        assertEquals("HomeNet\npw", receive(new DatagramPacket(new byte[512], 512)));
        Harness.waitToast("配网失败，未发现设备");
        controller.pause().stop().destroy();

        // Cancelling the wait stops the task and reports nothing.
        System.setProperty("esptouch.timeout", "10000");
        // Reset so the final assertNull sees only toasts raised in this case.
        ShadowToast.reset();
        EsptouchActivity screen = startConfig(null, "HomeNet", "pw");
        // Receiving the datagram first makes sure the task is running before it is cancelled.
        receive(new DatagramPacket(new byte[512], 512));
        ((ProgressDialog) ShadowDialog.getLatestDialog()).cancel();
        Harness.waitUntil("the button back", () -> screen.findViewById(R.id.btn_start).isEnabled());
        // Gives any late callback time to run, so a stray toast would show up before the check.
        Harness.settle(200);
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    /** Opens MyCodeActivity with the camera granted, scans the picture at path, hands the result back. */
    private MyCodeActivity scan(String path) {
        // Granting CAMERA before setup means the permission request does not end in the refusal
        // dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        controller = Robolectric.buildActivity(MyCodeActivity.class).setup();
        MyCodeActivity screen = (MyCodeActivity) controller.get();
        screen.findViewById(R.id.button).performClick();
        // The click starts CaptureActivity for a result; the request intent is kept to build the
        // capture screen and to route its result back.
        ShadowActivity.IntentForResult asked = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), asked.intent.getComponent().getClassName());
        // Set between the click and building CaptureActivity, because that build is where the
        // picture is read.
        System.setProperty("scan.image", path);
        Activity capture = Robolectric.buildActivity(CaptureActivity.class, asked.intent).setup().get();
        // CaptureActivity finishes during setup, so its result code and intent are already set.
        assertTrue(capture.isFinishing());
        // Hands the capture result to the screen as if the user had come back from
        // CaptureActivity.
        shadowOf(screen).receiveResult(asked.intent, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        return screen;
    }

    @Test
    public void scanShowsDecodedText() throws Exception {
        // QRCodeWriter yields a 200x200 BitMatrix; each set module is painted black (0x000000) and
        // every other pixel white.
        BitMatrix m = new QRCodeWriter().encode("0105551234", BarcodeFormat.QR_CODE, 200, 200);
        BufferedImage img = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 200; y++) {
                img.setRGB(x, y, m.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        File png = File.createTempFile("qrcode", ".png");
        // The temporary picture is deleted when the JVM exits.
        png.deleteOnExit();
        ImageIO.write(img, "png", png);
        scan(png.getPath());
        // The decoded text is shown as a toast.
        assertEquals("0105551234", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void scanRules() throws Exception {
        // The camera is asked for as the screen opens; a refusal shows the tips dialog.
        controller = Robolectric.buildActivity(MyCodeActivity.class).setup();
        MyCodeActivity screen = (MyCodeActivity) controller.get();
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        // 1000 is the request code the screen asks for the camera with.
        assertEquals(1000, asked.requestCode);
        assertEquals(Manifest.permission.CAMERA, asked.requestedPermissions[0]);
        // -1 is PackageManager.PERMISSION_DENIED.
        screen.onRequestPermissionsResult(1000, new String[]{Manifest.permission.CAMERA}, new int[]{-1});
        assertNotNull(ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Destroyed before scan reassigns the controller field.
        controller.pause().stop().destroy();

        // A cancelled scan (no code in view) shows nothing.
        ShadowToast.reset();
        // No file is created at this path, so there is no picture to decode.
        scan(new File("missing.png").getAbsolutePath());
        assertNull(ShadowToast.getTextOfLatestToast());
        // The screen stays open after a cancelled result.
        assertFalse(controller.get().isFinishing());
    }
}

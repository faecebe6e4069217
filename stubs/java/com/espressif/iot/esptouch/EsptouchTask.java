// Stand-in for the Espressif smart-config (ESP-Touch) library. The device side is a plain
// stand-in on loopback: the network name and password go out as one UDP datagram
// ("ssid\npassword", UTF-8) to 127.0.0.1 on the port in the system property esptouch.port
// (default 18266); the answer datagram, awaited for at most esptouch.timeout ms (default 20000),
// holds the device id.
package com.espressif.iot.esptouch;

import android.content.Context;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.Charset;

public class EsptouchTask {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private final String apSsid;
    private final String apPassword;
    private volatile boolean cancelled;
    private volatile DatagramSocket socket;

    public EsptouchTask(String apSsid, String apBssid, String apPassword, Context context) {
        this.apSsid = apSsid;
        this.apPassword = apPassword;
    }

    /** Blocks until a device answers, the time runs out or the task is interrupted. */
    public IEsptouchResult executeForResult() {
        int port = Integer.getInteger("esptouch.port", 18266);
        int timeout = Integer.getInteger("esptouch.timeout", 20000);
        String deviceId = null;
        try {
            socket = new DatagramSocket();
            if (cancelled) {
                socket.close();
            }
            byte[] config = (apSsid + "\n" + apPassword).getBytes(UTF_8);
            socket.send(new DatagramPacket(config, config.length, InetAddress.getByName("127.0.0.1"), port));
            socket.setSoTimeout(timeout);
            byte[] buffer = new byte[512];
            DatagramPacket answer = new DatagramPacket(buffer, buffer.length);
            socket.receive(answer);
            deviceId = new String(answer.getData(), 0, answer.getLength(), UTF_8).trim();
        } catch (IOException e) {
            deviceId = null;
        } finally {
            if (socket != null) {
                socket.close();
            }
        }
        return new Result(deviceId != null && deviceId.length() > 0 && !cancelled, deviceId, cancelled);
    }

    /** Stops a running executeForResult, which then reports a cancelled result. */
    public void interrupt() {
        cancelled = true;
        DatagramSocket running = socket;
        if (running != null) {
            running.close();
        }
    }

    private static class Result implements IEsptouchResult {
        private final boolean suc;
        private final String bssid;
        private final boolean cancelled;

        Result(boolean suc, String bssid, boolean cancelled) {
            this.suc = suc;
            this.bssid = suc ? bssid : null;
            this.cancelled = cancelled;
        }

        @Override
        public boolean isSuc() {
            return suc;
        }

        @Override
        public String getBssid() {
            return bssid;
        }

        @Override
        public boolean isCancelled() {
            return cancelled;
        }
    }
}

/*
 * Stand-in for the app's backend server. The real server keeps the accounts and commands the user's
 * devices; it is not rebuilt. This plain HTTP server answers the app's paths from what it was sent and
 * keeps everything in memory: users, login tokens, SMS codes (printed to the log instead of being
 * sent), bound devices and their state, shares, remarks, timer tasks and uploaded files. It plays the
 * devices too: a bound device is online until setOnline takes it offline, control commands change its
 * stored state, and due timer tasks switch it. Bodies are {"code":200,"message":...,"data":...};
 * errors answer HTTP 200 with another code. Listens on 127.0.0.1 only.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * Each request takes one path: the handler that start registers on "/" calls handle, which uses
 * read to merge the query string and a form or JSON body into one parameter object, then calls
 * route while holding the instance lock. The firmware version.json path and the four login paths
 * need no token; any other path under /api/ or /schedule/ must carry an Authorization header found
 * in tokens, or it gets code 401. A path that route does not know returns null and becomes the
 * only HTTP 404 reply. An ApiError thrown through check carries its own code, and any other
 * RuntimeException becomes code 400. The scheduler thread calls runTasks once a second, and the
 * public query methods take the same lock, so they never see a half-finished request.
 */
public class BackendServer {
    private static final int OK = 200;
    /** Zone dictionary offered to the device forms. */
    private static final String[] ZONES = {"客厅", "卧室", "厨房", "书房"};
    /** Product code (first three characters of a device id) -> product name, firmware family. */
    private static final Map<String, String[]> PRODUCTS = new HashMap<String, String[]>();
    /** Firmware family -> newest version and what it fixes, as version.json offers it. */
    private static final Map<String, String[]> FIRMWARE = new HashMap<String, String[]>();
    private static final String FIRST_VERSION = "1.0";

    static {
        PRODUCTS.put("010", new String[]{"单键开关", "switch"});
        PRODUCTS.put("020", new String[]{"双键开关", "switch"});
        PRODUCTS.put("030", new String[]{"三键开关", "switch"});
        PRODUCTS.put("040", new String[]{"四键开关", "switch"});
        PRODUCTS.put("050", new String[]{"窗帘", "curtain"});
        PRODUCTS.put("060", new String[]{"灯", "light"});
        PRODUCTS.put("070", new String[]{"插座转换器", "outlet"});
        PRODUCTS.put("080", new String[]{"摄像头", "camera"});
        FIRMWARE.put("switch", new String[]{"1.1", "开关偶尔无响应的问题"});
        FIRMWARE.put("curtain", new String[]{"1.1", "窗帘停止位置不准的问题"});
        FIRMWARE.put("light", new String[]{"1.1", "灯光闪烁的问题"});
        FIRMWARE.put("outlet", new String[]{"1.1", "断电后状态丢失的问题"});
        FIRMWARE.put("camera", new String[]{"1.1", "画面卡顿的问题"});
    }

    static class User {
        String id, phoneNo, password; // password as the app sends it (Base64)
    }

    static class Device {
        String deviceId, ownerId, deviceName, zone, productName, version = FIRST_VERSION;
        int status = 0, wifilight = 1;
        boolean online = true;
    }

    static class Share {
        String ownerId, friendId;
        Set<String> deviceIds = new LinkedHashSet<String>();
        boolean accepted;
    }

    static class Task {
        int id, status = 1;
        String deviceId, type, openTime, closeTime, repeatDay;
        transient Set<String> fired = new HashSet<String>();
    }

    static class ApiError extends RuntimeException {
        final int code;

        ApiError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** One request: its query, form and JSON parameters merged, its raw body and its exchange. */
    static class Req {
        JsonObject p = new JsonObject();
        byte[] raw;
        String contentType, token;
        HttpExchange ex;
    }

    private final Gson gson = new Gson();
    private final Random random = new Random();
    private HttpServer server;
    private ScheduledExecutorService scheduler;

    private final Map<String, User> users = new LinkedHashMap<String, User>();
    private final Map<String, String> tokens = new HashMap<String, String>();
    private final Map<String, String> codes = new HashMap<String, String>();
    private final Map<String, Device> devices = new LinkedHashMap<String, Device>();
    private final List<Share> shares = new ArrayList<Share>();
    private final Map<String, String> remarks = new HashMap<String, String>();
    private final Map<Integer, Task> tasks = new LinkedHashMap<Integer, Task>();
    private final Map<String, byte[]> uploads = new LinkedHashMap<String, byte[]>();
    private int nextUserId = 1, nextTaskId = 1;

    public static BackendServer start(int port) throws IOException {
        final BackendServer b = new BackendServer();
        b.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        b.server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                b.handle(ex);
            }
        });
        b.server.start();
        b.scheduler = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "backend-tasks");
                t.setDaemon(true);
                return t;
            }
        });
        b.scheduler.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                b.runTasks(new Date());
            }
        }, 1, 1, TimeUnit.SECONDS);
        return b;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        scheduler.shutdownNow();
        server.stop(0);
    }

    /** Takes a bound device offline (absent from status replies, commands fail) or back online. */
    public synchronized void setOnline(String deviceId, boolean online) {
        Device d = devices.get(deviceId);
        if (d != null) {
            d.online = online;
        }
    }

    /** The unused SMS code last made for this phone and vcodeType, or null. */
    public synchronized String lastCode(String phoneNo, String vcodeType) {
        return codes.get(phoneNo + "|" + vcodeType);
    }

    /** The content of the file last uploaded under this file name, or null. */
    public synchronized byte[] uploadedFile(String fileName) {
        return uploads.get(fileName);
    }

    public static void main(String[] args) throws IOException {
        BackendServer b = start(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
        System.out.println("Backend stand-in listening on http://127.0.0.1:" + b.getPort());
    }

    // ---- HTTP plumbing ----

    private void handle(HttpExchange ex) throws IOException {
        Object body;
        int http = 200;
        try {
            Req r = read(ex);
            synchronized (this) {
                body = route(ex.getRequestURI().getPath(), r);
            }
            if (body == null) {
                http = 404;
                body = reply(404, "接口不存在", null);
            }
        } catch (ApiError e) {
            body = reply(e.code, e.getMessage(), null);
        } catch (RuntimeException e) {
            e.printStackTrace();
            body = reply(400, "请求参数错误", null);
        }
        byte[] bytes = gson.toJson(body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(http, bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private Req read(HttpExchange ex) throws IOException {
        Req r = new Req();
        r.ex = ex;
        r.token = ex.getRequestHeaders().getFirst("Authorization");
        r.contentType = ex.getRequestHeaders().getFirst("Content-Type");
        InputStream in = ex.getRequestBody();
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        for (int n; (n = in.read(chunk)) > 0; ) {
            buf.write(chunk, 0, n);
        }
        r.raw = buf.toByteArray();
        addForm(r.p, ex.getRequestURI().getRawQuery());
        String ct = r.contentType == null ? "" : r.contentType;
        String text = new String(r.raw, StandardCharsets.UTF_8).trim();
        if (ct.startsWith("application/x-www-form-urlencoded")) {
            addForm(r.p, text);
        } else if (!ct.startsWith("multipart/") && text.startsWith("{")) {
            for (Map.Entry<String, JsonElement> e : JsonParser.parseString(text).getAsJsonObject().entrySet()) {
                r.p.add(e.getKey(), e.getValue());
            }
        }
        return r;
    }

    private static void addForm(JsonObject p, String form) throws IOException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            p.addProperty(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static Map<String, Object> reply(int code, String message, Object data) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("code", code);
        m.put("message", message);
        m.put("data", data);
        return m;
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return m;
    }

    private static void check(boolean ok, int code, String message) {
        if (!ok) {
            throw new ApiError(code, message);
        }
    }

    private static String str(Req r, String key) {
        JsonElement e = r.p.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static String need(Req r, String key, String message) {
        String s = str(r, key);
        check(s != null && !s.trim().isEmpty(), 400, message);
        return s.trim();
    }

    private static int integer(Req r, String key, int absent) {
        String s = str(r, key);
        return s == null || s.isEmpty() ? absent : Integer.parseInt(s.trim());
    }

    private Object route(String path, Req r) {
        if (path.startsWith("/api/login/at/") && path.endsWith("/version.json")) {
            return version(path.substring("/api/login/at/".length(), path.length() - "/version.json".length()));
        }
        switch (path) {
            case "/api/login/sendVCode": return sendVCode(r);
            case "/api/login/register": return register(r);
            case "/api/login/rest": return resetPassword(r);
            case "/api/login/userAndroid": return login(r);
            default: break;
        }
        if (!path.startsWith("/api/") && !path.startsWith("/schedule/")) {
            return null;
        }
        String uid = r.token == null ? null : tokens.get(r.token);
        check(uid != null, 401, "登录已失效，请重新登录");
        User u = users.get(uid);
        switch (path) {
            case "/api/user/changePhone": return changePhone(r, u);
            case "/api/device/queryDevice": return queryDevice(u);
            case "/api/device/save": return saveDevice(r, u);
            case "/api/device/update": return updateDevice(r, u);
            case "/api/device/removeBindByUser": return removeDevice(r, u);
            case "/api/device/controlDevice": return control(r, u);
            case "/schedule/device/status": return status(r, u);
            case "/api/dic/findZone": return findZone();
            case "/api/share/getMyShareUser": return myShareUsers(u);
            case "/api/share/deleteShare": return deleteShare(r, u);
            case "/api/share/getMyDevice": return shareDevices(u, null);
            case "/api/share/getShareDeviceById": return shareDevices(u, share(u.id, need(r, "id", "缺少好友编号")));
            case "/api/share/addShare": return addShare(r, u);
            case "/api/share/editShare": return editShare(r, u);
            case "/api/share/getShareNotice": return shareNotices(u);
            case "/api/share/dealShare": return dealShare(r, u);
            case "/api/share/cancelShare": return cancelShare(r, u);
            case "/api/share/setRemark": return setRemark(r, u);
            case "/api/task/find": return findTasks(r, u);
            case "/api/task/del": return deleteTask(r, u);
            case "/api/task/status": return taskStatus(r, u);
            case "/api/task/countDown": return countDown(r, u);
            case "/api/task/timer": return saveTimer(r, u);
            case "/api/video/aac": return upload(r);
            default: return null;
        }
    }

    // ---- accounts ----

    private User userByPhone(String phoneNo) {
        for (User u : users.values()) {
            if (u.phoneNo.equals(phoneNo)) {
                return u;
            }
        }
        return null;
    }

    /** Checks the code sent for phone and purpose; a matching code is used up. */
    private void useCode(String phoneNo, String vcodeType, Req r) {
        String vcode = need(r, "vcode", "验证码不能为空");
        check(vcode.equals(codes.get(phoneNo + "|" + vcodeType)), 400, "验证码不正确");
        codes.remove(phoneNo + "|" + vcodeType);
    }

    private Object sendVCode(Req r) {
        String phoneNo = need(r, "phoneNo", "手机号不能为空");
        String type = need(r, "vcodeType", "验证码类型不能为空");
        boolean known = userByPhone(phoneNo) != null;
        if ("register".equals(type) || "changePhoneNo".equals(type)) {
            check(!known, 400, "该手机号已注册");
        } else if ("findPassword".equals(type)) {
            check(known, 400, "该手机号未注册");
        } else {
            throw new ApiError(400, "验证码类型不正确");
        }
        String code = String.format("%04d", random.nextInt(10000));
        codes.put(phoneNo + "|" + type, code);
        System.out.println("SMS code " + code + " for " + phoneNo + " (" + type + ")");
        return reply(OK, "验证码已发送", null);
    }

    private Object register(Req r) {
        String phoneNo = need(r, "phoneNo", "手机号不能为空");
        String password = need(r, "password", "密码不能为空");
        check(userByPhone(phoneNo) == null, 400, "该手机号已注册");
        useCode(phoneNo, "register", r);
        User u = new User();
        u.id = String.valueOf(nextUserId++);
        u.phoneNo = phoneNo;
        u.password = password;
        users.put(u.id, u);
        return reply(OK, "注册成功", null);
    }

    private Object resetPassword(Req r) {
        String phoneNo = need(r, "phoneNo", "手机号不能为空");
        String password = need(r, "password", "密码不能为空");
        User u = userByPhone(phoneNo);
        check(u != null, 400, "该手机号未注册");
        useCode(phoneNo, "findPassword", r);
        u.password = password;
        return reply(OK, "密码已重置", null);
    }

    private Object login(Req r) {
        User u = userByPhone(need(r, "phoneNo", "手机号不能为空"));
        check(u != null && u.password.equals(need(r, "password", "密码不能为空")), 400, "手机号或密码错误");
        String token = UUID.randomUUID().toString();
        tokens.put(token, u.id);
        r.ex.getResponseHeaders().set("authorization", token);
        return reply(OK, "登录成功", map("id", u.id, "phoneNo", u.phoneNo));
    }

    private Object changePhone(Req r, User u) {
        String phoneNo = need(r, "phoneNo", "新手机号不能为空");
        String id = str(r, "id");
        check((id == null || id.equals(u.id)) && u.phoneNo.equals(str(r, "oldPhoneNo")), 400, "原手机号不正确");
        check(userByPhone(phoneNo) == null, 400, "该手机号已注册");
        useCode(phoneNo, "changePhoneNo", r);
        u.phoneNo = phoneNo;
        return reply(OK, "手机号已更换，请重新登录", null);
    }

    private Object version(String family) {
        String[] fw = FIRMWARE.get(family);
        check(fw != null, 404, "没有该类设备的固件");
        Map<String, Object> info = map("versionCode", fw[0], "message", fw[1]);
        // The camera's file is a bare list (CameraSettingActivity); the others are the usual reply.
        return "camera".equals(family) ? Collections.singletonList(info) : reply(OK, "成功", gson.toJson(info));
    }

    // ---- devices ----

    private Device device(String deviceId) {
        Device d = devices.get(deviceId);
        check(d != null, 404, "设备不存在");
        return d;
    }

    private Device owned(User u, String deviceId) {
        Device d = device(deviceId);
        check(d.ownerId.equals(u.id), 403, "无权操作该设备");
        return d;
    }

    /** The accepted share through which u uses d, or null. */
    private Share sharedTo(User u, Device d) {
        for (Share s : shares) {
            if (s.accepted && s.friendId.equals(u.id) && s.deviceIds.contains(d.deviceId)) {
                return s;
            }
        }
        return null;
    }

    private Device usable(User u, String deviceId) {
        Device d = device(deviceId);
        check(d.ownerId.equals(u.id) || sharedTo(u, d) != null, 403, "无权操作该设备");
        return d;
    }

    private Map<String, Object> deviceInfo(User u, Device d, String isShare) {
        return map("deviceId", d.deviceId, "deviceName", d.deviceName, "zone", d.zone,
                "productName", d.productName, "isShare", isShare, "remark", remarks.get(u.id + "|" + d.deviceId));
    }

    private Object queryDevice(User u) {
        List<Object> list = new ArrayList<Object>();
        for (Device d : devices.values()) {
            if (d.ownerId.equals(u.id)) {
                list.add(deviceInfo(u, d, null));
            }
        }
        for (Share s : shares) {
            if (s.accepted && s.friendId.equals(u.id)) {
                for (String id : s.deviceIds) {
                    list.add(deviceInfo(u, devices.get(id), s.ownerId));
                }
            }
        }
        return reply(OK, "成功", list);
    }

    private Object saveDevice(Req r, User u) {
        String deviceId = need(r, "deviceId", "设备编号不能为空");
        String zone = need(r, "zone", "请选择设备位置");
        String[] product = deviceId.length() < 3 ? null : PRODUCTS.get(deviceId.substring(0, 3));
        check(product != null, 400, "设备编号不正确");
        Device old = devices.get(deviceId);
        if (old != null) {
            throw new ApiError(400, old.ownerId.equals(u.id) ? "该设备已添加" : "该设备已被其他用户绑定");
        }
        Device d = new Device();
        d.deviceId = deviceId;
        d.ownerId = u.id;
        String name = str(r, "deviceName");
        d.deviceName = name == null || name.trim().isEmpty() ? product[0] : name.trim();
        d.zone = zone;
        d.productName = product[0];
        devices.put(deviceId, d);
        return reply(OK, "设备添加成功", null);
    }

    private Object updateDevice(Req r, User u) {
        Device d = owned(u, need(r, "deviceId", "设备编号不能为空"));
        d.deviceName = need(r, "deviceName", "请输入设备名称");
        d.zone = need(r, "zone", "请选择设备位置");
        return reply(OK, "设备信息已保存", null);
    }

    private Object removeDevice(Req r, User u) {
        Device d = owned(u, need(r, "deviceId", "设备编号不能为空"));
        devices.remove(d.deviceId);
        unshare(u, d.deviceId);
        for (Iterator<Task> it = tasks.values().iterator(); it.hasNext(); ) {
            if (it.next().deviceId.equals(d.deviceId)) {
                it.remove();
            }
        }
        for (Iterator<String> it = remarks.keySet().iterator(); it.hasNext(); ) {
            if (it.next().endsWith("|" + d.deviceId)) {
                it.remove();
            }
        }
        return reply(OK, "设备已解绑", null);
    }

    /** Control types: 0 off, 1 on, 2 curtain stop, 3/4 Wi-Fi light off/on, 999 firmware upgrade. */
    private Object control(Req r, User u) {
        Device d = usable(u, need(r, "deviceId", "设备编号不能为空"));
        int type = integer(r, "type", -1);
        // The online state here is only the flag that setOnline sets, and no device connection is
        // checked. An offline device still gets code 200, with data "0" rather than "1".
        if (!d.online) {
            return reply(OK, "设备不在线", "0");
        }
        String family = PRODUCTS.get(d.deviceId.substring(0, 3))[1];
        if (type == 0 || type == 1) {
            // Only the stored status changes and no device is contacted, which differs from the
            // real server, which commands the device. The next status reply therefore shows the
            // new value at once.
            d.status = type;
        } else if (type == 2) {
            if (!"curtain".equals(family)) {
                return reply(OK, "该设备不能暂停", "0");
            }
        } else if (type == 3 || type == 4) {
            d.wifilight = type == 4 ? 1 : 0;
        } else if (type == 999) {
            // The upgrade copies the newest version string from FIRMWARE at once, and no firmware
            // is sent anywhere.
            d.version = FIRMWARE.get(family)[0];
        } else {
            throw new ApiError(400, "不支持的控制类型");
        }
        return reply(OK, "操作成功", "1");
    }

    /** Answers one JSON string per asked device that this user may use and that is online. */
    private Object status(Req r, User u) {
        List<String> list = new ArrayList<String>();
        JsonElement ids = r.p.get("list");
        if (ids != null && ids.isJsonArray()) {
            for (JsonElement e : ids.getAsJsonArray()) {
                Device d = devices.get(e.getAsString());
                if (d != null && d.online && (d.ownerId.equals(u.id) || sharedTo(u, d) != null)) {
                    list.add(gson.toJson(map("deviceId", d.deviceId, "status", d.status,
                            "version", d.version, "wifilight", d.wifilight)));
                }
            }
        }
        return reply(OK, "成功", list);
    }

    private Object findZone() {
        List<Object> list = new ArrayList<Object>();
        for (String zone : ZONES) {
            list.add(map("name", zone));
        }
        return reply(OK, "成功", list);
    }

    // ---- shares ----

    private Share share(String ownerId, String friendId) {
        for (Share s : shares) {
            if (s.ownerId.equals(ownerId) && s.friendId.equals(friendId)) {
                return s;
            }
        }
        throw new ApiError(404, "分享不存在");
    }

    /** Removes the device from the owner's shares, dropping shares left empty; false if none had it. */
    private boolean unshare(User owner, String deviceId) {
        boolean found = false;
        for (Iterator<Share> it = shares.iterator(); it.hasNext(); ) {
            Share s = it.next();
            if (s.ownerId.equals(owner.id) && s.deviceIds.remove(deviceId)) {
                found = true;
                if (s.deviceIds.isEmpty()) {
                    it.remove();
                }
            }
        }
        return found;
    }

    /** "a,b," -> the user's own device ids a and b. */
    private Set<String> ownIds(Req r, User u) {
        Set<String> ids = new LinkedHashSet<String>();
        for (String id : need(r, "deviceId", "至少选择一个设备").split(",")) {
            if (!id.trim().isEmpty()) {
                ids.add(owned(u, id.trim()).deviceId);
            }
        }
        check(!ids.isEmpty(), 400, "至少选择一个设备");
        return ids;
    }

    private User friend(Req r, User u) {
        User f = userByPhone(need(r, "toPhoneNo", "对方手机号不能为空"));
        check(f != null, 404, "该手机号未注册");
        check(f != u, 400, "不能分享给自己");
        return f;
    }

    private Object myShareUsers(User u) {
        List<Object> list = new ArrayList<Object>();
        for (Share s : shares) {
            if (s.ownerId.equals(u.id)) {
                list.add(map("id", s.friendId, "phoneNo", users.get(s.friendId).phoneNo));
            }
        }
        return reply(OK, "成功", list);
    }

    private Object deleteShare(Req r, User u) {
        shares.remove(share(u.id, need(r, "userId", "缺少好友编号")));
        return reply(OK, "已删除分享", null);
    }

    /** The user's own devices; with a share, the ones in it carry isShare (the sharing user's id). */
    private Object shareDevices(User u, Share s) {
        List<Object> list = new ArrayList<Object>();
        for (Device d : devices.values()) {
            if (d.ownerId.equals(u.id)) {
                String isShare = s != null && s.deviceIds.contains(d.deviceId) ? u.id : null;
                list.add(map("deviceId", d.deviceId, "deviceName", d.deviceName, "zone", d.zone, "isShare", isShare));
            }
        }
        return reply(OK, "成功", list);
    }

    private Object addShare(Req r, User u) {
        User f = friend(r, u);
        Set<String> ids = ownIds(r, u);
        for (Share s : shares) {
            check(!s.ownerId.equals(u.id) || !s.friendId.equals(f.id), 400, "已分享给该用户，请在分享列表中修改");
        }
        Share s = new Share();
        s.ownerId = u.id;
        s.friendId = f.id;
        s.deviceIds = ids;
        shares.add(s);
        return reply(OK, "分享已发送，等待对方接收", null);
    }

    private Object editShare(Req r, User u) {
        Share s = share(u.id, friend(r, u).id);
        s.deviceIds = ownIds(r, u);
        return reply(OK, "分享已修改", null);
    }

    private Object shareNotices(User u) {
        List<Object> list = new ArrayList<Object>();
        for (Share s : shares) {
            if (!s.accepted && s.friendId.equals(u.id)) {
                list.add(map("isShare", s.ownerId, "fromPhoneNo", users.get(s.ownerId).phoneNo));
            }
        }
        return reply(OK, "成功", list);
    }

    /** id "ok" accepts the pending share from user isShare; any other id refuses it. */
    private Object dealShare(Req r, User u) {
        Share s = share(need(r, "isShare", "缺少分享人"), u.id);
        check(!s.accepted, 400, "该分享已接收");
        if ("ok".equals(str(r, "id"))) {
            s.accepted = true;
            return reply(OK, "已接收分享", null);
        }
        shares.remove(s);
        return reply(OK, "已拒绝分享", null);
    }

    private Object cancelShare(Req r, User u) {
        Device d = owned(u, need(r, "deviceId", "设备编号不能为空"));
        check(unshare(u, d.deviceId), 400, "该设备没有分享");
        return reply(OK, "已取消分享", null);
    }

    private Object setRemark(Req r, User u) {
        Device d = usable(u, need(r, "deviceId", "设备编号不能为空"));
        remarks.put(u.id + "|" + d.deviceId, need(r, "remark", "请输入备注名称"));
        return reply(OK, "备注已保存", null);
    }

    // ---- timer tasks ----

    private Task task(Req r, User u) {
        Task t = tasks.get(integer(r, "id", -1));
        check(t != null, 404, "定时任务不存在");
        usable(u, t.deviceId);
        return t;
    }

    /** By id (one task) or by deviceId (all of the device's tasks). */
    private Object findTasks(Req r, User u) {
        List<Task> list = new ArrayList<Task>();
        if (str(r, "id") != null) {
            list.add(task(r, u));
        } else {
            Device d = usable(u, need(r, "deviceId", "设备编号不能为空"));
            for (Task t : tasks.values()) {
                if (t.deviceId.equals(d.deviceId)) {
                    list.add(t);
                }
            }
        }
        return reply(OK, "成功", list);
    }

    private Object deleteTask(Req r, User u) {
        tasks.remove(task(r, u).id);
        return reply(OK, "定时任务已删除", null);
    }

    private Object taskStatus(Req r, User u) {
        Task t = task(r, u);
        t.status = integer(r, "status", 0) == 1 ? 1 : 0;
        return reply(OK, "操作成功", String.valueOf(t.status));
    }

    private Task newTask(String deviceId) {
        Task t = new Task();
        t.id = nextTaskId++;
        t.deviceId = deviceId;
        tasks.put(t.id, t);
        return t;
    }

    private static String stamp(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
    }

    /** Switches the device on ("open") or off ("close") once hour:minute from now. */
    private Object countDown(Req r, User u) {
        Device d = usable(u, need(r, "deviceId", "设备编号不能为空"));
        int minutes = integer(r, "hour", 0) * 60 + integer(r, "minute", 0);
        check(minutes > 0, 400, "请选择时间");
        String at = stamp(new Date(System.currentTimeMillis() + minutes * 60000L));
        Task t = newTask(d.deviceId);
        t.type = "count";
        if (r.p.has("open") && r.p.get("open").getAsBoolean()) {
            t.openTime = at;
        } else {
            t.closeTime = at;
        }
        return reply(OK, "倒计时已设置", null);
    }

    /** "HH:mm" and "yyyy-MM-dd HH:mm" get their seconds; null stays null. */
    private static String withSeconds(String time) {
        if (time == null || time.trim().isEmpty()) {
            return null;
        }
        time = time.trim();
        return time.matches("(\\d{4}-\\d{2}-\\d{2} )?\\d{2}:\\d{2}") ? time + ":00" : time;
    }

    /** Adds a task, or with an id replaces that task's times, days and status. */
    private Object saveTimer(Req r, User u) {
        String open = withSeconds(str(r, "openTime"));
        String close = withSeconds(str(r, "closeTime"));
        check(open != null || close != null, 400, "请选择时间");
        Task t = str(r, "id") != null ? task(r, u) : newTask(usable(u, need(r, "deviceId", "设备编号不能为空")).deviceId);
        String days = str(r, "repeatDay");
        t.repeatDay = days == null || days.trim().isEmpty() ? null : days.trim();
        t.type = t.repeatDay == null ? "temp" : "repeat";
        t.openTime = open;
        t.closeTime = close;
        t.status = integer(r, "status", 1) == 1 ? 1 : 0;
        t.fired.clear();
        return reply(OK, "定时任务已保存", null);
    }

    /** Runs every second: switches the devices whose enabled tasks are due. */
    synchronized void runTasks(Date now) {
        String today = new SimpleDateFormat("yyyy-MM-dd").format(now);
        String minute = new SimpleDateFormat("HH:mm").format(now);
        Calendar c = Calendar.getInstance();
        c.setTime(now);
        String weekDay = String.valueOf((c.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1); // Monday 1 .. Sunday 7
        for (Task t : tasks.values()) {
            Device d = devices.get(t.deviceId);
            if (t.status != 1 || d == null) {
                continue;
            }
            boolean repeat = t.repeatDay != null && t.repeatDay.contains(weekDay);
            if (t.repeatDay != null && !repeat) {
                continue;
            }
            for (int on = 0; on <= 1; on++) {
                String time = on == 1 ? t.openTime : t.closeTime;
                boolean due = time != null && (repeat ? time.startsWith(minute) : time.compareTo(stamp(now)) <= 0);
                if (due && t.fired.add((repeat ? today : "") + on) && d.online) {
                    d.status = on;
                }
            }
        }
    }

    // ---- uploads ----

    /** Keeps every file part of a multipart/form-data body under its file name. */
    private Object upload(Req r) {
        int at = r.contentType == null ? -1 : r.contentType.indexOf("boundary=");
        check(at >= 0, 400, "请上传文件");
        byte[] delimiter = ("--" + r.contentType.substring(at + 9).split(";")[0].replace("\"", "").trim())
                .getBytes(StandardCharsets.ISO_8859_1);
        List<String> names = new ArrayList<String>();
        int pos = indexOf(r.raw, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            int next = indexOf(r.raw, delimiter, start);
            int headEnd = indexOf(r.raw, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (next < 0 || headEnd < 0 || headEnd > next) {
                break;
            }
            String head = new String(r.raw, start, headEnd - start, StandardCharsets.UTF_8);
            int f = head.indexOf("filename=\"");
            if (f >= 0) {
                String name = head.substring(f + 10, head.indexOf('"', f + 10));
                uploads.put(name, Arrays.copyOfRange(r.raw, headEnd + 4, next - 2));
                names.add(name);
            }
            pos = next;
        }
        check(!names.isEmpty(), 400, "请上传文件");
        return reply(OK, "上传成功", names);
    }

    private static int indexOf(byte[] data, byte[] part, int from) {
        outer:
        for (int i = from; i <= data.length - part.length; i++) {
            for (int j = 0; j < part.length; j++) {
                if (data[i + j] != part[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}

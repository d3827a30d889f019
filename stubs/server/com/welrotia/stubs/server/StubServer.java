/*
 * Stand-in for the welrotia web API ({base}/api/v1/<method>, wrapped JSON) and for the Nexus API
 * (the per-camera host: images, cuepoints, categories, clips, connectivity summary). It is not the
 * real service: an in-process HTTP server on 127.0.0.1 holding its state in memory. Every reply is
 * computed from that state and the request.
 */
package com.welrotia.stubs.server;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.welrotia.android.api.ServerConfig;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

/**
 * Start with {@link #start()}, point the app at {@link #baseUrl()} (DevicePreferences key
 * "serverUrl", read by ServerConfig), seed with {@link #addAccount}, {@link #addCamera},
 * {@link #addDemoCamera} and the {@link Cam} setters, and {@link #stop()} at the end. Seeding and
 * requests are serialised on this object.
 */
public final class StubServer {
    private static final List<String> UPDATABLE = Arrays.asList("title", "name", "timezone", "where", "nest_where_id");
    private final HttpServer http;
    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, Cam> cameras = new LinkedHashMap<>();
    /** Session token (the value of the session cookie) to account email. */
    private final Map<String, String> sessions = new HashMap<>();
    /** Cameras whose cloud recording plan a test has paid for (payCloudRecording); no other call pays. */
    private final Set<String> paidPlans = new HashSet<>();
    /** The dropcams.app_modal object; "enabled" true makes the app show it. */
    public final Map<String, Object> appModal = map("enabled", false, "title", "", "message", "", "cancel", "", "action", "");

    /** An account; its fields are the state users.get_current, login.login and cameras.get_where read. */
    public static final class Account {
        public final String email;
        public String password;
        public String nestToken = "";
        public String nestUserId = "";
        public boolean allowMigration;
        public boolean migrated;
        /** Uuids of the public cameras this account follows. */
        public final Set<String> subscriptions = new LinkedHashSet<>();
        /** Push targets registered by notification_targets: token to device name. */
        public final Map<String, String> pushTargets = new LinkedHashMap<>();
        /** NestWhere objects: nest_where_id, where. */
        public final List<Map<String, Object>> wheres = new ArrayList<>();
        /** A dropcams.app_modal object for this account's sessions alone; null: the server's. */
        public Map<String, Object> appModal;

        Account(String email, String password) {
            this.email = email;
            this.password = password;
            for (String w : new String[] {"Living Room", "Front Door", "Backyard", "Kitchen"}) {
                wheres.add(map("nest_where_id", String.format("00000000-0000-0000-0000-0001%08d", wheres.size() + 1), "where", w));
            }
        }
    }

    /** A camera: its JSON fields, properties, owner, events and Nexus-side state. */
    public static final class Cam {
        /** The Camera JSON fields (uuid, title, name, type, is_online, capabilities, ...). */
        public final Map<String, Object> fields = new LinkedHashMap<>();
        /** The CameraProperties JSON (dotted keys). */
        public final Map<String, Object> properties = new LinkedHashMap<>();
        /** Email of the owner; null for a featured camera or a camera not yet set up. */
        public String owner;
        /** Cuepoint JSON objects. */
        public final List<Map<String, Object>> cuepoints = new ArrayList<>();
        /** CuepointCategory JSON objects by id (ids above 0 are listed by get_cuepoint_category). */
        public final Map<Integer, Map<String, Object>> categories = new TreeMap<>();
        /** Event clip bytes (an H.264 clip) by cuepoint id; get_event_clip answers 404 without one. */
        public final Map<Integer, byte[]> clips = new HashMap<>();
        /** camera_schedules.set_geofencing_enabled: key to enabled. */
        public final Map<String, Boolean> geofencing = new HashMap<>();
        /** camera_notifications.update: type to {value, is_enabled}. */
        public final Map<String, String[]> notifications = new HashMap<>();
        /** get_connectivity_summary: GoodConnection, BadSignal, BadCongestion or BadBandwidth. */
        public String connectivity = "GoodConnection";
        public int connectionStrength = 80;
        /** Issued by setup.bt_authorize (both Base64), checked by setup.bt_result. */
        public String authTag;
        public String passwordKey;

        public String uuid() {
            return (String) fields.get("uuid");
        }

        public Cam set(String field, Object value) {
            fields.put(field, value);
            return this;
        }

        public Cam property(String key, Object value) {
            properties.put(key, value);
            return this;
        }

        /** Adds a cuepoint (type me2, ave1, mave1, ...; start in epoch seconds); clip may be null. */
        public Cam cuepoint(int id, String type, double start, double duration, int categoryId, byte[] clip) {
            cuepoints.add(map("id", id, "type", type, "start_time", start, "time", start, "duration", duration,
                    "cuepoint_category_id", categoryId, "zone_ids", new ArrayList<>(), "category_ids", new ArrayList<>()));
            if (clip != null) {
                clips.put(id, clip);
            }
            return this;
        }

        /** Adds a category; color is 0xRRGGBB, type "region", "protect" or null. */
        public Cam category(int id, String label, int color, boolean hidden, String type) {
            categories.put(id, map("id", id, "label", label, "color", color, "hidden", hidden, "type", type));
            return this;
        }
    }

    private static final class Fail extends RuntimeException {
        final int status;

        Fail(int status, String detail) {
            super(detail);
            this.status = status;
        }
    }

    private StubServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::handle);
    }

    /** Starts a new, empty server on a free port of 127.0.0.1. */
    public static StubServer start() throws IOException {
        System.setProperty("java.awt.headless", "true");
        StubServer server = new StubServer();
        server.http.start();
        return server;
    }

    public void stop() {
        http.stop(0);
    }

    /** "http://127.0.0.1:<port>", without a trailing slash: the value of the "serverUrl" setting. */
    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public synchronized Account addAccount(String email, String password) {
        Account a = new Account(email, password);
        accounts.put(email, a);
        return a;
    }

    public synchronized Account account(String email) {
        return accounts.get(email);
    }

    /** A camera owned by ownerEmail (null: not yet set up, found by setup.bt_is_viewable by its mac_address). */
    public synchronized Cam addCamera(String ownerEmail, String uuid, String title) {
        Cam c = new Cam();
        c.owner = ownerEmail;
        c.set("uuid", uuid).set("title", title).set("name", title).set("type", 5).set("is_online", ownerEmail != null)
                .set("is_public", false).set("is_streaming", false).set("is_feature_camera", false)
                .set("capabilities", new ArrayList<>(Arrays.asList("audio.microphone", "audio.speaker", "irled", "dptz",
                        "video.flip", "statusled.watching", "streaming.start-stop", "streaming.params", "talkback.chime",
                        "streaming.cameraprofile.HIGH")))
                .set("hours_of_recording_max", 24.0).set("trial_days_left", 0).set("is_trial_warning", false)
                .set("has_bundle", false).set("timezone", "America/Los_Angeles").set("where", title).set("nest_where_id", "")
                .set("direct_nexustalk_host", "127.0.0.1").set("download_host", "127.0.0.1:" + http.getAddress().getPort())
                .set("last_local_ip", "").set("last_connected_time", System.currentTimeMillis() / 1000)
                .set("combined_software_version", "").set("mac_address", String.format("18b43%07x", cameras.size() + 1));
        c.properties.putAll(map("irled.state", "auto_on", "streaming.enabled", true, "streaming.params", "",
                "streaming.cameraprofile", "", "statusled.enabled", true, "statusled.watching.enabled", false,
                "video.flipped", false, "audio.enabled", true, "audio.inputgainlevel", 0.5, "notify.enabled", true,
                "notify.sound.enabled", false, "dptz.state", null, "preview.streaming.enabled", false,
                "audio.start-stop-sound", 0, "nest.away.notify.enabled", false, "nest.away.streaming.enabled", false));
        cameras.put(uuid, c);
        return c;
    }

    /** A public featured camera (cameras.get_demo), owned by nobody, that any account may follow. */
    public synchronized Cam addDemoCamera(String uuid, String title) {
        return addCamera(null, uuid, title).set("is_online", true).set("is_public", true).set("is_feature_camera", true);
    }

    public synchronized Cam camera(String uuid) {
        return cameras.get(uuid);
    }

    /**
     * Seeds one account (demo@welrotia.test, password "welrotia") owning camera "cam-front" (a
     * category and three events of the last hour, the newest with a clip) and camera "cam-back"
     * (no recording hours, a bad signal), plus featured camera "demo-harbor"; account
     * move@welrotia.test, offered the migration, and notice@welrotia.test, shown a notice on start
     * (both with password "welrotia").
     */
    public synchronized StubServer seedDemo() {
        addAccount("demo@welrotia.test", "welrotia");
        addAccount("move@welrotia.test", "welrotia").allowMigration = true;
        addAccount("notice@welrotia.test", "welrotia").appModal = map("enabled", true, "title", "Service notice",
                "message", "Recording pauses tonight for maintenance.", "cancel", "Later", "action", "Get the new app");
        double now = System.currentTimeMillis() / 1000.0;
        addCamera("demo@welrotia.test", "cam-front", "Front door").category(1, "Driveway", 0x336699, false, "region")
                .cuepoint(101, "me2", now - 3000, 12, 1, null).cuepoint(102, "ave1", now - 1800, 5, 0, null)
                .cuepoint(103, "me2", now - 600, 20, 0, clip(8));
        addCamera("demo@welrotia.test", "cam-back", "Backyard").set("type", 6).set("hours_of_recording_max", 0.0)
                .connectivity = "BadSignal";
        addDemoCamera("demo-harbor", "Harbor");
        return this;
    }

    /** The camera with this title, or null. */
    public synchronized Cam cameraTitled(String title) {
        for (Cam c : cameras.values()) {
            if (title.equals(c.fields.get("title"))) {
                return c;
            }
        }
        return null;
    }

    /** An Annex-B clip: SPS, PPS and the given number of picture slices. */
    public static byte[] clip(int pictures) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] start = {0, 0, 0, 1};
        out.write(start, 0, 4);
        out.write(new byte[] {0x67, 0x42, 0x00, 0x1e, (byte) 0x95, (byte) 0xa0, 0x32, 0x0e, (byte) 0xc8}, 0, 9);
        out.write(start, 0, 4);
        out.write(new byte[] {0x68, (byte) 0xce, 0x3c, (byte) 0x80}, 0, 4);
        for (int i = 0; i < pictures; i++) {
            out.write(start, 0, 4);
            out.write(new byte[] {(byte) (i == 0 ? 0x65 : 0x41), (byte) 0x88, (byte) i, 0x10, 0x20}, 0, 5);
        }
        return out.toByteArray();
    }

    // ---------------------------------------------------------------------------------------------

    private void handle(HttpExchange ex) throws IOException {
        try {
            Map<String, String> p = params(ex);
            String path = ex.getRequestURI().getPath();
            synchronized (this) {
                Account a = accounts.get(sessions.get(sessionToken(ex)));
                if (path.startsWith("/api/v1/")) {
                    Map<String, Object> reply = map("status", 200, "status_description", "OK", "status_detail", "");
                    try {
                        reply.put("items", api(path.substring(8), p, a, ex));
                    } catch (Fail f) {
                        reply = map("status", f.status, "status_description", f.status == 403 ? "Forbidden"
                                : f.status == 404 ? "Not Found" : "Bad Request", "status_detail", f.getMessage(),
                                "items", new ArrayList<>());
                    } catch (NumberFormatException e) {
                        reply = map("status", 400, "status_description", "Bad Request", "status_detail",
                                "Invalid value: " + e.getMessage(), "items", new ArrayList<>());
                    }
                    send(ex, 200, "application/json; charset=utf-8", gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
                } else if (path.startsWith("/app/") || path.startsWith("/mobile/") || path.startsWith("/support/")
                        || path.equals("/settings")) {
                    page(ex, path, a);
                } else {
                    nexus(ex, path.substring(1).split("/"), p, a);
                }
            }
        } catch (Fail f) {
            send(ex, f.status, "application/json; charset=utf-8", gson.toJson(map("error", f.getMessage())).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private List<Object> api(String method, Map<String, String> p, Account a, HttpExchange ex) throws Exception {
        List<Object> none = new ArrayList<>();
        switch (method) {
            case "login.login": {
                Account login = accounts.get(p.get("username"));
                if (login == null || !login.password.equals(p.get("password"))) {
                    throw new Fail(400, "The email or password you entered is incorrect.");
                }
                return one(login(login, ex));
            }
            case "users.create": {
                String email = p.get("email");
                if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                    throw new Fail(400, "Please enter a valid email address.");
                }
                if (accounts.containsKey(email)) {
                    throw new Fail(400, "An account with this email address already exists.");
                }
                if (p.get("password") == null || p.get("password").isEmpty()) {
                    throw new Fail(400, "Please enter a password.");
                }
                return one(login(addAccount(email, p.get("password")), ex));
            }
            case "login.logout":
                sessions.remove(sessionToken(ex));
                ex.getResponseHeaders().add("Set-Cookie", cookieName() + "=; Path=/; Max-Age=0");
                return none;
            case "dropcams.app_modal":
                return one(a != null && a.appModal != null ? a.appModal : appModal);
        }
        if (a == null) {
            throw new Fail(403, "Not logged in");
        }
        String uuid = p.get("uuid");
        switch (method) {
            case "users.get_current":
                return one(map("email", a.email, "nest_token", a.nestToken, "nest_user_id", a.nestUserId));
            case "users.disconnect_from_nest":
                a.nestToken = "";
                return none;
            case "cameras.get_visible": {
                List<Object> owned = new ArrayList<>(), subscribed = new ArrayList<>();
                for (Cam c : cameras.values()) {
                    if (a.email.equals(c.owner)) {
                        owned.add(json(c, a));
                    } else if (a.subscriptions.contains(c.uuid())) {
                        subscribed.add(json(c, a));
                    }
                }
                return one(map("owned", owned, "subscribed", subscribed));
            }
            case "cameras.get_demo": {
                List<Object> demo = new ArrayList<>();
                for (Cam c : cameras.values()) {
                    if (Boolean.TRUE.equals(c.fields.get("is_feature_camera"))) {
                        demo.add(json(c, a));
                    }
                }
                return demo;
            }
            case "cameras.get":
                return one(json(visible(a, uuid), a));
            case "cameras.get_where":
                return new ArrayList<>(a.wheres);
            case "cameras.update": {
                Cam c = owned(a, uuid);
                for (Map.Entry<String, String> e : p.entrySet()) {
                    if (!e.getKey().equals("uuid") && !UPDATABLE.contains(e.getKey())) {
                        throw new Fail(400, "Unknown camera field: " + e.getKey());
                    }
                }
                p.remove("uuid");
                c.fields.putAll(p);
                if (p.containsKey("title")) {
                    c.fields.put("name", p.get("title")); // the name the lists show is the title
                }
                return one(json(c, a));
            }
            case "subscriptions.create_public": {
                Cam c = cameras.get(p.get("camera_uuid"));
                if (c == null || !Boolean.TRUE.equals(c.fields.get("is_public"))) {
                    throw new Fail(404, "Camera not found");
                }
                a.subscriptions.add(c.uuid());
                return none;
            }
            case "subscriptions.delete":
                if (!a.subscriptions.remove(p.get("camera_uuid"))) {
                    throw new Fail(404, "You do not follow this camera");
                }
                return none;
            case "dropcams.get_properties":
                return one(visible(a, uuid).properties);
            case "dropcams.set_property": {
                Cam c = owned(a, uuid);
                setProperty(c, p.get("key"), p.get("value"));
                return one(c.properties);
            }
            case "dropcams.set_properties": {
                Cam c = owned(a, uuid);
                for (Map.Entry<String, String> e : p.entrySet()) {
                    if (!e.getKey().equals("uuid") && !e.getKey().equals("reason")) {
                        setProperty(c, e.getKey(), e.getValue());
                    }
                }
                return one(c.properties);
            }
            case "cameras.set_motion_notifications": {
                Cam c = owned(a, uuid);
                int id = Integer.parseInt(p.get("category"));
                c.categories.computeIfAbsent(id, k -> map("id", id, "label", "", "color", 0, "hidden", false, "type", null))
                        .put("hidden", !Boolean.parseBoolean(p.get("value")));
                return one(c.properties);
            }
            case "cameras.set_sound_notifications": {
                Cam c = owned(a, uuid);
                setProperty(c, "notify.sound.enabled", p.get("value"));
                return one(c.properties);
            }
            case "camera_schedules.set_geofencing_enabled":
                owned(a, uuid).geofencing.put(p.get("key"), Boolean.parseBoolean(p.get("enabled")));
                return none;
            case "camera_notifications.update":
                for (Cam c : cameras.values()) {
                    if (a.email.equals(c.owner) && (c.uuid().equals(uuid) || String.valueOf(c.fields.get("mac_address")).equals(uuid))) {
                        c.notifications.put(p.get("type"), new String[] {p.get("value"), p.get("is_enabled")});
                        return none;
                    }
                }
                throw new Fail(404, "Camera not found");
            case "notification_targets.register_android_device":
                a.pushTargets.put(p.get("token"), p.get("name"));
                return none;
            case "notification_targets.deregister_android_device":
                if (a.pushTargets.remove(p.get("token")) == null) {
                    throw new Fail(404, "Unknown device token");
                }
                return none;
            case "setup.bt_is_viewable": {
                byte[] adv = Base64.getDecoder().decode(p.get("advertisement_data"));
                String mac = hex(Arrays.copyOf(adv, 6));
                for (Cam c : cameras.values()) {
                    if (mac.equalsIgnoreCase(String.valueOf(c.fields.get("mac_address"))) && (c.owner == null || a.email.equals(c.owner))) {
                        return one(map("uuid", c.uuid(), "title", c.fields.get("title"), "mac_address", c.fields.get("mac_address")));
                    }
                }
                throw new Fail(404, "No camera to set up with this device");
            }
            case "setup.bt_authorize": {
                Cam c = setupCamera(a, uuid);
                byte[] key = new byte[16];
                random.nextBytes(key);
                Mac hmac = Mac.getInstance("HmacSHA256");
                hmac.init(new SecretKeySpec(key, "HmacSHA256"));
                for (String k : new String[] {"nonce", "flags", "token"}) {
                    hmac.update(Base64.getDecoder().decode(p.get(k)));
                }
                c.passwordKey = Base64.getEncoder().encodeToString(key);
                c.authTag = Base64.getEncoder().encodeToString(hmac.doFinal());
                return one(map("auth_tag", c.authTag, "password_key", c.passwordKey));
            }
            case "setup.bt_result": {
                Cam c = setupCamera(a, uuid);
                if (c.passwordKey == null || !c.passwordKey.equals(p.get("password_key"))) {
                    throw new Fail(400, "This camera setup was not authorized");
                }
                if ("0".equals(p.get("connect_status"))) {
                    c.owner = a.email;
                    c.set("is_online", true).set("last_connected_time", System.currentTimeMillis() / 1000);
                }
                return none;
            }
        }
        throw new Fail(404, "Unknown method " + method);
    }

    private void nexus(HttpExchange ex, String[] path, Map<String, String> p, Account a) throws IOException {
        if (a == null) {
            throw new Fail(403, "Not logged in");
        }
        Cam c = visible(a, path.length > 1 ? path[1] : p.get("uuid"));
        byte[] body;
        switch (path[0]) {
            case "get_image":
                send(ex, 200, "image/jpeg", image(c, p));
                return;
            case "get_event_clip": {
                byte[] clip = c.clips.get(Integer.valueOf(p.get("cuepoint_id")));
                if (clip == null) {
                    throw new Fail(404, "No clip for this event");
                }
                send(ex, 200, "application/octet-stream", clip);
                return;
            }
            case "get_connectivity_summary":
                // Unlike the real Nexus host, which reports a measurement of the camera's link,
                // this reports the connectivity and strength a test set on the Cam, stamped with
                // the current time.
                body = gson.toJson(map("last_updated_time", System.currentTimeMillis() / 1000.0, "connectivity_summary",
                        c.connectivity, "last_connection_strength", c.connectionStrength)).getBytes(StandardCharsets.UTF_8);
                break;
            case "cuepoint": {
                double from = p.containsKey("start_time") ? Double.parseDouble(p.get("start_time").replace(',', '.')) : 0;
                List<Map<String, Object>> list = new ArrayList<>();
                for (Map<String, Object> cp : c.cuepoints) {
                    if (start(cp) >= from) {
                        list.add(cp);
                    }
                }
                list.sort(Comparator.comparingDouble(StubServer::start));
                body = gson.toJson(list).getBytes(StandardCharsets.UTF_8);
                break;
            }
            case "paginated_cuepoint": {
                List<Map<String, Object>> sets = gson.fromJson(p.get("query_sets"), new TypeToken<List<Map<String, Object>>>() { }.getType());
                Map<Object, Map<String, Object>> found = new LinkedHashMap<>();
                for (Map<String, Object> set : sets) {
                    List<Map<String, Object>> list = new ArrayList<>();
                    for (Map<String, Object> cp : c.cuepoints) {
                        if (start(cp) >= number(set.get("start_time")) && start(cp) <= number(set.get("end_time"))) {
                            list.add(cp);
                        }
                    }
                    list.sort(Comparator.comparingDouble(StubServer::start));
                    if ("desc".equals(set.get("order"))) {
                        Collections.reverse(list);
                    }
                    for (Map<String, Object> cp : list.subList(0, Math.min(list.size(), (int) number(set.get("limit"))))) {
                        found.put(cp.get("id"), cp);
                    }
                }
                body = gson.toJson(found.values()).getBytes(StandardCharsets.UTF_8);
                break;
            }
            case "cuepoint_category":
                if (!"PUT".equals(ex.getRequestMethod())) {
                    throw new Fail(405, "PUT only");
                }
                int id = Integer.parseInt(path[2]);
                Map<String, Object> cat = c.categories.computeIfAbsent(id, k -> map("id", id, "label", "", "color", 0, "hidden", false, "type", null));
                cat.put("color", Integer.parseInt(p.get("color")));
                cat.put("hidden", Boolean.parseBoolean(p.get("hidden")));
                if (p.containsKey("label")) {
                    cat.put("label", p.get("label"));
                }
                // fall through: the reply is the camera's category list
            case "get_cuepoint_category": {
                List<Object> list = new ArrayList<>();
                for (Map.Entry<Integer, Map<String, Object>> e : c.categories.entrySet()) {
                    if (e.getKey() > 0) {
                        list.add(e.getValue());
                    }
                }
                body = gson.toJson(list).getBytes(StandardCharsets.UTF_8);
                break;
            }
            default:
                throw new Fail(404, "Unknown Nexus call " + path[0]);
        }
        send(ex, 200, "application/json; charset=utf-8", body);
    }

    // ---------------------------------------------------------------------------------------------

    /** The Camera JSON as the given account sees it; nexus_api_http_server is this server. */
    private Map<String, Object> json(Cam c, Account a) {
        Map<String, Object> m = new LinkedHashMap<>(c.fields);
        m.put("is_owned", a.email.equals(c.owner));
        m.put("is_subscribed", a.subscriptions.contains(c.uuid()));
        m.put("is_streaming_enabled", Boolean.TRUE.equals(c.properties.get("streaming.enabled")));
        m.put("nexus_api_http_server", baseUrl() + "/");
        m.put("properties", c.properties);
        return m;
    }

    private Map<String, Object> login(Account a, HttpExchange ex) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, a.email);
        ex.getResponseHeaders().add("Set-Cookie", cookieName() + "=" + token + "; Path=/");
        return map("session_token", token, "allow_migration_to_nest", a.allowMigration, "migrated_to_nest", a.migrated);
    }

    private Cam visible(Account a, String uuid) {
        Cam c = uuid == null ? null : cameras.get(uuid);
        if (c == null || !(a.email.equals(c.owner) || a.subscriptions.contains(uuid) || Boolean.TRUE.equals(c.fields.get("is_feature_camera")))) {
            throw new Fail(404, "Camera not found");
        }
        return c;
    }

    private Cam owned(Account a, String uuid) {
        Cam c = uuid == null ? null : cameras.get(uuid);
        if (c == null || !a.email.equals(c.owner)) {
            throw new Fail(404, "Camera not found");
        }
        return c;
    }

    private Cam setupCamera(Account a, String uuid) {
        Cam c = uuid == null ? null : cameras.get(uuid);
        if (c == null || (c.owner != null && !a.email.equals(c.owner))) {
            throw new Fail(404, "Camera not found");
        }
        return c;
    }

    /** Stores a property value with the type of the value it replaces ("true"/"false" as booleans). */
    private static void setProperty(Cam c, String key, String value) {
        if (key == null || value == null) {
            throw new Fail(400, "Missing key or value");
        }
        Object old = c.properties.get(key);
        c.properties.put(key, old instanceof Boolean || value.equals("true") || value.equals("false") ? (Object) Boolean.parseBoolean(value)
                : old instanceof Integer ? (Object) Integer.parseInt(value) : old instanceof Number ? (Object) Double.parseDouble(value) : value);
    }

    /** A JPEG of the asked size: the camera's colour (grey when offline or off), its title and the asked time. */
    private byte[] image(Cam c, Map<String, String> p) throws IOException {
        // Unlike the real Nexus host, which returns a picture the camera took, this draws one from
        // the camera's stored state, so an offline or streaming-off camera shows a grey fill.
        boolean wide = ((Number) c.fields.get("type")).intValue() >= 5;
        int ratioW = wide ? 16 : 4, ratioH = wide ? 9 : 3;
        Integer w = p.containsKey("width") ? Integer.valueOf(p.get("width")) : null;
        Integer h = p.containsKey("height") ? Integer.valueOf(p.get("height")) : null;
        int width = w != null ? w : h != null ? h * ratioW / ratioH : 640;
        int height = h != null ? h : width * ratioH / ratioW;
        BufferedImage img = new BufferedImage(Math.max(width, 1), Math.max(height, 1), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        boolean live = Boolean.TRUE.equals(c.fields.get("is_online")) && Boolean.TRUE.equals(c.properties.get("streaming.enabled"));
        g.setColor(live ? Color.getHSBColor((c.uuid().hashCode() & 0xff) / 255f, 0.6f, 0.7f) : Color.GRAY);
        g.fillRect(0, 0, width, height);
        g.setColor(Color.WHITE);
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, Math.max(8, height / 8)));
        g.drawString(String.valueOf(c.fields.get("title")), width / 16, height / 2);
        if (p.containsKey("time")) {
            g.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, Math.max(6, height / 14)));
            g.drawString(p.get("time"), width / 16, height * 3 / 4);
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "jpg", out);
        return out.toByteArray();
    }

    /** A test's own call: the next purchase of a plan for this camera is paid. */
    public synchronized void payCloudRecording(String uuid) {
        paidPlans.add(uuid);
    }

    /**
     * The plain pages that the app's web views load: connect with Nest, the account migration, the
     * cloud recording plans and the support pages (any host's /support/ path, open to all). Their links lead to the URLs the app's web view clients watch for.
     */
    private void page(HttpExchange ex, String path, Account a) throws IOException {
        if (a == null && !path.equals("/settings") && !path.startsWith("/support/")) {
            send(ex, 403, "text/html; charset=utf-8", "<p>Please log in.</p>".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String body;
        String[] plan = path.split("/");
        if (path.equals("/app/wwn/connect")) {
            body = "<p>Connect your account with Nest.</p><a href=\"/app/wwn/connect/accept\">Accept</a>";
        } else if (path.equals("/app/wwn/connect/accept")) {
            a.nestToken = "nest-" + UUID.randomUUID();
            redirect(ex, "/settings");
            return;
        } else if (path.equals("/app/migrate")) {
            body = "<p>Move your account to Nest.</p><a href=\"/app/migrate/accept\">Move</a> <a href=\"/app/migrate/skip\">Skip</a>";
        } else if (path.equals("/app/migrate/accept")) {
            a.migrated = true;
            a.nestUserId = String.valueOf(random.nextInt(1000000));
            redirect(ex, "/app/cameras");
            return;
        } else if (path.startsWith("/mobile/us/plans/select/") && plan.length == 6) {
            body = "<p>Cloud recording for " + plan[5] + "</p><a href=\"/mobile/us/plans/buy/" + plan[5]
                    + "\">Buy</a> <a href=\"/mobile/plans/back_to_app\">Back to the app</a>";
        } else if (path.startsWith("/mobile/us/plans/buy/") && plan.length == 6) {
            // Unlike a real plan purchase, no payment is taken here: the buy page succeeds once
            // for each earlier payCloudRecording call for this uuid, then sets the camera to 240
            // recording hours.
            Cam c = camera(plan[5]);
            if (c != null && paidPlans.remove(plan[5])) {
                c.set("hours_of_recording_max", 24.0 * 10);
                redirect(ex, "/mobile/us/plans/receipt");
                return;
            }
            body = "<p>The payment was not made.</p><a href=\"/mobile/plans/back_to_app\">Back to the app</a>";
        } else if (path.equals("/mobile/us/plans/receipt")) {
            body = "<p>Thank you.</p><a href=\"/mobile/plans/back_to_app\">Back to the app</a>";
        } else {
            body = "<p>" + path + "</p>";
        }
        send(ex, 200, "text/html; charset=utf-8", ("<html><body>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8));
    }

    private static void redirect(HttpExchange ex, String location) throws IOException {
        ex.getResponseHeaders().set("Location", location);
        ex.sendResponseHeaders(302, -1);
    }

    private String cookieName() {
        return ServerConfig.getInstance().getWebsiteKey();
    }

    /** The session cookie's value from the Cookie headers (Netscape or RFC 2965 form). */
    private String sessionToken(HttpExchange ex) {
        List<String> headers = ex.getRequestHeaders().get("Cookie");
        if (headers != null) {
            for (String header : headers) {
                for (String pair : header.split("[;,]")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0 && pair.substring(0, eq).trim().equals(cookieName())) {
                        return pair.substring(eq + 1).trim().replace("\"", "");
                    }
                }
            }
        }
        return null;
    }

    /** Query parameters and form-body parameters, decoded. */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new LinkedHashMap<>();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String part : (ex.getRequestURI().getRawQuery() + "&" + body).split("&")) {
            int eq = part.indexOf('=');
            if (eq > 0) {
                p.put(URLDecoder.decode(part.substring(0, eq), "UTF-8"), URLDecoder.decode(part.substring(eq + 1), "UTF-8"));
            }
        }
        return p;
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        ex.getResponseBody().write(body);
    }

    private static double start(Map<String, Object> cp) {
        double start = number(cp.get("start_time"));
        return start > 0 ? start : number(cp.get("time"));
    }

    private static double number(Object o) {
        return o == null ? 0 : Double.parseDouble(String.valueOf(o));
    }

    private static List<Object> one(Object item) {
        return new ArrayList<>(Collections.singletonList(item));
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }
}

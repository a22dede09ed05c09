/*
 * Stand-in for the heater cloud server (a host this machine lacks), for tests and local runs.
 * It is not part of the app. A small HTTP server on 127.0.0.1 that takes the app's form posts
 * (MysqlActivity: POST LINK + subLink + "/" + mode, body "id=<heaterId>&k=v...") and answers in
 * the formats Server.java parses. It keeps per heater id the modem's state and what the app sent,
 * applies commands to that state and computes every answer from it. Point the app at it with
 * System.setProperty("advers.link", "http://127.0.0.1:" + port() + "/").
 * Only the first line of an answer is read and Server strips its first and last character, so
 * "ok" goes out as "\"ok\"" and JSON objects as [...].
 */
package com.calmemex.advers.host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CloudServer {

    /** One heater as the server knows it: the modem's last report plus what the app uploaded. */
    public static class Heater {
        public final String id;
        /** While true the modem reports: each poll refreshes lastSeen and pending commands run. */
        public boolean online = true;
        /** Unix seconds of the modem's last report; 120 s and older shows offline in the app. */
        public long lastSeen = now();
        public int stage, mode, temp1 = 20, temp2 = 20, levelGsm = 20, workTime, voltage = 125, errorCode;
        public String balance = "100";
        /** Command posted by the app and not yet taken by the heater (reported in current_state). */
        public int command;
        /** Every command code the app posted, in order. */
        public final List<Integer> commands = new ArrayList<>();
        /** Every post for this heater as "mode?body". */
        public final List<String> received = new ArrayList<>();
        public final Map<String, Object> settings = new LinkedHashMap<>();
        public final Map<String, Object> timers = new LinkedHashMap<>();
        public final Map<String, Object> phones = new LinkedHashMap<>();
        /** {unix, voltage, temp1, temp2} and {unix, code}, from the app or put by a test. */
        public final List<long[]> graph = new ArrayList<>();
        public final List<long[]> events = new ArrayList<>();
        /** Modem version asked for by setSettings(version); flashed on command 6 / 0x2000. */
        public String modemTarget;
        int modemPages = -1;

        Heater(String id) {
            this.id = id;
        }
    }

    // Bit flags of new modems and the legacy code each one stands for.
    private static final int[][] FLAGS = {{0x100, 1}, {0x200, 2}, {0x400, 3}, {0x800, 4}, {0x2000, 6},
            {0x20000, 10}, {0x40000, 11}, {0x80000, 12}};

    private final Map<String, Heater> heaters = new HashMap<>();
    private final Map<String, byte[]> firmwares = new HashMap<>();
    /** Every post for a heater id the server does not know, as "mode?body" (answered "error"). */
    public final List<String> unknown = new ArrayList<>();
    private HttpServer http;
    private long lastStamp;
    private volatile boolean answering = true;

    public CloudServer start() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::serve);
        http.start();
        return this;
    }

    public void stop() {
        if (http != null) http.stop(0);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** false: every request gets HTTP 503 (an outage); the app sees "mysql_error,...". */
    public void setAnswering(boolean answering) {
        this.answering = answering;
    }

    /** A heater with default settings, timers and phones; change its fields under lock(). */
    public synchronized Heater putHeater(String id) {
        Heater h = new Heater(id);
        long unix = stamp();
        put(h.settings, "unix", unix, "version_sv_heater", "2.1.0.5", "type", 0, "work_time", 120,
                "unlimited_time", 0, "eco_mode", 0, "warming_mode", 0, "air_mode", 0, "set_preheater", 60,
                "set_warming", 40, "set_air", 22, "set_power", 2, "set_ventilation", 2, "ventilation_wait", 0,
                "relay", 1, "set_relay", 20, "pump_on_wait", 1, "pump_on_engine", 0, "signaling_in", 1,
                "engine_in", 0, "version_sv_panel", "8.0.3.39", "version_sv_modem", "2.0.2.10", "time_zone", 3);
        put(h.timers, "unix", stamp(), "timer1_mode", 0, "timer1_time", 0, "timer1_week", 0, "timer2_mode", 0,
                "timer2_time", 0, "timer2_week", 0, "timer3_mode", 0, "timer3_time", 0, "timer3_week", 0,
                "set_work_unlimited", 0);
        put(h.phones, "unix", stamp(), "phone1", "", "phone2", "", "phone3", "", "phone4", "", "phone5", "",
                "phone_balance", "");
        heaters.put(id, h);
        return h;
    }

    public synchronized Heater heater(String id) {
        return heaters.get(id);
    }

    /** The lock the server answers under; hold it while a test changes a Heater's fields. */
    public Object lock() {
        return this;
    }

    /** A firmware the modem or the update screen can fetch by name (16-byte lines in assets). */
    public synchronized void putFirmware(String name, byte[] data) {
        firmwares.put(name, data);
    }

    /** Marks a settings/timers/phones map changed: a new unix, distinct from every other stamp. */
    public synchronized void touch(Map<String, Object> map) {
        map.put("unix", stamp());
    }

    // ****************************************************************************************** //

    private void serve(HttpExchange ex) throws IOException {
        String body = read(ex.getRequestBody());
        String reply = null;
        if (answering) {
            String[] path = ex.getRequestURI().getPath().split("/");
            Map<String, String> form = new LinkedHashMap<>();
            for (String pair : body.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
            if (path.length == 3) {
                synchronized (this) {
                    reply = answer(path[1] + "/" + path[2], form, body);
                }
            }
        }
        byte[] out = (reply == null ? "" : reply + "\n").getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(reply == null ? 503 : 200, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private String answer(String mode, Map<String, String> form, String body) {
        if (mode.equals("firmwares/assets")) return assets(form);
        Heater h = heaters.get(form.get("id"));
        if (h == null) unknown.add(mode + "?" + body);
        if (h == null || !mode.startsWith("parameters/")) return "\"error\"";
        h.received.add(mode + "?" + body);
        String id = q(h.id);
        switch (mode) {
            case "parameters/current_state":
                if (form.containsKey("command") && !form.containsKey("stage")) {
                    int c = Integer.parseInt(form.get("command"));
                    h.commands.add(c);
                    h.command = c;
                    return "[{\"result\":\"ok\"}]";
                }
                if (form.containsKey("stage")) {
                    // a state report (as a modem posts it): take the values sent
                    h.lastSeen = num(form, "unix", now());
                    h.workTime = (int) num(form, "work_time", h.workTime);
                    h.voltage = (int) num(form, "voltage", h.voltage);
                    h.temp1 = (int) num(form, "temp1", h.temp1);
                    h.temp2 = (int) num(form, "temp2", h.temp2);
                    h.stage = (int) num(form, "stage", h.stage);
                    h.mode = (int) num(form, "mode", h.mode);
                    h.errorCode = (int) num(form, "error_code", h.errorCode);
                    return "[{\"result\":\"ok\"}]";
                }
                int reported = h.command;
                if (h.online) {
                    h.lastSeen = now();
                    if (h.command != 0) run(h, h.command);
                    h.command = 0;
                }
                return "[{" + id + ":{\"unix\":" + h.lastSeen + ",\"current_unix\":" + now() + ",\"stage\":" + h.stage
                        + ",\"mode\":" + h.mode + ",\"command\":" + reported + ",\"temp1\":" + h.temp1 + ",\"temp2\":" + h.temp2
                        + ",\"balance\":" + q(h.balance) + ",\"level_gsm\":" + h.levelGsm + ",\"work_time\":" + h.workTime
                        + ",\"voltage\":" + h.voltage + ",\"error_code\":" + h.errorCode + "}}]";
            case "parameters/settings":
                if (form.size() > 1) {
                    if (form.containsKey("version_sv_modem")) h.modemTarget = form.remove("version_sv_modem");
                    return upload(h.settings, form, false);
                }
                if (h.modemPages >= 0) modemStep(h);
                return "[{" + id + ":" + json(h.settings) + "}]";
            case "parameters/timers":
                return form.size() > 1 ? upload(h.timers, form, false) : "[{" + id + ":" + json(h.timers) + "}]";
            case "parameters/phones":
                return form.size() > 1 ? upload(h.phones, form, true) : "[{" + id + ":" + json(h.phones) + "}]";
            case "parameters/vt_graphs":
                return points(h, h.graph, form, "unix", "voltage", "temp1", "temp2");
            case "parameters/event_history":
                return points(h, h.events, form, "unix", "code");
        }
        return "\"error\"";
    }

    /** The heater takes a command: legacy code, or new-modem bit flags (each run as its code). */
    private void run(Heater h, int c) {
        if (c > 255) {
            for (int[] f : FLAGS) if ((c & f[0]) != 0) run(h, f[1]);
            return;
        }
        int type = ((Number) h.settings.get("type")).intValue();
        switch (c) {
            case 1: h.stage = 3; h.mode = 0; break;                       // start: working
            case 2: case 3: h.stage = 3;                                  // pump (preheaters) / ventilation
                h.mode = type == 4 ? 30 : (type == 1 || type == 2) ? 7 : 35; break;
            case 4: h.stage = 0; h.mode = 0; break;                       // stop
            case 6:                                                       // modem enters its bootloader
                if (h.modemTarget != null && firmwares.containsKey(h.modemTarget)) h.modemPages = 0;
                break;
            default: break;                                               // 10/11/12: heater re-reads setup/timers/phones
        }
    }

    /** One flashing step per settings poll: pages written, then the new dotted version. */
    private void modemStep(Heater h) {
        int total = firmwares.get(h.modemTarget).length / 16;
        if (h.modemPages < total || !h.settings.get("version_sv_modem").equals(Integer.toString(total))) {
            h.modemPages = Math.min(total, h.modemPages + Math.max(1, total / 4));
            h.settings.put("version_sv_modem", Integer.toString(h.modemPages));
        } else {
            h.settings.put("version_sv_modem", h.modemTarget);
            h.modemTarget = null;
            h.modemPages = -1;
        }
        touch(h.settings);
    }

    /** Takes the uploaded keys the map holds; "plus" in phones means "+", "----" is kept as sent. */
    private String upload(Map<String, Object> map, Map<String, String> form, boolean isPhones) {
        for (Map.Entry<String, String> e : form.entrySet()) {
            String k = e.getKey(), v = e.getValue();
            if (k.equals("unix") || !map.containsKey(k)) continue;
            if (isPhones) map.put(k, v.startsWith("plus") ? "+" + v.substring(4) : v);
            else map.put(k, v.matches("-?\\d{1,9}") ? (Object) Integer.valueOf(v) : v);
        }
        touch(map);
        return "\"ok\"";
    }

    /** Upload (unix plus values) appends a point; a query (unix_start, unix_end) lists the window. */
    private String points(Heater h, List<long[]> list, Map<String, String> form, String... keys) {
        if (!form.containsKey("unix_start")) {
            long[] p = new long[keys.length];
            for (int i = 0; i < keys.length; i++) p[i] = num(form, keys[i], 0);
            list.add(p);
            return "\"ok\"";
        }
        long from = num(form, "unix_start", 0), to = num(form, "unix_end", 0);
        StringBuilder sb = new StringBuilder("[{" + q(h.id) + ":[");
        for (long[] p : list) {
            if (p[0] < from || p[0] > to) continue;
            if (sb.charAt(sb.length() - 1) == '}') sb.append(',');
            sb.append('{');
            for (int i = 0; i < keys.length; i++) sb.append(i > 0 ? "," : "").append(q(keys[i])).append(':').append(p[i]);
            sb.append('}');
        }
        return sb.append("]}]").toString();
    }

    /** Lines addr..addr+len of a firmware as hex, 16 bytes a line; an unknown name or a start
     * past the end answers name "" so the app's fetch loop ends. */
    private String assets(Map<String, String> form) {
        String name = form.get("name");
        byte[] fw = name == null ? null : firmwares.get(name);
        int addr = (int) num(form, "addr", 0), len = (int) num(form, "len", 0);
        StringBuilder data = new StringBuilder();
        if (fw != null && addr * 16 < fw.length) {
            for (int i = addr * 16; i < Math.min(fw.length, (addr + len) * 16); i++) data.append(String.format("%02X", fw[i] & 0xFF));
        } else name = "";
        return "[{\"name\":" + q(name) + ",\"addr\":\"" + addr + "\",\"len\":\"" + (data.length() + 31) / 32 + "\",\"data\":\"" + data + "\"}]";
    }

    // ****************************************************************************************** //

    private long stamp() {
        lastStamp = Math.max(now(), lastStamp + 1);
        return lastStamp;
    }

    static long now() {
        return System.currentTimeMillis() / 1000L;
    }

    private static void put(Map<String, Object> map, Object... kv) {
        for (int i = 0; i < kv.length; i += 2) map.put((String) kv[i], kv[i + 1]);
    }

    private static long num(Map<String, String> form, String key, long def) {
        try {
            return Long.parseLong(form.get(key));
        } catch (Exception e) {
            return def;
        }
    }

    private static String json(Map<String, Object> map) {
        StringBuilder sb = new StringBuilder("{");
        for (Map.Entry<String, Object> e : map.entrySet()) {
            if (sb.length() > 1) sb.append(',');
            Object v = e.getValue();
            sb.append(q(e.getKey())).append(':').append(v instanceof Number ? v.toString() : q(String.valueOf(v)));
        }
        return sb.append('}').toString();
    }

    private static String q(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) bytes.write(buf, 0, n);
        return bytes.toString("UTF-8");
    }
}

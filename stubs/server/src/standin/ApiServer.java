/*
 * Stand-in for the attendance API server (UtilsApi.BASE_URL_API_ABSENSI), which cannot be had
 * here. It answers the calls the app makes (ApiService, and BaseApiService.rekapBulanan for
 * MainPresensiActivity) with the shapes the app's own parsing code reads, and does the work on
 * state it keeps in memory, seeded from stubs/server/seed.json: employees and their schedules,
 * the office point and photo settings, announcements, news with the info banner, and profile
 * groups. Uploaded photos, news pages and images are served back under /files/, /berita/ and
 * /images/.
 *
 * Command line: ApiServer [PORT] [SEED_FILE]; from Java: ApiServer.start(port, seedFile).
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.DayOfWeek;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class ApiServer {

    private final HttpServer http;
    private final Path seedDir;
    private final JsonObject seed;
    private final Map<String, JsonObject> employees = new HashMap<>();
    /** Access token to NIP. */
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    /** Uploaded files by name. */
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    /** One record per NIP, schedule and day: arrival and leave times and photos. */
    private final Map<String, Attendance> attendances = new ConcurrentHashMap<>();
    private int uploads;

    static class Attendance {
        LocalDateTime arrival;
        LocalDateTime leave;
        String arrivalPhoto = "";
        String leavePhoto = "";
    }

    /** A request the handler refuses with an HTTP status. */
    static class Refusal extends Exception {
        final int code;

        Refusal(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private ApiServer(int port, Path seedFile) throws IOException {
        seedDir = seedFile.toAbsolutePath().getParent();
        seed = JsonParser.parseString(Files.readString(seedFile)).getAsJsonObject();
        for (JsonElement e : seed.getAsJsonArray("employees")) {
            employees.put(e.getAsJsonObject().get("nip").getAsString(), e.getAsJsonObject().deepCopy());
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
    }

    public static ApiServer start(int port, Path seedFile) throws IOException {
        ApiServer server = new ApiServer(port, seedFile);
        server.http.start();
        return server;
    }

    /** The URL to give the app's base-URL setting, ending in "/api/". */
    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/api/";
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Path seedFile = Paths.get(args.length > 1 ? args[1] : "stubs/server/seed.json");
        ApiServer server = start(port, seedFile);
        System.out.println("Stand-in API server at " + server.baseUrl());
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            if (path.startsWith("/api/") && exchange.getRequestMethod().equals("POST")) {
                Map<String, String> form = new HashMap<>();
                Map<String, byte[]> parts = new HashMap<>();
                readBody(exchange, form, parts);
                send(exchange, 200, "application/json", api(exchange, path.substring(5), form, parts).toString());
            } else if (path.startsWith("/files/") && files.containsKey(path.substring(7))) {
                send(exchange, 200, "image/jpeg", files.get(path.substring(7)));
            } else if (path.startsWith("/images/") && path.indexOf('/', 8) < 0
                    && Files.isRegularFile(seedDir.resolve("images").resolve(path.substring(8)))) {
                send(exchange, 200, "image/png", Files.readAllBytes(seedDir.resolve("images").resolve(path.substring(8))));
            } else if (path.startsWith("/berita/") && news(path.substring(8)) != null) {
                JsonObject item = news(path.substring(8));
                send(exchange, 200, "text/html; charset=utf-8", "<html><body><h1>" + item.get("judul").getAsString()
                        + "</h1>" + item.get("isi").getAsString() + "</body></html>");
            } else {
                send(exchange, 404, "application/json", message("Not found").toString());
            }
        } catch (Refusal r) {
            send(exchange, r.code, "application/json", message(r.getMessage()).toString());
        } catch (RuntimeException e) {
            send(exchange, 500, "application/json", message(String.valueOf(e)).toString());
        }
    }

    private JsonObject api(HttpExchange exchange, String call, Map<String, String> form, Map<String, byte[]> parts)
            throws Refusal {
        if (call.equals("login")) {
            return login(exchange, form);
        }
        String token = tokenOf(exchange, form);
        String nip = tokens.get(token);
        switch (call) {
            case "logout":
                tokens.remove(token);
                return status(true, "Logout berhasil");
            case "layout/main":
                require(form, "data");
                return status(true, "OK", "data", appData(exchange));
            case "pengumuman":
                require(form, "version", "device_id");
                return status(true, "OK", "data", seed.getAsJsonArray("announcements"));
            case "pegawai/profil":
                require(form, "data");
                return status(true, "OK", "data", profile(employees.get(nip)));
            case "ganti-password":
                require(form, "data");
                return changePassword(employees.get(nip), JsonParser.parseString(form.get("data")).getAsJsonObject());
            case "upload-pp":
                return uploadPhoto(exchange, employees.get(nip), parts);
            case "presensi/prep":
                require(form, "version", "device_id");
                return prepare(employees.get(nip));
            case "presensi/android":
                return record(exchange, employees.get(nip), form, parts);
            case "presensi/rekap":
                require(form, "data");
                return recap(employees.get(nip), JsonParser.parseString(form.get("data")).getAsJsonArray().get(0).getAsString());
            case "rekap-bulanan":
                require(form, "bulan");
                return monthlyRecap(employees.get(nip), form.get("bulan"));
            default:
                throw new Refusal(404, "Not found");
        }
    }

    private JsonObject login(HttpExchange exchange, Map<String, String> form) throws Refusal {
        require(form, "username", "password");
        JsonObject employee = employees.get(form.get("username"));
        if (employee == null || !employee.get("password").getAsString().equals(form.get("password"))) {
            return status(false, "NIP atau Password salah");
        }
        String token = UUID.randomUUID().toString();
        tokens.put(token, form.get("username"));
        JsonObject data = new JsonObject();
        data.addProperty("access_token", token);
        data.addProperty("refresh_token", UUID.randomUUID().toString());
        data.add("pegawai", pegawai(employee));
        data.add("aplikasi", appData(exchange));
        data.add("pp", photoUrl(exchange, employee));
        return status(true, "Login berhasil", "data", data);
    }

    /** The caller's valid token, from "Authorization: Bearer ..." or the api_token field; else 401. */
    private String tokenOf(HttpExchange exchange, Map<String, String> form) throws Refusal {
        String header = exchange.getRequestHeaders().getFirst("Authorization");
        String token = header != null && header.startsWith("Bearer ") ? header.substring(7) : form.get("api_token");
        if (token == null || !tokens.containsKey(token)) {
            throw new Refusal(401, "Unauthenticated.");
        }
        return token;
    }

    private static void require(Map<String, String> form, String... fields) throws Refusal {
        for (String field : fields) {
            if (form.get(field) == null || form.get(field).isEmpty()) {
                throw new Refusal(422, "The " + field + " field is required.");
            }
        }
    }

    private static JsonObject pegawai(JsonObject employee) {
        JsonObject pegawai = new JsonObject();
        for (String key : new String[]{"nip", "nama_lengkap", "jabatan"}) {
            pegawai.add(key, employee.get(key));
        }
        return pegawai;
    }

    private JsonObject appData(HttpExchange exchange) {
        JsonArray berita = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("news")) {
            JsonObject item = e.getAsJsonObject();
            JsonObject out = new JsonObject();
            out.add("judul", item.get("judul"));
            out.add("tanggal", item.get("tanggal"));
            out.addProperty("imageUrl", host(exchange) + "/images/" + item.get("image").getAsString());
            out.addProperty("url", host(exchange) + "/berita/" + item.get("id").getAsString());
            berita.add(out);
        }
        JsonObject data = new JsonObject();
        data.add("beritatebo", berita);
        data.add("info", seed.get("info"));
        return data;
    }

    private JsonObject news(String id) {
        for (JsonElement e : seed.getAsJsonArray("news")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonElement photoUrl(HttpExchange exchange, JsonObject employee) {
        JsonElement photo = employee.get("photo");
        if (photo == null || photo.isJsonNull()) {
            return JsonNull.INSTANCE;
        }
        String name = photo.getAsString();
        String folder = files.containsKey(name) ? "/files/" : "/images/";
        return new JsonPrimitive(host(exchange) + folder + name);
    }

    /** The seeded groups, each field's value taken from the employee's record by its "var". */
    private JsonArray profile(JsonObject employee) {
        JsonArray groups = new JsonArray();
        for (JsonElement g : seed.getAsJsonArray("profile")) {
            JsonObject group = g.getAsJsonObject().deepCopy();
            for (JsonElement f : group.getAsJsonArray("data")) {
                JsonObject field = f.getAsJsonObject();
                JsonElement value = employee.get(field.get("var").getAsString());
                field.addProperty("value", value == null || value.isJsonNull() ? "-" : value.getAsString());
            }
            groups.add(group);
        }
        return groups;
    }

    private static JsonObject changePassword(JsonObject employee, JsonObject data) throws Refusal {
        Map<String, String> fields = new HashMap<>();
        for (String key : new String[]{"passlama", "passbaru"}) {
            fields.put(key, data.has(key) ? data.get(key).getAsString() : null);
        }
        require(fields, "passlama", "passbaru");
        JsonObject error = new JsonObject();
        if (!employee.get("password").getAsString().equals(fields.get("passlama"))) {
            error.add("passlama", messages("Password lama salah"));
        }
        if (fields.get("passbaru").length() < 6) {
            error.add("passbaru", messages("Password baru minimal 6 karakter"));
        } else if (fields.get("passbaru").equals(fields.get("passlama"))) {
            error.add("passbaru", messages("Password baru harus berbeda dari password lama"));
        }
        if (error.size() > 0) {
            return status(false, "Password gagal diubah", "error", error);
        }
        employee.addProperty("password", fields.get("passbaru"));
        return status(true, "Password berhasil diubah");
    }

    private JsonObject uploadPhoto(HttpExchange exchange, JsonObject employee, Map<String, byte[]> parts)
            throws Refusal {
        if (!parts.containsKey("upload")) {
            throw new Refusal(422, "The upload field is required.");
        }
        String name = store("pp-" + employee.get("nip").getAsString(), parts.get("upload"));
        employee.addProperty("photo", name);
        JsonObject data = new JsonObject();
        data.add("pp", photoUrl(exchange, employee));
        return status(true, "Foto profil berhasil diubah", "data", data);
    }

    private synchronized String store(String prefix, byte[] content) {
        String name = prefix + "-" + (++uploads) + ".jpg";
        files.put(name, content);
        return name;
    }

    private JsonArray schedules(JsonObject employee) {
        JsonArray out = new JsonArray();
        for (JsonElement e : employee.getAsJsonArray("jadwal")) {
            JsonObject schedule = e.getAsJsonObject().deepCopy();
            schedule.add("nama_pegawai", employee.get("nama_lengkap"));
            out.add(schedule);
        }
        return out;
    }

    private JsonObject prepare(JsonObject employee) {
        JsonObject presensi = seed.getAsJsonObject("office").deepCopy();
        presensi.addProperty("shift", String.valueOf(employee.getAsJsonArray("jadwal").size() > 1));
        JsonObject data = new JsonObject();
        data.add("jam_kerja", schedules(employee));
        data.add("presensi", presensi);
        return status(true, "OK", "data", data);
    }

    /** The schedule with the given id, or the employee's first when the id is empty. */
    private JsonObject schedule(JsonObject employee, String id) throws Refusal {
        for (JsonElement e : schedules(employee)) {
            if (id == null || id.isEmpty() || e.getAsJsonObject().get("id_jadwal").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        throw new Refusal(422, "The selected id jadwal is invalid.");
    }

    private JsonObject record(HttpExchange exchange, JsonObject employee, Map<String, String> form,
                              Map<String, byte[]> parts) throws Refusal {
        require(form, "version", "device_id");
        if (!parts.containsKey("upload")) {
            throw new Refusal(422, "The upload field is required.");
        }
        JsonObject schedule = schedule(employee, form.get("id_jadwal"));
        LocalDateTime now = LocalDateTime.now();
        String key = employee.get("nip").getAsString() + "|" + schedule.get("id_jadwal").getAsString() + "|" + now.toLocalDate();
        Attendance attendance = attendances.computeIfAbsent(key, k -> new Attendance());
        String photo = host(exchange) + "/files/" + store("presensi-" + employee.get("nip").getAsString(), parts.get("upload"));
        String time = now.toLocalTime().withNano(0).toString();
        if (attendance.arrival == null) {
            attendance.arrival = now;
            attendance.arrivalPhoto = photo;
            return status(true, "Presensi datang " + schedule.get("nama").getAsString() + " tercatat pukul " + time);
        }
        attendance.leave = now;
        attendance.leavePhoto = photo;
        return status(true, "Presensi pulang " + schedule.get("nama").getAsString() + " tercatat pukul " + time);
    }

    /** One day of one schedule, as the recaps count it. */
    static class Day {
        LocalDate date;
        Attendance attendance;
        String arrivalStatus = "Tidak Absen";
        String leaveStatus = "Tidak Absen";
        /** Minutes late on arrival and early on leaving. */
        long late;
        long early;
    }

    /**
     * The working days (Monday to Friday) of the period up to today, with what was recorded that
     * day against the employee's schedule, its times and the lateness categories TL1-TL4 and
     * PSW1-PSW4 (up to 30, 60, 90 minutes, and more).
     */
    private List<Day> days(JsonObject employee, String period) throws Refusal {
        LocalDate first;
        LocalDate last;
        try {
            if (period.length() == 7) {
                YearMonth month = YearMonth.parse(period);
                first = month.atDay(1);
                last = month.atEndOfMonth();
            } else {
                first = LocalDate.parse(period);
                last = first;
            }
        } catch (RuntimeException e) {
            throw new Refusal(422, "The periode is invalid.");
        }
        List<Day> days = new ArrayList<>();
        JsonArray schedules = schedules(employee);
        for (LocalDate date = first; !date.isAfter(last) && !date.isAfter(LocalDate.now()); date = date.plusDays(1)) {
            if (date.getDayOfWeek() == DayOfWeek.SATURDAY || date.getDayOfWeek() == DayOfWeek.SUNDAY) {
                continue;
            }
            Day day = new Day();
            day.date = date;
            JsonObject schedule = null;
            for (JsonElement e : schedules) {
                String key = employee.get("nip").getAsString() + "|" + e.getAsJsonObject().get("id_jadwal").getAsString() + "|" + date;
                if (attendances.containsKey(key)) {
                    schedule = e.getAsJsonObject();
                    day.attendance = attendances.get(key);
                }
            }
            if (day.attendance != null) {
                LocalTime start = LocalTime.parse(schedule.get("waktu_datang").getAsString());
                LocalTime end = LocalTime.parse(schedule.get("waktu_pulang").getAsString());
                day.late = Math.max(0, Duration.between(start, day.attendance.arrival.toLocalTime()).toMinutes());
                day.arrivalStatus = day.late == 0 ? "Tepat Waktu" : "TL" + category(day.late);
                if (day.attendance.leave != null) {
                    day.early = Math.max(0, Duration.between(day.attendance.leave.toLocalTime(), end).toMinutes());
                    day.leaveStatus = day.early == 0 ? "Tepat Waktu" : "PSW" + category(day.early);
                }
            }
            days.add(day);
        }
        return days;
    }

    private static int category(long minutes) {
        return minutes <= 30 ? 1 : minutes <= 60 ? 2 : minutes <= 90 ? 3 : 4;
    }

    private static String time(LocalDateTime at) {
        return at == null ? "null" : at.toLocalTime().withNano(0).toString();
    }

    private JsonObject recap(JsonObject employee, String period) throws Refusal {
        List<Day> days = days(employee, period);
        Map<String, Integer> summary = new HashMap<>();
        for (String key : new String[]{"jhk", "jmk", "sakit", "tk", "izin", "dinas", "cltn", "ctn", "dst", "pckt",
                "tl1", "tl2", "tl3", "tl4", "psw1", "psw2", "psw3", "psw4", "hutri1", "hutri2", "tuas", "tkscb"}) {
            summary.put(key, 0);
        }
        JsonArray rows = new JsonArray();
        for (Day day : days) {
            summary.merge("jhk", 1, Integer::sum);
            summary.merge(day.attendance == null ? "tk" : "jmk", 1, Integer::sum);
            if (day.arrivalStatus.startsWith("TL")) {
                summary.merge(day.arrivalStatus.toLowerCase(), 1, Integer::sum);
            }
            if (day.leaveStatus.startsWith("PSW")) {
                summary.merge(day.leaveStatus.toLowerCase(), 1, Integer::sum);
            }
            JsonObject row = new JsonObject();
            row.addProperty("dt", day.date.toString());
            row.addProperty("wd", time(day.attendance == null ? null : day.attendance.arrival));
            row.addProperty("wp", time(day.attendance == null ? null : day.attendance.leave));
            row.addProperty("sd", day.arrivalStatus);
            row.addProperty("sp", day.leaveStatus);
            row.addProperty("fd", day.attendance == null ? "" : day.attendance.arrivalPhoto);
            row.addProperty("fp", day.attendance == null ? "" : day.attendance.leavePhoto);
            rows.add(row);
        }
        JsonObject counters = new JsonObject();
        summary.forEach(counters::addProperty);
        JsonObject data = new JsonObject();
        data.add("rekap", rows);
        data.add("summary", counters);
        return status(true, "OK", "data", data);
    }

    private JsonObject monthlyRecap(JsonObject employee, String month) throws Refusal {
        JsonArray rows = new JsonArray();
        for (Day day : days(employee, month)) {
            JsonObject row = new JsonObject();
            row.addProperty("tanggal", day.date.toString());
            row.addProperty("date", day.date.toString());
            row.addProperty("stm", day.arrivalStatus);
            row.addProperty("stp", day.leaveStatus);
            row.addProperty("wm", time(day.attendance == null ? null : day.attendance.arrival));
            row.addProperty("wp", time(day.attendance == null ? null : day.attendance.leave));
            row.addProperty("sm", day.attendance == null ? "0" : "1");
            row.addProperty("sp", day.attendance == null || day.attendance.leave == null ? "0" : "1");
            row.addProperty("slm", String.valueOf(day.late));
            row.addProperty("slp", String.valueOf(day.early));
            row.addProperty("fotom", day.attendance == null ? "" : day.attendance.arrivalPhoto);
            row.addProperty("fotop", day.attendance == null ? "" : day.attendance.leavePhoto);
            rows.add(row);
        }
        return status(true, "OK", "data", rows);
    }

    private static JsonObject status(boolean ok, String message) {
        JsonObject out = new JsonObject();
        out.addProperty("status", ok);
        out.addProperty("message", message);
        return out;
    }

    private static JsonObject status(boolean ok, String message, String key, JsonElement value) {
        JsonObject out = status(ok, message);
        out.add(key, value);
        return out;
    }

    private static JsonObject message(String message) {
        JsonObject out = new JsonObject();
        out.addProperty("message", message);
        return out;
    }

    private static JsonArray messages(String message) {
        JsonArray out = new JsonArray();
        out.add(message);
        return out;
    }

    private static String host(HttpExchange exchange) {
        return "http://" + exchange.getRequestHeaders().getFirst("Host");
    }

    private static void send(HttpExchange exchange, int code, String type, String body) throws IOException {
        send(exchange, code, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Reads a url-encoded form into form, or a multipart body into form (text) and parts (files). */
    private static void readBody(HttpExchange exchange, Map<String, String> form, Map<String, byte[]> parts)
            throws IOException {
        byte[] body = exchange.getRequestBody().readAllBytes();
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        if (type.startsWith("multipart/form-data")) {
            byte[] boundary = ("--" + type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1")).getBytes(StandardCharsets.ISO_8859_1);
            int at = indexOf(body, boundary, 0);
            while (at >= 0) {
                int headerStart = at + boundary.length + 2;
                int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headerStart);
                int next = indexOf(body, boundary, headerStart);
                if (headerEnd < 0 || next < 0) {
                    break;
                }
                String headers = new String(body, headerStart, headerEnd - headerStart, StandardCharsets.UTF_8);
                String name = headers.replaceAll("(?s).*?\\bname=\"([^\"]*)\".*", "$1");
                byte[] content = java.util.Arrays.copyOfRange(body, headerEnd + 4, next - 2);
                if (headers.contains("filename=")) {
                    parts.put(name, content);
                } else {
                    form.put(name, new String(content, StandardCharsets.UTF_8));
                }
                at = next;
            }
        } else {
            for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}

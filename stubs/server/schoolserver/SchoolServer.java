// Stand-in for the school's HTTP server that the app calls, so the app can run here.
// Written from how the app calls it; it is not the school server's code.
package schoolserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.util.*;

/**
 * In-memory school server. Every API answer is {"code":200,"message":…,"data":…} (another code
 * with a Chinese message on error); uploaded files live in memory and are served under Uploads/.
 */
public class SchoolServer {
    private static final int PAGE_SIZE = 10;
    /** master/* paths that do not carry account & password. */
    private static final Set<String> OPEN = new HashSet<String>(Arrays.asList("master/login", "master/quick_login",
            "master/qq_quick_bind", "master/wx_quick_bind", "master/sendVerify", "master/findPassword"));

    private final JsonObject db;
    private final LocalDate today = LocalDate.now();
    private final Map<String, byte[]> uploads = Collections.synchronizedMap(new HashMap<String, byte[]>());
    private final Random random = new Random();
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private HttpServer server;
    private String base = "http://127.0.0.1/";

    public SchoolServer(Path dataFile) {
        try {
            db = JsonParser.parseString(new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        resolve(db, System.currentTimeMillis() / 1000);
        for (String key : new String[]{"registrations", "feedback", "read_notes", "letter_replies"}) {
            if (!db.has(key)) db.add(key, new JsonArray());
        }
        codes = new JsonObject();
        db.add("codes", codes);
    }

    /** Verification codes sent, by phone (in the store, so tests can read what the SMS would say). */
    private final JsonObject codes;

    /** Turns "@-H" times into Unix seconds and "absent" day offsets into yyyy-MM-dd dates. */
    private void resolve(JsonElement e, long now) {
        if (e.isJsonArray()) {
            for (JsonElement c : e.getAsJsonArray()) resolve(c, now);
        } else if (e.isJsonObject()) {
            JsonObject o = e.getAsJsonObject();
            for (Map.Entry<String, JsonElement> en : o.entrySet()) {
                JsonElement v = en.getValue();
                if (v.isJsonPrimitive() && v.getAsString().startsWith("@-")) {
                    long hours = Long.parseLong(v.getAsString().substring(2));
                    en.setValue(new JsonPrimitive(String.valueOf(now - hours * 3600)));
                } else if (en.getKey().equals("absent") && v.isJsonArray()) {
                    JsonArray dates = new JsonArray();
                    for (JsonElement d : v.getAsJsonArray()) dates.add(today.minusDays(d.getAsInt()).toString());
                    en.setValue(dates);
                } else {
                    resolve(v, now);
                }
            }
        }
    }

    public int start(int port) {
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server.createContext("/", this::serve);
        server.start();
        int bound = server.getAddress().getPort();
        base = "http://127.0.0.1:" + bound + "/";
        return bound;
    }

    public void stop() {
        if (server != null) server.stop(0);
        server = null;
    }

    public JsonObject data() {
        return db;
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Path file = Paths.get(args.length > 1 ? args[1] : "stubs/server/data.json");
        SchoolServer s = new SchoolServer(file);
        System.out.println("School server stand-in at http://127.0.0.1:" + s.start(port) + "/");
    }

    // ---------------------------------------------------------------- transport

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
            if (path.startsWith("Uploads/")) {
                serveFile(ex, path.substring("Uploads/".length()));
                return;
            }
            Map<String, String> p = new LinkedHashMap<String, String>();
            Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
            parseQuery(ex.getRequestURI().getRawQuery(), p);
            byte[] body = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.toLowerCase().startsWith("multipart/form-data")) {
                parseMultipart(body, boundary(type), p, files);
            } else if (body.length > 0) {
                parseQuery(new String(body, StandardCharsets.UTF_8), p);
            }
            JsonObject answer;
            synchronized (db) {
                answer = route(path, p, files);
            }
            if (answer == null) {
                send(ex, 404, "application/json; charset=utf-8", bytes(err(404, "接口不存在")));
            } else {
                send(ex, 200, "application/json; charset=utf-8", bytes(answer));
            }
        } catch (RuntimeException e) {
            send(ex, 500, "application/json; charset=utf-8", bytes(err(500, "服务器错误")));
        }
    }

    private byte[] bytes(JsonObject o) {
        return gson.toJson(o).getBytes(StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void parseQuery(String query, Map<String, String> p) {
        if (query == null || query.isEmpty()) return;
        try {
            for (String pair : query.split("&")) {
                if (pair.isEmpty()) continue;
                int eq = pair.indexOf('=');
                String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                if (!p.containsKey(k)) p.put(k, v);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static String boundary(String contentType) {
        for (String part : contentType.split(";")) {
            part = part.trim();
            if (part.startsWith("boundary=")) return part.substring(9).replace("\"", "");
        }
        throw new IllegalArgumentException("no boundary");
    }

    /** Fields go to p; file parts go to files (bytes) and to p (their file name). */
    private static void parseMultipart(byte[] body, String boundary, Map<String, String> p, Map<String, byte[]> files) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] headEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            int headerEnd = indexOf(body, headEnd, start);
            int next = indexOf(body, delim, headerEnd < 0 ? start : headerEnd);
            if (headerEnd < 0 || next < 0) break;
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            int dataEnd = next - 2; // the CRLF before the next delimiter
            byte[] data = Arrays.copyOfRange(body, headerEnd + 4, Math.max(headerEnd + 4, dataEnd));
            String name = attribute(headers, "name");
            String filename = attribute(headers, "filename");
            if (name != null && !p.containsKey(name)) {
                if (filename != null) {
                    files.put(name, data);
                    p.put(name, filename);
                } else {
                    p.put(name, new String(data, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    private static String attribute(String headers, String key) {
        for (String line : headers.split("\r\n")) {
            if (!line.toLowerCase().startsWith("content-disposition")) continue;
            for (String item : line.split(";")) {
                item = item.trim();
                if (item.startsWith(key + "=")) return item.substring(key.length() + 1).replace("\"", "");
            }
        }
        return null;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    /** Stored uploads; otherwise a generated PNG for an image path, a small dummy file for an apk. */
    private void serveFile(HttpExchange ex, String path) throws IOException {
        byte[] stored = uploads.get(path);
        String lower = path.toLowerCase();
        if (stored != null) {
            send(ex, 200, lower.endsWith(".png") ? "image/png" : "image/jpeg", stored);
        } else if (lower.endsWith(".apk")) {
            // An apk that was never uploaded is served as 4096 bytes from a Random seeded with the
            // path's hash, so the same path always gives the same bytes. These bytes are not an
            // Android package, so installing the download fails.
            byte[] apk = new byte[4096];
            new Random(path.hashCode()).nextBytes(apk);
            send(ex, 200, "application/vnd.android.package-archive", apk);
        } else if (lower.matches(".*\\.(png|jpg|jpeg|gif)")) {
            BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
            // An image that was never uploaded becomes a one-colour 64×64 PNG rather than a real
            // picture. The mask and the OR put each channel between 0x40 and 0x7f, so the colour
            // is mid-dark. For example, a hash ending in 0xFF00FF gives 0x7F407F.
            int rgb = (path.hashCode() & 0x7f7f7f) | 0x404040;
            for (int y = 0; y < 64; y++) for (int x = 0; x < 64; x++) img.setRGB(x, y, rgb);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            send(ex, 200, "image/png", out.toByteArray());
        } else {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    // ---------------------------------------------------------------- envelope and store helpers

    private JsonObject ok(String message, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", 200);
        o.addProperty("message", message);
        o.add("data", data == null ? new JsonPrimitive("") : data);
        return o;
    }

    private JsonObject ok(String message) {
        return ok(message, null);
    }

    private static JsonObject err(int code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        o.addProperty("data", "");
        return o;
    }

    /** A JsonObject from key, value, key, value, … (string values). */
    private static JsonObject obj(String... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.addProperty(kv[i], kv[i + 1]);
        return o;
    }

    private JsonArray arr(String key) {
        return db.getAsJsonArray(key);
    }

    private JsonObject master() {
        return db.getAsJsonObject("headmaster");
    }

    private static String s(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static String param(Map<String, String> p, String key) {
        return p.get(key) == null ? "" : p.get(key).trim();
    }

    private static List<JsonObject> objects(JsonArray a) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonElement e : a) list.add(e.getAsJsonObject());
        return list;
    }

    private static JsonObject find(JsonArray a, String key, String value) {
        for (JsonElement e : a) {
            if (e.isJsonObject() && s(e.getAsJsonObject(), key).equals(value)) return e.getAsJsonObject();
        }
        return null;
    }

    private static boolean remove(JsonArray a, String key, String value) {
        for (Iterator<JsonElement> it = a.iterator(); it.hasNext(); ) {
            if (s(it.next().getAsJsonObject(), key).equals(value)) {
                it.remove();
                return true;
            }
        }
        return false;
    }

    private static String nextId(List<JsonObject> items) {
        long max = 0;
        for (JsonObject o : items) {
            try {
                max = Math.max(max, Long.parseLong(s(o, "id")));
            } catch (NumberFormatException ignored) {
            }
        }
        return String.valueOf(max + 1);
    }

    private static long num(JsonObject o, String key) {
        try {
            return Long.parseLong(s(o, key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Sorts by the numeric value of key (then id), newest/highest first when desc. */
    private static void sortBy(List<JsonObject> list, final String key, final boolean desc) {
        Collections.sort(list, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                int c = Long.compare(num(a, key), num(b, key));
                if (c == 0) c = Long.compare(num(a, "id"), num(b, "id"));
                return desc ? -c : c;
            }
        });
    }

    /** One page (nowPage, 1-based) of items; an empty first page is 暂无数据, a page past the end 暂无更多数据. */
    private JsonObject page(List<JsonObject> items, Map<String, String> p) {
        int page = 1;
        try {
            page = Math.max(1, Integer.parseInt(param(p, "nowPage")));
        } catch (NumberFormatException ignored) {
        }
        int from = (page - 1) * PAGE_SIZE;
        if (from >= items.size()) return err(404, page == 1 ? "暂无数据" : "暂无更多数据");
        JsonArray out = new JsonArray();
        for (JsonObject o : items.subList(from, Math.min(items.size(), from + PAGE_SIZE))) out.add(o);
        return ok("获取成功", out);
    }

    private static String now() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new java.math.BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Stores the uploaded files (parts image0, image1, …) under Uploads/news/ and returns their names. */
    private JsonArray saveImages(Map<String, String> p, Map<String, byte[]> files) {
        JsonArray names = new JsonArray();
        for (int i = 0; files.containsKey("image" + i); i++) {
            String original = param(p, "image" + i);
            int dot = original.lastIndexOf('.');
            String ext = dot >= 0 ? original.substring(dot).toLowerCase() : ".jpg";
            String name = "u" + System.currentTimeMillis() + "_" + i + ext;
            uploads.put("news/" + name, files.get("image" + i));
            names.add(name);
        }
        return names;
    }

    // ---------------------------------------------------------------- routes

    private JsonObject route(String path, Map<String, String> p, Map<String, byte[]> files) {
        JsonObject m = master();
        if (path.startsWith("master/") && !OPEN.contains(path)
                && !(param(p, "account").equals(s(m, "headmaster_account"))
                && param(p, "password").equalsIgnoreCase(s(m, "headmaster_password")))) {
            return err(401, "账号或密码错误");
        }
        switch (path) {
            case "master/login": return login(p);
            case "master/quick_login": return quickLogin(p);
            case "master/qq_quick_bind": return bind(p, "master_qq_token", "QQ");
            case "master/wx_quick_bind": return bind(p, "master_wx_token", "微信");
            case "master/cancle_bind": return cancelBind(p);
            case "master/sendVerify": return sendVerify(p);
            case "master/findPassword": return findPassword(p);
            case "master/changePhone": return changePhone(p);
            case "master/changePassword": return changePassword(p);
            case "parent/register": return register(p);
            case "master/getNotice": return getNotice(p);
            case "master/SendNotice": return sendNotice(p, files);
            case "master/deleteNotice":
                return remove(arr("news"), "id", param(p, "notice_id")) ? ok("删除成功") : err(404, "暂无数据");
            case "master/get_all_class": return allClasses();
            case "master/sort": return sort(p);
            case "master/classAttendance": return classAttendance();
            case "master/withoutAttendance": return withoutAttendance(p);
            case "master/withoutAttendanceTeacher": return withoutAttendanceTeacher(p);
            case "master/getLetter": {
                List<JsonObject> letters = objects(arr("letters"));
                sortBy(letters, "add_time", true);
                return page(letters, p);
            }
            case "master/get_letter_reply": return letterReplies(p);
            case "master/letter_reply": return letterReply(p);
            case "master/address_book": {
                List<JsonObject> list = new ArrayList<JsonObject>();
                for (JsonObject c : objects(arr("children"))) {
                    if (!s(c, "cid").equals(param(p, "cid"))) continue;
                    JsonObject o = new JsonObject();
                    for (String k : new String[]{"baby_name", "parent_realname", "parent_phone"}) o.addProperty(k, s(c, k));
                    list.add(o);
                }
                return page(list, p);
            }
            case "master/allowAnonymousType": return anonymous();
            case "master/allowAnonymous": {
                db.addProperty("letter_anonymous", s(db, "letter_anonymous").equals("0") ? "1" : "0");
                JsonObject a = anonymous();
                a.addProperty("message", "设置成功");
                return a;
            }
            case "Device/get_camera_list4": {
                JsonArray out = new JsonArray();
                for (JsonObject d : objects(arr("devices"))) if (s(d, "cid").equals(param(p, "cid"))) out.add(d);
                return ok("获取成功", out.size() == 0 ? new JsonPrimitive("null") : out);
            }
            case "news/slider": {
                JsonArray out = new JsonArray();
                for (JsonElement e : arr("slider")) out.add(base + "Uploads/slider/" + e.getAsString());
                return ok("获取成功", out);
            }
            case "parent/appinfo": {
                JsonObject v = db.getAsJsonObject("version").deepCopy();
                if (!s(v, "app_android_url").startsWith("http")) {
                    v.addProperty("app_android_url", base + "Uploads/" + s(v, "app_android_url"));
                }
                JsonArray out = new JsonArray();
                out.add(v);
                return ok("获取成功", out);
            }
            case "parent/feedback": return feedback(p);
            case "master/get_dynamic": {
                List<JsonObject> list = objects(arr("dynamics"));
                sortBy(list, "createtime", true);
                return page(list, p);
            }
            case "master/SendDynamic": return sendDynamic(p, files);
            case "master/likes": return like(p);
            case "master/delete_dynamic":
                return remove(arr("dynamics"), "id", param(p, "dynamic_id")) ? ok("删除成功") : err(404, "动态不存在");
            case "master/dynamic_comment": return comment(p);
            case "master/delete_comment": {
                JsonObject d = find(arr("dynamics"), "id", param(p, "dynamic_id"));
                return d != null && remove(d.getAsJsonArray("comment"), "id", param(p, "comment_id"))
                        ? ok("删除成功") : err(404, "评论不存在");
            }
            case "master/getNotRead": return notRead();
            case "master/readNotRead": {
                for (String id : param(p, "id").split(",")) {
                    if (!id.trim().isEmpty() && !arr("read_notes").contains(new JsonPrimitive(id.trim()))) {
                        arr("read_notes").add(id.trim());
                    }
                }
                return ok("已读");
            }
            default: return null;
        }
    }

    // ---------------------------------------------------------------- account

    /** The headmaster, or an account that register stored (its phone is its account). */
    private JsonObject login(Map<String, String> p) {
        JsonObject m = master();
        if (!param(p, "phone").equals(s(m, "headmaster_phone"))
                || !param(p, "password").equalsIgnoreCase(s(m, "headmaster_password"))) {
            JsonObject r = find(arr("registrations"), "phone", param(p, "phone"));
            if (r == null || !param(p, "password").equalsIgnoreCase(s(r, "password"))) return err(401, "账号或密码错误");
            return ok("登录成功", obj("headmaster_account", s(r, "phone"), "headmaster_phone", s(r, "phone"),
                    "headmaster_password", s(r, "password")));
        }
        m.addProperty("device_uuid", param(p, "uuid"));
        return ok("登录成功", m.deepCopy());
    }

    private JsonObject quickLogin(Map<String, String> p) {
        JsonObject m = master();
        String token = param(p, "token");
        if (token.isEmpty() || !(token.equals(s(m, "master_qq_token")) || token.equals(s(m, "master_wx_token")))) {
            return err(404, "该账号未绑定");
        }
        m.addProperty("device_uuid", param(p, "uuid"));
        return ok("登录成功", m.deepCopy());
    }

    /** RelationActivity and SettingActivity send user/pass (MD5). */
    private JsonObject bind(Map<String, String> p, String field, String what) {
        JsonObject m = master();
        if (!param(p, "user").equals(s(m, "headmaster_phone"))
                || !param(p, "pass").equalsIgnoreCase(s(m, "headmaster_password"))) {
            return err(401, "账号或密码错误");
        }
        String token = param(p, "token");
        if (token.isEmpty()) return err(400, "授权信息无效");
        if (!s(m, field).isEmpty() && !s(m, field).equals(token)) return err(400, "该账号已绑定其他" + what);
        m.addProperty(field, token);
        if (!param(p, "uuid").isEmpty()) m.addProperty("device_uuid", param(p, "uuid"));
        return ok("绑定成功", m.deepCopy());
    }

    private JsonObject cancelBind(Map<String, String> p) {
        String type = param(p, "type");
        String field = type.equals("qq") ? "master_qq_token" : type.equals("wx") ? "master_wx_token" : null;
        if (field == null) return err(400, "参数错误");
        if (s(master(), field).isEmpty()) return err(400, "该账号未绑定");
        master().addProperty(field, "");
        return ok("解除绑定成功");
    }

    private JsonObject sendVerify(Map<String, String> p) {
        String phone = param(p, "phone");
        if (!phone.matches("1\\d{10}")) return err(400, "手机号码格式错误");
        if (param(p, "type").equals("3") && !phone.equals(s(master(), "headmaster_phone"))) {
            return err(404, "该手机号未注册");
        }
        String code = String.valueOf(1000 + random.nextInt(9000));
        codes.addProperty(phone, code);
        // The SMS the phone would get, on the console.
        System.out.println("SMS to " + phone + ": 验证码 " + code);
        return ok("验证码已发送", new JsonPrimitive(code));
    }

    /** The request must carry the code sent to the phone. */
    private String checkCode(String phone, String code) {
        return codes.has(phone) && codes.get(phone).getAsString().equals(code) ? null : "验证码错误";
    }

    private JsonObject findPassword(Map<String, String> p) {
        String phone = param(p, "phone");
        if (!phone.equals(s(master(), "headmaster_phone"))) return err(404, "该手机号未注册");
        String problem = checkCode(phone, param(p, "code"));
        if (problem != null) return err(400, problem);
        String pwd = param(p, "now_password");
        if (pwd.isEmpty()) return err(400, "密码不能为空");
        // The app sends the new password in plain text; the store keeps MD5 hex.
        master().addProperty("headmaster_password", md5(pwd));
        codes.remove(phone);
        return ok("密码重置成功");
    }

    private JsonObject changePhone(Map<String, String> p) {
        String phone = param(p, "new_phone");
        if (!phone.matches("1\\d{10}")) return err(400, "手机号码格式错误");
        String problem = checkCode(phone, param(p, "code"));
        if (problem != null) return err(400, problem);
        master().addProperty("headmaster_phone", phone);
        codes.remove(phone);
        return ok("修改成功");
    }

    /** ChangePwdActivity sends both passwords in plain text. */
    private JsonObject changePassword(Map<String, String> p) {
        String old = param(p, "old_password"), pwd = param(p, "new_password");
        if (!md5(old).equals(s(master(), "headmaster_password"))) return err(400, "原密码错误");
        if (pwd.length() < 6 || pwd.length() > 20) return err(400, "密码由6-20位英文字母、数字或字符组成");
        master().addProperty("headmaster_password", md5(pwd));
        return ok("修改成功");
    }

    private JsonObject register(Map<String, String> p) {
        String phone = param(p, "phone");
        if (!phone.matches("1\\d{10}")) return err(400, "手机号码格式错误");
        if (phone.equals(s(master(), "headmaster_phone")) || find(arr("registrations"), "phone", phone) != null) {
            return err(400, "该手机号已注册");
        }
        String sent = codes.has(phone) ? codes.get(phone).getAsString() : null;
        if (sent == null || !sent.equals(param(p, "code"))) return err(400, "验证码错误");
        if (param(p, "password").isEmpty()) return err(400, "密码不能为空");
        arr("registrations").add(obj("phone", phone, "password", param(p, "password"), "createtime", now()));
        codes.remove(phone);
        return ok("注册成功");
    }

    private JsonObject feedback(Map<String, String> p) {
        String content = param(p, "feedback_content");
        if (content.isEmpty()) return err(400, "反馈内容不能为空");
        arr("feedback").add(obj("account", param(p, "account"), "feedback_qq", param(p, "feedback_qq"),
                "feedback_content", content, "createtime", now()));
        return ok("提交成功，感谢您的反馈");
    }

    private JsonObject anonymous() {
        return ok("获取成功", obj("letter_anonymous", s(db, "letter_anonymous").equals("0") ? "0" : "1"));
    }

    // ---------------------------------------------------------------- notices, recipes, plans

    private JsonObject getNotice(Map<String, String> p) {
        String type = param(p, "news_type");
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject n : objects(arr("news"))) {
            if (s(n, "news_type").equals(type) && (!type.equals("3") || s(n, "cid").equals(param(p, "cid")))) list.add(n);
        }
        sortBy(list, "createtime", true);
        return page(list, p);
    }

    /** news_type 1 notice, 2 recipe, 3 teaching plan (one per class in cid_str). */
    private JsonObject sendNotice(Map<String, String> p, Map<String, byte[]> files) {
        String type = param(p, "news_type"), content = param(p, "content");
        if (!type.matches("[123]")) return err(400, "参数错误");
        if (content.isEmpty()) return err(400, "请发布点内容吧！");
        List<String> cids = new ArrayList<String>();
        for (String c : param(p, "cid_str").split(",")) if (!c.trim().isEmpty()) cids.add(c.trim());
        if (type.equals("3") && cids.isEmpty()) return err(400, "请选择发布范围");
        JsonArray images = saveImages(p, files);
        for (String cid : type.equals("3") ? cids : Collections.singletonList((String) null)) {
            JsonObject n = obj("id", nextId(objects(arr("news"))), "news_type", type, "news_content", content,
                    "createtime", now(), "visible_type", param(p, "visible_type"), "cid_str", param(p, "cid_str"));
            if (cid != null) n.addProperty("cid", cid);
            n.add("news_images", images.deepCopy());
            arr("news").add(n);
        }
        return ok("发布成功");
    }

    // ---------------------------------------------------------------- classes and attendance

    private List<JsonObject> classesBySort() {
        List<JsonObject> list = objects(arr("classes"));
        sortBy(list, "sort", false);
        return list;
    }

    private JsonObject allClasses() {
        JsonArray out = new JsonArray();
        for (JsonObject c : classesBySort()) out.add(c);
        return ok("获取成功", out);
    }

    /** SortActivity sends the sort values of the two classes to swap. */
    private JsonObject sort(Map<String, String> p) {
        JsonObject a = find(arr("classes"), "sort", param(p, "sort1"));
        JsonObject b = find(arr("classes"), "sort", param(p, "sort2"));
        if (a == null || b == null) return err(400, "排序失败");
        String t = s(a, "sort");
        a.addProperty("sort", s(b, "sort"));
        b.addProperty("sort", t);
        return ok("排序成功");
    }

    private static boolean absentOn(JsonObject person, LocalDate day) {
        JsonArray a = person.getAsJsonArray("absent");
        return a != null && a.contains(new JsonPrimitive(day.toString()));
    }

    /** Presence rate in percent over the days (people × days), e.g. "83.3". */
    private static String rate(List<JsonObject> people, List<LocalDate> days) {
        int total = people.size() * days.size(), present = total;
        for (JsonObject o : people) for (LocalDate d : days) if (absentOn(o, d)) present--;
        double pct = total == 0 ? 100 : present * 100.0 / total;
        return pct == Math.rint(pct) ? String.valueOf((long) pct) : String.format(Locale.ROOT, "%.1f", pct);
    }

    /** Puts week (last 7 days), today and month (days of this month among the last 7) rates into o. */
    private void rates(JsonObject o, List<JsonObject> people) {
        List<LocalDate> week = new ArrayList<LocalDate>(), month = new ArrayList<LocalDate>();
        for (int i = 0; i < 7; i++) {
            LocalDate d = today.minusDays(i);
            week.add(d);
            if (d.getMonth() == today.getMonth()) month.add(d);
        }
        o.addProperty("week", rate(people, week));
        o.addProperty("today", rate(people, Collections.singletonList(today)));
        o.addProperty("month", rate(people, month));
    }

    private JsonObject classAttendance() {
        JsonObject o = new JsonObject();
        List<JsonObject> children = objects(arr("children"));
        rates(o, children);
        JsonArray list = new JsonArray();
        for (JsonObject c : classesBySort()) {
            List<JsonObject> kids = new ArrayList<JsonObject>();
            for (JsonObject k : children) if (s(k, "cid").equals(s(c, "id"))) kids.add(k);
            int actual = 0;
            for (JsonObject k : kids) if (!absentOn(k, today)) actual++;
            JsonObject row = new JsonObject();
            row.addProperty("name", s(c, "class_name"));
            row.addProperty("cid", s(c, "id"));
            row.addProperty("total", kids.size());
            row.addProperty("actual", actual);
            row.addProperty("scale", rate(kids, Collections.singletonList(today)));
            list.add(row);
        }
        o.add("list", list);
        return ok("获取成功", o);
    }

    /** The app sends "time" as yyyy-MM-dd or y-M-d (no zero padding). */
    private static LocalDate day(Map<String, String> p) {
        String t = param(p, "time");
        try {
            String[] parts = t.split("-");
            return LocalDate.of(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2]));
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static JsonArray absentees(List<JsonObject> people, LocalDate day, String nameKey) {
        JsonArray out = new JsonArray();
        for (JsonObject o : people) {
            if (!absentOn(o, day)) continue;
            out.add(obj("baby_name", s(o, nameKey)));
        }
        return out;
    }

    private JsonObject withoutAttendance(Map<String, String> p) {
        LocalDate d = day(p);
        if (d == null) return err(400, "日期格式错误");
        List<JsonObject> kids = new ArrayList<JsonObject>();
        for (JsonObject k : objects(arr("children"))) if (s(k, "cid").equals(param(p, "cid"))) kids.add(k);
        JsonArray out = absentees(kids, d, "baby_name");
        return out.size() == 0 ? err(404, "暂无数据") : ok("获取成功", out);
    }

    private JsonObject withoutAttendanceTeacher(Map<String, String> p) {
        LocalDate d = day(p);
        if (d == null) return err(400, "日期格式错误");
        List<JsonObject> teachers = objects(arr("teachers"));
        JsonObject o = new JsonObject();
        rates(o, teachers);
        o.add("list", absentees(teachers, d, "name"));
        return ok("获取成功", o);
    }

    // ---------------------------------------------------------------- letters

    private JsonObject letterReplies(Map<String, String> p) {
        String id = param(p, "letter_id");
        if (find(arr("letters"), "id", id) == null) return err(404, "暂无数据");
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject r : objects(arr("letter_replies"))) if (s(r, "letter_id").equals(id)) list.add(r);
        sortBy(list, "add_time", false);
        JsonArray out = new JsonArray();
        for (JsonObject r : list) out.add(r);
        return ok("获取成功", out);
    }

    private JsonObject letterReply(Map<String, String> p) {
        String id = param(p, "letter_id"), content = param(p, "content");
        if (find(arr("letters"), "id", id) == null) return err(404, "信件不存在");
        if (content.isEmpty()) return err(400, "回复内容不能为空");
        arr("letter_replies").add(obj("letter_id", id, "hid", s(master(), "id"),
                "headmaster_name", s(master(), "headmaster_name"), "content", content, "add_time", now()));
        return ok("回复成功");
    }

    // ---------------------------------------------------------------- dynamics and notes

    private JsonObject sendDynamic(Map<String, String> p, Map<String, byte[]> files) {
        String content = param(p, "content");
        if (content.isEmpty()) return err(400, "请发布点内容吧！");
        JsonObject m = master();
        String name = s(m, "headmaster_name"), avatar = s(m, "headmaster_avatar");
        JsonObject d = obj("id", nextId(objects(arr("dynamics"))), "hid", s(m, "id"), "publisher", name,
                "publisher_avatar", avatar, "headmaster_name", name, "headmaster_avatar", avatar,
                "dynamic_title", content, "createtime", now(), "is_visible", "1", "dynamic_type", param(p, "dynamic_type"),
                "visible_type", param(p, "visible_type"), "cid_str", param(p, "cid_str"));
        d.add("dynamic_images", saveImages(p, files));
        d.add("comment", new JsonArray());
        d.add("liker", new JsonArray());
        arr("dynamics").add(d);
        return ok("发布成功");
    }

    /** Toggles the headmaster's like; data = [{"liker":[…]}] as the callers read data[0].liker. */
    private JsonObject like(Map<String, String> p) {
        JsonObject d = find(arr("dynamics"), "id", param(p, "dynamic_id"));
        if (d == null) return err(404, "动态不存在");
        JsonArray likers = d.getAsJsonArray("liker");
        boolean removed = remove(likers, "mid", s(master(), "id"));
        if (!removed) {
            likers.add(obj("mid", s(master(), "id"), "headmaster_name", s(master(), "headmaster_name")));
        }
        JsonObject item = obj("id", s(d, "id"));
        item.add("liker", likers.deepCopy());
        JsonArray out = new JsonArray();
        out.add(item);
        return ok(removed ? "已取消点赞" : "点赞成功", out);
    }

    private static String author(JsonObject c) {
        for (String k : new String[]{"parent_realname", "teacher_name", "headmaster_name"}) {
            if (!s(c, k).isEmpty()) return s(c, k);
        }
        return "";
    }

    /** obj_id "0" comments on the dynamic; any other id replies to that comment. */
    private JsonObject comment(Map<String, String> p) {
        JsonObject d = find(arr("dynamics"), "id", param(p, "dynamic_id"));
        if (d == null) return err(404, "动态不存在");
        String content = param(p, "content"), objId = param(p, "obj_id");
        if (content.isEmpty()) return err(400, "评论内容不能为空");
        JsonObject target = objId.equals("0") ? null : find(d.getAsJsonArray("comment"), "id", objId);
        if (!objId.equals("0") && target == null) return err(404, "评论不存在");
        List<JsonObject> all = new ArrayList<JsonObject>();
        for (JsonObject x : objects(arr("dynamics"))) all.addAll(objects(x.getAsJsonArray("comment")));
        JsonObject m = master();
        JsonObject c = obj("id", nextId(all), "hid", s(m, "id"), "headmaster_name", s(m, "headmaster_name"),
                "headmaster_avatar", s(m, "headmaster_avatar"), "obj_id", objId, "content", content, "createtime", now());
        if (target != null) c.addProperty("obj_name", author(target));
        d.getAsJsonArray("comment").add(c);
        return ok("评论成功", c.deepCopy());
    }

    /** Unread notes: others' comments on the headmaster's own dynamics, newest first. */
    private JsonObject notRead() {
        String hid = s(master(), "id");
        List<JsonObject> notes = new ArrayList<JsonObject>();
        for (JsonObject d : objects(arr("dynamics"))) {
            if (!s(d, "hid").equals(hid)) continue;
            for (JsonObject c : objects(d.getAsJsonArray("comment"))) {
                if (s(c, "hid").equals(hid) || arr("read_notes").contains(new JsonPrimitive(s(c, "id")))) continue;
                JsonObject n = obj("id", s(c, "id"), "did", s(d, "id"), "content", s(c, "content"),
                        "createtime", s(c, "createtime"), "dynamic_title", s(d, "dynamic_title"));
                for (String k : new String[]{"parent_realname", "parent_avatar", "teacher_name", "teacher_avatar",
                        "headmaster_name", "headmaster_avatar"}) {
                    if (c.has(k)) n.addProperty(k, s(c, k));
                }
                notes.add(n);
            }
        }
        sortBy(notes, "createtime", true);
        JsonArray out = new JsonArray();
        for (JsonObject n : notes) out.add(n);
        return ok("获取成功", out);
    }
}

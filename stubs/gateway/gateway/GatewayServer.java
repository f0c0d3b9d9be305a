// Stand-in for the app's backend gateway (the "router" at Constant.HOST_PATH), which cannot be had:
// an in-memory HTTP server on 127.0.0.1 that answers the methods the app sends, computing each answer
// from what the app sent before. Each area of methods lives in its own *Methods class.
package gateway;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class GatewayServer {

    /** One gateway method: returns the fields of the response body (besides the result fields). */
    public interface Method {
        Map<String, Object> handle(Req req);
    }

    /** A refusal: sent under the method's own response key with this result_code. */
    public static class Fail extends RuntimeException {
        public final String code;
        public final Map<String, Object> extra;

        public Fail(String code, String msg) {
            this(code, msg, new LinkedHashMap<>());
        }

        public Fail(String code, String msg, Map<String, Object> extra) {
            super(msg);
            this.code = code;
            this.extra = extra;
        }
    }

    /** The form (or query) parameters of one request. */
    public static class Req {
        public final Map<String, String> p;
        public final String host;

        Req(Map<String, String> p, String host) {
            this.p = p;
            this.host = host;
        }

        /** The value, or "" when absent. */
        public String get(String key) {
            String v = p.get(key);
            return v == null ? "" : v;
        }

        public String need(String key) {
            String v = get(key);
            if (v.isEmpty()) {
                throw new Fail("01", "缺少参数" + key);
            }
            return v;
        }
    }

    public static final Gson GSON = new GsonBuilder().serializeNulls().create();

    private final Map<String, Method> methods = new ConcurrentHashMap<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    /** entity -> id -> record (records are maps keyed by the request param names, plus "id"). */
    public final Map<String, Map<String, Map<String, Object>>> data = new ConcurrentHashMap<>();
    /** Every request received, oldest first (method and params), for tests to read. */
    public final List<Map<String, String>> requests = new ArrayList<>();
    private long seq = 100;
    private HttpServer http;
    public ClientMethods clientMethods;
    public AccountMethods accounts;
    public SyncMethods sync;
    public PrintMethods print;
    public ShiftMethods shift;
    public ReportMethods reports;
    public CatalogueMethods catalogue;
    public StaffMethods staff;
    public OrderMethods orders;
    public PayMethods pay;
    public MemberMethods member;
    public SettingsMethods settings;

    public GatewayServer() {
        new ClientMethods(this);
        new AccountMethods(this);
        new TableMethods(this);
        new SyncMethods(this);
        new PrintMethods(this);
        new ShiftMethods(this);
        new ReportMethods(this);
        new CatalogueMethods(this);
        new StaffMethods(this);
        new OrderMethods(this);
        new PayMethods(this);
        new MemberMethods(this);
        new SettingsMethods(this);
    }

    public GatewayServer start() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::serve);
        http.start();
        return this;
    }

    public void stop() {
        http.stop(0);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The address to put in the app's host_path preference. */
    public String url() {
        return "http://127.0.0.1:" + port() + "/opengw/router/rest.htm";
    }

    public void on(String method, Method m) {
        methods.put(method, m);
    }

    /** Serves bytes at GET /files/<name>; returns the absolute URL as the app's host would reach it. */
    public String putFile(String name, byte[] bytes) {
        files.put(name, bytes);
        return "http://127.0.0.1:" + port() + "/files/" + name;
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (path.startsWith("/files/")) {
            byte[] body = files.get(path.substring(7));
            ex.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body == null ? new byte[0] : body);
            }
            return;
        }
        Map<String, String> p = new LinkedHashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), p);
        parseForm(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), p);
        String method = p.getOrDefault("method", "");
        byte[] out = answer(method, new Req(p, ex.getRequestHeaders().getFirst("Host"))).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** Runs one method and renders the envelope {"<method with dots as _>_response": {...}}. */
    public synchronized String answer(String method, Req req) {
        requests.add(req.p);
        Map<String, Object> body = new LinkedHashMap<>();
        Method m = methods.get(method);
        try {
            if (m == null) {
                throw new Fail("02", "未知方法" + method);
            }
            Map<String, Object> fields = m.handle(req);
            body.put("result_code", "00");
            body.put("success", "true");
            body.put("result_code_msg", "成功");
            if (fields != null) {
                body.putAll(fields);
            }
        } catch (Fail f) {
            body.put("result_code", f.code);
            body.put("success", "false");
            body.put("result_code_msg", f.getMessage());
            body.putAll(f.extra);
        }
        Map<String, Object> env = new LinkedHashMap<>();
        env.put(method.replace('.', '_') + "_response", body);
        return GSON.toJson(env);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            bos.write(buf, 0, n);
        }
        return bos.toByteArray();
    }

    private static void parseForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                into.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
    }

    // ---------------------------------------------------------------- the in-memory records

    public synchronized String nextId() {
        return String.valueOf(++seq);
    }

    public Map<String, Map<String, Object>> table(String entity) {
        return data.computeIfAbsent(entity, k -> new LinkedHashMap<>());
    }

    public Map<String, Object> find(String entity, String id) {
        return table(entity).get(id);
    }

    public Map<String, Object> need(String entity, String id) {
        Map<String, Object> r = find(entity, id);
        if (r == null) {
            throw new Fail("03", "记录不存在");
        }
        return r;
    }

    /** The records of an entity whose field equals the value (all records when field is null). */
    public List<Map<String, Object>> where(String entity, String field, String value) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> r : table(entity).values()) {
            if (field == null || String.valueOf(value).equals(String.valueOf(r.get(field)))) {
                out.add(r);
            }
        }
        return out;
    }

    public Map<String, Object> insert(String entity, Map<String, Object> record) {
        record.putIfAbsent("id", nextId());
        table(entity).put(String.valueOf(record.get("id")), record);
        return record;
    }

    /** Refuses (376) a value of a field that another record of the same store already holds. */
    public void unique(String entity, String field, String value, String storeNo, String exceptId, String code) {
        for (Map<String, Object> r : where(entity, "store_no", storeNo)) {
            if (value.equals(r.get(field)) && !String.valueOf(r.get("id")).equals(exceptId)) {
                throw new Fail(code, "名称已存在");
            }
        }
    }

    /** Adds a record from the request's params (all but "method"). */
    public Map<String, Object> add(String entity, Req req, String uniqueField) {
        if (uniqueField != null) {
            unique(entity, uniqueField, req.need(uniqueField), req.get("store_no"), null, "376");
        }
        Map<String, Object> r = new LinkedHashMap<>(req.p);
        r.remove("method");
        r.remove("access_token");
        r.remove("id");
        return insert(entity, r);
    }

    /** Updates the record with the id param (or idParam): params given as "" are left as they were. */
    public Map<String, Object> update(String entity, Req req, String idParam, String uniqueField) {
        Map<String, Object> r = need(entity, req.need(idParam));
        if (uniqueField != null && !req.get(uniqueField).isEmpty()) {
            unique(entity, uniqueField, req.get(uniqueField), String.valueOf(r.get("store_no")),
                    String.valueOf(r.get("id")), "376");
        }
        for (Map.Entry<String, String> e : req.p.entrySet()) {
            if (!e.getValue().isEmpty() && !e.getKey().equals(idParam) && !e.getKey().equals("method")
                    && !e.getKey().equals("access_token")) {
                r.put(e.getKey(), e.getValue());
            }
        }
        return r;
    }

    public Map<String, Object> remove(String entity, String id) {
        Map<String, Object> r = table(entity).remove(id);
        if (r == null) {
            throw new Fail("03", "记录不存在");
        }
        return r;
    }

    // ---------------------------------------------------------------- small helpers for the methods

    public static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    public static String str(Object o) {
        return o == null ? "" : String.valueOf(o);
    }

    public static BigDecimal money(Object o) {
        String s = str(o);
        return s.isEmpty() ? BigDecimal.ZERO : new BigDecimal(s);
    }

    public static String money2(BigDecimal b) {
        return b.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /** Parses "yyyy-MM-dd[ HH:mm[:ss]]" to millis; an end bound covers the whole day, minute or second it names. */
    public static long time(String s, boolean end) {
        String[] formats = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"};
        long[] spans = {1000, 60_000, 24L * 3600 * 1000};
        for (int i = 0; i < formats.length; i++) {
            try {
                long t = new SimpleDateFormat(formats[i]).parse(s.trim()).getTime();
                return end ? t + spans[i] - 1 : t;
            } catch (ParseException e) {
                // try the next form
            }
        }
        throw new Fail("01", "时间格式错误" + s);
    }

    public static String now() {
        return String.valueOf(System.currentTimeMillis());
    }

    /** The ids of a comma-separated list, blanks left out. */
    public static List<String> ids(Object csv) {
        List<String> out = new ArrayList<>();
        for (String id : str(csv).split(",")) {
            if (!id.trim().isEmpty()) {
                out.add(id.trim());
            }
        }
        return out;
    }

    /** Page index (from 1) of a list, size records a page. */
    public static <T> List<T> page(List<T> all, int index, int size) {
        int from = Math.min(Math.max(index - 1, 0) * size, all.size());
        return all.subList(from, Math.min(from + size, all.size()));
    }

    public static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }
}

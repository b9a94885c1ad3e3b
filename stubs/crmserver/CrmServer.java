// Stand-in for the company's CRM server (not served; a small in-memory replacement): the HTTP side, sessions and the core endpoints.
package crmserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class CrmServer {

    /** 一个接口：收到请求，返回信封 */
    public interface Handler {
        Envelope handle(Req req) throws Exception;
    }

    /** 上传的文件 */
    public static class Upload {
        public final String filename;
        public final String contentType;
        public final byte[] bytes;

        Upload(String filename, String contentType, byte[] bytes) {
            this.filename = filename;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    /** 一次请求：路径（无开头的 /）、参数、文件、登录的员工和其公司（登录接口时为 null） */
    public static class Req {
        public final String path;
        public final Map<String, String> params;
        public final Map<String, Upload> files;
        public final Store.Staff staff;
        public final Store.Company company;

        Req(String path, Map<String, String> params, Map<String, Upload> files, Store.Staff staff, Store.Company company) {
            this.path = path;
            this.params = params;
            this.files = files;
            this.staff = staff;
            this.company = company;
        }

        public String param(String name) {
            return params.getOrDefault(name, "");
        }

        public int intParam(String name, int def) {
            try {
                return Integer.parseInt(params.get(name).trim());
            } catch (Exception e) {
                return def;
            }
        }
    }

    /** 响应信封 {"code":N,"msg":"...","data":...}，data 为 null 时不输出 */
    public static class Envelope {
        public final int code;
        public final String msg;
        public final Object data;

        public Envelope(int code, String msg, Object data) {
            this.code = code;
            this.msg = msg;
            this.data = data;
        }

        public static Envelope ok(Object data) {
            return new Envelope(1, "成功", data);
        }

        public static Envelope ok(String msg, Object data) {
            return new Envelope(1, msg, data);
        }

        public static Envelope fail(int code, String msg) {
            return new Envelope(code, msg, null);
        }

        public static Envelope error(String msg) {
            return fail(0, msg);
        }
    }

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private static final Map<String, String> H5_TITLES = Map.of("jianke", "见客", "datacenter", "数据中心", "version", "版本日志",
            "robot", "智能机器人", "resource", "资源中心", "sms", "短信群发", "service", "服务协议");

    /** 路径 -> 接口；以 / 或 _ 结尾的键也按前缀匹配（如 api/material/index_1） */
    public final Map<String, Handler> routes = new LinkedHashMap<>();
    /** 不需要 token 的接口 */
    private final List<String> open = new ArrayList<>(Arrays.asList("api/staff/login"));

    private final HttpServer server;
    private final Store store;

    private CrmServer(HttpServer server) {
        this.server = server;
        this.store = Store.load(baseUrl());
        registerCore();
        StorageApi.register(this);
        ClientApi.register(this);
        CallApi.register(this);
        ClueApi.register(this);
        OrderApi.register(this);
        MineApi.register(this);
        server.createContext("/", this::serve);
    }

    public static CrmServer start(int port) {
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            CrmServer crm = new CrmServer(http);
            http.start();
            return crm;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** 不需要 token 的接口 */
    void open(String path) {
        open.add(path);
    }

    public Store store() {
        return store;
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) {
        CrmServer crm = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("CRM stand-in at " + crm.baseUrl());
    }

    /*================================ 核心接口 ================================*/

    private void registerCore() {
        routes.put("api/staff/login", this::login);
        routes.put("api/staff/logout", r -> {
            store.tokens.remove(r.param("token"));
            return Envelope.ok("已退出登录", null);
        });
        routes.put("api/staff/actioncode", r -> Envelope.ok(r.staff.actioncode));
        routes.put("api/mine/index", this::mineIndex);
        routes.put("api/client/remind", this::clientRemind);
        routes.put("api/index/jianke", r -> Envelope.ok(baseUrl() + "h5/jianke"));
        routes.put("api/sip/getmode", r -> {
            Store.CallMode mode = store.callMode(r.company.call_mode);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", String.valueOf(mode.id));
            m.put("name", mode.name);
            return Envelope.ok(m);
        });
    }

    private Envelope login(Req r) {
        Store.Staff s = store.staffByMobile(r.param("mobile"));
        if (s == null || !s.pwd.equals(r.param("pwd"))) return Envelope.error("账号或密码错误");
        if (!"1".equals(s.staff_enable)) return Envelope.error("账号已停用，请联系管理员");
        Store.Company c = store.company(s.company_id);
        if (store.expired(c)) return expiredEnvelope(c);
        return Envelope.ok("登录成功", store.staffModel(s, store.newToken(s)));
    }

    private Envelope mineIndex(Req r) {
        Store.Staff s = r.staff;
        Store.Company c = r.company;
        int total = 0, valid = 0, sum = 0;
        for (Store.CallRecord call : store.callsToday(s)) {
            total++;
            if (call.duration > 0) {
                valid++;
                sum += call.duration;
            }
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("title", "今日");
        m.put("total_num", total);
        m.put("valid_num", valid);
        m.put("sum_time", duration(sum));
        m.put("avg_time", duration(valid == 0 ? 0 : sum / valid));
        m.put("finish", String.valueOf(valid));
        m.put("task", String.valueOf(c.call_task));
        m.put("task_cn", "有效通话 " + c.call_task + " 次");
        m.put("percent", c.call_task == 0 ? 0 : Math.min(100, valid * 100 / c.call_task));
        m.put("is_update", older(r.param("version"), store.latest_version) ? 1 : 0);
        m.put("is_source", c.has_clue_pool);
        m.put("show_rank", c.show_rank);
        m.put("notice_unread", store.unreadNotices(s));
        m.put("show_clue_mobile", c.show_clue_mobile);
        m.put("show_client_mobile", c.show_client_mobile);
        m.put("consultant", c.consultant);
        m.put("staff", store.staffModel(s, null));
        m.put("banners", c.banners);
        return Envelope.ok(m);
    }

    private Envelope clientRemind(Req r) {
        int days = r.company.unfollow_days;
        int count = store.unfollowedClients(r.staff, days).size();
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("remind", count > 0 ? 1 : 0);
        m.put("unfollow_days", days);
        m.put("title", "您有 <font color='#FF6A00'>" + count + "</font> 个客户待跟进");
        m.put("desc", "以下客户已超过 <b>" + days + "</b> 天未跟进，共 <font color='#FF6A00'>" + count + "</font> 个，请及时跟进");
        return Envelope.ok(m);
    }

    /** 版本号 a 是否低于 b（按点分的数字逐段比较） */
    static boolean older(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length && x[i].matches("\\d+") ? Integer.parseInt(x[i]) : 0;
            int q = i < y.length && y[i].matches("\\d+") ? Integer.parseInt(y[i]) : 0;
            if (p != q) return p < q;
        }
        return false;
    }

    /** 秒 -> HH:mm:ss */
    static String duration(int seconds) {
        return String.format("%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    Envelope expiredEnvelope(Store.Company c) {
        return Envelope.fail(-4, "您的账号已于 " + c.expire_date + " 到期，请联系客服续费");
    }

    /*================================ HTTP ================================*/

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
            if (path.startsWith("static/")) {
                send(ex, 200, "image/png", png(path));
            } else if (path.startsWith("files/")) {
                CrmServer.Upload file;
                synchronized (store) {
                    file = store.files.get(path.substring(6));
                }
                if (file == null) send(ex, 404, "text/plain", new byte[0]);
                else send(ex, 200, file.contentType, file.bytes);
            } else if (path.startsWith("h5/")) {
                String html = page(path.substring(3));
                if (html == null) send(ex, 404, "text/plain", new byte[0]);
                else send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
            } else {
                Handler handler = route(path);
                if (handler == null) {
                    send(ex, 404, "text/plain", new byte[0]);
                    return;
                }
                Envelope env;
                synchronized (store) {
                    env = dispatch(path, handler, ex);
                }
                // 信封的 code 是 HTTP 错误码时（如上传凭证无效）按该状态返回
                send(ex, env.code >= 400 && env.code < 600 ? env.code : 200, "application/json; charset=utf-8", GSON.toJson(env).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private Handler route(String path) {
        Handler h = routes.get(path);
        if (h != null) return h;
        String best = null;
        for (String key : routes.keySet()) {
            if ((key.endsWith("/") || key.endsWith("_")) && path.startsWith(key) && (best == null || key.length() > best.length())) best = key;
        }
        return best == null ? null : routes.get(best);
    }

    /** 解析参数 → 校验 token、公司到期、权限 → 调接口 */
    private Envelope dispatch(String path, Handler handler, HttpExchange ex) throws Exception {
        Map<String, String> params = new HashMap<>();
        Map<String, Upload> files = new HashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), params);
        if ("POST".equalsIgnoreCase(ex.getRequestMethod())) {
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (type.startsWith("multipart/form-data")) parseMultipart(body, type, params, files);
            else parseForm(new String(body, StandardCharsets.UTF_8), params);
        }
        if (open.contains(path)) return handler.handle(new Req(path, params, files, null, null));

        Store.Staff staff = store.staffByToken(params.get("token"));
        if (staff == null) return Envelope.fail(-1, "登录已失效，请重新登录");
        Store.Company company = store.company(staff.company_id);
        if (store.expired(company)) return expiredEnvelope(company);
        for (String prefix : staff.deny) {
            if (path.startsWith(prefix)) return Envelope.fail(4001, "没有权限");
        }
        return handler.handle(new Req(path, params, files, staff, company));
    }

    private static void parseForm(String raw, Map<String, String> params) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String key = i < 0 ? pair : pair.substring(0, i);
            String value = i < 0 ? "" : pair.substring(i + 1);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    /** multipart/form-data：按 ISO-8859-1 切分以保留文件字节 */
    private static void parseMultipart(byte[] body, String type, Map<String, String> params, Map<String, Upload> files) {
        String boundary = type.substring(type.indexOf("boundary=") + 9).replace("\"", "").split(";")[0].trim();
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split("--" + Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            String headers = part.substring(0, split);
            String content = part.substring(split + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            String name = headerAttr(headers, "name");
            String filename = headerAttr(headers, "filename");
            if (name == null) continue;
            if (filename == null) {
                params.put(name, new String(bytes, StandardCharsets.UTF_8));
            } else {
                String contentType = "application/octet-stream";
                for (String line : headers.split("\r\n")) {
                    if (line.toLowerCase().startsWith("content-type:")) contentType = line.substring(13).trim();
                }
                files.put(name, new Upload(new String(filename.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8), contentType, bytes));
            }
        }
    }

    private static String headerAttr(String headers, String attr) {
        Matcher m = Pattern.compile("[; ]" + attr + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    /** /h5/<name> 的简单网页；h5/article/<id> 为文章 */
    private String page(String name) {
        String title = H5_TITLES.get(name);
        String text = title;
        if (name.startsWith("article/")) {
            synchronized (store) {
                for (Store.Article a : store.articles) {
                    if (name.equals("article/" + a.id)) {
                        title = a.title;
                        text = a.describe;
                    }
                }
            }
        }
        if (title == null) return null;
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head>"
                + "<body><h1>" + title + "</h1><p>" + text + "</p></body></html>";
    }

    /** /static/* 一张按文件名着色的小 PNG */
    private static byte[] png(String path) throws IOException {
        BufferedImage img = new BufferedImage(16, 8, BufferedImage.TYPE_INT_RGB);
        Color color = new Color(Color.HSBtoRGB((path.hashCode() & 0xff) / 255f, 0.5f, 0.9f));
        for (int i = 0; i < 16 * 8; i++) img.setRGB(i % 16, i / 16, color.getRGB());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}

// Stand-in for the company's CRM server (not served; a small in-memory replacement): the in-memory data, seeded from seed.json.
package crmserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class Store {

    public static class Company {
        public int id;
        public String company_name;
        public String expire_date;          // yyyy-MM-dd，过了这一天即到期
        public int unfollow_days;           // 客户超过几天未跟进提醒
        public String consultant;           // 客服顾问手机号
        public int call_mode;               // 当前拨号方式 id（见 call_modes）
        public int has_clue_pool;           // 是否有线索池
        public int show_clue_mobile, show_client_mobile;
        public int call_task;               // 每人每日有效通话任务数
        public int ocr_quota;               // 购买的 OCR 次数，初始为 0
        public String axb_x;                // 中间号（AXB/AXN/回拨）
        public int sip_debug;               // 1：网络电话出错时上报
        public int show_rank, is_record;    // 是否显示业绩排名；通话是否录音
        public List<String> banners = new ArrayList<>();  // 我的页轮播图
    }

    public static class Staff {
        public int id;
        public int company_id;
        public String staff_name, mobile, pwd;
        public String sip_user;             // 网络电话账号，没有时注册失败
        public String is_admin, is_creator, staff_enable;  // "1"/"0"
        public JsonObject actioncode;       // 与 ActionCodeModel 同形
        public List<String> deny = new ArrayList<>();   // 不允许访问的接口路径前缀
    }

    public static class CallMode {
        public int id;
        public String name;
    }

    /** 销售学院文章（ExperienceModel） */
    public static class Article {
        public int id, type;                // 1 共享 2 内部
        public String title, describe, category_name, url;
    }

    /** 朋友圈素材（MomentsModel），type 1/2 */
    public static class Material {
        public int id, type;
        public String content;
        public List<String> imgs = new ArrayList<>();
    }

    /** 公告（NoticeModel 的 read 由 read_by 算出） */
    public static class Notice {
        public int id, company_id;
        public String title, content;
        public long date;                   // 秒
        public int top;
        public List<Integer> read_by = new ArrayList<>();
    }

    /** 客户（CallGroupItem 的接口字段，时间为秒） */
    public static class Client {
        public int id, company_id, staff_id;
        public String name, number, company, creator, last_log, organize_name, recover_name;
        public int status;                  // -1、0、1~4、99
        public int level;                   // 星级 1~3
        public long addtime, followtime, next_followtime, recover_time, receive_time;
        public int call_count, receive_count, follow_count;
        public int pool;                    // 0 在员工名下，1 公海，2 回收站
        public String remark, geocodedLocation = "";  // 号码归属地：替身不查，为空
        public Map<String, Integer> cate = new HashMap<>();  // 分类 alias -> 标签 id
    }

    /** 通话记录（duration 秒，> 0 为有效通话） */
    public static class CallRecord {
        public int id, company_id, staff_id, client_id;
        public String mobile;
        public int duration;
        public long addtime;
    }

    /** 订单（OrderModel；金额为字符串，时间为秒） */
    public static class Order {
        public int id, company_id, staff_id, custom_id;
        public String num, amount, custom, remark;
        public long date, add_time;
    }

    /** 合同（ContractModel；keys 为存储里图片的 key） */
    public static class Contract {
        public int id, company_id, staff_id, custom_id, order_id;
        public String title, num, custom, remark;
        public long start_date, end_date, add_time;
        public List<String> keys = new ArrayList<>();
    }

    /** 回款 / 退款（PaybackModel；type 1 回款 2 退款，way 从 1 起） */
    public static class Payback {
        public int id, company_id, staff_id, custom_id, order_id, type, way;
        public String amount, custom, reason, remark;
        public long date, add_time;
        public List<String> keys = new ArrayList<>();
    }

    /** 网络电话出错上报（SIP_DEBUG） */
    public static class SipDebug {
        public int staff_id;
        public String call_number, error_msg;
        public long addtime;
    }

    public List<SipDebug> sip_debugs = new ArrayList<>();

    /** 客户分类（ClientCateModel）：请求参数 <alias>_id 为所选标签 */
    public static class ClientCate {
        public int company_id;
        public String name, alias;
        public List<ClientTag> content = new ArrayList<>();
    }

    public static class ClientTag {
        public int id;
        public String name;
    }

    /** 跟进记录（FollowModel） */
    public static class FollowLog {
        public int id, client_id, staff_id, is_remind;
        public String content;
        public long addtime;
    }

    /** 领取记录：谁从公海领取了客户 */
    public static class ReceiveLog {
        public int client_id;
        public String staff_name;
        public long addtime;
    }

    public List<ClientCate> client_cates = new ArrayList<>();
    public List<FollowLog> follow_logs = new ArrayList<>();
    public List<ReceiveLog> receive_logs = new ArrayList<>();

    /** 云盘文件（CloudFileModel；type 1 我的 2 共享） */
    public static class CloudFile {
        public int id, company_id, staff_id, type;
        public String filename, url, thumb;
        public boolean is_pic;
        public long add_time;
    }

    public List<CloudFile> cloud_files = new ArrayList<>();
    public List<String> feedbacks = new ArrayList<>();         // 意见反馈："员工 id:内容"

    public List<Company> companies = new ArrayList<>();
    public List<Staff> staff = new ArrayList<>();
    public List<CallMode> call_modes = new ArrayList<>();
    public List<Article> articles = new ArrayList<>();
    public List<Material> materials = new ArrayList<>();
    public List<Notice> notices = new ArrayList<>();
    public List<Client> clients = new ArrayList<>();
    public List<CallRecord> calls = new ArrayList<>();
    public List<Order> orders = new ArrayList<>();
    public List<Contract> contracts = new ArrayList<>();
    public List<Payback> paybacks = new ArrayList<>();

    /** 线索（ClueModel；staff_id 为 0 的在线索池；display 1 为已隐藏；gettime 为领取时间，秒） */
    public static class Clue {
        public int source_id, company_id, staff_id, priority, call_status, connect_status, from, display;
        public String contact_mobile, contact_name, contact_company, remark, organize_name, get_time, add_time;
        public long gettime;
    }

    /** 商机（公司名称） */
    public static class Chance {
        public int company_id, staff_id;
        public String company;
    }

    public List<Clue> clues = new ArrayList<>();
    public List<Chance> chances = new ArrayList<>();

    public Map<String, Integer> tokens = new HashMap<>();      // token -> staff id
    public Map<String, Long> uploadTokens = new HashMap<>();   // 上传凭证 -> 过期时间（秒）
    public Map<String, CrmServer.Upload> files = new HashMap<>();  // 存储：key -> 文件
    public String latest_version;           // 最新的 App 版本号，App 的版本更低时提示更新
    private int lastId = 1000;
    transient String baseUrl;

    /** 读 classpath 上的 crmserver/seed.json，{base} 换成服务器地址 */
    static Store load(String baseUrl) {
        try (InputStream in = Store.class.getResourceAsStream("seed.json")) {
            String json = new String(in.readAllBytes(), StandardCharsets.UTF_8).replace("{base}", baseUrl);
            Store store = new Gson().fromJson(json, Store.class);
            store.baseUrl = baseUrl;
            return store;
        } catch (Exception e) {
            throw new IllegalStateException("crmserver/seed.json 读取失败", e);
        }
    }

    public synchronized int nextId() {
        return ++lastId;
    }

    public static long now() {
        return System.currentTimeMillis() / 1000;
    }

    public Company company(int id) {
        for (Company c : companies) if (c.id == id) return c;
        return null;
    }

    public Staff staff(int id) {
        for (Staff s : staff) if (s.id == id) return s;
        return null;
    }

    public Staff staffByMobile(String mobile) {
        for (Staff s : staff) if (s.mobile.equals(mobile)) return s;
        return null;
    }

    public Staff staffByToken(String token) {
        Integer id = token == null ? null : tokens.get(token);
        return id == null ? null : staff(id);
    }

    public String newToken(Staff s) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, s.id);
        return token;
    }

    /** 列表按 p 分页（从 1 开始，每页 PAGE_SIZE 条） */
    public static final int PAGE_SIZE = 10;

    public static <T> List<T> page(List<T> list, CrmServer.Req r) {
        int from = (Math.max(1, r.intParam("p", 1)) - 1) * PAGE_SIZE;
        return from >= list.size() ? new ArrayList<>() : new ArrayList<>(list.subList(from, Math.min(list.size(), from + PAGE_SIZE)));
    }

    /** 员工名下的客户 */
    public List<Client> clientsOf(Staff s) {
        List<Client> list = new ArrayList<>();
        for (Client c : clients) if (c.staff_id == s.id) list.add(c);
        return list;
    }

    /** 员工公司的某个客户 */
    public Client client(int id, Staff s) {
        for (Client c : clients) if (c.id == id && c.company_id == s.company_id) return c;
        return null;
    }

    /** 存储里文件的地址 */
    public String fileUrl(String key) {
        return baseUrl + "files/" + key;
    }

    public CallMode callMode(int id) {
        for (CallMode m : call_modes) if (m.id == id) return m;
        return null;
    }

    public boolean expired(Company c) {
        return LocalDate.parse(c.expire_date).isBefore(LocalDate.now());
    }

    /** 员工对象，形如 StaffModel（字段都是字符串） */
    public Map<String, Object> staffModel(Staff s, String token) {
        Company c = company(s.company_id);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", String.valueOf(s.id));
        m.put("staff_name", s.staff_name);
        m.put("mobile", s.mobile);
        m.put("pwd", s.pwd);
        m.put("token", token);
        m.put("company_id", String.valueOf(s.company_id));
        m.put("company_name", c.company_name);
        m.put("is_admin", s.is_admin);
        m.put("is_creator", s.is_creator);
        m.put("staff_enable", s.staff_enable);
        return m;
    }

    public int unreadNotices(Staff s) {
        int n = 0;
        for (Notice notice : notices) if (notice.company_id == s.company_id && !notice.read_by.contains(s.id)) n++;
        return n;
    }

    /** 最后跟进（没跟进过按录入时间）早于 unfollow_days 天前的客户 */
    public List<Client> unfollowedClients(Staff s, int days) {
        long limit = now() - days * 86400L;
        List<Client> list = new ArrayList<>();
        for (Client c : clients) {
            long last = c.followtime > 0 ? c.followtime : c.addtime;
            if (c.staff_id == s.id && last < limit) list.add(c);
        }
        return list;
    }

    /** 员工今天的通话记录 */
    public List<CallRecord> callsToday(Staff s) {
        long start = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
        List<CallRecord> list = new ArrayList<>();
        for (CallRecord r : calls) if (r.staff_id == s.id && r.addtime >= start && r.addtime < start + 86400) list.add(r);
        return list;
    }

    /** 测试用：设置公司购买的 OCR 次数 */
    public synchronized void setOcrQuota(int companyId, int n) {
        company(companyId).ocr_quota = n;
    }
}

// Stand-in for the company's CRM server (not served; a small in-memory replacement): the endpoints of the mine tab and settings.
package crmserver;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import crmserver.CrmServer.Envelope;

final class MineApi {
    private MineApi() {
    }

    static void register(CrmServer crm) {
        Store store = crm.store();
        // 通话统计、订单统计、回款统计：按适配器认得的时段
        crm.routes.put("api/call/stats", r -> {
            List<Object> list = new ArrayList<>();
            for (String t : new String[]{"今日", "昨日", "本周", "上周", "本月"}) list.add(callStats(store, r.staff, t, period(t)));
            return Envelope.ok(list);
        });
        crm.routes.put("api/order/stats", r -> {
            List<Object[]> rows = new ArrayList<>();
            for (Store.Order o : store.orders) rows.add(new Object[]{o.staff_id, o.date, o.amount});
            return amountStats(r.staff, rows);
        });
        crm.routes.put("api/payback/stats", r -> {
            List<Object[]> rows = new ArrayList<>();
            for (Store.Payback p : store.paybacks) if (p.type == 1) rows.add(new Object[]{p.staff_id, p.date, p.amount});   // 退款不计
            return amountStats(r.staff, rows);
        });
        // 排行：time 1 今日 2 本周 3 本月，同公司员工按有效通话数、总时长排
        crm.routes.put("api/mine/rank/time/", r -> {
            String t = new String[]{"今日", "本周", "本月"}[Math.max(0, Math.min(2, Integer.parseInt(r.path.substring(19)) - 1))];
            List<Map<String, Object>> list = new ArrayList<>();
            for (Store.Staff s : store.staff) {
                if (s.company_id != r.company.id) continue;
                Map<String, Object> m = callStats(store, s, t, period(t));
                m.put("staff_name", s.staff_name);
                list.add(m);
            }
            list.sort(Comparator.comparingInt((Map<String, Object> m) -> -(int) m.get("valid_num")).thenComparingInt(m -> -(int) m.get("sum")));
            for (int i = 0; i < list.size(); i++) list.get(i).put("number", i + 1);
            return Envelope.ok(list);
        });
        // 任务：每日有效通话；管理员看全公司
        crm.routes.put("api/task/my", r -> {
            if (!"1".equals(r.staff.is_admin)) return Envelope.ok(List.of(task(store, r.staff, r.company, crm)));
            List<Object> list = new ArrayList<>();
            for (Store.Staff s : store.staff) {
                if (s.company_id != r.company.id) continue;
                Map<String, Object> t = task(store, s, r.company, crm);
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("staff_name", s.staff_name);
                m.put("status", t.get("status"));
                m.put("tasks", List.of(t));
                list.add(0, m);   // 新的在前
            }
            return Envelope.ok(list);
        });
        // 公告：置顶在前，新的在前
        crm.routes.put("api/notice/index", r -> {
            List<Store.Notice> mine = new ArrayList<>();
            for (Store.Notice n : store.notices) if (n.company_id == r.company.id) mine.add(n);
            mine.sort(Comparator.comparingInt((Store.Notice n) -> -n.top).thenComparingLong(n -> -n.date));
            List<Map<String, Object>> list = new ArrayList<>();
            for (Store.Notice n : Store.page(mine, r)) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("id", n.id);
                m.put("title", n.title);
                m.put("content", n.content);
                m.put("date", n.date);
                m.put("top", n.top);
                m.put("read", n.read_by.contains(r.staff.id) ? 1 : 0);
                list.add(m);
            }
            return Envelope.ok(list);
        });
        crm.routes.put("api/notice/read", r -> {
            for (Store.Notice n : store.notices) {
                if (n.id == r.intParam("id", 0) && n.company_id == r.company.id) {
                    if (!n.read_by.contains(r.staff.id)) n.read_by.add(r.staff.id);
                    return Envelope.ok("已读", null);
                }
            }
            return Envelope.error("公告不存在");
        });
        // 员工管理：仅管理员
        crm.routes.put("api/staff/index", r -> {
            if (!"1".equals(r.staff.is_admin)) return Envelope.fail(4001, "没有权限");
            List<Map<String, Object>> list = new ArrayList<>();
            for (Store.Staff s : store.staff) {
                if (s.company_id != r.company.id) continue;
                Map<String, Object> m = store.staffModel(s, null);
                m.remove("pwd");
                list.add(0, m);   // 新的在前
            }
            return Envelope.ok(Store.page(list, r));
        });
        crm.routes.put("api/staff/enable", r -> {
            if (!"1".equals(r.staff.is_admin)) return Envelope.fail(4001, "没有权限");
            Store.Staff s = store.staff(r.intParam("staff_id", 0));
            if (s == null || s.company_id != r.company.id) return Envelope.error("员工不存在");
            s.staff_enable = "1".equals(r.param("enable")) ? "1" : "0";
            return Envelope.ok("1".equals(s.staff_enable) ? "已启用" : "已停用", null);
        });
        crm.routes.put("api/staff/changepwd", r -> {
            if (!r.staff.pwd.equals(r.param("old_pwd"))) return Envelope.error("原密码错误");
            if (r.param("new_pwd").isEmpty()) return Envelope.error("新密码不能为空");
            r.staff.pwd = r.param("new_pwd");
            return Envelope.ok("密码修改成功", null);
        });
        crm.routes.put("api/feedback/add", r -> {
            if (r.param("content").trim().isEmpty()) return Envelope.error("请填写反馈内容");
            store.feedbacks.add(r.staff.id + ":" + r.param("content"));
            return Envelope.ok("感谢您的反馈", null);
        });
        // 云盘：type 1 我的文件，2 公司共享
        crm.routes.put("api/cloud/show_my", r -> {
            List<Store.CloudFile> list = new ArrayList<>();
            for (Store.CloudFile f : store.cloud_files) {
                if (f.company_id == r.company.id && f.type == r.intParam("type", 1) && (f.type == 2 || f.staff_id == r.staff.id)) list.add(0, f);
            }
            return Envelope.ok(Store.page(list, r));
        });
        // 上传前验证：本人的我的文件或公司共享有上传权限
        crm.routes.put("api/cloud/check", r -> {
            for (String cloud : new String[]{"my_cloud", "share_cloud"}) {
                if (r.staff.actioncode.getAsJsonObject(cloud).get("s_upload").getAsInt() == 1) return Envelope.ok("可以上传", null);
            }
            return Envelope.error("没有上传权限");
        });
        crm.routes.put("api/cloud/add", r -> {
            if (r.param("filename").isEmpty() || r.param("origin").isEmpty()) return Envelope.error("文件信息不完整");
            Store.CloudFile f = new Store.CloudFile();
            f.id = store.nextId();
            f.company_id = r.company.id;
            f.staff_id = r.staff.id;
            f.type = r.intParam("type", 1);
            f.filename = r.param("filename");
            f.url = store.fileUrl(r.param("origin"));
            f.thumb = store.fileUrl(r.param("thumb").isEmpty() ? r.param("origin") : r.param("thumb"));
            f.is_pic = f.filename.toLowerCase().matches(".*\\.(jpe?g|png|gif|bmp|webp)");
            f.add_time = Store.now();
            store.cloud_files.add(f);
            return Envelope.ok("添加成功", null);
        });
        crm.routes.put("api/cloud/del", r -> {
            for (Store.CloudFile f : store.cloud_files) {
                if (f.id == r.intParam("id", 0) && f.company_id == r.company.id && (f.staff_id == r.staff.id || "1".equals(r.staff.is_admin))) {
                    store.cloud_files.remove(f);
                    return Envelope.ok("删除成功", null);
                }
            }
            return Envelope.error("文件不存在");
        });
        // 朋友圈素材 api/material/index_<type>、销售学院文章（type 1 共享 2 内部）
        crm.routes.put("api/material/index_", r -> {
            List<Store.Material> list = new ArrayList<>();
            for (Store.Material m : store.materials) if (r.path.equals("api/material/index_" + m.type)) list.add(m);
            return Envelope.ok(Store.page(list, r));
        });
        crm.routes.put("api/article/index", r -> {
            List<Store.Article> list = new ArrayList<>();
            for (Store.Article a : store.articles) if (a.type == r.intParam("type", 1)) list.add(a);
            return Envelope.ok(Store.page(list, r));
        });
        // 拨号方式：列表、切换公司的拨号方式
        crm.routes.put("api/sip/modelist", r -> Envelope.ok(store.call_modes));
        crm.routes.put("api/sip/setmode", r -> {
            Store.CallMode mode = store.callMode(r.intParam("call_type", 0));
            if (mode == null) return Envelope.error("拨号方式不存在");
            r.company.call_mode = mode.id;
            return Envelope.ok("已切换为" + mode.name, null);
        });
    }

    /** 时段 [开始, 结束) 的秒数 */
    static long[] period(String title) {
        LocalDate today = LocalDate.now(), monday = today.with(DayOfWeek.MONDAY), from, to;
        switch (title) {
            case "昨日": from = today.minusDays(1); to = today; break;
            case "前日": from = today.minusDays(2); to = today.minusDays(1); break;
            case "本周": from = monday; to = monday.plusDays(7); break;
            case "上周": from = monday.minusDays(7); to = monday; break;
            case "本月": from = today.withDayOfMonth(1); to = from.plusMonths(1); break;
            default: from = today; to = today.plusDays(1);
        }
        ZoneId zone = ZoneId.systemDefault();
        return new long[]{from.atStartOfDay(zone).toEpochSecond(), to.atStartOfDay(zone).toEpochSecond()};
    }

    /** 员工在时段内的通话统计，形如 StatsCallModel */
    static Map<String, Object> callStats(Store store, Store.Staff s, String title, long[] p) {
        int total = 0, valid = 0, sum = 0;
        for (Store.CallRecord c : store.calls) {
            if (c.staff_id != s.id || c.addtime < p[0] || c.addtime >= p[1]) continue;
            total++;
            if (c.duration > 0) {
                valid++;
                sum += c.duration;
            }
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("title", title);
        m.put("total_num", total);
        m.put("valid_num", valid);
        m.put("sum", sum);
        m.put("sum_time", CrmServer.duration(sum));
        m.put("avg_time", CrmServer.duration(valid == 0 ? 0 : sum / valid));
        return m;
    }

    /** 今日的有效通话任务，形如 TaskModel */
    static Map<String, Object> task(Store store, Store.Staff s, Store.Company c, CrmServer crm) {
        int reach = (int) callStats(store, s, "今日", period("今日")).get("valid_num");
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("name", "有效通话");
        m.put("icon", crm.baseUrl() + "static/task_call.png");
        m.put("unit", "次");
        m.put("target", c.call_task);
        m.put("reach", reach);
        m.put("status", reach >= c.call_task ? 1 : 0);
        return m;
    }

    /** 员工的订单 / 回款（行为 {staff_id, date, amount}）在各时段的金额与笔数，形如 StatsOrderModel */
    static Envelope amountStats(Store.Staff s, List<Object[]> rows) {
        List<Object> list = new ArrayList<>();
        for (String t : new String[]{"今日", "昨日", "前日", "上周", "本月"}) {
            long[] p = period(t);
            BigDecimal amount = BigDecimal.ZERO;
            int total = 0;
            for (Object[] row : rows) {
                if ((int) row[0] != s.id || (long) row[1] < p[0] || (long) row[1] >= p[1]) continue;
                amount = amount.add(new BigDecimal((String) row[2]));
                total++;
            }
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("title", t);
            m.put("amount", amount.setScale(2, RoundingMode.HALF_UP).toPlainString());
            m.put("total", total);
            list.add(m);
        }
        return Envelope.ok(list);
    }
}

// Stand-in for the backend's goods, quotes and subscribed routes.
package server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static server.Data.cer;
import static server.Data.obj;

final class GoodsApi {
    private GoodsApi() {
    }

    /** A quote in these states blocks a new one on the same goods for this long. */
    private static final long QUOTE_PAUSE_MILLIS = 15 * 60 * 1000L;

    // Routes of the goods area (goods, quotes, subscribed routes).
    static void register(StubServer s) {
        // The region tree of the goods filter (also the stations' area pickers): key "0" holds the provinces,
        // each other key a parent id's children, rows {"m": name, "d": id}, id 0 = the whole parent area.
        s.route("app/address/step4.json", r -> r.data().map("regions").get("step4"));
        s.route("app/appAddress.json", GoodsApi::appAddress);
        s.session("api/appi/user/goods/list", GoodsApi::list);
        s.session("api/appi/user/goods/info", GoodsApi::info);
        s.session("api/appi/user/goods/queryTimesForInfoGoods", GoodsApi::times);
        s.session("api/appi/user/goods/priceLog", GoodsApi::priceLog);
        s.session("api/appi/user/goods/askPrice", GoodsApi::askPrice);
        s.session("api/appi/user/goods/priceList", GoodsApi::priceList);
        s.session("api/appi/user/subscribe/list", GoodsApi::subscribes);
        s.session("api/appi/user/subscribe/save", GoodsApi::subscribe);
        s.session("api/appi/user/subscribe/del", GoodsApi::unsubscribe);
    }

    /** Provinces and their cities as {id, name}: the two upper levels of regions.step4 (without its "whole area" rows). */
    @SuppressWarnings("unchecked")
    private static Object appAddress(Req r) {
        Map<String, Object> step4 = (Map<String, Object>) r.data().map("regions").get("step4");
        Map<String, Object> out = obj("0", areas(step4.get("0")));
        for (Map<String, Object> province : (List<Map<String, Object>>) out.get("0")) {
            out.put(String.valueOf(province.get("id")), areas(step4.get(String.valueOf(province.get("id")))));
        }
        return out;
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> areas(Object rows) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> row : rows == null ? new ArrayList<Map<String, Object>>() : (List<Map<String, Object>>) rows) {
            if (Data.i(row.get("d"), 0) != 0) {
                out.add(obj("id", row.get("d"), "name", row.get("m")));
            }
        }
        return out;
    }

    /** Goods on the shelf (state 1), newest first, filtered by region ids, publish days and texts, paged. */
    private static Object list(Req r, Map<String, Object> u) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> g : r.data().list("goods")) {
            if (Data.i(g.get("state"), 0) != 1 || !region(r, g, "fromdqid") || !region(r, g, "todqid")
                    || !r.within(g.get("upTime"), "publishStartTime", "publiEndTime")
                    || !r.like("companyName", g.get("cername")) || !r.like("goods", g.get("goods"))
                    || !r.like("sendcorpname", g.get("sendcorpname"))) {
                continue;
            }
            rows.add(obj("id", g.get("id"), "cername", g.get("cername"), "headimg", g.get("headimg"),
                    "user", g.get("contacts"), "phone", g.get("contact_phone"), "contact_phone", g.get("contact_phone"),
                    "t1", g.get("t1"), "t2", g.get("t2"), "fromaddress", g.get("fromaddress"), "toaddress", g.get("toaddress"),
                    "info", summary(g), "processTime", g.get("upTime")));
        }
        rows.sort((a, b) -> String.valueOf(b.get("processTime")).compareTo(String.valueOf(a.get("processTime"))));
        return Reply.ok().with("results", r.page(rows));
    }

    /** Levels 1..3 of a region filter: each id sent (0 = the whole area) must be the goods' own. */
    private static boolean region(Req r, Map<String, Object> g, String key) {
        for (int level = 1; level <= 3; level++) {
            int id = r.num(key + level, 0);
            if (id != 0 && !Data.same(g.get(key + level), id)) {
                return false;
            }
        }
        return true;
    }

    /** The goods line of a list row, e.g. "螺纹钢 32吨 高栏车 13米". */
    private static String summary(Map<String, Object> g) {
        double length = Data.d(g.get("carlength"), 0);
        return g.get("goods") + " " + plain(Data.d(g.get("goodsweight"), 0)) + (Data.i(g.get("goodsweighttype"), 0) == 1 ? "立方 " : "吨 ")
                + g.get("cartype") + (length > 0 ? " " + plain(length) + "米" : "");
    }

    private static String plain(double d) {
        return String.valueOf(d).replaceAll("\\.0$", "");
    }

    private static Map<String, Object> goods(Req r, String idParam) {
        return r.data().find("goods", "id", r.str(idParam));
    }

    private static Object info(Req r, Map<String, Object> u) {
        Map<String, Object> g = goods(r, "id");
        return g == null ? Reply.code(-1, "货源不存在") : Reply.ok(g);
    }

    /** The driver's quotes on a goods item, newest first. */
    private static List<Map<String, Object>> quotes(Req r, Map<String, Object> u, Object goodsId) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> q : r.data().where("quotes", "driverId", u.get("id"))) {
            if (goodsId == null || Data.same(q.get("goodsid"), goodsId)) {
                out.add(0, q);
            }
        }
        return out;
    }

    /** times = the driver's orders taken on the goods; canOrder 100 while the goods is on the shelf, else 101;
     * automaticAudit = the goods' (101: its quotes wait for the shipper, so the app shows the price log). */
    private static Object times(Req r, Map<String, Object> u) {
        Map<String, Object> g = goods(r, "infoGoodsId");
        if (g == null) {
            return Reply.code(-1, "货源不存在");
        }
        int times = 0;
        for (Map<String, Object> o : r.data().where("orders", "goodsId", g.get("id"))) {
            times += Data.same(o.get("driverId"), u.get("id")) ? 1 : 0;
        }
        return Reply.ok(obj("times", times, "canOrder", Data.i(g.get("state"), 0) == 1 ? 100 : 101,
                "automaticAudit", g.get("automaticAudit")));
    }

    private static Object priceLog(Req r, Map<String, Object> u) {
        List<Map<String, Object>> log = new ArrayList<>();
        for (Map<String, Object> q : quotes(r, u, r.str("id"))) {
            log.add(Data.pick(q, "uptime", "timelong", "askprice", "statecn", "state"));
        }
        return Reply.ok(log);
    }

    /**
     * A certified driver with a vehicle quotes on a goods item on the shelf (timelong, loadweight, optional askprice and
     * memo); -2 within 15 minutes of his last quote on it. On a goods item the platform audits itself (automaticAudit
     * not 101) the quote is won at once: it becomes one of his orders (state 0) and the goods counts it, going off the
     * shelf (state 2) when its cars are all taken. Otherwise the quote waits for the shipper (state 0 已报价).
     */
    private static Object askPrice(Req r, Map<String, Object> u) {
        Map<String, Object> g = goods(r, "goodsid");
        if (g == null || Data.i(g.get("state"), 0) != 1) {
            return Reply.code(-1, "此货源已经下架，无法接单");
        }
        if (!Data.certified(u) || cer(u).get("carno") == null) {
            return Reply.code(-3, "认证后才能接单，请认证");
        }
        List<Map<String, Object>> mine = quotes(r, u, g.get("id"));
        if (!mine.isEmpty() && System.currentTimeMillis() - Data.d(mine.get(0).get("time"), 0) < QUOTE_PAUSE_MILLIS) {
            return Reply.code(-2, "15分钟内不允许再次提交");
        }
        boolean auto = Data.i(g.get("automaticAudit"), 101) != 101;
        Map<String, Object> quote = obj("id", r.data().nextId(), "goodsid", g.get("id"), "driverId", u.get("id"),
                "askprice", r.str("askprice"), "timelong", r.str("timelong"), "loadweight", r.str("loadweight"),
                "memo", r.str("memo"), "uptime", Data.now(), "time", System.currentTimeMillis(),
                "state", auto ? 1 : 0, "statecn", auto ? "已中标" : "已报价");
        r.data().list("quotes").add(quote);
        if (!auto) {
            return Reply.code(200, "报价成功");
        }
        int id = r.data().nextId();
        Map<String, Object> order = Data.pick(g, "t1", "t2", "fromaddress", "toaddress", "cername", "goodstypeCN", "goods",
                "goodsweighttype", "goodsnumCN", "freight", "sendcorpname", "headimg");
        order.putAll(obj("id", id, "tranno", "YD" + id, "state", 0, "statecn", "待承运", "driverId", u.get("id"),
                "goodsId", g.get("id"), "carno", cer(u).get("carno"), "uptime", Data.now(), "uptimeCN", Data.now().substring(0, 16),
                "regTime", g.get("regTimeForZm"), "loadweight", r.dbl("loadweight", 0), "senduname", g.get("contacts"),
                "senduphone", g.get("contact_phone"), "waybill_contact_phone", g.get("contact_phone"),
                "payment_user_name", cer(u).get("drivername")));
        r.data().list("orders").add(order);
        g.put("ordernum", Data.i(g.get("ordernum"), 0) + 1);
        if (Data.i(g.get("ordernum"), 0) >= Data.i(g.get("carnum"), 1)) {
            g.put("state", 2);
        }
        return Reply.code(200, "接单成功");
    }

    /** The driver's quotes in a state (0 已报价, 1 已中标), newest first, paged, each with its goods item's data. */
    private static Object priceList(Req r, Map<String, Object> u) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> q : quotes(r, u, null)) {
            Map<String, Object> g = r.data().find("goods", "id", q.get("goodsid"));
            if (g != null && Data.same(q.get("state"), r.num("state", 0))) {
                rows.add(obj("id", g.get("id"), "cername", g.get("cername"), "headimg", g.get("headimg"),
                        "user", g.get("contacts"), "phone", g.get("contact_phone"), "contact_phone", g.get("contact_phone"),
                        "regTimeForZm", g.get("regTimeForZm"), "t1ForZm", g.get("t1"), "t2ForZm", g.get("t2"),
                        "infoForZm", summary(g), "state", q.get("state")));
            }
        }
        return Reply.ok().with("results", r.page(rows));
    }

    /** The user's subscribed routes, paged; t1 names the whole route ("start → end"). */
    private static Object subscribes(Req r, Map<String, Object> u) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> s : r.data().where("subscribes", "uid", u.get("id"))) {
            Map<String, Object> row = Data.pick(s, "id", "fromdqid1", "fromdqid2", "todqid1", "todqid2");
            row.put("t1", s.get("t1") + " → " + s.get("t2"));
            rows.add(row);
        }
        return Reply.ok().with("results", r.page(rows));
    }

    /** A new route of the user's: start and end province (and city, 0 = the whole province), their names. */
    private static Object subscribe(Req r, Map<String, Object> u) {
        if (r.num("fromdqid1", 0) == 0 || r.num("todqid1", 0) == 0) {
            return Reply.code(-1, "请选择出发地和目的地");
        }
        r.data().list("subscribes").add(obj("id", r.data().nextId(), "uid", u.get("id"),
                "fromdqid1", r.num("fromdqid1", 0), "fromdqid2", r.num("fromdqid2", 0),
                "todqid1", r.num("todqid1", 0), "todqid2", r.num("todqid2", 0), "t1", r.str("t1"), "t2", r.str("t2")));
        return Reply.code(200, "订阅成功");
    }

    private static Object unsubscribe(Req r, Map<String, Object> u) {
        Map<String, Object> route = r.data().find("subscribes", "id", r.str("id"));
        if (route == null || !Data.same(route.get("uid"), u.get("id"))) {
            return Reply.code(-1, "路线不存在");
        }
        r.data().list("subscribes").remove(route);
        return Reply.code(200, "删除成功");
    }
}

// Stand-in for the backend's stations and fuel card.
package server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static server.Data.cer;
import static server.Data.d;
import static server.Data.i;
import static server.Data.obj;
import static server.Data.same;

/**
 * Gas stations and tyre shops (seed "stations": id = the app's sysId/gas_id, corpId = the company
 * id the app pays to, listType 1 gas / 3 tyres, goods, staff), goods kinds ("gasGoods"), list
 * filters ("stationParams"), cash back rates ("cashBackRates"), fuel cards ("oilCards": userId,
 * cardNo, oilAmount) and what the app creates: purchases ("gasSales"), ratings ("gasEvaluations"),
 * top-ups ("gasCharges") and distributions from a fleet to its sub-account drivers ("oilAllots").
 * A purchase or a top-up paid from the capital account moves the user's shared field
 * capital.available (the money area's data).
 */
@SuppressWarnings("unchecked")
final class StationApi {
    private StationApi() {
    }

    // Routes of the stations area (gas and tyre stations, buying, fuel card).
    static void register(StubServer s) {
        s.route("api/appi/og/oilgasGoodsList", r -> Reply.ok(goodsKinds(r)));
        s.route("api/appi/og/oilgasStationListQueryParams", r -> Reply.ok(r.data().map("stationParams")));
        s.route("api/appi/og/oilgasStationList", StationApi::stationList);
        s.route("api/appi/og/oilgasStationListOfMap", StationApi::stationMap);
        s.route("api/appi/og/findUserCorpAndMapInfo", StationApi::stationDetail);
        s.route("api/appi/user/queryOgUserList", r -> {
            Map<String, Object> station = r.data().find("stations", "id", r.str("stationId"));
            return Reply.ok(station == null ? new ArrayList<>() : station.get("staff"));
        });
        s.session("api/appi/pay/nanj/get_account_app_info", (r, u) -> Reply.ok(obj("oilAmount", d(card(r, u).get("oilAmount"), 0),
                "availableAmount", d(capital(u).get("available"), 0))));
        s.session("api/appi/pay/nanj/buyGasByAes", StationApi::buy);
        s.session("api/appi/og/saleListOfDriver", (r, u) -> records(r, u, "gasSales"));
        s.session("api/appi/carTeam/submitSaleOrderLevel", StationApi::rate);
        s.session("api/appi/cashBack/getCashBackRate", (r, u) -> Reply.ok(rate(r, r.dbl("money", 0))));
        s.session("api/appi/pay/nanj/buyGasOilByAes", StationApi::topUp);
        s.session("api/appi/og/chargeListOfDriver", (r, u) -> records(r, u, "gasCharges"));
        s.session("api/appi/user/motorcadeList", StationApi::drivers);
        s.session("api/appi/oil/manage/allot_oil", StationApi::allot);
        s.session("api/appi/oil/manage/query_oil_info", StationApi::allots);
        s.session("api/appi/pay/nanj/get_oil_app_info", (r, u) -> {
            double money = 0;
            for (Map<String, Object> a : r.data().where("oilAllots", "parentId", u.get("id"))) {
                money += d(a.get("oilMoney"), 0);
            }
            return Reply.ok(obj("money", round(money)));
        });
        s.session("api/appi/oil/manage/query_oil_card_list", (r, u) -> {
            List<Object> rows = new ArrayList<>();
            for (Map<String, Object> driver : r.data().where("users", "corpId", u.get("id"))) {
                rows.add(person(driver, obj("cardNo", card(r, driver).get("cardNo"), "oilMoney", card(r, driver).get("oilAmount"))));
            }
            return Reply.ok(obj("results", r.page(rows)));
        });
    }

    // ---- stations ----

    private static List<Object> goodsKinds(Req r) {
        List<Object> kinds = new ArrayList<>();
        for (Map<String, Object> k : r.data().where("gasGoods", "goodsType", r.num("goodsType", 0))) {
            kinds.add(Data.pick(k, "id", "name"));
        }
        return kinds;
    }

    /** Filters (listType, goodsId, title, cropProperty, brand, model, area) and sorts (1 distance, 2 price, 3 sales). */
    private static Object stationList(Req r) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> st : r.data().list("stations")) {
            if (!r.equal("listType", st.get("listType")) || !r.like("title", st.get("name"))
                    || r.num("cropProperty", -1) != -1 && !r.equal("cropProperty", st.get("cropProperty"))
                    || !r.equal("provinceId", st.get("provinceId")) || !r.equal("cityId", st.get("cityId")) || !r.equal("regionId", st.get("regionId"))
                    || goods(r, st) == null) {
                continue;
            }
            found.add(st);
        }
        final double lng = r.dbl("longitude", Double.NaN);
        final double lat = r.dbl("latitude", Double.NaN);
        int order = r.num("orderParam", 0);
        if (order == 1 && !Double.isNaN(lng) && !Double.isNaN(lat)) {
            found.sort(Comparator.comparingDouble(st -> distance(st, lng, lat)));
        } else if (order == 2) {
            found.sort(Comparator.comparingDouble(st -> d(goods(r, st).get("currentPrice"), 0)));
        } else if (order == 3) {
            found.sort(Comparator.comparingInt(st -> -i(st.get("num"), 0)));
        }
        List<Object> rows = new ArrayList<>();
        for (Map<String, Object> st : found) {
            Map<String, Object> g = goods(r, st);
            rows.add(obj("sysId", st.get("id"), "title", st.get("name"), "price", g.get("currentPrice"), "unit", g.get("unit"),
                    "total_level", (i(st.get("qualityLevel"), 0) + i(st.get("serviceLevel"), 0)) / 2, "num", st.get("num"),
                    "img_location", st.get("imgLocation"), "longitude", st.get("longitude"), "latitude", st.get("latitude")));
        }
        return Reply.ok(r.page(rows));
    }

    /** The goods that a row shows: the one asked for (goodsId, brandId, modelId), else the cheapest; null = none fits. */
    private static Map<String, Object> goods(Req r, Map<String, Object> st) {
        Map<String, Object> best = null;
        for (Map<String, Object> g : (List<Map<String, Object>>) st.get("goods")) {
            if (r.equal("goodsId", g.get("goodsId")) && r.equal("brandId", g.get("brandId")) && r.equal("modelId", g.get("modelId"))
                    && (best == null || d(g.get("currentPrice"), 0) < d(best.get("currentPrice"), 0))) {
                best = g;
            }
        }
        return best;
    }

    /** Gas stations within 50 km of the point, as the map's markers. */
    private static Object stationMap(Req r) {
        List<Object> contents = new ArrayList<>();
        for (Map<String, Object> st : r.data().where("stations", "listType", 1)) {
            if (distance(st, r.dbl("longitude", 0), r.dbl("latitude", 0)) <= 50000) {
                contents.add(obj("location", Arrays.asList(st.get("longitude"), st.get("latitude")),
                        "sys_id", st.get("id"), "title", st.get("name"), "address", st.get("address")));
            }
        }
        return obj("success", true, "data", obj("contents", contents));
    }

    /** A station with its goods; brandNameModel keeps the goods whose name contains it. */
    private static Object stationDetail(Req r) {
        Map<String, Object> st = r.data().find("stations", "id", r.str("id"));
        if (st == null) {
            return obj("success", false, "message", "油气站不存在");
        }
        List<Object> goods = new ArrayList<>();
        for (Map<String, Object> g : (List<Map<String, Object>>) st.get("goods")) {
            if (r.like("brandNameModel", g.get("productName"))) {
                goods.add(g);
            }
        }
        Map<String, Object> data = Data.pick(st, "name", "corpName", "corpType", "address", "phone", "longitude", "latitude",
                "imgLocation", "imgStore", "qualityLevel", "serviceLevel");
        data.put("id", st.get("corpId"));
        data.put("goodsList", goods);
        return obj("success", true, "data", data);
    }

    private static double distance(Map<String, Object> st, double lng, double lat) {
        double dLat = Math.toRadians(d(st.get("latitude"), 0) - lat);
        double dLng = Math.toRadians(d(st.get("longitude"), 0) - lng);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(d(st.get("latitude"), 0))) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(a));
    }

    // ---- buying, rating ----

    /** AES BuyGas: the pay password, the station's goods and attendant, then the chosen balance (2 fuel card, 1 capital). */
    private static Object buy(Req r, Map<String, Object> u) {
        Object refused = checkPass(u, r.str("safePass"));
        if (refused != null) {
            return refused;
        }
        Map<String, Object> st = r.data().find("stations", "id", r.str("stationId"));
        Map<String, Object> goods = st == null ? null : goods(r, st);
        if (goods == null || !r.has("goodsId")) {
            return Reply.code(-1, "商品不存在");
        }
        boolean attendant = false;
        for (Map<String, Object> staff : (List<Map<String, Object>>) st.get("staff")) {
            attendant |= same(staff.get("id"), r.str("ogUserId"));
        }
        if (!attendant) {
            return Reply.code(-1, "请选择加油人员");
        }
        double amount = round(r.dbl("amount", 0));
        if (amount <= 0) {
            return Reply.code(-1, "支付金额不能为0");
        }
        int payType = r.num("payType", 0);
        Map<String, Object> from = payType == 2 ? card(r, u) : payType == 1 ? capital(u) : null;
        String key = payType == 2 ? "oilAmount" : "available";
        if (from == null) {
            return Reply.code(-1, "支付方式错误");
        }
        if (d(from.get(key), 0) < amount) {
            return Reply.code(-200, payType == 2 ? "油气卡余额不足" : "资金账户余额不足");
        }
        from.put(key, round(d(from.get(key), 0) - amount));
        st.put("num", i(st.get("num"), 0) + 1);
        r.data().list("gasSales").add(obj("id", r.data().nextId(), "userId", u.get("id"), "ogStationId", st.get("id"),
                "corpName", st.get("corpName"), "goodsId", goods.get("goodsId"), "productName", goods.get("productName"),
                "num", r.dbl("num", 0), "price", goods.get("currentPrice"), "amount", amount, "payType", payType,
                "ogUserId", r.num("ogUserId", 0), "orderNo", r.str("orderNo"), "carNo", r.str("carNo"), "createTime", Data.now()));
        return Reply.code(200, "支付成功");
    }

    /** A rating (levels 2..10) of the user's unrated purchase: kept on the sale, averaged into the station's levels. */
    private static Object rate(Req r, Map<String, Object> u) {
        Map<String, Object> sale = r.data().find("gasSales", "id", r.str("saleOrderId"));
        if (sale == null || !same(sale.get("userId"), u.get("id")) || !same(sale.get("ogStationId"), r.str("ogStationId"))) {
            return Reply.code(-1, "订单不存在");
        }
        if (sale.get("evaluationId") != null) {
            return Reply.code(-1, "该订单已评价");
        }
        int quality = r.num("qualityLevel", 0);
        int service = r.num("serviceLevel", 0);
        if (quality < 2 || quality > 10 || service < 2 || service > 10) {
            return Reply.code(-1, "参数错误");
        }
        Map<String, Object> rating = obj("id", r.data().nextId(), "saleOrderId", sale.get("id"), "ogStationId", sale.get("ogStationId"),
                "userId", u.get("id"), "qualityLevel", quality, "serviceLevel", service, "createTime", Data.now());
        r.data().list("gasEvaluations").add(rating);
        sale.put("evaluationId", rating.get("id"));
        Map<String, Object> st = r.data().find("stations", "id", sale.get("ogStationId"));
        int count = i(st.get("levelCount"), 0);
        st.put("qualityLevel", Math.round((i(st.get("qualityLevel"), 0) * count + quality) / (float) (count + 1)));
        st.put("serviceLevel", Math.round((i(st.get("serviceLevel"), 0) * count + service) / (float) (count + 1)));
        st.put("levelCount", count + 1);
        return Reply.code(200, "评价成功");
    }

    // ---- fuel card ----

    /** The rate of the highest cash back step whose minimum the money reaches, else 0. */
    private static double rate(Req r, double money) {
        double rate = 0;
        double min = -1;
        for (Map<String, Object> step : r.data().list("cashBackRates")) {
            if (money >= d(step.get("min"), 0) && d(step.get("min"), 0) > min) {
                min = d(step.get("min"), 0);
                rate = d(step.get("rate"), 0);
            }
        }
        return rate;
    }

    /** AES GasOil: a top-up of the fuel card from the capital account, with the cash back on top. */
    private static Object topUp(Req r, Map<String, Object> u) {
        Object refused = checkPass(u, r.str("safePass"));
        if (refused != null) {
            return refused;
        }
        double amount = round(r.dbl("amount", 0));
        if (amount <= 0) {
            return Reply.code(-1, "充值金额不能为0");
        }
        Map<String, Object> capital = capital(u);
        if (d(capital.get("available"), 0) < amount) {
            return Reply.code(-200, "资金账户余额不足");
        }
        double cashBack = round(amount * rate(r, amount));
        capital.put("available", round(d(capital.get("available"), 0) - amount));
        Map<String, Object> card = card(r, u);
        card.put("oilAmount", round(d(card.get("oilAmount"), 0) + amount + cashBack));
        r.data().list("gasCharges").add(obj("id", r.data().nextId(), "userId", u.get("id"), "amount", amount,
                "cashBack", cashBack, "createTime", Data.now()));
        return Reply.code(200, "充值成功");
    }

    /** The user's purchases or top-ups, newest first, in the fuel portal's shape. */
    private static Object records(Req r, Map<String, Object> u, String section) {
        List<Object> rows = new ArrayList<Object>(r.data().where(section, "userId", u.get("id")));
        Collections.reverse(rows);
        return obj("success", true, "data", obj("records", r.page(rows)));
    }

    /** The fleet's own sub-account drivers (corpId = the fleet's id) by plate (carNo, carNoLike) or phone. */
    private static Object drivers(Req r, Map<String, Object> u) {
        List<Object> rows = new ArrayList<>();
        for (Map<String, Object> driver : r.data().where("users", "corpId", u.get("id"))) {
            Object carNo = cer(driver).get("carno");
            if (r.equal("carNo", carNo) && r.equal("phoneNo", driver.get("phone")) && r.like("carNoLike", carNo)) {
                rows.add(obj("id", driver.get("id"), "user_name", driver.get("userName"), "phone", driver.get("phone"),
                        "teamTypeName", "自有司机", "team_type", 101, "parentId", u.get("id"), "parentName", u.get("userName"),
                        "parentPhone", u.get("phone")));
            }
        }
        return Reply.ok().with("results", r.page(rows));
    }

    /** Moves fuel card money from the fleet to one of its drivers; refusals carry their text in result. */
    private static Object allot(Req r, Map<String, Object> u) {
        Map<String, Object> driver = r.data().user(r.num("driverUid", 0));
        String refusal = null;
        double money = round(r.dbl("oilMoney", 0));
        if (driver == null || !same(driver.get("corpId"), u.get("id"))) {
            refusal = "司机不存在";
        } else if (!Data.payPass(u, r.str("safePwd"))) {
            refusal = "支付密码错误";
        } else if (money <= 0) {
            refusal = "分配金额不能为0";
        } else if (d(card(r, u).get("oilAmount"), 0) < money) {
            refusal = "油气卡余额不足";
        }
        if (refusal != null) {
            return Reply.code(-1, refusal).with("result", refusal);
        }
        card(r, u).put("oilAmount", round(d(card(r, u).get("oilAmount"), 0) - money));
        card(r, driver).put("oilAmount", round(d(card(r, driver).get("oilAmount"), 0) + money));
        r.data().list("oilAllots").add(obj("id", r.data().nextId(), "parentId", u.get("id"), "driverId", driver.get("id"),
                "oilMoney", money, "type", 8, "createTime", Data.now()));
        return Reply.ok("分配成功");
    }

    /** Distributions: with type, those the fleet made; without, those the user received. Newest first. */
    private static Object allots(Req r, Map<String, Object> u) {
        List<Object> rows = new ArrayList<>();
        for (Map<String, Object> a : r.data().where("oilAllots", r.has("type") ? "parentId" : "driverId", u.get("id"))) {
            Map<String, Object> driver = r.data().user(a.get("driverId"));
            Map<String, Object> parent = r.data().user(a.get("parentId"));
            rows.add(0, person(driver, obj("parentName", parent.get("userName"), "cardNo", card(r, driver).get("cardNo"),
                    "oilMoney", a.get("oilMoney"), "createTime", a.get("createTime"))));
        }
        return Reply.ok().with("results", r.page(rows));
    }

    private static Map<String, Object> person(Map<String, Object> user, Map<String, Object> row) {
        row.putAll(obj("name", user.get("userName"), "verifyedFlag", Data.certified(user) ? "1" : "0",
                "sex", cer(user).get("sex") == null ? null : String.valueOf(cer(user).get("sex")), "headimg", user.get("headimg"),
                "phone", user.get("phone")));
        return row;
    }

    // ---- shared ----

    /** The user's fuel card, opened with a zero balance on first use. */
    private static Map<String, Object> card(Req r, Map<String, Object> u) {
        Map<String, Object> card = r.data().find("oilCards", "userId", u.get("id"));
        if (card == null) {
            card = obj("userId", u.get("id"), "cardNo", "YK" + u.get("id"), "oilAmount", 0.0);
            r.data().list("oilCards").add(card);
        }
        return card;
    }

    /** The user's capital account, shared with the money area: {available, frozen}. */
    private static Map<String, Object> capital(Map<String, Object> u) {
        return (Map<String, Object>) u.computeIfAbsent("capital", k -> obj("available", 0.0, "frozen", 0.0));
    }

    /** The pay password set through setSafePassEncryption: none → -1, wrong → -200 (the screens show a refusal). */
    private static Object checkPass(Map<String, Object> u, String safePass) {
        if (u.get("safePass") == null) {
            return Reply.code(-1, "请先设置支付密码");
        }
        return Data.payPass(u, safePass) ? null : Reply.code(-200, "支付密码错误");
    }

    private static double round(double v) {
        return Math.round(v * 100) / 100.0;
    }

}

// Stand-in for the backend's orders.
package server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Orders live in the seed's "orders" rows: {id, driverId, state (0 wait-send, 1 sending, 13 wait-collect,
 * 2 finished, 3 to be evaluated), carTeamUid (the fleet owner whose fleet carries it), ...the fields the
 * order screens read}. Replies add "driverid", the key the app's beans read.
 */
final class OrderApi {
    private OrderApi() {
    }

    static void register(StubServer s) {
        s.session("api/appi/user/order/driverList", (r, u) -> list(r, u, "driverId"));
        s.session("api/appi/user/order/driverListForCarTeam", (r, u) -> list(r, u, "carTeamUid"));
        s.session("api/appi/user/order/showTransportCount", OrderApi::count);
        s.session("api/appi/user/order/info", OrderApi::info);
        s.session("api/appi/user/contract/driverContractSaveByDriver", OrderApi::accept);
        s.session("api/appi/user/order/uploadBill", OrderApi::uploadBill);
        s.session("api/appi/user/order/billDataSave", OrderApi::billData);
        s.session("api/appi/user/order/judgeDToL", OrderApi::judge);
    }

    private static Map<String, Object> out(Map<String, Object> order) {
        Map<String, Object> row = new LinkedHashMap<>(order);
        row.put("driverid", order.get("driverId"));
        return row;
    }

    /**
     * A page of the user's orders (owner = "driverId") or of his fleet's (owner = "carTeamUid") in one state
     * (state 2 also lists those to be evaluated, 3), newest first, filtered by car number and date. The first
     * page fixes the cursor (queryId = the highest order id then, queryTime = then); later pages that send it
     * back skip orders added since.
     */
    private static Object list(Req r, Map<String, Object> u, String owner) {
        int state = r.num("state", -1);
        int queryId = r.num("queryId", Integer.MAX_VALUE);
        List<Map<String, Object>> rows = new ArrayList<>();
        int maxId = 0;
        boolean unloadMissing = false;
        for (Map<String, Object> o : r.data().where("orders", owner, u.get("id"))) {
            int id = Data.i(o.get("id"), 0);
            maxId = Math.max(maxId, id);
            if (Data.i(o.get("state"), -1) == 1 && o.get("unloadweight") == null) {
                unloadMissing = true;
            }
            if (!(MoneyApi.inState(o, state) || state == 2 && MoneyApi.inState(o, 3)) || id > queryId
                    || !r.like("carNo", o.get("carno")) || !r.within(o.get("uptime"), "startTime", "endTime")) {
                continue;
            }
            rows.add(out(o));
        }
        rows.sort((a, b) -> Data.i(b.get("id"), 0) - Data.i(a.get("id"), 0));
        return Reply.ok().with("results", r.page(rows))
                .with("showCount", rows.size())
                .with("queryId", r.has("queryId") ? queryId : maxId)
                .with("queryTime", r.has("queryTime") ? r.str("queryTime") : Data.now())
                .with("isCarrier", unloadMissing ? 1 : 0);
    }

    /** Orders in transport and waiting for payment: the user's own (listType 101) or his fleet's (102). */
    private static Object count(Req r, Map<String, Object> u) {
        int sending = 0;
        int collect = 0;
        for (Map<String, Object> o : r.data().where("orders", r.num("listType", 101) == 102 ? "carTeamUid" : "driverId", u.get("id"))) {
            int state = Data.i(o.get("state"), -1);
            sending += state == 1 ? 1 : 0;
            collect += state == 13 ? 1 : 0;
        }
        return Reply.ok(Data.obj("toBeShippedNum", sending, "receivablesTransNum", collect));
    }

    /** The order the user carries or his fleet carries; null when it is neither. */
    private static Map<String, Object> order(Req r, Map<String, Object> u, String key) {
        Map<String, Object> o = r.data().find("orders", "id", r.str(key));
        return o != null && (Data.same(o.get("driverId"), u.get("id")) || Data.same(o.get("carTeamUid"), u.get("id"))) ? o : null;
    }

    private static Object info(Req r, Map<String, Object> u) {
        Map<String, Object> o = order(r, u, "id");
        return o == null ? Reply.code(-1, "运单不存在") : Reply.ok(out(o));
    }

    /** The driver signs the transport contract of a waiting order: it is accepted and goes into transport. */
    private static Object accept(Req r, Map<String, Object> u) {
        Map<String, Object> o = order(r, u, "tranid");
        if (o == null || !Data.same(o.get("driverId"), u.get("id")) || Data.i(o.get("state"), -1) != 0) {
            return Reply.code(-1, "运单状态错误");
        }
        if (!r.has("contracttxt")) {
            return Reply.code(-2, "签章不成功");
        }
        o.put("state", 1);
        o.put("statecn", "运输中");
        o.put("accepttime", Data.now());
        o.put("contracttxt", r.str("contracttxt"));
        o.put("startLongitude_x", r.dbl("startLongitude_x", 0));
        o.put("startLatitude_y", r.dbl("startLatitude_y", 0));
        return Reply.code(200, "操作成功");
    }

    /** An uploaded picture becomes the order's image imgtype (2 load slip, 3 unload slip, 4 delay, 5/6 scene). */
    private static Object uploadBill(Req r, Map<String, Object> u) {
        Map<String, Object> o = order(r, u, "tranid");
        int type = r.num("imgtype", 0);
        if (o == null || type < 2 || type > 6 || !r.has("img") || r.data().uploaded(r.str("img")) == null) {
            return Reply.code(-1, "参数错误");
        }
        o.put("img" + type, r.str("img"));
        return Reply.ok(r.str("img"));
    }

    /** The weight of the load slip, or of the unload slip, which ends the transport (the order waits for payment). */
    private static Object billData(Req r, Map<String, Object> u) {
        Map<String, Object> o = order(r, u, "id");
        boolean load = r.has("loadweight");
        if (o == null || Data.i(o.get("state"), -1) > 1 || o.get(load ? "img2" : "img3") == null
                || !load && (!r.has("unloadweight") || o.get("loadweight") == null)) {
            return Reply.code(-1, "参数错误");
        }
        String kind = load ? "load" : "unload";
        o.put(kind + "weight", r.dbl(kind + "weight", 0));
        o.put(kind + "weightTime", r.str(kind + "weightTime"));
        o.put(kind + "Longitude_x", r.dbl("endLongitude_x", 0));
        o.put(kind + "Latitude_y", r.dbl("endLatitude_y", 0));
        if (!load) {
            o.put("state", 13);
            o.put("statecn", "待收款");
        }
        return Reply.ok("");
    }

    /** The driver's evaluation of a finished order: stars, rank and the sum of the tag weights (absent = none). */
    private static Object judge(Req r, Map<String, Object> u) {
        Map<String, Object> o = order(r, u, "tranid");
        if (o == null || !Data.same(o.get("driverId"), u.get("id")) || Data.i(o.get("state"), -1) != 3) {
            return Reply.code(-1, "运单不能评价");
        }
        o.put("judgedegree", r.num("judgedegree", 0));
        o.put("judgerank", r.num("judgerank", 1));
        o.put("judgetype", r.has("judgetype") ? r.num("judgetype", 0) : null);
        return Reply.ok("");
    }
}

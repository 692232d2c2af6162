// Stand-in for the backend's ETC, contracts, car sources, messages and feedback.
package server;

import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static server.Data.obj;

/**
 * Seed keys: etcWebsites {websiteId, websiteName, websiteAddress, websiteLinkman, websitePhone};
 * etcApplies {id, driverId, applyType, websiteId, linkman, phone, address, applyState (101 under
 * review, 102 passed, 103 refused; no row = 100), showMessage}; contracts {id, driverId,
 * contractNo, createTimeForZm, signType 101/102/103, contractfile, contractfile2,
 * resultContractPath}; carSources (the driver's published car sources, in the list's shape) {id,
 * uid, state 1 open / 0 revoked, from1ForZm..from3ForZm, to1ForZm..to3ForZm, carno, cartypeForZM,
 * carlengthForzm, goodsweight (whole number), goodsweightForZm, startdateForZm, enddateForZm};
 * carTypes {code, name} (the car source form's car types); regions.step3 (the car source form's areas);
 * messages (shared); feedbacks (what the app sends).
 */
final class HomeApi {
    private HomeApi() {
    }

    // Routes of the home area (ETC, contracts, car sources, messages, feedback).
    static void register(StubServer s) {
        s.session("api/appi/user/etccard/getEtcWebsiteList", (r, u) -> Reply.ok(r.data().list("etcWebsites")));
        s.session("api/appi/user/etccard/selectEtcInfoIsExist", HomeApi::etcState);
        s.session("api/appi/user/etccard/insertEtcApplyInfo", HomeApi::etcApply);
        s.session("api/appi/user/contract/listOfDriver", (r, u) -> page(r, u, "contracts", "driverId", "results"));
        s.session("api/appi/user/car/listOfMine", (r, u) -> page(r, u, "carSources", "uid", "results"));
        s.session("api/appi/user/car/updateState", HomeApi::carState);
        s.session("api/appi/user/car/save", HomeApi::carSave);
        // The car source form's area picker: key "0" holds the provinces, each other key a parent id's children {m, d}.
        s.route("app/address/step3.json", r -> r.data().map("regions").get("step3"));
        s.session("api/appi/carTeam/queryMessageList", (r, u) -> page(r, u, "messages", "userId", "result"));
        s.session("api/appi/user/saveFeedBack", HomeApi::saveFeedBack);
    }

    /** The user's rows of a section, newest first, one page (pageNo from 1) under the given key. */
    private static Object page(Req r, Map<String, Object> u, String section, String owner, String key) {
        List<Map<String, Object>> rows = r.data().where(section, owner, u.get("id"));
        rows.sort(Comparator.comparingInt((Map<String, Object> m) -> Data.i(m.get("id"), 0)).reversed());
        return Reply.ok().with(key, r.page(rows));
    }

    /** The driver's latest ETC application, or none. */
    private static Map<String, Object> lastEtcApply(Req r, Object driverId) {
        List<Map<String, Object>> rows = r.data().where("etcApplies", "driverId", driverId);
        return rows.isEmpty() ? null : rows.get(rows.size() - 1);
    }

    private static Object etcState(Req r, Map<String, Object> u) {
        Map<String, Object> apply = lastEtcApply(r, u.get("id"));
        return Reply.ok(apply == null ? obj("applyState", 100, "showMessage", "")
                : Data.pick(apply, "applyState", "showMessage"));
    }

    /** 101 collects at a service point (websiteId), 102 is mailed (linkman, address, phone); it is then under review. */
    private static Object etcApply(Req r, Map<String, Object> u) {
        Map<String, Object> last = lastEtcApply(r, u.get("id"));
        if (last != null && Data.i(last.get("applyState"), 0) != 103) {
            return Reply.code(-1, "您已提交过开卡申请");
        }
        int type = r.num("applyType", 0);
        if (type == 101 && r.data().find("etcWebsites", "websiteId", r.str("websiteId")) == null) {
            return Reply.code(-1, "请选择领取网点地址！");
        }
        if (type != 101 && (type != 102 || !r.has("linkman") || !r.has("address") || !r.has("phone"))) {
            return Reply.code(-1, "请填写收件信息");
        }
        r.data().list("etcApplies").add(obj("id", r.data().nextId(), "driverId", u.get("id"), "applyType", type,
                "websiteId", type == 101 ? r.num("websiteId", 0) : null, "linkman", r.str("linkman"), "phone", r.str("phone"),
                "address", r.str("address"), "applyState", 101, "showMessage", "您的开卡申请正在审核中"));
        return Reply.code(200, "申请已提交");
    }

    /** The owner sets the state of a car source (0 revokes it). */
    private static Object carState(Req r, Map<String, Object> u) {
        Map<String, Object> car = r.data().find("carSources", "id", r.str("id"));
        if (car == null || !Data.same(car.get("uid"), u.get("id")) || !r.has("state")) {
            return Reply.code(-1, "车源不存在");
        }
        car.put("state", r.num("state", 0));
        return Reply.code(200, "操作成功");
    }

    /** A certified driver publishes a car source; t1/t2 are "province-city[-county]". */
    private static Object carSave(Req r, Map<String, Object> u) {
        if (!Data.certified(u)) {
            return Reply.code(-1, "认证后才允许发布");
        }
        for (String key : new String[]{"startdate", "enddate", "t1", "t2", "cartype", "carlength", "goodsweight"}) {
            if (!r.has(key)) {
                return Reply.code(-1, "参数错误");
            }
        }
        String[] from = (r.str("t1") + "--").split("-", -1);
        String[] to = (r.str("t2") + "--").split("-", -1);
        Map<String, Object> carType = r.data().find("carTypes", "code", r.str("cartype"));
        Map<String, Object> car = obj("id", r.data().nextId(), "uid", u.get("id"), "state", 1,
                "from1ForZm", from[0], "from2ForZm", from[1], "from3ForZm", from[2],
                "to1ForZm", to[0], "to2ForZm", to[1], "to3ForZm", to[2], "carno", r.str("carno"),
                "cartypeForZM", carType == null ? null : carType.get("name"), "carlengthForzm", r.str("carlength") + "米",
                "goodsweight", (int) r.dbl("goodsweight", 0),
                "goodsweightForZm", r.str("goodsweight") + (r.num("goodsweighttype", 0) == 1 ? "立方" : "吨"),
                "startdateForZm", r.str("startdate").split(" ")[0], "enddateForZm", r.str("enddate").split(" ")[0],
                "phone", r.str("phone"), "memo", r.str("memo"));
        r.data().list("carSources").add(car);
        return Reply.code(200, "发布成功");
    }

    /** A feedback text is kept under "feedbacks" with its sender. */
    private static Object saveFeedBack(Req r, Map<String, Object> u) {
        if (!r.has("memo")) {
            return Reply.code(-1, "请输入您的意见");
        }
        r.data().list("feedbacks").add(obj("id", r.data().nextId(), "uid", u.get("id"),
                "userName", r.str("userName"), "memo", r.str("memo")));
        return Reply.code(200, "提交成功");
    }
}

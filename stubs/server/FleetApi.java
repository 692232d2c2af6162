// Stand-in for the backend's fleet: own drivers, hired fleets and their members, invitations, fleet history, the fleet leader.
package server;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static server.Data.cer;
import static server.Data.obj;

/**
 * Seed keys: fleetOwn {id, ownerId, driverId, createTime} (an owner's own drivers), carTeams {id, chiefId,
 * carTeamName, createTime} (hired fleets), carTeamMembers {id, carTeamId, driverId, createTime} (id = the app's
 * wdetailId / detailId), fleetHistory {id, kind, ownerId, driverId, carTeamId, type, status, createTime, confirmTime}:
 * kind 101 own-fleet records (type 101 added, 102 deleted), 102 invitations (status 100 contract shown, 101 pending,
 * 102 joined, 103 refused, 104 void), 103 exits (type = the deleteType that ended the membership).
 */
final class FleetApi {
    private static final String OWN = "fleetOwn";
    private static final String TEAMS = "carTeams";
    private static final String MEMBERS = "carTeamMembers";
    private static final String HISTORY = "fleetHistory";

    private FleetApi() {
    }

    static void register(StubServer s) {
        s.session("api/appi/carTeam/queryCatManage", FleetApi::overview);
        s.session("api/appi/carTeam/queryCarTeamHistory", FleetApi::history);
        s.session("api/appi/carTeam/viewCarTeamDetail", FleetApi::drivers);
        s.session("api/appi/user/deteleMotorcade", FleetApi::deleteOwnDriver);
        s.session("api/appi/user/saveMotorcade", FleetApi::addOwnDriver);
        s.session("api/appi/carTeam/removeDriverFromTeam", FleetApi::removeMember);
        s.session("api/appi/carTeam/queryCarTeamList", FleetApi::teams);
        s.session("api/appi/carTeam/addCarTeam", FleetApi::addTeam);
        s.session("api/appi/carTeam/removeCarTeam", FleetApi::removeTeam);
        s.session("api/appi/carTeam/queryDriver", FleetApi::findDriver);
        s.session("api/appi/carTeam/getShowContractUrl", (r, u) -> contract(r, u, s));
        s.session("api/appi/carTeam/sendInvitation", FleetApi::sendInvitation);
        s.session("api/appi/carTeam/viewCarTeamOfJoinedForMe", FleetApi::joined);
        s.session("api/appi/carTeam/viewContractUrlForInvitedDriver", (r, u) -> invitedContract(r, u, s));
        s.session("api/appi/carTeam/confirmInvitation", FleetApi::confirm);
        s.session("api/appi/carTeam/queryCarTeamerUserInfoByDriverId", FleetApi::leader);
        s.route("stub/fleetContract", FleetApi::contractPage);
    }

    private static String name(Map<String, Object> u) {
        Object n = u.get("userName") != null ? u.get("userName") : cer(u).get("drivername");
        return n == null ? String.valueOf(u.get("phone")) : n.toString();
    }

    private static Map<String, Object> team(Req r, Object id) {
        return r.data().find(TEAMS, "id", id);
    }

    /** The team the user owns, or null. */
    private static Map<String, Object> ownTeam(Req r, Map<String, Object> u, String id) {
        Map<String, Object> t = team(r, id);
        return t != null && Data.same(t.get("chiefId"), u.get("id")) ? t : null;
    }

    /** The user and the drivers of the user's own fleet. */
    private static Set<Integer> mine(Req r, Map<String, Object> u) {
        Set<Integer> ids = new HashSet<>();
        ids.add(Data.i(u.get("id"), 0));
        for (Map<String, Object> o : r.data().where(OWN, "ownerId", u.get("id"))) {
            ids.add(Data.i(o.get("driverId"), 0));
        }
        return ids;
    }

    private static void record(Req r, int kind, Object ownerId, Object driverId, Object teamId, int type) {
        r.data().list(HISTORY).add(obj("id", r.data().nextId(), "kind", kind, "ownerId", ownerId, "driverId", driverId,
                "carTeamId", teamId, "type", type, "createTime", Data.now()));
    }

    /** A driver row as the own-fleet and the fleet-members lists read it. */
    private static Map<String, Object> driverRow(Req r, Map<String, Object> u) {
        Map<String, Object> c = cer(u);
        Map<String, Object> member = r.data().find(MEMBERS, "driverId", u.get("id"));
        Map<String, Object> t = member == null ? null : team(r, member.get("carTeamId"));
        String remark = (c.get("cartypecn") == null ? "" : c.get("cartypecn") + " ") + (c.get("carlengthcn") == null ? "" : c.get("carlengthcn"));
        return obj("driverId", u.get("id"), "drName", name(u), "drPhone", u.get("phone"), "carNo", c.get("carno"),
                "sex", c.get("sex"), "headimg", u.get("headimg"), "verifyedFlag", Data.certified(u), "remark", remark.trim(),
                "wcarTeamId", t == null ? null : String.valueOf(t.get("id")), "wdetailId", member == null ? null : member.get("id"),
                "carTeamMark", t == null ? null : "已加入：" + t.get("carTeamName"));
    }

    /** queryCatManage: counts of the own fleet, the hired fleets and their drivers. */
    private static Object overview(Req r, Map<String, Object> u) {
        List<Map<String, Object>> teams = r.data().where(TEAMS, "chiefId", u.get("id"));
        int members = 0;
        for (Map<String, Object> t : teams) {
            members += r.data().where(MEMBERS, "carTeamId", t.get("id")).size();
        }
        return Reply.ok(obj("myDriverNum", r.data().where(OWN, "ownerId", u.get("id")).size(),
                "myCarTeamNum", teams.size(), "myCarTeamDriverNum", members));
    }

    /** queryCarTeamHistory: the owner's records of one kind (type 101, 102 or 103), newest first. */
    private static Object history(Req r, Map<String, Object> u) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> h : r.data().where(HISTORY, "ownerId", u.get("id"))) {
            Map<String, Object> d = r.data().user(h.get("driverId"));
            int status = Data.i(h.get("status"), 0);
            if (!Data.same(h.get("kind"), r.num("type", 0)) || d == null || status == 100) {
                continue;
            }
            rows.add(0, obj("driverName", name(d), "carNo", cer(d).get("carno"), "driverPhone", d.get("phone"),
                    "sex", Data.i(cer(d).get("sex"), 0), "headImg", d.get("headimg"), "verifyedFlag", Data.certified(d) ? 1 : 0,
                    "type", h.get("type"), "status", status, "statusName", statusName(status),
                    "createTime", h.get("createTime"), "confirmTime", h.get("confirmTime")));
        }
        return Reply.ok(r.page(rows));
    }

    private static String statusName(int status) {
        switch (status) {
            case 101:
                return "待确认";
            case 102:
                return "已加入";
            case 103:
                return "已拒绝";
            case 104:
                return "已失效";
            default:
                return null;
        }
    }

    /** viewCarTeamDetail: with carTeamId the drivers of that hired fleet, without it the own fleet; searchParam filters. */
    private static Object drivers(Req r, Map<String, Object> u) {
        List<Map<String, Object>> links;
        if (r.str("carTeamId") != null) {
            if (ownTeam(r, u, r.str("carTeamId")) == null) {
                return Reply.code(-1, "车队不存在");
            }
            links = r.data().where(MEMBERS, "carTeamId", r.str("carTeamId"));
        } else {
            links = r.data().where(OWN, "ownerId", u.get("id"));
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> link : links) {
            Map<String, Object> d = r.data().user(link.get("driverId"));
            Map<String, Object> row = d == null ? null : driverRow(r, d);
            if (row != null && (r.like("searchParam", row.get("drName")) || r.like("searchParam", row.get("drPhone"))
                    || r.like("searchParam", row.get("carNo")))) {
                rows.add(row);
            }
        }
        return Reply.ok(r.page(rows));
    }

    /** deteleMotorcade: the driver (id) leaves the own fleet; an own-fleet record 102 is kept. */
    private static Object deleteOwnDriver(Req r, Map<String, Object> u) {
        for (Map<String, Object> o : r.data().where(OWN, "ownerId", u.get("id"))) {
            if (Data.same(o.get("driverId"), r.str("id"))) {
                r.data().list(OWN).remove(o);
                record(r, 101, u.get("id"), o.get("driverId"), null, 102);
                return Reply.code(200, "删除成功");
            }
        }
        return Reply.code(-1, "该司机不在自有车队中");
    }

    /** saveMotorcade: a new driver account in the own fleet; the phone must be new, the plate unused, the SMS code (typeId 17) right. */
    private static Object addOwnDriver(Req r, Map<String, Object> u) {
        String phone = r.str("phone");
        String plate = r.str("carnum");
        if (!r.has("phone") || !r.has("loginpass") || !r.has("userName") || !r.has("carnum")) {
            return Reply.code(-1, "参数错误");
        }
        if (r.data().userByPhone(phone) != null) {
            return Reply.code(-2, "此手机号已注册");
        }
        for (Map<String, Object> other : r.data().list("users")) {
            if (plate.equalsIgnoreCase(String.valueOf(cer(other).get("carno")))) {
                return Reply.code(-6, "此车牌号已注册");
            }
        }
        if (!r.data().checkCode(phone, 17, r.str("code"), true)) {
            return Reply.code(-3, "验证码错误");
        }
        Map<String, Object> d = r.data().newUser(phone, r.str("loginpass"));
        d.put("userName", r.str("userName"));
        cer(d).put("drivername", r.str("userName"));
        cer(d).put("carno", plate);
        r.data().list(OWN).add(obj("id", r.data().nextId(), "ownerId", u.get("id"), "driverId", d.get("id"), "createTime", Data.now()));
        record(r, 101, u.get("id"), d.get("id"), null, 101);
        return Reply.code(200, "添加成功");
    }

    /**
     * removeDriverFromTeam: deleteType 101 the fleet leader removes the driver, 102 the driver leaves, 103 the
     * driver's own-fleet owner takes the driver out. The leader's exit records keep it.
     */
    private static Object removeMember(Req r, Map<String, Object> u) {
        Map<String, Object> m = r.data().find(MEMBERS, "id", r.str("detailId"));
        Map<String, Object> t = m == null ? null : team(r, m.get("carTeamId"));
        if (t == null) {
            return Reply.code(-1, "记录不存在");
        }
        int type = r.num("deleteType", 0);
        Map<String, Object> owner = r.data().find(OWN, "driverId", m.get("driverId"));
        boolean allowed = type == 101 ? Data.same(t.get("chiefId"), u.get("id"))
                : type == 102 ? Data.same(m.get("driverId"), u.get("id"))
                : type == 103 && owner != null && Data.same(owner.get("ownerId"), u.get("id"));
        if (!allowed) {
            return Reply.code(-1, "无权操作");
        }
        r.data().list(MEMBERS).remove(m);
        record(r, 103, t.get("chiefId"), m.get("driverId"), t.get("id"), type);
        return Reply.code(200, "操作成功");
    }

    /** queryCarTeamList: the user's hired fleets with their driver counts. */
    private static Object teams(Req r, Map<String, Object> u) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> t : r.data().where(TEAMS, "chiefId", u.get("id"))) {
            rows.add(obj("id", t.get("id"), "carTeamName", t.get("carTeamName"), "createTime", t.get("createTime"),
                    "driverNum", r.data().where(MEMBERS, "carTeamId", t.get("id")).size()));
        }
        return Reply.ok(r.page(rows));
    }

    private static Object addTeam(Req r, Map<String, Object> u) {
        String teamName = r.has("carTeamName") ? r.str("carTeamName").trim() : "";
        if (teamName.isEmpty()) {
            return Reply.code(-200, "请输入外雇车队名称");
        }
        for (Map<String, Object> t : r.data().where(TEAMS, "chiefId", u.get("id"))) {
            if (teamName.equals(t.get("carTeamName"))) {
                return Reply.code(-200, "车队名称已存在");
            }
        }
        Map<String, Object> t = obj("id", r.data().nextId(), "chiefId", u.get("id"), "carTeamName", teamName, "createTime", Data.now());
        r.data().list(TEAMS).add(t);
        return Reply.ok(t.get("id"));
    }

    /** removeCarTeam: only an empty fleet; its pending invitations become void. */
    private static Object removeTeam(Req r, Map<String, Object> u) {
        Map<String, Object> t = ownTeam(r, u, r.str("carTeamId"));
        if (t == null) {
            return Reply.code(-200, "车队不存在");
        }
        if (!r.data().where(MEMBERS, "carTeamId", t.get("id")).isEmpty()) {
            return Reply.code(-200, "车队中还有司机，请先移除司机");
        }
        r.data().list(TEAMS).remove(t);
        for (Map<String, Object> h : r.data().where(HISTORY, "carTeamId", t.get("id"))) {
            if (Data.same(h.get("kind"), 102) && Data.i(h.get("status"), 0) <= 101) {
                h.put("status", 104);
                answered(r, h);
            }
        }
        return Reply.code(200, "车队删除成功");
    }

    /** queryDriver: drivers whose phone or plate is the search text, not yet in the fleet; sendStatus = invitation pending. */
    private static Object findDriver(Req r, Map<String, Object> u) {
        Map<String, Object> t = ownTeam(r, u, r.str("carTeamId"));
        if (t == null || !r.has("searchParam")) {
            return Reply.code(-1, "参数错误");
        }
        String q = r.str("searchParam").trim();
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> d : r.data().list("users")) {
            Map<String, Object> m = r.data().find(MEMBERS, "driverId", d.get("id"));
            if (!q.equals(d.get("phone")) && !q.equalsIgnoreCase(String.valueOf(cer(d).get("carno")))
                    || m != null && Data.same(m.get("carTeamId"), t.get("id"))) {
                continue;
            }
            Map<String, Object> row = driverRow(r, d);
            row.put("sendStatus", pending(r, t.get("id"), d.get("id")) != null);
            rows.add(row);
        }
        return Reply.ok(r.page(rows));
    }

    private static Map<String, Object> pending(Req r, Object teamId, Object driverId) {
        for (Map<String, Object> h : r.data().where(HISTORY, "carTeamId", teamId)) {
            if (Data.same(h.get("kind"), 102) && Data.same(h.get("driverId"), driverId) && Data.same(h.get("status"), 101)) {
                return h;
            }
        }
        return null;
    }

    private static String contractUrl(StubServer s, Object historyId) {
        return s.url() + "stub/fleetContract?historyId=" + historyId;
    }

    /** The page at contractUrl: the invitation's agreement between the fleet leader and the driver; 404 when there is no such invitation. */
    private static Object contractPage(Req r) {
        Map<String, Object> h = r.data().find(HISTORY, "id", r.str("historyId"));
        Map<String, Object> t = h == null || !Data.same(h.get("kind"), 102) ? null : team(r, h.get("carTeamId"));
        if (t == null) {
            return null;
        }
        String chief = name(r.data().user(h.get("ownerId")));
        return "<html><head><meta charset=\"utf-8\"></head><body><h3>运费代收协议</h3><p>邀请编号 " + h.get("id") + "：司机"
                + name(r.data().user(h.get("driverId"))) + "加入" + chief + "的外雇车队“" + t.get("carTeamName") + "”后，承运运费由车队长"
                + chief + "代收。</p></body></html>";
    }

    /** getShowContractUrl: the contract of an invitation to be sent; its history id (status 100 until sent). */
    private static Object contract(Req r, Map<String, Object> u, StubServer s) {
        Map<String, Object> t = ownTeam(r, u, r.str("carTeamId"));
        if (t == null || r.data().user(r.num("driverId", 0)) == null) {
            return Reply.code(-1, "参数错误");
        }
        Map<String, Object> draft = null;
        for (Map<String, Object> h : r.data().where(HISTORY, "carTeamId", t.get("id"))) {
            if (Data.same(h.get("driverId"), r.str("driverId")) && Data.same(h.get("status"), 100)) {
                draft = h;
            }
        }
        if (draft == null) {
            draft = obj("id", r.data().nextId(), "kind", 102, "ownerId", u.get("id"), "driverId", r.num("driverId", 0),
                    "carTeamId", t.get("id"), "status", 100);
            r.data().list(HISTORY).add(draft);
        }
        return Reply.ok(obj("showUrl", contractUrl(s, draft.get("id")), "showFlag", "1", "carTeamHistoryId", draft.get("id")));
    }

    /** sendInvitation: the invitation is pending and the driver gets a message (typeId 107, dataId = history id). */
    private static Object sendInvitation(Req r, Map<String, Object> u) {
        Map<String, Object> h = r.data().find(HISTORY, "id", r.str("carTeamHistoryId"));
        Map<String, Object> t = ownTeam(r, u, r.str("carTeamId"));
        if (h == null || t == null || !Data.same(h.get("carTeamId"), t.get("id")) || !Data.same(h.get("driverId"), r.str("driverId"))
                || !Data.same(h.get("status"), 100)) {
            return Reply.code(-1, "参数错误");
        }
        if (pending(r, t.get("id"), h.get("driverId")) != null) {
            return Reply.code(-200, "车队邀请已发送");
        }
        String time = Data.now();
        h.put("status", 101);
        h.put("createTime", time);
        r.data().list("messages").add(obj("id", r.data().nextId(), "userId", h.get("driverId"), "typeId", 107, "dataId", h.get("id"),
                "readFlag", 101, "sendName", name(u), "sendPhone", u.get("phone"), "sendCorpName", t.get("carTeamName"),
                "caption", "车队邀请", "content", name(u) + "邀请您加入外雇车队“" + t.get("carTeamName") + "”",
                "createTime", time, "createTimeForZm", time.substring(0, 16), "headimg", u.get("headimg"),
                "remark", "加入后承运运费由车队长代收", "showButtonFlag", 101));
        return Reply.code(200, "发送邀请成功");
    }

    /** The invitation's message shows no more buttons. */
    private static void answered(Req r, Map<String, Object> h) {
        for (Map<String, Object> m : r.data().where("messages", "dataId", h.get("id"))) {
            if (Data.same(m.get("typeId"), 107)) {
                m.put("showButtonFlag", 0);
            }
        }
    }

    /** viewCarTeamOfJoinedForMe: type 102 invitations pending for the user or the own-fleet drivers, 101 their fleets. */
    private static Object joined(Req r, Map<String, Object> u) {
        Set<Integer> mine = mine(r, u);
        List<Map<String, Object>> rows = new ArrayList<>();
        boolean invitations = r.num("type", 0) == 102;
        for (Map<String, Object> link : invitations ? r.data().list(HISTORY) : r.data().list(MEMBERS)) {
            Map<String, Object> t = team(r, link.get("carTeamId"));
            Map<String, Object> d = r.data().user(link.get("driverId"));
            if (t == null || d == null || !mine.contains(Data.i(link.get("driverId"), 0))
                    || invitations && !(Data.same(link.get("kind"), 102) && Data.same(link.get("status"), 101))) {
                continue;
            }
            Map<String, Object> chief = r.data().user(t.get("chiefId"));
            rows.add(obj(invitations ? "historyId" : "wdetailId", link.get("id"), "driverId", d.get("id"), "carNo", cer(d).get("carno"),
                    "drName", name(d), "carTeamId", t.get("id"), "carTeamName", t.get("carTeamName"),
                    "remark", t.get("carTeamName") + "  车队长：" + name(chief), "chiefDriverName", name(chief),
                    "chiefDriverphone", chief.get("phone"), "createTime", link.get("createTime")));
        }
        return Reply.ok(r.page(rows));
    }

    /** The pending invitation (historyId) of the user or an own-fleet driver, or null. */
    private static Map<String, Object> invitation(Req r, Map<String, Object> u) {
        Map<String, Object> h = r.data().find(HISTORY, "id", r.str("historyId"));
        return h != null && Data.same(h.get("kind"), 102) && Data.same(h.get("status"), 101)
                && mine(r, u).contains(Data.i(h.get("driverId"), 0)) ? h : null;
    }

    private static Object invitedContract(Req r, Map<String, Object> u, StubServer s) {
        Map<String, Object> h = invitation(r, u);
        return h == null ? Reply.code(-1, "邀请不存在或已处理") : Reply.ok(contractUrl(s, h.get("id")));
    }

    /** confirmInvitation: status 102 joins the fleet (one hired fleet per driver), 103 refuses. */
    private static Object confirm(Req r, Map<String, Object> u) {
        Map<String, Object> h = invitation(r, u);
        int status = r.num("status", 0);
        if (h == null || status != 102 && status != 103) {
            return Reply.code(-200, "邀请不存在或已处理");
        }
        if (status == 102) {
            if (r.data().find(MEMBERS, "driverId", h.get("driverId")) != null) {
                return Reply.code(-200, "该司机已加入其他外雇车队，请先退出");
            }
            r.data().list(MEMBERS).add(obj("id", r.data().nextId(), "carTeamId", h.get("carTeamId"), "driverId", h.get("driverId"),
                    "createTime", Data.now()));
        }
        h.put("status", status);
        h.put("confirmTime", Data.now());
        answered(r, h);
        return Reply.code(200, status == 102 ? "加入车队成功" : "已拒绝加入车队");
    }

    /** queryCarTeamerUserInfoByDriverId: the leader of the user's hired fleet, else the owner of the user's own fleet. */
    private static Object leader(Req r, Map<String, Object> u) {
        Map<String, Object> m = r.data().find(MEMBERS, "driverId", u.get("id"));
        Map<String, Object> t = m == null ? null : team(r, m.get("carTeamId"));
        Map<String, Object> own = r.data().find(OWN, "driverId", u.get("id"));
        Object chiefId = t != null ? t.get("chiefId") : own != null && !Data.same(own.get("ownerId"), u.get("id")) ? own.get("ownerId") : null;
        Map<String, Object> chief = r.data().user(chiefId);
        if (chief == null) {
            return Reply.code(-1, "您还没有车队长");
        }
        return Reply.ok(obj("chiefDriverName", name(chief), "chiefDriverphone", chief.get("phone"), "headimg", chief.get("headimg"),
                "carTeamId", t == null ? null : t.get("id"), "carTeamName", t == null ? null : t.get("carTeamName")));
    }
}

// Stand-in for the backend's users and sessions: SMS codes, register, login, passwords, login phone change, certification state.
package server;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import static server.Data.cer;
import static server.Data.obj;

final class AccountApi {
    private AccountApi() {
    }

    static void register(StubServer s) {
        s.route("api/appi/sendverifySn", AccountApi::sendCode);
        s.route("api/appi/registerByAes", AccountApi::register);
        s.route("api/appi/loginByPhoneEncryption", AccountApi::login);
        s.route("api/appi/forgetPassByAes", AccountApi::forgetPass);
        s.session("api/appi/user/alterPassEncryption", AccountApi::alterPass);
        s.session("api/appi/user/setSafePassEncryption", AccountApi::setSafePass);
        s.session("api/appi/carTeam/nextStep", AccountApi::nextStep);
        s.session("api/appi/carTeam/updatePhoneConfirm", AccountApi::updatePhone);
        s.session("api/appi/user/driver/carInfo", AccountApi::carInfo);
        s.session("api/appi/user/driver/cerInfoForResultAes", AccountApi::cerInfo);
        s.session("api/appi/carTeam/savePullFlag", AccountApi::savePullFlag);
        s.session("api/appi/user/driver/save", AccountApi::saveCertification);
        // shared by the screens of several areas
        s.session("api/appi/user/save", AccountApi::saveUser);
        s.session("api/appi/user/userDriverInfo", AccountApi::userDriverInfo);
        s.session("api/appi/carTeam/openPositionDetail", AccountApi::openPosition);
        s.session("api/appi/carTeam/viewMessageDetail", AccountApi::messageDetail);
        s.session("api/appi/carTeam/stopTransportationConfirm", AccountApi::stopTransport);
        // the start and the main screen
        s.route("api/appi/carTeam/queryAppVersion", r -> appVersion(r, s.url()));
        s.session("api/appi/user/pullMsgJiguangBindSave", AccountApi::bindPush);
        s.session("api/appi/carTeam/queryBannerList", (r, u) -> banners(r, s.url()));
        s.session("api/appi/user/order/showTransportExceptionCount", AccountApi::exceptionCount);
        s.session("api/appi/user/userDriverStatus", AccountApi::driverStatus);
        s.route("stub/sms", r -> r.data().code(r.str("phone"), r.num("typeId", 0)));
        s.route("stub/approve", r -> r.data().approve(r.str("phone")) ? Reply.ok() : Reply.code(-4, "用户不存在"));
    }

    /** typeId 1 register, 17 add a private driver: the phone must be new; 3, 5, 13 pay/login passwords: it must exist; 15 phone change. */
    private static Object sendCode(Req r) {
        String phone = r.str("phoneOrEmail");
        int typeId = r.num("typeId", 0);
        if (!r.has("phoneOrEmail") || !Arrays.asList(1, 3, 5, 13, 15, 17).contains(typeId)) {
            return Reply.code(-5, "获取验证码失败");
        }
        if (typeId != 1 && typeId != 3 && r.user() == null) {
            return Reply.relogin();
        }
        Map<String, Object> owner = r.data().userByPhone(phone);
        if ((typeId == 1 || typeId == 17) && owner != null || typeId == 15 && owner != null && owner != r.user()) {
            return Reply.code(-3, "手机号已存在");
        }
        if ((typeId == 3 || typeId == 5 || typeId == 13) && owner == null) {
            return Reply.code(-4, "手机号不存在");
        }
        r.data().newCode(phone, typeId);
        return Reply.code(200, "短信发送成功");
    }

    /** AES body Register{phone, loginpass, code}; the code is typeId 1's. */
    private static Object register(Req r) {
        String phone = r.str("phone");
        if (!r.has("phone") || !r.has("loginpass")) {
            return Reply.code(-2, "输入错误");
        }
        if (r.data().userByPhone(phone) != null) {
            return Reply.code(-3, "此手机号已注册");
        }
        if (!r.data().checkCode(phone, 1, r.str("code"), true)) {
            return Reply.code(-21, "验证码输入有误");
        }
        r.data().newUser(phone, r.str("loginpass"));
        return Reply.code(200, "注册成功");
    }

    /** AES body Login{phone, loginpass}; each login gives the user a new phonevsid (usid), the only valid one. */
    private static Object login(Req r) {
        Map<String, Object> u = r.data().userByPhone(r.str("phone"));
        if (u == null) {
            return Reply.code(-4, "用户不存在");
        }
        if (!String.valueOf(u.get("loginpass")).equals(r.str("loginpass"))) {
            return Reply.code(-5, "密码不正确");
        }
        u.put("phonevsid", UUID.randomUUID().toString().replace("-", ""));
        Map<String, Object> user = Data.pick(u, "id", "corpId", "userType", "userName", "cername", "headimg", "phone", "phonevsid");
        return Reply.ok(obj("user", user, "driverType", cer(u).get("driverType"), "carno", cer(u).get("carno"),
                "haveSafePass", u.get("safePass") == null ? 0 : 1));
    }

    /** AES body Password{phone, loginpass, phonecode}; code typeId 3. */
    private static Object forgetPass(Req r) {
        Map<String, Object> u = r.data().userByPhone(r.str("phone"));
        if (u == null) {
            return Reply.code(-4, "此手机号尚未注册");
        }
        if (!r.data().checkCode(r.str("phone"), 3, r.str("phonecode"), true)) {
            return Reply.code(-2, "验证码错误");
        }
        if (!r.has("loginpass")) {
            return Reply.code(-1, "请输入新密码");
        }
        u.put("loginpass", r.str("loginpass"));
        return Reply.code(200, "找回密码成功");
    }

    /** AES body Password{uid, usid, phone, loginpass, phonecode}; code typeId 5. */
    private static Object alterPass(Req r, Map<String, Object> u) {
        if (!u.get("phone").equals(r.str("phone"))) {
            return Reply.code(-4, "手机号未找到");
        }
        if (!r.data().checkCode(r.str("phone"), 5, r.str("phonecode"), true)) {
            return Reply.code(-2, "验证码错误");
        }
        if (!r.has("loginpass")) {
            return Reply.code(-1, "请输入新密码");
        }
        u.put("loginpass", r.str("loginpass"));
        return Reply.code(200, "修改密码成功");
    }

    /** AES body Password{uid, usid, phone, safePass, phonecode}; code typeId 3 (change) or 13 (set). */
    private static Object setSafePass(Req r, Map<String, Object> u) {
        String phone = r.str("phone");
        if (!u.get("phone").equals(phone)) {
            return Reply.code(-4, "手机号未找到");
        }
        if (!r.data().checkCode(phone, 3, r.str("phonecode"), true) && !r.data().checkCode(phone, 13, r.str("phonecode"), true)) {
            return Reply.code(-3, "验证码错误");
        }
        if (!r.has("safePass")) {
            return Reply.code(-1, "请输入支付密码");
        }
        u.put("safePass", r.str("safePass"));
        return Reply.code(200, "支付密码设置成功");
    }

    /** Step 1 of a phone change: phoneNo, oldPwd, validCode (typeId 15, kept for step 2). */
    private static Object nextStep(Req r, Map<String, Object> u) {
        Object bad = checkOld(r, u, r.str("phoneNo"), r.str("oldPwd"), r.str("validCode"));
        return bad != null ? bad : Reply.ok();
    }

    /** Step 2: phoneNo (new), validCode (its typeId 15 code), oldPhoneNo, oldPwd, oldValidCode. */
    private static Object updatePhone(Req r, Map<String, Object> u) {
        String phone = r.str("phoneNo");
        Object bad = checkOld(r, u, r.str("oldPhoneNo"), r.str("oldPwd"), r.str("oldValidCode"));
        if (bad != null) {
            return bad;
        }
        if (!r.has("phoneNo")) {
            return Reply.code(-2, "请输入新手机号码");
        }
        if (r.data().userByPhone(phone) != null) {
            return Reply.code(-3, "此手机号已注册");
        }
        if (!r.data().checkCode(phone, 15, r.str("validCode"), true)) {
            return Reply.code(-2, "新手机验证码错误");
        }
        r.data().checkCode(r.str("oldPhoneNo"), 15, r.str("oldValidCode"), true);
        if (u.put("phone", phone).equals(cer(u).get("driverphone"))) {
            cer(u).put("driverphone", phone);
        }
        return Reply.code(200, "修改成功");
    }

    private static Object checkOld(Req r, Map<String, Object> u, String phone, String pass, String code) {
        if (!u.get("phone").equals(phone)) {
            return Reply.code(-4, "原登录手机号不正确");
        }
        if (!String.valueOf(u.get("loginpass")).equals(pass)) {
            return Reply.code(-5, "原登录密码不正确");
        }
        if (!r.data().checkCode(phone, 15, code, false)) {
            return Reply.code(-2, "验证码错误");
        }
        return null;
    }

    /** The gate: state 2 = certified (0 = nothing submitted yet); carno, driverType and the car's data from the certification. */
    private static Object carInfo(Req r, Map<String, Object> u) {
        Map<String, Object> car = Data.pick(cer(u), "state", "carno", "driverType", "carload", "cartype", "carlength", "cartypecn", "carloadtype");
        car.putIfAbsent("state", 0);
        return Reply.ok(car);
    }

    /** The certification record (CerInfoBeanResult's fields) as AES hex. */
    private static Object cerInfo(Req r, Map<String, Object> u) {
        return Reply.ok(Aes.enc(StubServer.GSON.toJson(cer(u))));
    }

    /** The push switch: pullFlag 1 on, 0 off, kept on the user (userDriverStatus answers it). */
    private static Object savePullFlag(Req r, Map<String, Object> u) {
        int flag = r.num("pullFlag", -1);
        if (flag != 0 && flag != 1) {
            return Reply.code(-1, "参数错误");
        }
        u.put("pullFlag", flag);
        return Reply.code(200, flag == 1 ? "消息推送已开启" : "消息推送已关闭");
    }

    /** The avatar (headimg) or the signature (signimgfile): a stored upload's path kept on the user. */
    private static Object saveUser(Req r, Map<String, Object> u) {
        for (String key : new String[]{"headimg", "signimgfile"}) {
            if (r.has(key)) {
                u.put(key, r.str(key));
            }
        }
        if (r.has("signimgfile")) {
            cer(u).put("signImg", r.str("signimgfile"));
        }
        return Reply.code(200, "保存成功");
    }

    /** Photos of the certification (stored uploads only). */
    private static final String[] CER_IMAGES = {"img1", "img2", "img4", "img5", "img11", "img13", "carrierVehiclePhoto", "qualificationCert"};
    /** Written name -> the name the app reads back (numbers are kept as numbers). */
    private static final String[][] CER_FIELDS = {{"drivername", "drivername"}, {"driveridcard", "driveridcard"},
            {"drivercardtype", "drivercardtype"}, {"driverphone", "driverphone"}, {"roadNo", "road_no"},
            {"qualificationNo", "qualificationNo"}, {"carno", "carno"}, {"driverNo", "driveridcard"},
            {"registrationNo", "registrationNo"}, {"vehicleOwner", "vehicleOwner"}};
    private static final String[][] CER_NUMBERS = {{"sex", "sex"}, {"driverType", "driverType"}, {"isAffiliated", "isAffiliated"},
            {"carloadtype", "carloadtype"}, {"oilType", "oilType"}, {"plateColor", "plate_color"}};

    /**
     * The certification forms (api/appi/user/driver/save with each of the app's parameter sets): photos, the personal
     * fields and the vehicle's, kept on the user's certification under the names cerInfoForResultAes gives back; the
     * car type's name and the length in metres are added. state 1 sent with a form = submitted for review (审核中);
     * -6 for a plate another driver has certified.
     */
    private static Object saveCertification(Req r, Map<String, Object> u) {
        Map<String, Object> cer = cer(u);
        for (String image : CER_IMAGES) {
            if (r.has(image) && r.data().uploaded(r.str(image)) == null) {
                return Reply.code(-1, "参数错误");
            }
        }
        if (r.has("carno")) {
            for (Map<String, Object> other : r.data().list("users")) {
                if (other != u && r.str("carno").equals(cer(other).get("carno"))) {
                    return Reply.code(-6, "车牌号已存在");
                }
            }
        }
        for (String image : CER_IMAGES) {
            if (r.has(image)) {
                cer.put(image, r.str(image));
            }
        }
        for (String[] field : CER_FIELDS) {
            if (r.has(field[0])) {
                cer.put(field[1], r.str(field[0]));
            }
        }
        for (String[] field : CER_NUMBERS) {
            if (r.has(field[0])) {
                cer.put(field[1], r.num(field[0], 0));
            }
        }
        if (r.has("carload")) {
            cer.put("carload", r.dbl("carload", 0));
        }
        if (r.has("cartype")) {
            Map<String, Object> type = r.data().find("carTypes", "code", r.num("cartype", 0));
            cer.put("cartype", r.num("cartype", 0));
            cer.put("cartypecn", type == null ? null : type.get("name"));
        }
        if (r.has("carlength")) {
            cer.put("carlength", r.dbl("carlength", 0));
            cer.put("carlengthcn", r.str("carlength") + "米");
        }
        if (r.num("state", 0) == 1) {
            cer.put("state", 1);
            cer.put("statecn", "审核中");
        }
        return Reply.code(200, "保存成功");
    }

    private static Object userDriverInfo(Req r, Map<String, Object> u) {
        return Reply.ok(obj("haveSafePass", u.get("safePass") == null ? 0 : 1, "carno", cer(u).get("carno")));
    }

    /** The id of the driver's order in transport (state 1) whose position is traced, "" when none. */
    private static Object openPosition(Req r, Map<String, Object> u) {
        for (Map<String, Object> order : r.data().where("orders", "driverId", u.get("id"))) {
            if (Data.i(order.get("state"), -1) == 1) {
                return Reply.ok(String.valueOf(order.get("id")));
            }
        }
        return Reply.ok("");
    }

    /** A message of the user's, by messageId, or the latest of messageTypeId about the order transportId; it is read now. */
    private static Object messageDetail(Req r, Map<String, Object> u) {
        Map<String, Object> message = r.has("messageId") ? r.data().find("messages", "id", r.str("messageId"))
                : transportMessage(r, u, r.num("messageTypeId", 0), r.str("transportId"));
        if (message == null || !Data.same(message.get("userId"), u.get("id"))) {
            return Reply.code(-1, "消息不存在");
        }
        message.put("readFlag", 102);
        return Reply.ok(message);
    }

    /** The driver answers a stop-transport request (message type 110) on an order: 3 agreed, 2 refused. */
    private static Object stopTransport(Req r, Map<String, Object> u) {
        Map<String, Object> message = transportMessage(r, u, 110, r.str("transportId"));
        int status = r.num("applyEndStatus", 0);
        if (message == null || status != 2 && status != 3) {
            return Reply.code(-1, "参数错误");
        }
        message.put("applyEndStatus", status);
        message.put("showButtonFlag", 0);
        Map<String, Object> order = r.data().find("orders", "id", r.str("transportId"));
        if (order != null) {
            order.put("apply_end_status", status);
        }
        if (status == 3 && order != null) {
            order.put("state", 2);
        }
        return Reply.code(200, status == 3 ? "已同意终止运输" : "已拒绝终止运输");
    }

    private static Map<String, Object> transportMessage(Req r, Map<String, Object> u, int typeId, String orderId) {
        Map<String, Object> found = null;
        for (Map<String, Object> m : r.data().where("messages", "dataId", orderId)) {
            if (Data.i(m.get("typeId"), 0) == typeId && Data.same(m.get("userId"), u.get("id"))) {
                found = m;
            }
        }
        return found;
    }

    /** The latest release (the last listed) for phoneType (0 Android); appUrl is a path on this server. */
    private static Object appVersion(Req r, String base) {
        List<Map<String, Object>> releases = r.data().where("appVersions", "phoneType", r.num("phoneType", 0));
        if (releases.isEmpty()) {
            return Reply.code(-1, "暂无版本信息");
        }
        Map<String, Object> latest = releases.get(releases.size() - 1);
        return Reply.ok(obj("appVersion", latest.get("appVersion"), "appUrl", base + latest.get("appUrl"), "isUpdate", latest.get("isUpdate")));
    }

    /** Keeps the push registration id (msgchannelid), phone type and push switch on the user. */
    private static Object bindPush(Req r, Map<String, Object> u) {
        if (!r.has("msgchannelid")) {
            return Reply.code(-1, "参数错误");
        }
        u.put("msgchannelid", r.str("msgchannelid"));
        u.put("phonetype", r.num("phonetype", 0));
        u.put("pullFlag", r.num("pullFlag", 1));
        return Reply.code(200, "绑定成功");
    }

    /** The home banners in their sort order; image paths are on this server. */
    private static Object banners(Req r, String base) {
        List<Map<String, Object>> banners = new ArrayList<>(r.data().list("banners"));
        banners.sort(Comparator.comparingInt(b -> Data.i(b.get("sort"), 0)));
        List<Map<String, Object>> result = new ArrayList<>();
        for (Map<String, Object> b : banners) {
            Map<String, Object> row = Data.pick(b, "bannerName", "bannerHtml", "bannerRemark");
            row.put("bannerImage", base + b.get("bannerImage"));
            result.add(row);
        }
        return Reply.ok(result);
    }

    /** How many of the driver's orders are marked as exceptions (exceptionFlag 1). */
    private static Object exceptionCount(Req r, Map<String, Object> u) {
        int count = 0;
        for (Map<String, Object> order : r.data().where("orders", "driverId", u.get("id"))) {
            count += Data.i(order.get("exceptionFlag"), 0) == 1 ? 1 : 0;
        }
        return Reply.ok(obj("totalExceptionTransCount", count));
    }

    /** My-account summary: push switch, unread messages (readFlag 101), orders taken, months since registering, the capital
     * account (capital: available + frozen) and the fuel card (oilCards) balances. */
    @SuppressWarnings("unchecked")
    private static Object driverStatus(Req r, Map<String, Object> u) {
        int unread = 0;
        for (Map<String, Object> m : r.data().where("messages", "userId", u.get("id"))) {
            unread += Data.i(m.get("readFlag"), 0) == 101 ? 1 : 0;
        }
        LocalDate registered = LocalDate.parse(String.valueOf(u.get("regTime")).substring(0, 10));
        Map<String, Object> capital = (Map<String, Object>) u.get("capital");
        Map<String, Object> card = r.data().find("oilCards", "userId", u.get("id"));
        return Reply.ok(obj("pullFlag", Data.i(u.get("pullFlag"), 1), "messageNum", unread,
                "ordern", r.data().where("orders", "driverId", u.get("id")).size(),
                "regTime", ChronoUnit.MONTHS.between(registered, LocalDate.now()),
                "totalAmount", capital == null ? 0 : Data.d(capital.get("available"), 0) + Data.d(capital.get("frozen"), 0),
                "oilAmount", card == null ? 0 : Data.d(card.get("oilAmount"), 0)));
    }
}

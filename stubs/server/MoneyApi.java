// Stand-in for the backend's capital account, bank and freight costs (the bank itself included).
package server;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static server.Data.cer;
import static server.Data.obj;

/**
 * The capital account lives on the user: user.capital = {status (1 open), bankCode (card number),
 * bankBranchNo, bankName (branch), userName, idNo, mobile, available, frozen (the total is their
 * sum), records [{id, type, typeName, amount, createTime (epoch ms)}]}. Bank SMS codes use
 * typeId {@link #SMS_TYPE}. Freight lists read orders' id, driverId, state, payfreight and the
 * field this area adds, cashPay (true = the shipper pays cash).
 */
final class MoneyApi {
    /** The SMS typeId of the bank's codes (send_app_short_msg): GET stub/sms?phone=..&typeId=101. */
    static final int SMS_TYPE = 101;

    private MoneyApi() {
    }

    static void register(StubServer s) {
        s.session("api/account/get_account_info", MoneyApi::accountInfo);
        s.session("api/appi/pay/nanj/query_pay_nj_account_info", MoneyApi::cardInfo);
        s.session("api/appi/payment_app_info/queryPayAppLog_list", MoneyApi::records);
        s.session("api/appi/pay/nanj/withdraw", MoneyApi::withdraw);
        s.session("api/appi/pay/nanj/send_app_short_msg", MoneyApi::sendCode);
        s.session("api/appi/pay/nanj/open_pay_account_app_person", (r, u) -> saveAccount(r, u, true));
        s.session("api/appi/pay/nanj/edit_person_account", (r, u) -> saveAccount(r, u, false));
        s.route("app/bank/banklist.json", r -> r.data().list("banks"));
        s.route("app/bank/appAddress3.json", r -> r.data().map("regions").get("appAddress3"));
        s.session("api/appi/user/pinganbank/regBankInfo", MoneyApi::branches);
        s.session("api/appi/user/order/driverOrderSum", MoneyApi::orderSum);
    }

    /** The user's open capital account, or null. */
    @SuppressWarnings("unchecked")
    static Map<String, Object> capital(Map<String, Object> u) {
        Object c = u.get("capital");
        return c instanceof Map && Data.i(((Map<String, Object>) c).get("status"), 0) == 1 ? (Map<String, Object>) c : null;
    }

    /** A refusal the screens show from `result` (-200: in a dialog). */
    private static Reply fail(String text) {
        return Reply.code(-200, text).with("result", text);
    }

    private static Object accountInfo(Req r, Map<String, Object> u) {
        Map<String, Object> c = capital(u);
        Object data = c == null ? obj("status", 2)
                : obj("status", 1, "totalAmount", BigDecimal.valueOf(Data.d(c.get("available"), 0))
                .add(BigDecimal.valueOf(Data.d(c.get("frozen"), 0))).doubleValue(),
                "availableAmount", c.get("available"), "freezeAmount", c.get("frozen"));
        return Reply.ok().with("data", obj("data", data));
    }

    private static Object cardInfo(Req r, Map<String, Object> u) {
        Map<String, Object> c = capital(u);
        return c == null ? Reply.code(-1, "您尚未开通资金账户")
                : Reply.ok(Data.pick(c, "bankCode", "bankName", "userName", "idNo", "mobile"));
    }

    /** Records whose type is in the comma list, newest first, paged. */
    @SuppressWarnings("unchecked")
    private static Object records(Req r, Map<String, Object> u) {
        Map<String, Object> c = capital(u);
        List<String> types = Arrays.asList(String.valueOf(r.str("type")).split(","));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> rec : c == null ? new ArrayList<Map<String, Object>>() : (List<Map<String, Object>>) c.get("records")) {
            if (types.contains(String.valueOf(rec.get("type")))) {
                rows.add(rec);
            }
        }
        rows.sort((a, b) -> Long.compare(((Number) b.get("createTime")).longValue(), ((Number) a.get("createTime")).longValue()));
        return Reply.ok(obj("results", r.page(rows)));
    }

    @SuppressWarnings("unchecked")
    private static Object withdraw(Req r, Map<String, Object> u) {
        Map<String, Object> c = capital(u);
        if (c == null) {
            return fail("您尚未开通资金账户");
        }
        if (!Data.payPass(u, r.str("safePass"))) {
            return fail("支付密码错误");
        }
        BigDecimal amount = BigDecimal.valueOf(r.dbl("transAmount", 0)).setScale(2, BigDecimal.ROUND_HALF_UP);
        BigDecimal available = BigDecimal.valueOf(Data.d(c.get("available"), 0));
        if (amount.signum() <= 0 || amount.compareTo(available) > 0) {
            return fail("提现金额超出可用余额");
        }
        long now = System.currentTimeMillis();
        c.put("available", available.subtract(amount).doubleValue());
        ((List<Object>) c.get("records")).add(obj("id", r.data().nextId(), "type", 9, "typeName", "提现",
                "amount", amount.negate().doubleValue(), "createTime", now));
        return Reply.ok("提现申请成功").with("time", now);
    }

    /** The bank's code to the mobile; verSeqNo names the sending and comes back with the code. */
    private static Object sendCode(Req r, Map<String, Object> u) {
        if (!r.has("mobile")) {
            return fail("请输入手机号码");
        }
        String seq = "V" + r.data().nextId();
        r.data().map("bankSms").put(seq, r.str("mobile"));
        r.data().newCode(r.str("mobile"), SMS_TYPE);
        return Reply.ok(obj("verSeqNo", seq));
    }

    /** Opens the account (open) or binds a new card to it. */
    private static Object saveAccount(Req r, Map<String, Object> u, boolean open) {
        Map<String, Object> c = capital(u);
        if (open ? c != null : c == null) {
            return fail(open ? "资金账户已开通" : "您尚未开通资金账户");
        }
        Map<String, Object> holder = open ? obj("userName", cer(u).get("drivername"), "idNo", cer(u).get("driveridcard")) : c;
        if (!Data.same(holder.get("userName"), r.str("userName")) || !Data.same(holder.get("idNo"), r.str("idNo"))) {
            return fail("姓名或身份证号与账户信息不一致");
        }
        Map<String, Object> branch = r.data().find("bankBranches", "bankno", r.str("bankBranchNo"));
        if (!r.has("bankCardNo") || branch == null) {
            return fail("请填写银行卡号并选择开户行");
        }
        String mobile = r.str("mobile");
        if (!Data.same(r.data().map("bankSms").get(r.str("verSeqNo")), mobile)
                || !r.data().checkCode(mobile, SMS_TYPE, r.str("verCode"), true)) {
            return fail("短信验证码错误");
        }
        if (open) {
            c = obj("status", 1, "userName", r.str("userName"), "idNo", r.str("idNo"), "available", 0.0,
                    "frozen", 0.0, "records", new ArrayList<>());
            u.put("capital", c);
        }
        c.put("bankCode", r.str("bankCardNo"));
        c.put("bankBranchNo", branch.get("bankno"));
        c.put("bankName", branch.get("bankname"));
        c.put("mobile", mobile);
        return Reply.ok(open ? "开户成功" : "变更成功");
    }

    /** Branches of a bank (bankclscode, 0 = any) in a city or county (citycode, 0 = any) whose name holds the keyword. */
    private static Object branches(Req r, Map<String, Object> u) {
        int city = r.num("citycode", 0);
        int bank = r.num("bankclscode", 0);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> b : r.data().list("bankBranches")) {
            if ((city == 0 || Data.i(b.get("citycode"), -1) == city) && (bank == 0 || Data.i(b.get("bankclscode"), -1) == bank)
                    && r.like("bankname", b.get("bankname"))) {
                rows.add(Data.pick(b, "bankno", "bankname"));
            }
        }
        return Reply.ok(rows);
    }

    /**
     * Whether the order is in the state asked for: a freight state (11 unpaid: state 13; 7 unpaid in
     * cash: state 13 and cashPay; 12 paid: state 2) or an order state. OrderApi's driverList, which
     * the freight lists share with the order lists, asks it too.
     */
    static boolean inState(Map<String, Object> o, int state) {
        int s = Data.i(o.get("state"), -1);
        boolean cash = Boolean.TRUE.equals(o.get("cashPay"));
        return state == 11 ? s == 13 && !cash : state == 7 ? s == 13 && cash : state == 12 ? s == 2 : s == state;
    }

    private static Object orderSum(Req r, Map<String, Object> u) {
        BigDecimal sum = BigDecimal.ZERO;
        for (Map<String, Object> o : r.data().where("orders", "driverId", u.get("id"))) {
            if (inState(o, r.num("state", -1))) {
                sum = sum.add(BigDecimal.valueOf(Data.d(o.get("payfreight"), 0)));
            }
        }
        return Reply.ok(sum.stripTrailingZeros().toPlainString());
    }
}

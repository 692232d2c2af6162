// Stand-in for the backend's ETC, contracts, car sources, messages and feedback.
package server;

import java.util.Map;

final class HomeApi {
    private HomeApi() {
    }

    // Routes of the home area (ETC, contracts, car sources, messages, feedback).
    static void register(StubServer s) {
        s.route("api/appi/user/saveFeedBack", HomeApi::saveFeedBack);
    }

    /** A feedback text is kept under "feedbacks" with its sender. */
    private static Object saveFeedBack(Req r) {
        Map<String, Object> u = r.user();
        if (u == null) {
            return Reply.relogin();
        }
        if (!r.has("memo")) {
            return Reply.code(-1, "请输入您的意见");
        }
        r.data().list("feedbacks").add(Data.obj("id", r.data().nextId(), "uid", u.get("id"),
                "userName", r.str("userName"), "memo", r.str("memo")));
        return Reply.code(200, "提交成功");
    }
}

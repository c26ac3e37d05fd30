/*
 * These tests check the app's two HTTP client paths against the stub server that ServerTestBase
 * runs, covering a success, a failure envelope and a dropped connection. The Probe screen posts
 * through _PostEntry, and each reply arrives either in onNetSuccess as a ResponseEntry or in
 * onNetFailure. The second path is the Http.with(...).setObservable(...).setDataListener(...)
 * chain, which hands data to an HttpCallBack and reports refusals as toasts. A dropped connection
 * is made by pointing the "app.server" system property at a port where nothing listens. Replies
 * arrive asynchronously, so every assertion first waits for the recorded list to reach the
 * expected size.
 */
package com.bm.engine.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bm.engine.base.BaseFragmentActivity;
import com.bm.fenrobex.ServerTestBase;
import com.fenrobex.base.ApiService;

import org.junit.Test;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import cn.bluemobi.dylan.http.Http;
import cn.bluemobi.dylan.http.HttpCallBack;
import okhttp3.Call;
import stubserver.Fail;

/** Both clients against the server: success, a failure envelope and a dropped connection. */
public class ClientsTest extends ServerTestBase {

    /** A screen on the app's base that posts as its screens do and notes what comes back. */
    public static class Probe extends BaseFragmentActivity {
        /**
         * One line per callback, in arrival order; the test reads each new entry by its index once
         * waitFor has seen the size grow.
         */
        final List<String> got = new ArrayList<>();

        /**
         * Left empty because the probe builds no views of its own.
         */
        @Override
        protected void Init() {
        }

        void post(String path, OkHttpParam param) {
            // 7 is the action code, and it comes back as the first word of every success line, so
            // the expected strings start with "7".
            _PostEntry(path, param, 7);
        }

        @Override
        protected void onNetSuccess(int action, ResponseEntry entry) {
            // The format is "action success msg body". An empty body still leaves the last space,
            // which is why the failure envelopes end in a space, as in "7 false 请输入反馈内容 ".
            got.add(action + " " + entry.isSuccess() + " " + entry.getMsg() + " " + entry.getBody());
        }

        @Override
        protected void onNetFailure(Call call, Exception e) {
            // Only the encoded path is kept. The assertion shows that the request path carries
            // "/api" before the posted path.
            got.add("failure " + call.request().url().encodedPath());
        }
    }

    /**
     * Port 0 makes the socket bind a free port, and the try-with-resources closes it before
     * returning. The returned URL therefore names a local port with nothing listening, and
     * connecting to it is refused.
     */
    private static String closedServer() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return "http://127.0.0.1:" + socket.getLocalPort();
        }
    }

    @Test
    public void postEntryHandsOnTheEnvelopeOrTheFailure() throws Exception {
        // The entry throws Fail with an empty message. The client then falls back to its own
        // failure text, 操作失败, as the third assertion expects.
        server.entry("/app/test/failsWithoutMessage", r -> {
            throw new Fail("");
        });
        Probe probe = open(Probe.class);
        probe.post("/app/advertisemet/getStartImageInfor", new OkHttpParam());
        waitFor("the success", () -> probe.got.size() == 1);
        // The body is the start image URL, built on the stub server's own base URL.
        assertEquals("7 true 操作成功 " + server.url() + "/img/startad2.png", probe.got.get(0));

        probe.post("/app/systemFeedback/addNewFeedback", new OkHttpParam());
        waitFor("the failure envelope", () -> probe.got.size() == 2);
        assertEquals("7 false 请输入反馈内容 ", probe.got.get(1));

        probe.post("/app/test/failsWithoutMessage", new OkHttpParam());
        waitFor("the failure without a message", () -> probe.got.size() == 3);
        assertEquals("7 false 操作失败 ", probe.got.get(2));

        // From here on, requests in this test go to the closed port, so the probe must get
        // onNetFailure instead of a ResponseEntry.
        System.setProperty("app.server", closedServer());
        probe.post("/app/advertisemet/getStartImageInfor", new OkHttpParam());
        waitFor("the dropped connection", () -> probe.got.size() == 4);
        assertEquals("failure /api/app/advertisemet/getStartImageInfor", probe.got.get(3));
    }

    @Test
    public void httpHandsOnTheDataOrToastsAndAlwaysFinishes() throws Exception {
        Probe probe = open(Probe.class);
        List<String> got = new ArrayList<>();
        // Only netOnSuccess and netOnFinish are overridden. A refusal or a network failure shows
        // up here only as "finish", while its message goes to a toast.
        HttpCallBack callBack = new HttpCallBack() {
            @Override
            public void netOnSuccess(Map<String, Object> data) {
                got.add("success " + data.get("account"));
            }

            @Override
            public void netOnFinish() {
                got.add("finish");
            }
        };
        ApiService api = Http.getApiService(ApiService.class);
        Http.with(probe).setObservable(api.login("Cas", "Login", PHONE, PASSWORD)).setDataListener(callBack);
        // The right login yields two entries: the success with the account, then finish.
        waitFor("the login", () -> got.size() == 2);
        assertEquals("[success " + PHONE + ", finish]", got.toString());

        got.clear();
        Http.with(probe).setObservable(api.login("Cas", "Login", PHONE, "wrong1")).setDataListener(callBack);
        // A wrong password yields finish alone, and the server's refusal message is shown as a
        // toast.
        waitFor("the refusal", () -> got.size() == 1);
        assertEquals("[finish]", got.toString());
        assertEquals("账号或密码错误", lastToast());

        got.clear();
        // The closed port gives finish plus the client's generic network failure toast.
        System.setProperty("app.server", closedServer());
        Http.with(probe).setObservable(api.login("Cas", "Login", PHONE, PASSWORD)).setDataListener(callBack);
        waitFor("the dropped connection", () -> got.size() == 1);
        assertEquals("[finish]", got.toString());
        assertEquals("网络连接失败，请稍后重试", lastToast());
    }
}

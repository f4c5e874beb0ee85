/*
 * Exercises the library's OkHttpUtil and its callback classes with real requests to the test
 * server. post sends a request through postOkHttpUtil, and the overridden callback records what it
 * was handed in a Got. post then polls the main looper until ok or error is set. The tests cover
 * success on the main thread, plain refusals, and the LoginAgain event on an expired login. They
 * also cover paged answers with a page count, code and extra object, and a connection that cannot
 * be made.
 */
package com.fennonix.dst.city.driver.app;

import android.os.Looper;

import com.fennonix.dog.borunlibrary.callback.MyStringCallback;
import com.fennonix.dog.borunlibrary.callback.MyStringTotalCallback;
import com.fennonix.dog.borunlibrary.callback.MyStringTotalDataCallback;
import com.fennonix.dog.borunlibrary.utils.LoginAgain;
import com.fennonix.dog.borunlibrary.utils.OkHttpUtil;
import com.fennonix.dst.city.driver.app.utils.StringUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The answer envelope through real requests to the stand-in server, and the library's checks and conversions. */
public class BorunLibraryTest extends AppTest {

    /** What the overrides were handed; ok/error tell which one ran, main whether it ran on the main thread. */
    static class Got {
        /**
         * Volatile, so values written by a callback are seen by the polling loop whichever thread
         * wrote them.
         */
        volatile String data, msg, extra;
        /**
         * -1 marks a value the callback never supplied; for example, plain callbacks carry no
         * total or code.
         */
        volatile int total = -1, code = -1, id = -1;
        volatile boolean ok, error, main;

        void ok(String data, int total, int code, String extra, int id) {
            this.data = data;
            this.total = total;
            this.code = code;
            this.extra = extra;
            this.id = id;
            ok = true;
            // Recorded on each call, so a test can check that the library delivered the result on
            // the main looper.
            main = Looper.myLooper() == Looper.getMainLooper();
        }

        void error(String msg, int code, int id) {
            this.msg = msg;
            this.code = code;
            this.id = id;
            error = true;
            main = Looper.myLooper() == Looper.getMainLooper();
        }
    }

    /**
     * Registered on the default EventBus, whose onEvent naming makes the bus deliver each
     * LoginAgain here.
     */
    public static class Bus {
        public final List<LoginAgain> got = new ArrayList<>();

        public void onEvent(LoginAgain e) {
            got.add(e);
        }
    }

    /**
     * Adapts the two-argument callback; it gets no total or code, so those stay -1.
     */
    static MyStringCallback plain(final Got g) {
        return new MyStringCallback() {
            @Override
            public void onResponseResult(String data, int id) {
                g.ok(data, -1, -1, null, id);
            }

            @Override
            public void onResponseResultError(String msg, int id) {
                g.error(msg, -1, id);
            }
        };
    }

    static MyStringTotalCallback paged(final Got g) {
        return new MyStringTotalCallback() {
            @Override
            public void onResponseResult(String data, int total, int id) {
                g.ok(data, total, -1, null, id);
            }

            @Override
            public void onResponseResultError(String msg, int code, int id) {
                g.error(msg, code, id);
            }
        };
    }

    /** Posts through the app's OkHttpUtil (the token goes along when not null) and waits for an override. */
    static Got post(String path, Callback<String> cb, Got g, String token, String... kv) {
        Map<String, String> params = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) params.put(kv[i], kv[i + 1]);
        // The id 17 goes with the request and must come back in the override. The token is sent
        // only when it is not null, and with no key/value pairs no params map is passed.
        OkHttpUtil.postOkHttpUtil("https://city.example" + path, 17, cb, token != null, token, kv.length == 0 ? null : params);
        // Returns once either override has run; if no answer comes, waitFor fails after 15
        // seconds.
        waitFor(path, () -> g.ok || g.error);
        return g;
    }

    static Got login(String password) {
        Got g = new Got();
        // Passwords are sent as their MD5 hex, as the app's login sends them.
        return post("/api/login/login", plain(g), g, null, "mobile", "13800000001", "password", StringUtils.md5(password));
    }

    @Test
    public void successHandsTheDataOnOnTheMainThread() throws Exception {
        Got g = login("123456");
        assertTrue(g.ok);
        assertTrue(g.main);
        assertEquals(17, g.id);
        JSONObject data = new JSONObject(g.data);
        assertEquals("1", data.getString("uid"));
        assertFalse(data.getString("token").isEmpty());
    }

    @Test
    public void refusalHandsTheMessageOnAndExpiredLoginAlsoPostsLoginAgain() {
        Bus bus = new Bus();
        EventBus.getDefault().register(bus);
        try {
            // A wrong password is an ordinary refusal: the message reaches the error override and
            // no LoginAgain is posted.
            Got refused = login("654321");
            assertTrue(refused.error);
            assertNull(refused.data);
            assertEquals("密码错误", refused.msg);
            assertEquals(17, refused.id);
            assertTrue(bus.got.isEmpty());

            Got g = new Got();
            // With an empty token the server answers code 299. The paged override reports that
            // code, and the library also posts exactly one LoginAgain carrying the same code and
            // message.
            post("/api/money/fundsList", paged(g), g, "", "page", "1");
            assertTrue(g.error);
            assertTrue(g.main);
            assertEquals("登录已过期，请重新登录", g.msg);
            assertEquals(299, g.code);
            assertEquals(1, bus.got.size());
            assertEquals(299, bus.got.get(0).getId());
            assertEquals("登录已过期，请重新登录", bus.got.get(0).getMsg());
        } finally {
            EventBus.getDefault().unregister(bus);
        }
    }

    @Test
    public void pagedAnswersHandThePageCountAndExtraOn() throws Exception {
        // A fresh login supplies a valid token for the two paged requests below.
        String token = new JSONObject(login("123456").data).getString("token");
        Got funds = new Got();
        post("/api/money/fundsList", paged(funds), funds, token, "page", "1");
        assertEquals(4, new JSONArray(funds.data).length());
        // Four rows on one page: total is the page count, not the number of rows.
        assertEquals(1, funds.total);

        final Got hall = new Got();
        post("/api/order/orderPublic", new MyStringTotalDataCallback() {
            @Override
            public void onResponseResult(String data, int totalPage, int code, String extra) {
                hall.ok(data, totalPage, code, extra, -1);
            }

            @Override
            public void onResponseResultError(String msg, int code, int id) {
                hall.error(msg, code, id);
            }
        }, hall, token, "type", "1", "page", "1", "lat", "39.915", "lng", "116.404");
        assertEquals(4, new JSONArray(hall.data).length());
        // Four rows came back yet total is 2, so this callback also passes the page count, along
        // with code 200 and the extra object that holds msg_open.
        assertEquals(2, hall.total);
        assertEquals(200, hall.code);
        assertEquals("[5,1]", new JSONObject(hall.extra).getJSONArray("msg_open").toString());
    }

    @Test
    public void networkFailureReachesTheErrorOverride() throws Exception {
        int port;
        // Binding port 0 and closing the socket leaves a free port, so nothing is expected to
        // answer there.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        // Points the library's shared OkHttpUtils client at that port, so the request below fails
        // before any answer.
        OkHttpUtils.initClient(MyApplication.httpClient("http://127.0.0.1:" + port));
        Got g = new Got();
        post("/api/login/login", plain(g), g, null, "mobile", "13800000001", "password", StringUtils.md5("123456"));
        assertTrue(g.error);
        assertTrue(g.main);
        // A transport failure reaches the error override with the library's general network
        // message and the original request id.
        assertEquals("网络异常，请稍后重试", g.msg);
        assertEquals(17, g.id);
    }
}

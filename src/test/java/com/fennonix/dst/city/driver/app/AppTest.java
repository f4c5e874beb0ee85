package com.fennonix.dst.city.driver.app;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import com.fennonix.dog.borunlibrary.permission.impl.PermissionUsage;
import com.fennonix.dst.city.driver.app.ui.DriverMainActivity;
import com.fennonix.dst.city.driver.app.ui.LoginActivity;
import com.fennonix.dst.city.driver.app.ui.SplashActivity;
import com.zhy.http.okhttp.OkHttpUtils;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import android.support.v4.content.FileProvider;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import de.greenrobot.event.EventBus;
import cn.jpush.android.api.JPushInterface;
import okhttp3.Dispatcher;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import java.util.function.BooleanSupplier;

import stubserver.Server;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Runs the app against the stand-in server that each test class starts on this machine. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HereGeocoder.class)
public abstract class AppTest {

    protected static Server server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = Server.start(0);
        System.setProperty("api.base", "http://127.0.0.1:" + server.port());
    }

    /** Each test has its own files folder, while the support FileProvider keeps the folders it saw first. */
    @Before
    public void forgetFileProviderRoots() throws Exception {
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    /** Screens of earlier tests are never destroyed: a fresh EventBus keeps them from answering this test's events. */
    @Before
    public void freshEventBus() throws Exception {
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Runs the main thread until the condition holds; answers from the server arrive from other threads. */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Waits until no request of the app is on its way and every answer has been handled. */
    public static void quiet() {
        Dispatcher calls = OkHttpUtils.getInstance().getOkHttpClient().dispatcher();
        waitFor("the network to be quiet", () -> calls.runningCallsCount() + calls.queuedCallsCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle());
    }

    /** Starts the activity that the given one started last, as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            fail("expected " + type.getSimpleName() + " to start, got " + intent);
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast() == null ? "" : ShadowToast.getTextOfLatestToast().toString();
    }

    public static void waitForToast(String text) {
        waitFor("toast " + text, () -> toast().contains(text));
    }

    /** The texts that show on the screen, in tree order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    public static String screen(Activity activity) {
        return String.join(" | ", texts(activity.getWindow().getDecorView()));
    }

    /** Grants the app's permissions and gives the device a last known position (near the seeded orders). */
    public static void device() {
        shadowOf(app()).grantPermissions(PermissionUsage.ALL);
        at(39.915, 116.404);
    }

    /** Moves the device's last known position; (0, 0) lies at sea, where the geocoder finds no city. */
    public static void at(double latitude, double longitude) {
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(latitude);
        here.setLongitude(longitude);
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
    }

    /** Starts SplashActivity as the launcher does. */
    public static SplashActivity launch() {
        return Robolectric.buildActivity(SplashActivity.class, new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER).setClassName(app(), SplashActivity.class.getName())).setup().get();
    }

    public static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Lets the app's clock run (delayed posts, countdowns). */
    public static void later(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    public static Object field(Object o, String name) {
        try {
            Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Asks the server with the app's current token; answers the envelope. */
    public static JsonObject ask(String path, String... kv) throws IOException {
        return askAs(MyApplication.token, path, kv);
    }

    public static JsonObject askAs(String token, String path, String... kv) throws IOException {
        FormBody.Builder form = new FormBody.Builder().add("token", token);
        for (int i = 0; i < kv.length; i += 2) form.add(kv[i], kv[i + 1]);
        Request rq = new Request.Builder().url(System.getProperty("api.base") + path).post(form.build()).build();
        try (Response rs = new OkHttpClient().newCall(rq).execute()) {
            return JsonParser.parseString(rs.body().string()).getAsJsonObject();
        }
    }

    /** A JPush custom message, as the receiver gets it. */
    public static void push(String type, String data, String msg) {
        JsonObject extra = new JsonObject();
        extra.addProperty("type", type);
        extra.add("data", data.startsWith("{") ? JsonParser.parseString(data) : new JsonPrimitive(data));
        Intent push = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).addCategory(app().getPackageName()).setPackage(app().getPackageName())
                .putExtra(JPushInterface.EXTRA_MESSAGE, msg).putExtra(JPushInterface.EXTRA_EXTRA, extra.toString());
        app().sendBroadcast(push);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Asks for an SMS code on a register/reset screen and reads it from the server's log. */
    public static String smsCode(Activity a, String mobile) {
        type(a, R.id.et_user_name, mobile);
        int seen = server.log().size();
        a.findViewById(R.id.tv_getcode).performClick();
        Pattern p = Pattern.compile("SMS code for " + mobile + ": (\\d{4})");
        String[] code = new String[1];
        waitFor("sms code", () -> {
            for (String l : server.log().subList(seen, server.log().size())) {
                Matcher m = p.matcher(l);
                if (m.find()) code[0] = m.group(1);
            }
            return code[0] != null;
        });
        quiet();
        return code[0];
    }

    /** Opens the login screen from the launcher. */
    public static LoginActivity loginScreen() {
        device();
        SplashActivity splash = launch();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return next(splash, LoginActivity.class);
    }

    /** Starts the app from its launcher and logs in through the login screen; answers the home screen. */
    public static DriverMainActivity loginAs(String mobile, String password) {
        LoginActivity login = loginScreen();
        ((EditText) login.findViewById(R.id.et_user_name)).setText(mobile);
        ((EditText) login.findViewById(R.id.et_user_pass)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        waitFor("login", () -> shadowOf(login).peekNextStartedActivity() != null);
        return next(login, DriverMainActivity.class);
    }

    public static DriverMainActivity loginAsDriver() {
        return loginAs("13800000001", "123456");
    }

    public static android.app.Application app() {
        return RuntimeEnvironment.getApplication();
    }
}

/*
 * Drives the driver's home screen under Robolectric with real requests to the test server. Each
 * test logs in from the launcher and waits until the duty state and the dispatch list have loaded.
 * It then acts on the real views, toasts, dialogs and popups, and checks both the screen and the
 * server: by asking the server directly and by counting lines in its request log. One server
 * serves the whole class, so a grab, refusal or duty change made in one test is still there in
 * later tests. The helpers reach GrabFragment's two dispatch pages through the fragment managers
 * and lay out lists by hand so rows exist.
 */
package com.fennonix.dst.city.driver.app;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fennonix.dog.borunlibrary.update.CustomVersionDialogActivity;
import com.fennonix.dog.borunlibrary.update.DemoService;
import com.fennonix.dst.city.driver.app.adapter.OrderListGrabAdapter;
import com.fennonix.dst.city.driver.app.bean.Order;
import com.fennonix.dst.city.driver.app.fragment.driver.GrabFragment;
import com.fennonix.dst.city.driver.app.fragment.driver.MyFragment;
import com.fennonix.dst.city.driver.app.fragment.driver.MyWayBillFragment;
import com.fennonix.dst.city.driver.app.fragment.driver.PublicOrderFragment;
import com.fennonix.dst.city.driver.app.ui.AuthenticationDataActivity;
import com.fennonix.dst.city.driver.app.ui.DriverMainActivity;
import com.fennonix.dst.city.driver.app.ui.LoginActivity;
import com.fennonix.dst.city.driver.app.ui.OrderDetaillActivity;
import com.fennonix.dst.city.driver.app.ui.SplashActivity;
import com.fennonix.dst.city.driver.app.utils.PreferencesDB;
import com.fennonix.dst.city.driver.app.utils.StringUtils;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import stubserver.Server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The driver's home screen, from the launcher, against the stand-in server. Tests run by name: the hall
 * test runs before the tests that grab or refuse its orders. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class DriverHomeTest extends AppTest {

    // ---- helpers

    static List<String> ids(JsonElement list) {
        // Reads the id of each object in a JSON array, such as the data of an orderPublic answer,
        // keeping their order.
        List<String> out = new ArrayList<>();
        for (JsonElement e : list.getAsJsonArray()) out.add(e.getAsJsonObject().get("id").getAsString());
        return out;
    }

    static List<String> ids(BaseQuickAdapter<?, ?> adapter) {
        List<String> out = new ArrayList<>();
        // Treats every item of the adapter as an Order.
        for (Object o : adapter.getData()) out.add(((Order) o).getId());
        return out;
    }

    static int requests(String path) {
        // Counts logged requests for this exact path; the trailing space keeps a path from also
        // matching a longer one that starts with it.
        return (int) server.log().stream().filter(l -> l.startsWith("POST " + path + " ")).count();
    }

    static DriverMainActivity home(String mobile) {
        // Taking the count before logging in lets the wait below tell this home screen's index
        // request from earlier tests' requests.
        int asked = requests("/api/driver/index");
        DriverMainActivity home = loginAs(mobile, "123456");
        // Waits for the index request and for the hall list's adapter, then for the network to
        // settle, so every test starts from a loaded screen.
        waitFor("duty state and dispatch list", () -> requests("/api/driver/index") > asked && list(home, 0).getAdapter() != null);
        quiet();
        return home;
    }

    static GrabFragment grab(DriverMainActivity home) {
        // Finds the dispatch tab among the activity's fragments and fails if it is not there.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) if (f instanceof GrabFragment) return (GrabFragment) f;
        throw new AssertionError("no dispatch tab");
    }

    static PublicOrderFragment page(DriverMainActivity home, int i) {
        // Indexes the child fragments directly, so it depends on the order in which the child
        // fragment manager lists the pages.
        return (PublicOrderFragment) grab(home).getChildFragmentManager().getFragments().get(i);
    }

    /** The dispatch list of page i (0 派单大厅, 1 指定我的). */
    static RecyclerView list(DriverMainActivity home, int i) {
        return page(home, i).getView().findViewById(R.id.rv_list);
    }

    static BaseQuickAdapter<?, ?> adapter(RecyclerView rv) {
        return (BaseQuickAdapter<?, ?>) rv.getAdapter();
    }

    /** Waits until the list shows rows, then answers the first row's view. */
    static View row(RecyclerView rv) {
        waitFor("rows", () -> {
            // Each poll measures and lays out the list at 1080 by 4000 pixels, so the RecyclerView
            // binds rows into child views that can be clicked.
            rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            rv.layout(0, 0, 1080, 4000);
            // Child 0 is not an order row. The first order row is child 1, and it counts only once
            // its parent_view exists.
            return rv.getChildCount() > 1 && rv.getChildAt(1).findViewById(R.id.parent_view) != null;
        });
        return rv.getChildAt(1);
    }

    static Dialog dialog(String text) {
        // Matches only a dialog that is showing and whose view tree contains the exact text, so an
        // older dialog does not satisfy the wait.
        waitFor("dialog " + text, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(text));
        return ShadowDialog.getLatestDialog();
    }

    static int icon(ImageView v) {
        // Compares drawables by the resource id they were created from; this is how the duty
        // icon's state is read.
        return shadowOf(v.getDrawable()).getCreatedFromResId();
    }

    // ---- 1. tabs

    @Test
    public void tabsSwitchPageAndTitleBar() {
        DriverMainActivity home = home("13800000001");
        View work = home.findViewById(R.id.iv_user_work), setting = home.findViewById(R.id.iv_user_setting), current = home.findViewById(R.id.iv_subtitle);
        TextView title = home.findViewById(R.id.tv_titlebar_name);
        assertTrue(grab(home).isVisible());
        assertEquals(View.VISIBLE, current.getVisibility());

        // Each tab click is followed by idling the main looper, so the fragment switch and title
        // changes have run before the checks.
        home.findViewById(R.id.tab_order).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("我的运单", title.getText().toString());
        assertEquals(View.GONE, current.getVisibility());
        assertEquals(View.VISIBLE, work.getVisibility());
        assertVisibleTab(home, MyWayBillFragment.class);

        home.findViewById(R.id.tab_my).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("我的", title.getText().toString());
        assertEquals(View.GONE, work.getVisibility());
        assertEquals(View.VISIBLE, setting.getVisibility());
        assertVisibleTab(home, MyFragment.class);

        home.findViewById(R.id.tab_home).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The dispatch tab shows an empty title and the current-order icon instead.
        assertEquals("", title.getText().toString());
        assertEquals(View.VISIBLE, current.getVisibility());
        assertEquals(View.GONE, setting.getVisibility());
        assertVisibleTab(home, GrabFragment.class);
    }

    static void assertVisibleTab(DriverMainActivity home, Class<?> type) {
        // For each of the three main tabs, only the expected one may be visible; the class name
        // serves as the failure message.
        for (Fragment f : home.getSupportFragmentManager().getFragments())
            if (f instanceof GrabFragment || f instanceof MyWayBillFragment || f instanceof MyFragment)
                assertEquals(f.getClass().getSimpleName(), type.isInstance(f), f.isVisible());
    }

    // ---- 2. duty

    @Test
    public void dutyIconShowsAndSwitchesServerState() throws Exception {
        DriverMainActivity home = home("13800000001");
        ImageView duty = home.findViewById(R.id.iv_user_work);
        assertEquals(R.mipmap.shangban, icon(duty));

        // The wait covers the request to the server before getIswork changes.
        duty.performClick();
        waitFor("off duty", () -> !home.getIswork());
        assertEquals(R.mipmap.xiaban, icon(duty));
        // Reads the state back from the server, which answers "0" after going off duty and "1"
        // after going on.
        assertEquals("0", ask("/api/driver/index").getAsJsonObject("data").get("work").getAsString());

        duty.performClick();
        waitFor("on duty", home::getIswork);
        assertEquals(R.mipmap.shangban, icon(duty));
        assertEquals("1", ask("/api/driver/index").getAsJsonObject("data").get("work").getAsString());
    }

    // ---- 3. location

    @Test
    public void firstFixIsUploadedAndLoadsCityPricesAndDispatchList() throws Exception {
        DriverMainActivity home = home("13800000001");
        // Asks the server for that city's configuration directly, to learn a car type and the
        // expected djiedan value.
        JsonObject config = ask("/api/help/config", "city", "北京市").getAsJsonObject("data");
        String car = config.getAsJsonArray("car_price").get(0).getAsJsonObject().get("car_type").getAsString();
        // Waits for both the position upload and the stored price table for that car type.
        waitFor("fix uploaded and prices", () -> requests("/api/driver/latLong") > 0 && MyApplication.getmInstance().getSingCarPrices(car) != null);
        quiet();
        // The app keeps the server's djiedan and hands it back through getJiedan.
        assertEquals(config.get("djiedan").getAsString(), MyApplication.getmInstance().getJiedan());
        assertEquals("北京市", PreferencesDB.getInstance().getCurrentCity());
        // the server now places this driver at the device's position (it answers it for his order 7)
        JsonObject driver = ask("/api/order/getaddress", "id", "7").getAsJsonObject("data").getAsJsonObject("driver");
        // Compared with a tolerance of 1e-6, since the position makes a round trip through the
        // server as numbers.
        assertEquals(39.915, driver.get("lat").getAsDouble(), 1e-6);
        assertEquals(116.404, driver.get("lng").getAsDouble(), 1e-6);
        // the dispatch list is asked for after the prices
        List<String> log = server.log();
        int prices = -1, after = -1;
        // Finds the first config request and then the last orderPublic request logged after it. If
        // orderPublic was only asked before the config, after stays -1 and the check fails.
        for (int i = 0; i < log.size(); i++) {
            if (prices < 0 && log.get(i).startsWith("POST /api/help/config ")) prices = i;
            if (prices >= 0 && i > prices && log.get(i).startsWith("POST /api/order/orderPublic ")) after = i;
        }
        assertTrue(log.toString(), prices >= 0 && after > prices);
        // later fixes (every 2 minutes) are only uploaded
        int uploads = requests("/api/driver/latLong"), configs = requests("/api/help/config");
        // Advancing the main looper's clock by two minutes brings the next location round, which
        // must upload without asking for the config again.
        later(120000);
        waitFor("second upload", () -> requests("/api/driver/latLong") > uploads);
        assertEquals(configs, requests("/api/help/config"));
    }

    // ---- 4. dispatch hall

    @Test
    public void dispatchHallListsLoadRefreshAndLoadMore() throws Exception {
        DriverMainActivity home = home("13800000001");
        RecyclerView hall = list(home, 0);
        // The expected hall comes straight from the server: page 1 alone, and pages 1 and 2 joined
        // in order.
        List<String> first = ids(ask("/api/order/orderPublic", "type", "1", "page", "1").get("data"));
        List<String> all = new ArrayList<>(first);
        all.addAll(ids(ask("/api/order/orderPublic", "type", "1", "page", "2").get("data")));
        assertTrue("the hall has two pages", all.size() > first.size());
        waitFor("hall page 1", () -> ids(adapter(hall)).equals(first));
        // the tabs' badges show the server's counts: all open orders, and the one assigned to me
        View tabs = grab(home).getView();
        // Badges are read as all the texts in each button's parent. The hall badge must equal the
        // number of orders on both pages together.
        assertEquals(List.of("" + all.size()), texts((View) tabs.findViewById(R.id.btn_evaluation).getParent()));
        assertEquals(List.of("1"), texts((View) tabs.findViewById(R.id.btn_quxiao).getParent()));

        // load more: scrolling to the end asks for page 2 and appends it
        hall.scrollToPosition(adapter(hall).getItemCount() - 1);
        // Each poll lays the list out again, so the scroll reaches the end and the adapter asks
        // for the next page.
        waitFor("hall page 2", () -> {
            row(hall);
            return ids(adapter(hall)).equals(all);
        });

        // pull to refresh (allowed again once the last page is in) starts again from page 1
        SwipeRefreshLayout swipe = page(home, 0).getView().findViewById(R.id.swipeLayout);
        // Polls with a layout each time until the swipe layout reports itself enabled.
        waitFor("pull allowed", () -> {
            row(hall);
            return swipe.isEnabled();
        });
        // Calls the page's refresh handler directly, as the swipe gesture would, then lets a
        // second of delayed posts run.
        page(home, 0).onRefresh();
        later(1000);
        waitFor("hall refreshed", () -> ids(adapter(hall)).equals(first));
        // The spinner must be off once page 1 is back.
        assertFalse(swipe.isRefreshing());

        // 指定我的 lists the order assigned to me
        ((RadioButton) grab(home).getView().findViewById(R.id.rb_evaluation)).performClick();
        // Switching pages loads the assigned list; in the server's data, order 6 is assigned to
        // this driver.
        waitFor("assigned list", () -> ids(adapter(list(home, 1))).contains("6"));
    }

    /** After a next page: pull works again; back on the tab, or reloaded by the home screen, the hall starts again at page 1 and loads page 2 again. */
    @Test
    public void dispatchHallPagesAgainAfterReloads() throws Exception {
        DriverMainActivity home = home("13800000001");
        RecyclerView hall = list(home, 0);
        PublicOrderFragment p = page(home, 0);
        List<String> first = ids(ask("/api/order/orderPublic", "type", "1", "page", "1").get("data"));
        List<String> all = new ArrayList<>(first);
        all.addAll(ids(ask("/api/order/orderPublic", "type", "1", "page", "2").get("data")));
        waitFor("hall page 1", () -> ids(adapter(hall)).equals(first));
        p.onLoadMoreRequested(); // scrolled to the end
        waitFor("hall page 2", () -> ids(adapter(hall)).equals(all));
        quiet();
        assertTrue(((SwipeRefreshLayout) p.getView().findViewById(R.id.swipeLayout)).isEnabled());

        ((RadioButton) grab(home).getView().findViewById(R.id.rb_evaluation)).performClick();
        ((RadioButton) grab(home).getView().findViewById(R.id.rb_order)).performClick();
        // quiet lets the reload caused by returning to the hall finish before the comparison.
        quiet();
        assertEquals(first, ids(adapter(hall)));
        p.onLoadMoreRequested();
        waitFor("hall page 2 again", () -> ids(adapter(hall)).equals(all));

        // getData reloads the dispatch tab from the home screen. After it, load-more must fetch
        // page 2 again rather than a later page.
        grab(home).getData();
        quiet();
        assertEquals(first, ids(adapter(hall)));
        p.onLoadMoreRequested();
        waitFor("hall page 2 after the reload", () -> ids(adapter(hall)).equals(all));
    }

    /** Re-created by the system (e.g. turned), the dispatch pages keep their kind. */
    @Test
    public void dispatchPagesKeepTheirKindWhenRecreated() {
        // Only the login's side effects are used; the activity under test is built directly,
        // without an intent.
        loginAsDriver();
        ActivityController<DriverMainActivity> c = Robolectric.buildActivity(DriverMainActivity.class).setup();
        // recreate destroys and rebuilds the activity and its fragments, so the page switched to
        // below belongs to the restored screen.
        c.recreate();
        ((RadioButton) grab(c.get()).getView().findViewById(R.id.rb_evaluation)).performClick();
        waitFor("assigned list", () -> ids(adapter(list(c.get(), 1))).contains("6"));
    }

    @Test
    public void grabOnDutyGivesTheOrderToMeAndOpensWaybills() throws Exception {
        DriverMainActivity home = home("13800000001");
        View row = row(list(home, 0));
        // The first row's order id, read after row() has waited for the adapter's data.
        String id = ((Order) adapter(list(home, 0)).getData().get(0)).getId();
        row.findViewById(R.id.btn_look_driver).performClick();
        waitForToast("抢单成功");
        // Delayed posts run, after which the home screen has moved to the waybill tab.
        later(500);
        assertTrue(((RadioButton) home.findViewById(R.id.tab_order)).isChecked());
        JsonObject order = ask("/api/order/getOrder", "id", id).getAsJsonObject("data");
        // On the server the order now belongs to driver 1, this test's driver, with order_status
        // "1".
        assertEquals("1", order.get("driver_id").getAsString());
        assertEquals("1", order.get("order_status").getAsString());
    }

    @Test
    public void grabAnOrderAnotherDriverTookSaysSoAndDropsIt() throws Exception {
        DriverMainActivity home = home("13800000001");
        RecyclerView hall = list(home, 0);
        View row = row(hall);
        String id = ((Order) adapter(hall).getData().get(0)).getId();
        // Another account logs in with an empty token and grabs the same order first, so the app's
        // grab reaches the server too late.
        String other = askAs("", "/api/login/login", "mobile", "13800000003", "password", StringUtils.md5("123456"))
                .getAsJsonObject("data").get("token").getAsString();
        assertEquals(200, askAs(other, "/api/order/grab", "id", id).get("code").getAsInt());
        row.findViewById(R.id.btn_look_driver).performClick();
        waitForToast("手慢了，该运单已被其他司机接走");
        later(1000);
        waitFor("hall without it", () -> !ids(adapter(hall)).contains(id));
        // The order stays with the other account's driver, id 4.
        assertEquals("4", ask("/api/order/getOrder", "id", id).getAsJsonObject("data").get("driver_id").getAsString());
    }

    @Test
    public void grabOffDutyIsRefusedByTheScreen() {
        DriverMainActivity home = home("13800000001");
        home.findViewById(R.id.iv_user_work).performClick();
        waitFor("off duty", () -> !home.getIswork());
        // Counting grab requests before the tap shows that the refusal came from the screen, with
        // no request sent.
        int grabs = requests("/api/order/grab");
        row(list(home, 0)).findViewById(R.id.btn_look_driver).performClick();
        assertTrue(toast().startsWith("您现在已下班，抢单请先开启上班状态"));
        later(1000);
        assertEquals(grabs, requests("/api/order/grab"));
        // Puts duty back on; the server keeps this state for the rest of the class.
        home.findViewById(R.id.iv_user_work).performClick();
        waitFor("on duty again", home::getIswork);
    }

    @Test
    public void unverifiedDriverGrabOffersAuthentication() {
        // This second account is not verified, so a grab shows the authentication dialog.
        DriverMainActivity home = home("13800000002");
        row(list(home, 0)).findViewById(R.id.btn_look_driver).performClick();
        Dialog d = dialog("您还未通过认证，请先完成认证");
        // The dialog's confirm button opens the authentication screen.
        d.findViewById(R.id.borun_submit).performClick();
        assertEquals(AuthenticationDataActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void refuseAnAssignedOrderReturnsItToTheHall() throws Exception {
        DriverMainActivity home = home("13800000001");
        ((RadioButton) grab(home).getView().findViewById(R.id.rb_evaluation)).performClick();
        RecyclerView mine = list(home, 1);
        waitFor("assigned list", () -> ids(adapter(mine)).contains("6"));
        row(mine).findViewById(R.id.btn_canael).performClick();
        waitForToast("已谢绝该运单");
        // After refusing, order 6 leaves this driver's type 2 list and its driver_id returns to
        // "0".
        assertFalse(ids(ask("/api/order/orderPublic", "type", "2").get("data")).contains("6"));
        JsonObject order = ask("/api/order/getOrder", "id", "6").getAsJsonObject("data");
        assertEquals("0", order.get("driver_id").getAsString());
        // The screen's own list drops the order only after delayed posts have run.
        later(1000);
        waitFor("list without it", () -> !ids(adapter(mine)).contains("6"));
    }

    @Test
    public void assignedListRowReboundToAnUnpaidOrderHidesLookDriver() throws Exception {
        // Only the login is needed; the adapter is built by hand from the server's orders and
        // bound outside any list.
        DriverMainActivity home = loginAsDriver();
        // 指定我的 builds its adapter with type 6; order 6 is paid and open, order 2 unpaid, here not paid on delivery
        JsonObject unpaid = ask("/api/order/getOrder", "id", "2").getAsJsonObject("data");
        // pay is set to 0 on this copy of order 2, so the second binding is unpaid whatever the
        // server holds.
        unpaid.addProperty("pay", 0);
        List<Order> orders = new ArrayList<>(List.of(new Gson().fromJson(ask("/api/order/getOrder", "id", "6").get("data"), Order.class),
                new Gson().fromJson(unpaid, Order.class)));
        OrderListGrabAdapter mine = new OrderListGrabAdapter(orders, 6);
        // The same view holder is bound to the paid order and then rebound to the unpaid one. The
        // button must be visible after the first binding and invisible after the second.
        BaseViewHolder row = mine.createViewHolder(new FrameLayout(home), 0);
        mine.bindViewHolder(row, 0);
        assertEquals(View.VISIBLE, row.getView(R.id.btn_look_driver).getVisibility());
        mine.bindViewHolder(row, 1);
        assertEquals(View.INVISIBLE, row.getView(R.id.btn_look_driver).getVisibility());
    }

    @Test
    public void tappingARowOpensTheOrderDetail() {
        DriverMainActivity home = home("13800000001");
        row(list(home, 0)).findViewById(R.id.parent_view).performClick();
        Intent i = shadowOf(home).getNextStartedActivity();
        assertEquals(OrderDetaillActivity.class.getName(), i.getComponent().getClassName());
        // The detail screen receives the tapped order as the serializable extra named order.
        assertEquals(((Order) adapter(list(home, 0)).getData().get(0)).getId(), ((Order) i.getSerializableExtra("order")).getId());
    }

    // ---- 5. current order

    @Test
    public void currentOrderOpensItsDetail() throws Exception {
        DriverMainActivity home = home("13800000001");
        home.findViewById(R.id.iv_subtitle).performClick();
        // The current order is fetched from the server first, so the detail starts only after that
        // answer.
        waitFor("detail", () -> shadowOf(home).peekNextStartedActivity() != null);
        Intent i = shadowOf(home).getNextStartedActivity();
        assertEquals(OrderDetaillActivity.class.getName(), i.getComponent().getClassName());
        // Must be the id that getNewOrder answers for this driver.
        assertEquals(ask("/api/order/getNewOrder").getAsJsonObject("data").get("id").getAsString(), ((Order) i.getSerializableExtra("order")).getId());
    }

    @Test
    public void currentOrderSaysSoWhenThereIsNone() {
        // The third account has no current order, so only a toast appears and nothing starts.
        DriverMainActivity other = home("13800000003");
        other.findViewById(R.id.iv_subtitle).performClick();
        waitForToast("您暂时还没有订单");
        assertNull(shadowOf(other).getNextStartedActivity());
    }

    // ---- 6. pushes

    @Test
    public void newOrderPushMarksTheDispatchTabAndRefreshes() {
        DriverMainActivity home = home("13800000001");
        // The badge sits next to btn_home in the same parent, so that parent's texts, minus the
        // tab label, are the badges.
        View mark = ((View) home.findViewById(R.id.btn_home).getParent());
        // while the hall is in view it only refreshes
        int before = requests("/api/order/orderPublic");
        // A type "100" push with empty data is the new-dispatch push.
        push("100", "", "您有新的派单");
        waitFor("hall refreshed", () -> requests("/api/order/orderPublic") > before);
        assertEquals(List.of(), badges(mark));

        home.findViewById(R.id.tab_order).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        int then = requests("/api/order/orderPublic");
        push("100", "", "您有新的派单");
        // Off the dispatch tab the same push adds a badge of 1 and still triggers a refresh.
        assertEquals(List.of("1"), badges(mark));
        waitFor("list refreshed", () -> requests("/api/order/orderPublic") > then);

        home.findViewById(R.id.tab_home).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Returning to the dispatch tab clears the badge.
        assertEquals(List.of(), badges(mark));
    }

    /** The texts of the badges shown around a tab button. */
    static List<String> badges(View box) {
        List<String> out = new ArrayList<>();
        // Drops the tab's own label, leaving only badge texts.
        for (String t : texts(box)) if (!t.equals("派单")) out.add(t);
        return out;
    }

    @Test
    public void grabPushShowsTheServersOrderWithACountdownAndGrabs() throws Exception {
        DriverMainActivity home = home("13800000001");
        List<String> open = ids(ask("/api/order/orderPublic", "type", "1").get("data"));
        // The popup must show the details of the first open hall order.
        JsonObject order = ask("/api/order/getOrder", "id", open.get(0)).getAsJsonObject("data");

        // the popup closes by itself when the 60 s are up
        push("6", "{\"id\": \"" + open.get(1) + "\", \"url\": \"api/order/getGrabOrder\"}", "新订单");
        PopupWindow first = popup();
        later(60000);
        assertFalse(first.isShowing());

        push("6", "{\"id\": \"" + open.get(0) + "\", \"url\": \"api/order/getGrabOrder\"}", "新订单");
        PopupWindow pop = popup();
        int asked = requests("/api/order/getGrabOrder");
        // An offer arriving while a popup shows is still fetched, but the popup on screen stays
        // the earlier one.
        push("6", "{\"id\": \"" + open.get(1) + "\", \"url\": \"api/order/getGrabOrder\"}", "新订单");
        waitFor("second offer", () -> requests("/api/order/getGrabOrder") > asked);
        quiet();
        assertEquals(pop, shadowOf(app()).getLatestPopupWindow());
        View v = pop.getContentView();
        TextView button = v.findViewById(R.id.tv_grab_dialog);
        int left = seconds(button);
        // The countdown starts at 60 and may already have ticked once, hence the range 59 to 60.
        assertTrue(button.getText().toString(), left >= 59 && left <= 60);
        // The pickup line joins start_add and start_address with no separator.
        assertEquals(order.get("start_add").getAsString() + order.get("start_address").getAsString(),
                ((TextView) v.findViewById(R.id.tv_fahuo_address)).getText().toString());
        assertTrue(texts(v).contains(order.get("end_add").getAsString() + order.get("end_address").getAsString()));
        later(1000);
        // One second of looper time lowers the count by exactly one.
        assertEquals(left - 1, seconds(button));

        button.performClick();
        // The popup closes on the tap, before the server answers the grab.
        assertFalse(pop.isShowing());
        waitForToast("抢单成功");
        assertEquals("1", ask("/api/order/getOrder", "id", open.get(0)).getAsJsonObject("data").get("driver_id").getAsString());

        // an offer without a subsidy cannot be filled in: its popup closes and leaves the screen and the next offer free
        JsonObject bare = ask("/api/order/getGrabOrder", "id", open.get(1)).getAsJsonObject("data");
        bare.remove("subsidy_amount");
        // Calls the popup builder directly with the incomplete offer. It must leave no popup
        // showing and must restore the window's alpha to 1.
        home.showGetGrabPopupWindow(home, home.findViewById(R.id.tabs_rg), bare.toString(), open.get(1), null);
        assertFalse(shadowOf(app()).getLatestPopupWindow().isShowing());
        assertEquals(1f, home.getWindow().getAttributes().alpha, 0f);
        // A later push must still be able to open a popup.
        push("6", "{\"id\": \"" + open.get(1) + "\", \"url\": \"api/order/getGrabOrder\"}", "新订单");
        popup();
    }

    static int seconds(TextView countdown) {
        // Takes the number out of a text made of 抢单, a line break, the seconds and "s"; any other
        // text makes parseInt throw.
        return Integer.parseInt(countdown.getText().toString().replaceAll("^抢单\n(\\d+)s$", "$1"));
    }

    static PopupWindow popup() {
        // Waits for a showing popup, since the latest one recorded may be an older, closed one.
        waitFor("grab popup", () -> shadowOf(app()).getLatestPopupWindow() != null && shadowOf(app()).getLatestPopupWindow().isShowing());
        return shadowOf(app()).getLatestPopupWindow();
    }

    @Test
    public void orderNoticePushesShowTheirDialog() {
        DriverMainActivity home = home("13800000001");
        int before = requests("/api/order/orderPublic");
        // A type "3" push for order 7 shows its message in a dialog and, after delayed posts,
        // reloads the lists.
        push("3", "7", "货主已取消运单");
        Dialog d = dialog("货主已取消运单");
        later(1000);
        waitFor("lists refreshed", () -> requests("/api/order/orderPublic") > before);
        // The notice dialog's button reads 知道了, and pressing it only closes the dialog.
        assertTrue(texts(d.getWindow().getDecorView()).contains("知道了"));
        d.findViewById(R.id.borun_submit).performClick();
        assertFalse(d.isShowing());
        // A type "4" push shows the same kind of dialog with its own message.
        push("4", "7", "运单已改派");
        dialog("运单已改派");
    }

    @Test
    public void authAndAppealPushesOfferTheirActions() {
        DriverMainActivity home = home("13800000001");
        // A type "281" push offers authentication, and confirming opens the authentication screen.
        push("281", "", "您还未通过认证");
        dialog("您还未通过认证").findViewById(R.id.borun_submit).performClick();
        assertEquals(AuthenticationDataActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // A type "285" push for order 9 offers an appeal; confirming sends it, and the server logs
        // the appeal for order 9.
        push("285", "9", "距离发货地太远");
        Dialog d = dialog("距离发货地太远");
        assertTrue(texts(d.getWindow().getDecorView()).contains("找平台申请"));
        d.findViewById(R.id.borun_submit).performClick();
        waitForToast("申诉已提交，平台会尽快处理");
        assertTrue(server.log().contains("appeal on order 9"));
    }

    // ---- 7. expired login

    @Test
    public void expiredLoginAsksToLogInAgain() {
        // a token saved by an earlier run, which this server does not know
        PreferencesDB.getInstance().setToken("0123456789abcdef0123456789abcdef");
        // Running onCreate again has the application read the saved token, as a cold start would.
        app().onCreate();
        device();
        SplashActivity splash = launch();
        // With a saved token, the splash moves on to the home screen rather than the login screen.
        later(2000);
        DriverMainActivity home = next(splash, DriverMainActivity.class);
        // The first request with the unknown token is answered as expired, which brings up this
        // dialog.
        Dialog d = dialog("登录已过期，请重新登录");
        d.findViewById(R.id.borun_submit).performClick();
        // Confirming clears both the stored and the in-memory token, finishes the home screen and
        // opens the login screen.
        assertEquals("", PreferencesDB.getInstance().getToken());
        assertEquals("", MyApplication.token);
        assertTrue(home.isFinishing());
        next(home, LoginActivity.class);
    }

    @Test
    public void expiredLoginAfterANoticeDialogStillAsksToLogInAgain() throws Exception {
        DriverMainActivity home = home("13800000001");
        push("3", "7", "货主已取消运单");
        dialog("货主已取消运单").findViewById(R.id.borun_submit).performClick();
        // the server restarts and forgets its logins
        int port = server.port();
        // Restarting on the same port keeps the app's server address valid while every token it
        // had issued is lost.
        server.stop();
        server = Server.start(port);
        // Any request now comes back expired; the duty toggle is simply a way to send one.
        home.findViewById(R.id.iv_user_work).performClick();
        dialog("登录已过期，请重新登录").findViewById(R.id.borun_submit).performClick();
        assertEquals("", PreferencesDB.getInstance().getToken());
        next(home, LoginActivity.class);
    }

    // ---- 8. update check

    @Test
    public void newerServerVersionShowsTheUpdateDialog() {
        DriverMainActivity home = home("13800000001");
        // The home screen starts DemoService to check the version. Robolectric only records
        // started services, so the test runs it by hand with the recorded intent.
        Intent check = shadowOf(app()).getNextStartedService();
        assertEquals(DemoService.class.getName(), check.getComponent().getClassName());
        Robolectric.buildService(DemoService.class).withIntent(check).create().startCommand(0, 0);
        waitFor("update dialog", () -> shadowOf(app()).peekNextStartedActivity() != null);
        Intent dialog = shadowOf(app()).getNextStartedActivity();
        assertEquals(CustomVersionDialogActivity.class.getName(), dialog.getComponent().getClassName());
        // The service fetched the version with a GET, and the server logged a 200 answer.
        assertTrue(server.log().contains("GET /api/help/version -> 200 成功"));
        // The dialog activity is built from the recorded intent, and it shows the 发现新版本 dialog.
        Robolectric.buildActivity(CustomVersionDialogActivity.class, dialog).setup();
        dialog("发现新版本");
    }

    // ---- 9. back

    @Test
    public void backOnceAsksForASecondPress() {
        DriverMainActivity home = home("13800000001");
        // A single back press only toasts and leaves the activity running.
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出", toast());
        assertFalse(home.isFinishing());
    }
}

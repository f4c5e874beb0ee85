/*
 * Robolectric tests that drive the shipper's side of the app against the test server: ordering,
 * ordering from a chosen driver, the drawer, profile edits, the address book, messages and pushes.
 * Most tests start from owner(), which logs in with SHIPPER, launches OwnerMainActivity and keeps
 * its controller in the static home. Moves between screens go through click, next and back; back
 * hands a finished child's result to its parent by hand. pickHere and receiver fill the place
 * picker and the receiver form, and rows and shown force the list to lay out before its texts are
 * read. Checks compare what the screen shows with what ask and the server log return.
 */
package com.fennonix.dst.city.driver.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.support.design.widget.NavigationView;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fennonix.dog.borunlibrary.permission.impl.PermissionUsage;
import com.fennonix.dog.borunlibrary.utils.TimeUtilsFennonix;
import com.fennonix.dst.city.driver.app.bean.Order;
import com.fennonix.dst.city.driver.app.ui.CommonAddressListActivity;
import com.fennonix.dst.city.driver.app.ui.ConfirmOrderActivity;
import com.fennonix.dst.city.driver.app.ui.CooperativeDriverListActivity;
import com.fennonix.dst.city.driver.app.ui.DeliveryAddressActivity;
import com.fennonix.dst.city.driver.app.ui.FeedBackActivity;
import com.fennonix.dst.city.driver.app.ui.MessageNoticActivity;
import com.fennonix.dst.city.driver.app.ui.MyWayBillActivity;
import com.fennonix.dst.city.driver.app.ui.OrderDetaillActivity;
import com.fennonix.dst.city.driver.app.ui.OwnerDataActivity;
import com.fennonix.dst.city.driver.app.ui.OwnerMainActivity;
import com.fennonix.dst.city.driver.app.ui.PersionInfoActivity;
import com.fennonix.dst.city.driver.app.ui.PickLocationActivity;
import com.fennonix.dst.city.driver.app.ui.SettingActivity;
import com.fennonix.dst.city.driver.app.ui.ShipperForDriverActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The shipper's side, from OwnerMainActivity's own launcher entry after logging in as the shipper. */
public class ShipperTest extends AppTest {
    /**
     * The shipper account's phone number, used as the login and expected again in the quote's
     * sender line and the personal info code field.
     */
    static final String SHIPPER = "13900000001";
    /**
     * Static, so every owner() call replaces it; the ordering test uses it to pause and resume the
     * home screen it launched.
     */
    static ActivityController<OwnerMainActivity> home;

    /** Logs in as the shipper, starts OwnerMainActivity as its launcher entry does and waits for the city's car types. */
    static OwnerMainActivity owner() {
        loginAs(SHIPPER, "123456");
        // The explicit component plus ACTION_MAIN and CATEGORY_LAUNCHER gives the activity the
        // same launch intent a launcher tap would.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setComponent(new ComponentName(app(), OwnerMainActivity.class));
        // setup() takes the activity through create, start and resume before any view is read.
        home = Robolectric.buildActivity(OwnerMainActivity.class, launch).setup();
        ViewPager pager = home.get().findViewById(R.id.viewpager);
        // The pager gets its adapter only once the city's car types have arrived, so a non-null
        // adapter marks that load as done.
        waitFor("car types", () -> pager.getAdapter() != null);
        return home.get();
    }

    /**
     * Every helper that triggers a screen change calls later(0) after it, as this one does after
     * the tap.
     */
    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        later(0);
    }

    /** Hands the result of a screen opened for a result back to its caller. */
    static void back(Activity from, Activity child) {
        // Robolectric does not deliver activity results on its own. The child must already be
        // finishing, and its result is then handed to the parent. Passing the child's own start
        // intent lets the parent's shadow find the request code it was started with.
        assertTrue(child.isFinishing());
        shadowOf(from).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        later(0);
    }

    /** The device stands at lat/lng; the place picker offers it as my position, which is picked. */
    static void pickHere(Activity from, double lat, double lng) {
        at(lat, lng);
        PickLocationActivity pick = next(from, PickLocationActivity.class);
        TextView mine = pick.findViewById(R.id.tv_my_position);
        // The label is filled in asynchronously, so it is clicked only once its text carries the
        // "我的位置：" prefix.
        waitFor("my position", () -> mine.getText().toString().startsWith("我的位置："));
        mine.performClick();
        back(from, pick);
    }

    /** Fills the receiver screen that `from` opened (place, name, phone, remark when shown) and confirms it. */
    static DeliveryAddressActivity receiver(Activity from, double lat, double lng, String name, String phone, String remark) {
        // The form must already have been started by from, and it must finish on confirm, because
        // callers pass the returned screen to back.
        DeliveryAddressActivity d = next(from, DeliveryAddressActivity.class);
        click(d, R.id.tv_address);
        // The place comes first: the tap on tv_address opens the picker from d, and pickHere hands
        // its result back to d before the text fields are filled.
        pickHere(d, lat, lng);
        ((EditText) d.findViewById(R.id.et_name)).setText(name);
        ((EditText) d.findViewById(R.id.et_phone)).setText(phone);
        // A null remark leaves the field untouched, while an empty string clears it.
        if (remark != null) ((EditText) d.findViewById(R.id.et_remark)).setText(remark);
        click(d, R.id.btn_confirm);
        return d;
    }

    /**
     * Several rows share the same ids, and findViewById returns only the first. This walks the
     * tree depth first, root included, and returns every match in layout order: four extra
     * receiver rows give four ibn_del buttons.
     */
    static List<View> all(View root, int id) {
        List<View> out = new ArrayList<>();
        if (root.getId() == id) out.add(root);
        if (root instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) out.addAll(all(((ViewGroup) root).getChildAt(i), id));
        return out;
    }

    /** The screen's texts once its list has laid out its rows. */
    static String shown(Activity a) {
        RecyclerView rv = a.findViewById(R.id.rv_list);
        // RecyclerView creates its row views only during layout, so an exact 1080 by 5000 pass
        // makes every row that fits that height exist before the texts are read.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 5000);
        return screen(a);
    }

    static RecyclerView rows(Activity a, int atLeast) {
        RecyclerView rv = a.findViewById(R.id.rv_list);
        // Calling shown inside the condition repeats the layout on each check, so rows that arrive
        // later become children too; the wait ends once at least atLeast rows exist.
        waitFor("rows", () -> shown(a) != null && rv.getChildCount() >= atLeast);
        return rv;
    }

    static View header(OwnerMainActivity main) {
        // The drawer has a single header, at index 0, which holds the name, the totals and the
        // avatar.
        return ((NavigationView) main.findViewById(R.id.nv_menu_left)).getHeaderView(0);
    }

    static void menu(OwnerMainActivity main, int item) {
        ((NavigationView) main.findViewById(R.id.nv_menu_left)).getMenu().performIdentifierAction(item, 0);
        later(0);
    }

    static JsonObject newestOrder() throws Exception {
        // The first entry of the order list is taken as the newest order; the tests read it right
        // after placing or reordering.
        return ask("/shipper/order/index").getAsJsonArray("data").get(0).getAsJsonObject();
    }

    /**
     * Native graphics gives text real layout heights, which the check on the price card's last
     * line needs.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void mapShowsMyPositionNearbyDriversWithAvatarsAndTheCitysCarTypes() throws Exception {
        // Driver 张师傅 has the seeded avatar; the other nearby drivers have none.
        OwnerMainActivity main = owner();
        later(1000);
        assertEquals("北京市", ((TextView) main.findViewById(R.id.title)).getText().toString());
        ViewPager pager = main.findViewById(R.id.viewpager);
        // One pager page per car type of the city: five here.
        assertEquals(5, pager.getAdapter().getCount());
        assertTrue(screen(main), screen(main).contains("小面包车 | 1.8*1.3*1.1米   0.6吨 | 30元 （5公里起步价） | 3元 / 公里"));
        // the card's last line shows in full
        TextView price = pager.findViewById(R.id.price);
        // If the view were shorter than its text layout, the last line would be clipped.
        assertEquals(price.getLayout().getHeight(), price.getHeight());
        Object map = ((MapView) main.findViewById(R.id.bmapView)).getMap();
        // The map's overlays and location data are read by reflection, and the wait is for exactly
        // one marker.
        List<?> overlays = (List<?>) field(map, "overlays");
        waitFor("driver marker", () -> overlays.size() == 1);
        // The single marker stands at 39.916, 116.403, a different point from my own position,
        // which the location data gives as 39.915, 116.404.
        assertEquals(39.916, ((Marker) overlays.get(0)).getPosition().latitude, 1e-9);
        assertEquals(116.403, ((Marker) overlays.get(0)).getPosition().longitude, 1e-9);
        Object me = field(map, "locationData");
        assertEquals(39.915, (double) field(me, "latitude"), 1e-9);
        assertEquals(116.404, (double) field(me, "longitude"), 1e-9);
    }

    /** The parts show in this order. */
    static void inOrder(String text, String... parts) {
        // Each search starts at the previous match, so parts must appear in the given order. In "a
        // | b | c", the parts a then c match at 0 and 8, while c then a fails. The search restarts
        // at the match itself rather than after it, so two equal parts in a row can match the same
        // place.
        int at = 0;
        for (String p : parts) {
            at = text.indexOf(p, at);
            assertTrue(p + " in " + text, at >= 0);
        }
    }

    @Test
    public void placeOrderWithExtraReceiversConfirmsItAndShowsItAsTheCurrentOrder() throws Exception {
        OwnerMainActivity main = owner();
        // Sending with neither address set gets a toast and no quote.
        click(main, R.id.img_send);
        assertEquals("请填写发货地址和收货地址", toast());

        click(main, R.id.tv_fahuo);
        pickHere(main, 39.9145, 116.4108);
        assertEquals("北京市东城区东长安街", ((TextView) main.findViewById(R.id.tv_fahuo_address)).getText().toString());
        click(main, R.id.tv_shouhuohuo);
        back(main, receiver(main, 39.9087, 116.4606, "刘洋", "13700000012", "轻放"));
        // Five taps add only four extra rows, so four delete buttons exist; the fifth tap is
        // refused with the limit toast, giving five receivers at most with the main one.
        for (int i = 0; i < 5; i++) click(main, R.id.ibn_add);
        assertEquals("最多添加5个收货地址", toast());
        List<View> dels = all(main.findViewById(R.id.content_view), R.id.ibn_del);
        assertEquals(4, dels.size());
        // Deleting three of the four leaves one extra row, which is filled next as the second
        // receiver.
        for (int i = 0; i < 3; i++) dels.get(i).performClick();
        List<View> rows = all(main.findViewById(R.id.content_view), R.id.tv_shouhuohuo_mul);
        assertEquals(1, rows.size());
        rows.get(0).performClick();
        back(main, receiver(main, 39.9339, 116.4540, "林芳", "13700000015", null));
        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(2);

        click(main, R.id.img_send);
        // The quote is fetched before the confirm screen starts, so the wait is for a queued
        // started activity.
        waitFor("quote", () -> shadowOf(main).peekNextStartedActivity() != null);
        ConfirmOrderActivity confirm = next(main, ConfirmOrderActivity.class);
        String quote = screen(confirm);
        // The sender line carries the shipper's number, and the receivers appear in the order they
        // were added, before the car, the timing and the price breakdown.
        inOrder(quote, "北京市东城区东长安街 | " + SHIPPER, "刘洋  13700000012", "林芳  13700000015", "小货车 2.7*1.5*1.7米", "立即发货",
                "公里 | 起步价 | 65元（5公里内） | 超出里程 | 5元/公里 | 运费合计 | ¥");
        click(confirm, R.id.btn_confirm);
        waitForToast("下单成功");
        assertTrue(confirm.isFinishing());

        JsonObject order = newestOrder();
        assertEquals("3", order.get("car_type").getAsString());
        assertEquals("轻放", order.get("remark").getAsString());
        JsonArray stops = order.getAsJsonArray("orderaddress");
        // Only the main receiver and the one filled extra row become stops; the three deleted rows
        // add nothing.
        assertEquals(2, stops.size());
        assertEquals("刘洋", stops.get(0).getAsJsonObject().get("shipping_name").getAsString());
        assertEquals("林芳", stops.get(1).getAsJsonObject().get("shipping_name").getAsString());
        // The total on the quote is the server's stored order_amount, after the ¥ sign.
        assertTrue(quote.contains("¥" + order.get("order_amount").getAsString()));

        // Pausing and resuming makes the home screen run its resume path again now that the order
        // exists, before the current order panel is checked.
        home.pause().resume();
        click(main, R.id.iv_shouqi);
        TextView sn = main.findViewById(R.id.tv_order_id);
        waitFor("current order", () -> sn.getText().toString().equals("运单号：" + order.get("order_sn").getAsString()));
        // Either wording of the unpaid status is accepted.
        assertTrue(screen(main), screen(main).contains("未支付") || screen(main).contains("待支付"));
    }

    @Test
    public void shipToAChosenDriverFromMyDriversWithABookedTime() throws Exception {
        OwnerMainActivity main = owner();
        menu(main, R.id.nav_driver);
        CooperativeDriverListActivity drivers = next(main, CooperativeDriverListActivity.class);
        // Waits for at least one driver row before reading the list.
        RecyclerView rv = rows(drivers, 1);
        inOrder(screen(drivers), "张建国", "电话：13800000001", "京A12345", "车型：小货车");
        // The send button sits inside the first row, so it is found from that row's view rather
        // than from the activity.
        rv.getChildAt(0).findViewById(R.id.image_send).performClick();
        ShipperForDriverActivity ship = next(drivers, ShipperForDriverActivity.class);
        inOrder(screen(ship), "张建国", "电话：13800000001", "车型：小货车");
        ((ViewGroup) ship.findViewById(R.id.id_flowlayout)).getChildAt(0).performClick();
        // Tapping the first tag writes its text followed by two spaces into the remark.
        assertEquals("需要搬运  ", ((TextView) ship.findViewById(R.id.et_remark)).getText().toString());

        click(ship, R.id.tv_fahuo);
        pickHere(ship, 39.9163, 116.4030);
        click(ship, R.id.tv_shouhuohuo);
        back(ship, receiver(ship, 39.9470, 116.4170, "高峰", "13700000016", ""));
        // This toggle turns the order into a booked one, which needs a time before it can be sent.
        click(ship, R.id.tglSound);
        // an extra receiver row left empty is left out of the order
        click(ship, R.id.ibn_add);
        // Without a time, confirm shows the reason, sends no quote request and starts no screen.
        noOrderSent(ship, R.id.btn_confirm, "请选择预约发货的时间");
        assertEquals(null, shadowOf(ship).peekNextStartedActivity());

        click(ship, R.id.fahuo_time);
        Dialog picker = ShadowDialog.getLatestDialog();
        // The booked time is tomorrow at 10:30, set on the date and hour/minute pickers of the
        // dialog shown last.
        Calendar at = Calendar.getInstance();
        at.add(Calendar.DAY_OF_MONTH, 1);
        ((DatePicker) picker.findViewById(R.id.borun_date)).updateDate(at.get(Calendar.YEAR), at.get(Calendar.MONTH), at.get(Calendar.DAY_OF_MONTH));
        ((NumberPicker) picker.findViewById(R.id.borun_hour)).setValue(10);
        ((NumberPicker) picker.findViewById(R.id.borun_minute)).setValue(30);
        picker.findViewById(R.id.borun_submit).performClick();
        // Seconds are set to 0 but milliseconds are kept from getInstance(); the division by 1000
        // below drops them. For example, tomorrow 10:30:00.457 becomes whole seconds, matching the
        // stored time.
        at.set(at.get(Calendar.YEAR), at.get(Calendar.MONTH), at.get(Calendar.DAY_OF_MONTH), 10, 30, 0);
        click(ship, R.id.btn_confirm);
        waitFor("quote", () -> shadowOf(ship).peekNextStartedActivity() != null);
        ConfirmOrderActivity confirm = next(ship, ConfirmOrderActivity.class);
        inOrder(screen(confirm), "高峰  13700000016", "小货车", "10:30");
        click(confirm, R.id.btn_confirm);
        waitForToast("下单成功");

        JsonObject order = newestOrder();
        // The order goes to the chosen driver (id 1) with his car type 3. It is stored as booked
        // (is_now 0) with is_public 2, and the empty extra row gives no second stop.
        assertEquals("1", order.get("driver_id").getAsString());
        assertEquals("3", order.get("car_type").getAsString());
        assertEquals("0", order.get("is_now").getAsString());
        assertEquals(at.getTimeInMillis() / 1000, order.get("time").getAsLong());
        assertEquals("2", order.get("is_public").getAsString());
        assertEquals(1, order.getAsJsonArray("orderaddress").size());
    }

    /** Confirming shows the reason at once and asks the server nothing. */
    static void noOrderSent(Activity a, int button, String reason) {
        // Only log entries written after this point are checked, so quote requests made earlier in
        // the test do not count.
        int seen = server.log().size();
        click(a, button);
        assertEquals(reason, toast());
        quiet();
        // The quote request goes to /shipper/index/index; none may show up among the new entries
        // once quiet() has returned.
        assertFalse(server.log().subList(seen, server.log().size()).stream().anyMatch(l -> l.contains("/shipper/index/index")));
    }

    @Test
    public void bookingWithoutATimeSendsNothingAndAnEmptyExtraReceiverIsLeftOut() throws Exception {
        OwnerMainActivity main = owner();
        // keys other than back are left to the system (volume and the like)
        assertFalse(main.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        click(main, R.id.tv_fahuo);
        pickHere(main, 39.9145, 116.4108);
        click(main, R.id.tv_shouhuohuo);
        back(main, receiver(main, 39.9087, 116.4606, "刘洋", "13700000012", null));
        click(main, R.id.ibn_add);
        // The first toggle makes a booking without a time, which is refused. Toggling back makes
        // the order immediate again, and then it goes through.
        click(main, R.id.tglSound);
        noOrderSent(main, R.id.img_send, "请选择预约发货的时间");
        click(main, R.id.tglSound);
        click(main, R.id.img_send);
        waitFor("quote", () -> shadowOf(main).peekNextStartedActivity() != null);
        click(next(main, ConfirmOrderActivity.class), R.id.btn_confirm);
        waitForToast("下单成功");
        // The extra receiver row was added but never filled, so the order keeps a single stop.
        assertEquals(1, newestOrder().getAsJsonArray("orderaddress").size());
    }

    @Test
    public void firstStartAsksForPermissionsAndWaitsForAFixWithACity() {
        loginAs(SHIPPER, "123456");
        // All permissions start denied, so the first start must ask for them.
        shadowOf(app()).denyPermissions(PermissionUsage.ALL);
        at(0, 0);
        // Built without the launcher intent, unlike owner().
        OwnerMainActivity main = Robolectric.buildActivity(OwnerMainActivity.class).setup().get();
        // the location started before the grant stops when it starts again after it
        Object first = field(main, "mLocClient");
        shadowOf(app()).grantPermissions(PermissionUsage.ALL);
        ShadowActivity.PermissionsRequest ask = shadowOf(main).getLastRequestedPermission();
        // A new int array is all zeros, which is PERMISSION_GRANTED, so every requested permission
        // reads as granted.
        main.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, new int[ask.requestedPermissions.length]);
        // The first client's handler holds no pending tick, so that client has stopped.
        assertFalse(((Handler) field(first, "handler")).hasCallbacks((Runnable) field(first, "tick")));
        // fixes without a city (at sea) come first; the first one with a city loads its car types
        later(1000);
        // Fixes without a city come first and must not load car types; the wait below passes only
        // once a later fix with a city does.
        device();
        later(1000);
        ViewPager pager = main.findViewById(R.id.viewpager);
        waitFor("car types", () -> pager.getAdapter() != null);
    }

    @Test
    public void drawerHeaderShowsTotalsAndItsMenuOpensTheShippersScreens() throws Exception {
        OwnerMainActivity main = owner();
        View header = header(main);
        // The header's totals are compared with the server's answer for the same endpoint, not
        // with fixed numbers.
        JsonObject left = ask("/shipper/my/left").getAsJsonObject("data");
        waitFor("header", () -> ((TextView) header.findViewById(R.id.name)).getText().toString().equals("李女士"));
        assertEquals(left.get("order_num").getAsString(), ((TextView) header.findViewById(R.id.order_num)).getText().toString());
        assertEquals(left.get("order_amount").getAsString(), ((TextView) header.findViewById(R.id.order_amount)).getText().toString());

        menu(main, R.id.nav_order);
        MyWayBillActivity bills = next(main, MyWayBillActivity.class);
        // At least four orders are needed, and the first row is the newest order, matching
        // newestOrder().
        RecyclerView rv = rows(bills, 4);
        JsonObject newest = newestOrder();
        assertTrue(screen(bills).contains("运单号：" + newest.get("order_sn").getAsString()));
        rv.getChildAt(0).findViewById(R.id.btn_look_driver).performClick();
        OrderDetaillActivity detail = next(bills, OrderDetaillActivity.class);
        waitFor("detail", () -> screen(detail).contains(newest.get("order_sn").getAsString()));
        // an unpaid order's pay button opens its detail as well, where the shipper pays
        all(rows(bills, 4), R.id.btn_pay).stream().filter(b -> b.getVisibility() == View.VISIBLE).findFirst().get().performClick();
        assertEquals("0", ((Order) shadowOf(bills).getNextStartedActivity().getSerializableExtra("order")).getPay_status());

        Class<?>[] screens = {OwnerDataActivity.class, CommonAddressListActivity.class, FeedBackActivity.class, SettingActivity.class};
        int[] items = {R.id.nav_owner, R.id.nav_address, R.id.nav_fankui, R.id.nav_setting};
        // Menu items and expected screens are parallel arrays. Each item's started intent is
        // consumed in turn, so a missing start would fail on the next item's class name.
        for (int i = 0; i < items.length; i++) {
            menu(main, items[i]);
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
        header.findViewById(R.id.avator).performClick();
        assertEquals(PersionInfoActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void ownerDataAndPersonalInfoAreReadEditedAndSaved() throws Exception {
        OwnerMainActivity main = owner();
        menu(main, R.id.nav_owner);
        OwnerDataActivity data = next(main, OwnerDataActivity.class);
        EditText company = data.findViewById(R.id.et_user_company_name);
        waitFor("owner data", () -> company.getText().toString().equals("北京顺达商贸有限公司"));
        // The title-bar action is tapped once before editing and once after; the save request
        // shows in the log only after the second tap.
        click(data, R.id.base_subtitle);
        company.setText("北京顺达物流有限公司");
        click(data, R.id.base_subtitle);
        waitFor("saved", () -> server.log().contains("POST /shipper/my/shipper -> 200 保存成功"));
        assertEquals("北京顺达物流有限公司", ask("/shipper/my/shipper").getAsJsonObject("data").get("company_name").getAsString());
        // Only the company name changed; the owner's name stays as stored.
        assertEquals("李娜", ask("/shipper/my/shipper").getAsJsonObject("data").get("name").getAsString());

        header(main).findViewById(R.id.avator).performClick();
        PersionInfoActivity info = next(main, PersionInfoActivity.class);
        EditText name = info.findViewById(R.id.et_user_name);
        waitFor("personal info", () -> name.getText().toString().equals("李女士"));
        assertEquals(SHIPPER, ((EditText) info.findViewById(R.id.et_user_code)).getText().toString());
        click(info, R.id.base_subtitle);
        // An empty nickname gets the "请输入昵称" toast and the screen finishes without saving, which
        // the reopened screen below shows by still reading 李女士.
        name.setText("");
        click(info, R.id.base_subtitle);
        waitForToast("请输入昵称");
        assertTrue(info.isFinishing());

        header(main).findViewById(R.id.avator).performClick();
        PersionInfoActivity again = next(main, PersionInfoActivity.class);
        EditText name2 = again.findViewById(R.id.et_user_name);
        waitFor("personal info", () -> name2.getText().toString().equals("李女士"));
        click(again, R.id.base_subtitle);
        name2.setText("李娜");
        ((RadioButton) again.findViewById(R.id.tv_user_sex_radioMale)).setChecked(true);
        click(again, R.id.base_subtitle);
        waitFor("saved", () -> server.log().contains("POST /shipper/my/index -> 200 保存成功"));
        JsonObject me = ask("/shipper/my/index").getAsJsonObject("data");
        assertEquals("李娜", me.get("nickname").getAsString());
        assertEquals("1", me.get("sex").getAsString());
    }

    @Test
    public void addressBookSetsDefaultDeletesAddsAndEdits() throws Exception {
        OwnerMainActivity main = owner();
        menu(main, R.id.nav_address);
        CommonAddressListActivity book = next(main, CommonAddressListActivity.class);
        RecyclerView rv = rows(book, 2);
        inOrder(screen(book), "周建华 | 13700000001 | 王府井百货", "刘洋 | 13700000012 | 国贸大厦");
        // Ticking the second row's checkbox moves the default: afterwards the first address has
        // is_default 0 and the second has 1.
        rv.getChildAt(1).findViewById(R.id.checkbox1).performClick();
        waitFor("default moved", () -> server.log().contains("POST /shipper/index/saveAddress -> 200 保存成功"));
        JsonArray saved = ask("/shipper/index/myAddress").getAsJsonArray("data");
        assertEquals(0, saved.get(0).getAsJsonObject().get("is_default").getAsInt());
        assertEquals(1, saved.get(1).getAsJsonObject().get("is_default").getAsInt());
        rows(book, 2).getChildAt(0).findViewById(R.id.tv_delete).performClick();
        waitFor("deleted", () -> server.log().contains("POST /shipper/index/deleteAddress -> 200 删除成功"));
        // Deleting the first row leaves only 刘洋's address, so the list must shrink to one row.
        waitFor("one row", () -> rows(book, 1).getChildCount() == 1 && shown(book).contains("刘洋") && !shown(book).contains("周建华"));

        // The add button finishes the list and opens an empty form.
        click(book, R.id.address);
        assertTrue(book.isFinishing());
        DeliveryAddressActivity add = next(book, DeliveryAddressActivity.class);
        // The form checks in order: the address, then the name, then the phone. The 10-digit
        // number 1370000001 is refused, and the 11-digit one is accepted.
        click(add, R.id.btn_confirm);
        assertEquals("请选择收货地址", toast());
        click(add, R.id.tv_address);
        pickHere(add, 39.9830, 116.3160);
        click(add, R.id.btn_confirm);
        assertEquals("请输入收货人姓名", toast());
        ((EditText) add.findViewById(R.id.et_name)).setText("何静");
        ((EditText) add.findViewById(R.id.et_phone)).setText("1370000001");
        click(add, R.id.btn_confirm);
        assertEquals("请输入正确的手机号码", toast());
        ((EditText) add.findViewById(R.id.et_phone)).setText("13700000013");
        click(add, R.id.btn_confirm);
        // Saving opens the address list again rather than returning a result.
        waitFor("added", () -> shadowOf(add).peekNextStartedActivity() != null);
        CommonAddressListActivity book2 = next(add, CommonAddressListActivity.class);
        RecyclerView rv2 = rows(book2, 2);
        inOrder(screen(book2), "刘洋", "何静 | 13700000013 | 北京市东城区东长安街");

        rv2.getChildAt(1).findViewById(R.id.tv_editer).performClick();
        DeliveryAddressActivity edit = next(book2, DeliveryAddressActivity.class);
        assertEquals("何静", ((EditText) edit.findViewById(R.id.et_name)).getText().toString());
        ((EditText) edit.findViewById(R.id.et_name)).setText("何晶");
        click(edit, R.id.btn_confirm);
        waitFor("edited", () -> shadowOf(edit).peekNextStartedActivity() != null);
        saved = ask("/shipper/index/myAddress").getAsJsonArray("data");
        assertEquals(2, saved.size());
        JsonObject he = saved.get(1).getAsJsonObject();
        assertEquals("何晶", he.get("shipping_name").getAsString());
        // The stored end latitude is the picked 39.9830 written as "39.983". The edit keeps the
        // place and leaves the entry not default.
        assertEquals("39.983", he.get("end_lat").getAsString());
        assertEquals(0, he.get("is_default").getAsInt());
    }

    @Test
    public void messageListLoadsRefreshesAndLoadsMore() throws Exception {
        OwnerMainActivity main = owner();
        click(main, R.id.subtitle);
        MessageNoticActivity msgs = next(main, MessageNoticActivity.class);
        // Page 2 comes in while the list's end is out of view: pull to refresh works again all the same.
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) ((RecyclerView) msgs.findViewById(R.id.rv_list)).getAdapter();
        // The page size is taken from the server's first page, so the waits below hold for any
        // page length.
        int page = ask("/shipper/msg/index", "page", "1").getAsJsonArray("data").size();
        waitFor("page 1", () -> adapter.getData().size() == page);
        // Loading more is called directly instead of by scrolling, and the list must then hold
        // exactly two pages.
        msgs.onLoadMoreRequested();
        waitFor("page 2", () -> adapter.getData().size() == 2 * page);
        // Pull to refresh must stay enabled after page 2 arrives.
        assertTrue(msgs.findViewById(R.id.swipeLayout).isEnabled());
        // The list loads the next page as its end comes into view; each page adds to what shows.
        String first = row(ask("/shipper/msg/index", "page", "1").getAsJsonArray("data").get(0));
        String second = row(ask("/shipper/msg/index", "page", "2").getAsJsonArray("data").get(0));
        waitFor("pages 1 and 2", () -> shown(msgs).contains(first) && shown(msgs).contains(second));

        // Reordering order 12 adds a new message to the top of page 1, which a refresh must show
        // first, right after the title bar's texts.
        ask("/shipper/order/again", "id", "12");
        String added = row(ask("/shipper/msg/index", "page", "1").getAsJsonArray("data").get(0));
        msgs.onRefresh();
        later(1000);
        waitFor("refreshed", () -> shown(msgs).startsWith("< | 消息通知 | " + added));
    }

    /**
     * Builds a message's row the way the screen's texts appear: title, formatted create time and
     * content, joined by " | ".
     */
    static String row(JsonElement msg) {
        JsonObject m = msg.getAsJsonObject();
        return m.get("title").getAsString() + " | " + TimeUtilsFennonix.stampToDateAndTime(m.get("create_time").getAsString()) + " | " + m.get("content").getAsString();
    }

    @Test
    public void orderAgainPushReordersThatOrderAndDriverPushShowsTheDriver() throws Exception {
        OwnerMainActivity main = owner();
        String before = newestOrder().get("id").getAsString();
        // Push type 2 carries order 12 and asks whether to reorder it; the positive button sends
        // the reorder.
        push("2", "12", "运单已完成，是否再来一单？");
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(ask.isShowing());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("order again", () -> server.log().contains("POST /shipper/order/again -> 200 再来一单已发布"));
        JsonObject again = newestOrder();
        assertTrue(!again.get("id").getAsString().equals(before));
        // The new order copies order 12's start and end addresses and starts with order_status 0.
        assertEquals("王府井百货", again.get("start_add").getAsString());
        assertEquals("中关村大厦", again.get("end_add").getAsString());
        assertEquals("0", again.get("order_status").getAsString());

        // Push type 8 carries driver 4's data as fetched from the server, and the popup it opens
        // shows that driver's name, phone, plate and car type.
        String driver = ask("/shipper/index/getDriver", "id", "4").get("data").toString();
        push("8", driver, "司机已接单");
        PopupWindow pop = shadowOf(app()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        inOrder(String.join(" | ", texts(pop.getContentView())), "赵志强", "电话：13800000003", "京B67890", "车型：中面包车");
    }
}

/*
 * Robolectric tests that drive the driver app's waybill screens against a stub HTTP server. They
 * cover the three order lists, the order detail's pages, the status-advancing buttons, completion
 * with a receipt photo, cash-on-delivery payment, the row pay popup, share, comment and complaint.
 * Each test logs in, sets or reads server state directly with `ask`, clicks real views, and polls
 * with `waitFor` until the screen, a toast or the server log shows the outcome. The helpers at the
 * end locate fragments by type or pager tag, read adapter rows, and scroll a list until an order
 * appears. They also render the detail's action bar as a "status button" string, so assertions can
 * compare plain text. Main-looper idling through `settle`, `later` and `quiet` lets posted UI work
 * and network callbacks run before each check.
 */
package com.fennonix.dst.city.driver.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fennonix.dst.city.driver.app.adapter.OrderListAdapter;
import com.fennonix.dst.city.driver.app.bean.Order;
import com.fennonix.dst.city.driver.app.fragment.CompleteOrderFragment;
import com.fennonix.dst.city.driver.app.fragment.MapInfoFragment;
import com.fennonix.dst.city.driver.app.fragment.driver.MyWayBillFragment;
import com.fennonix.dst.city.driver.app.ui.CommentActivity;
import com.fennonix.dst.city.driver.app.ui.CompleteActivity;
import com.fennonix.dst.city.driver.app.ui.ComplaintActivity;
import com.fennonix.dst.city.driver.app.ui.DriverMainActivity;
import com.fennonix.dst.city.driver.app.ui.ImageShower;
import com.fennonix.dst.city.driver.app.ui.OrderDetaillActivity;
import com.fennonix.dst.city.driver.app.ui.WebAliPayActivity;
import com.fennonix.dst.city.driver.app.utils.ActivityGoUtil;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.Server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The 运单 tab, order detail, status steps, completing and collecting payment, share, comment and complaint. */
public class WaybillTest extends AppTest {

    // ---------- the three lists ----------

    @Test
    public void waybillListsLoadRefreshLoadMoreAndOpenTheDetail() throws Exception {
        DriverMainActivity home = loginAsDriver();
        // Grabbing two more orders makes the in-progress list longer than one page of four rows,
        // which the size assertion below needs.
        ask("/api/order/grab", "id", "1");
        ask("/api/order/grab", "id", "3");
        MyWayBillFragment bills = waybills(home);
        // The in-progress tab is the pager page at position 0, so its fragment is found under that
        // position's tag.
        CompleteOrderFragment going = page(bills, R.id.rb_order, 0);
        waitFor("in-progress rows", () -> ids(going).size() == 4);
        // The server's full in-progress list, page by page, is the reference for both the
        // first-page slice and the fully scrolled list.
        List<String> all = serverList("1");
        assertTrue("more than a page in progress: " + all, all.size() > 4);
        assertEquals(all.subList(0, 4), ids(going));
        // Asking for the last id makes `rowWhen` keep scrolling to the bottom until every later
        // page has been appended.
        rowWhen(going, all.get(all.size() - 1), null); // scrolled down, the next pages load
        assertEquals(all, ids(going));
        // The log size is noted here so that only list requests made after the tab switches are
        // counted.
        int n = server.log().size();
        page(bills, R.id.rb_merchant, 1); // away and back: the list reloads, without doubling rows
        page(bills, R.id.rb_order, 0);
        // Two or more list POSTs after the round trip show that a reload happened; the set check
        // below then proves it did not append duplicate rows.
        waitFor("reloaded", () -> server.log().subList(n, server.log().size()).stream().filter(l -> l.startsWith("POST /api/order/orderList")).count() >= 2);
        settle();
        assertEquals(new java.util.HashSet<>(ids(going)).size(), ids(going).size());

        // the shipper cancels order 1; a pull to refresh shows page 1 without it
        String shipper = JsonParser.parseString(data(ask("/api/login/login", "mobile", "13900000001", "password", "e14fcd72fc01736928c70c08a0328de5")))
                .getAsJsonObject().get("token").getAsString();
        // The shipper's token, taken from its login answer, is needed because cancelling is done
        // on the shipper side, with a reason.
        askAs(shipper, "/shipper/my/reason", "id", "1", "reason", "计划有变");
        going.onRefresh();
        // The looper is advanced just over a second before polling, so that timed work started by
        // the refresh gets to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        waitFor("refreshed page 1", () -> !ids(going).contains("1"));
        // After the refresh, the list holds exactly the server's new first page, with later pages
        // dropped.
        assertEquals(serverList("1").subList(0, 4), ids(going));

        // Completed orders sit at pager position 1 and cancelled orders at position 2; order 1
        // shows up among the cancelled once the shipper has cancelled it.
        CompleteOrderFragment done = page(bills, R.id.rb_merchant, 1);
        waitFor("completed rows", () -> ids(done).containsAll(List.of("12", "13", "14")));
        assertEquals("已完成", text(row(done, "12"), R.id.tv_order_pay_staus));
        CompleteOrderFragment cancelled = page(bills, R.id.rb_quxiao, 2);
        waitFor("cancelled rows", () -> ids(cancelled).containsAll(List.of("1", "15", "16")));
        assertEquals("已取消", text(row(cancelled, "15"), R.id.tv_order_pay_staus));

        // back on 进行中, whose page was dropped meanwhile
        assertSame(going, page(bills, R.id.rb_order, 0));
        // The same fragment instance is returned, and its rows are reloaded from the server, so an
        // order still in progress is listed again.
        assertTrue(ids(going).contains("3"));

        row(done, "13").findViewById(R.id.parent_view).performClick();
        OrderDetaillActivity detail = next(home, OrderDetaillActivity.class);
        // The order number shown in the detail ends in the zero-padded id, so "0013" identifies
        // order 13.
        waitFor("detail of 13", () -> text(detail, R.id.tv_order_id).endsWith("0013"));
    }

    /** Pull to refresh works again once a next page is in; a refresh that fails stops its spinner and says why. */
    @Test
    public void pullWorksAfterANextPageAndAFailedRefreshSaysSo() throws Exception {
        DriverMainActivity home = loginAsDriver();
        // Three more grabbed orders give the in-progress list a second page to load.
        for (String id : List.of("2", "3", "5")) ask("/api/order/grab", "id", id);
        CompleteOrderFragment going = page(waybills(home), R.id.rb_order, 0);
        waitFor("page 1", () -> ids(going).size() == 4);
        SwipeRefreshLayout swipe = going.getView().findViewById(R.id.swipeLayout);
        // `onLoadMoreRequested` is called directly, in the way the list calls it on reaching its
        // end.
        going.onLoadMoreRequested(); // scrolled to the end
        waitFor("page 2", () -> ids(going).size() > 4);
        settle();
        // Once a next page has arrived, the swipe layout must be enabled again so that pull to
        // refresh still works.
        assertTrue(swipe.isEnabled());

        // The port is kept so that the `finally` block restarts the server at the same address the
        // app calls, even if an assertion fails.
        int port = server.port();
        server.stop();
        try {
            ShadowToast.reset();
            going.onRefresh();
            later(1000);
            waitForToast("网络异常");
            // A failed refresh must also stop the spinner, not only show the network toast.
            assertFalse(swipe.isRefreshing());
        } finally {
            server = Server.start(port);
        }
    }

    /** Re-created by the system (e.g. turned), the lists keep their kind. */
    @Test
    public void waybillListsKeepTheirKindWhenRecreated() {
        loginAsDriver();
        // A separately built controller is used because only it can `recreate` the activity.
        ActivityController<DriverMainActivity> c = Robolectric.buildActivity(DriverMainActivity.class).setup();
        waybills(c.get());
        c.recreate();
        // After `recreate`, `c.get()` is a new activity, so the waybill fragment is looked up
        // again before the completed tab is opened.
        CompleteOrderFragment done = page(fragment(c.get(), MyWayBillFragment.class), R.id.rb_merchant, 1);
        waitFor("completed rows", () -> ids(done).containsAll(List.of("12", "13", "14")));
    }

    // ---------- the detail's three pages ----------

    @Test
    public void orderDetailShowsInfoLogAndRouteDialsAndNavigates() throws Exception {
        DriverMainActivity home = loginAsDriver();
        OrderDetaillActivity d = detailFromList(home, "9");
        // The info page is ready once the sender field holds the store name from the server's
        // order 9.
        waitFor("info page", () -> text(d, R.id.tv_fahuo_add).equals("王府井百货"));
        assertTrue(screen(d).contains("北京市东城区王府井大街255号"));
        assertTrue(screen(d).contains("三里屯太古里"));

        // Tapping the sender phone starts a dial intent with a `tel:` URI rather than placing a
        // call.
        d.findViewById(R.id.tv_fahuo_phone).performClick();
        Intent dial = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13900000001", dial.getDataString());

        // no map app: the store is opened on Baidu Map; with no store either, only the toast answers
        d.findViewById(R.id.tv_fahuo_address).performClick();
        // With no map package installed, the first tap opens a store page for a map app.
        assertEquals("market://details?id=com.baidu.BaiduMap", shadowOf(d).getNextStartedActivity().getDataString());
        // With activity checking on, Robolectric throws when an intent has no handler, so the
        // store page cannot open and only the toast remains.
        shadowOf(app()).checkActivities(true);
        ShadowToast.reset();
        d.findViewById(R.id.tv_fahuo_address).performClick();
        assertEquals("您尚未安装地图软件，请安装地图软件", toast());
        // Checking is switched off again so that later intents in this test are recorded as usual.
        shadowOf(app()).checkActivities(false);

        // Installing a package under this name makes the app build a navigation intent aimed at
        // that package instead.
        PackageInfo amap = new PackageInfo();
        amap.packageName = "com.autonavi.minimap";
        shadowOf(app().getPackageManager()).installPackage(amap);
        d.findViewById(R.id.tv_fahuo_address).performClick();
        Intent nav = shadowOf(d).getNextStartedActivity();
        assertEquals("com.autonavi.minimap", nav.getPackage());
        // The navigation URI carries the destination coordinates and the URI-encoded store name as
        // query parameters.
        assertTrue(nav.getDataString(), nav.getDataString().contains("&dlat=39.9145&dlon=116.4108&dname=" + Uri.encode("王府井百货")));

        // The second tab shows the logistics log, and the server's order 9 has three trace
        // entries.
        d.findViewById(R.id.rb_evaluation).performClick();
        settle();
        waitFor("logistics log", () -> screen(d).contains("司机已抵达发货地"));
        assertEquals(3, ((RecyclerView) d.findViewById(R.id.traceRv)).getAdapter().getItemCount());

        // The map page's route overlay is read by reflection, and `settle` is repeated inside the
        // poll so that the delayed route search can fire.
        d.findViewById(R.id.rb_merchant).performClick();
        settle();
        MapInfoFragment map = fragment(d, MapInfoFragment.class);
        waitFor("route on the map", () -> { // the route search is posted 100 ms after the stops arrive
            settle();
            return field(map, "routeOverlay") != null;
        });
        // Switching back to the info page must still show the same sender, which shows the page
        // kept its content.
        d.findViewById(R.id.rb_order).performClick();
        settle();
        assertEquals("王府井百货", text(d, R.id.tv_fahuo_add));
    }

    /** Re-created by the system (e.g. turned), the detail's pages still show their order. */
    @Test
    public void detailPagesKeepTheirOrderWhenRecreated() throws Exception {
        loginAsDriver();
        ActivityController<OrderDetaillActivity> c = detail("9");
        // Opening the map page makes the pager create all three fragments before the re-creation.
        c.get().findViewById(R.id.rb_merchant).performClick(); // all three pages are made
        settle();
        // After `recreate`, each page is visited again and must reload or keep its content for
        // order 9.
        c.recreate();
        OrderDetaillActivity d = c.get();
        d.findViewById(R.id.rb_order).performClick();
        waitFor("info page", () -> text(d, R.id.tv_fahuo_add).equals("王府井百货"));
        d.findViewById(R.id.rb_evaluation).performClick();
        waitFor("logistics log", () -> screen(d).contains("司机已抵达发货地"));
        d.findViewById(R.id.rb_merchant).performClick();
        MapInfoFragment map = fragment(d, MapInfoFragment.class);
        waitFor("route on the map", () -> {
            settle();
            return field(map, "routeOverlay") != null;
        });
    }

    /** Left before the map page's answer, or before its delayed route and markers: the map is released and nothing is drawn later. */
    @Test
    public void leavingTheMapPageReleasesItAndDrawsNothingLater() throws Exception {
        loginAsDriver();
        // The first pass lets the server answer and the route draw before leaving; the second pass
        // leaves at once, before any answer.
        for (boolean answered : new boolean[]{true, false}) {
            ActivityController<OrderDetaillActivity> c = detail("9");
            c.get().findViewById(R.id.rb_merchant).performClick();
            // The map object is captured before destroy so that its overlays can still be
            // inspected after the fragment is gone.
            Object map = field(fragment(c.get(), MapInfoFragment.class), "mBaiduMap");
            if (answered) {
                quiet();
                // Only 200 ms are run, so the markers' 600 ms delay is still pending when the
                // activity is destroyed.
                later(200); // the route is drawn; the stops' markers wait 600 ms
            }
            // The controller takes the activity through pause, stop and destroy, as when the user
            // leaves the screen.
            c.pause().stop().destroy();
            quiet();
            // Running a full second past destroy would reach any delayed route or marker drawing;
            // the overlay list must stay empty.
            later(1000);
            assertEquals(List.of(), field(map, "overlays"));
        }
    }

    // ---------- status steps ----------

    @Test
    public void detailBarStepsABookedOrderThroughToTheFarAwayAppeal() throws Exception {
        DriverMainActivity home = loginAsDriver();
        OrderDetaillActivity d = detailFromList(home, "8");
        // Status 1 shows the "start service" action; each `step` then clicks it and checks the
        // toast, the new bar and the server's status.
        waitFor("bar of status 1", () -> bar(d).equals("已接单 开始服务"));
        step(d, "已开始服务", "已开始服务 抵达发货地", "8", "2");
        step(d, "已抵达发货地", "已抵达发货地 启运", "8", "3");
        step(d, "已启运", "已启运 完成运单", "8", "4");

        // the destination (雍和宫) is some 3.7 km from the driver: the server answers 285, the appeal follows
        ShadowToast.reset();
        d.findViewById(R.id.btn_look_driver_detail).performClick();
        // The detail finishes itself when the server answers 285, and the appeal dialog appears in
        // its place.
        waitFor("285 dialog", () -> d.isFinishing() && ShadowDialog.getLatestDialog() != null);
        Dialog appeal = ShadowDialog.getLatestDialog();
        assertTrue(text(appeal.findViewById(R.id.borun_content)).startsWith("您距离收货地还有"));
        appeal.findViewById(R.id.borun_submit).performClick();
        waitForToast("申诉已提交");
        // The stub server logs the appeal, and the order stays at status 4 because the completion
        // was refused.
        assertTrue(server.log().contains("appeal on order 8"));
        assertEquals("4", status("8"));
    }

    /**
     * The same transitions are driven from a list row's button instead of the detail's bar.
     */
    @Test
    public void rowButtonsArriveShipAndCompleteNearTheDestination() throws Exception {
        DriverMainActivity home = loginAsDriver();
        CompleteOrderFragment going = page(waybills(home), R.id.rb_order, 0);
        View r = rowWhen(going, "7", null);
        assertEquals("已接单 抵达发货地", text(r, R.id.tv_order_pay_staus) + " " + text(r, R.id.btn_look_driver));

        r.findViewById(R.id.btn_look_driver).performClick();
        waitForToast("已抵达发货地");
        // The row is waited for in status 3, because the list redraws only after it has reloaded
        // the changed order.
        View arrived = rowWhen(going, "7", "3");
        assertEquals("已抵达发货地 启运", text(arrived, R.id.tv_order_pay_staus) + " " + text(arrived, R.id.btn_look_driver));
        // Once the driver has arrived, the row's cancel button is no longer visible.
        assertTrue(arrived.findViewById(R.id.btn_canael).getVisibility() != View.VISIBLE);

        arrived.findViewById(R.id.btn_look_driver).performClick();
        waitForToast("已启运");
        View shipped = rowWhen(going, "7", "4");
        assertEquals("已启运 完成运单", text(shipped, R.id.tv_order_pay_staus) + " " + text(shipped, R.id.btn_look_driver));

        // The device fix is moved next to the destination so that the server's distance check lets
        // the completion go through.
        moveTo(39.9090, 116.4600); // by 国贸大厦, the destination
        shipped.findViewById(R.id.btn_look_driver).performClick();
        waitFor("complete screen", () -> shadowOf(home).peekNextStartedActivity() != null);
        CompleteActivity c = next(home, CompleteActivity.class);
        assertTrue(screen(c).contains("确认运单完成"));
        // A paid order's completion screen shows the account layout rather than the customer
        // payment layout.
        assertEquals(View.VISIBLE, c.findViewById(R.id.myacount_layout).getVisibility());
    }

    @Test
    public void cancelAsksForAReasonThenCancelsOnTheServer() throws Exception {
        DriverMainActivity home = loginAsDriver();
        // Order 4 is grabbed so that the driver can cancel it while it is still in status 1.
        ask("/api/order/grab", "id", "4");
        MyWayBillFragment bills = waybills(home);
        CompleteOrderFragment going = page(bills, R.id.rb_order, 0);
        rowWhen(going, "4", null).findViewById(R.id.btn_canael).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Submitting an empty reason is refused with a toast; the dialog stays open and nothing
        // reaches the server.
        dialog.findViewById(R.id.submit).performClick();
        assertEquals("请输入取消原因", toast());
        assertTrue(dialog.isShowing());
        assertEquals("1", status("4"));

        ((EditText) dialog.findViewById(R.id.et_user_name)).setText("车辆临时故障");
        dialog.findViewById(R.id.submit).performClick();
        waitForToast("取消成功");
        assertEquals("6", status("4"));
        // The server stores the reason with a fixed driver-cancel prefix in front of the typed
        // text.
        assertTrue(server.log().contains("order 4 -> status 6: 司机取消运单：车辆临时故障"));
        // After a successful cancel, the waybill screen switches to the cancelled tab.
        assertTrue(((android.widget.RadioButton) bills.getView().findViewById(R.id.rb_quxiao)).isChecked());
    }

    /** The action bar by status, for the driver's own orders, paid or cash on delivery. */
    @Test
    public void actionBarFollowsTheOrderStatus() throws Exception {
        loginAsDriver();
        // Orders 6 and 5 are grabbed so that each detail below opens on an order the driver owns.
        ask("/api/order/grab", "id", "6");
        ask("/api/order/grab", "id", "5");
        OrderDetaillActivity six = assertBar("6", "已接单 抵达发货地", true);
        six.findViewById(R.id.btn_look_driver_detail).performClick(); // arrival is sent with the order's id
        waitForToast("已抵达发货地");
        assertEquals("3", status("6"));
        assertBar("5", "已接单 开始服务", true);
        // Each status change is made directly on the server, and `assertBar` reopens the detail
        // from the server's order, so the bar reflects that status.
        ask("/api/order/startService", "id", "5");
        assertBar("5", "已开始服务 抵达发货地", true);
        ask("/api/order/arrival", "id", "5");
        ask("/api/order/shipped", "id", "5");
        // At status 4 the bar still shows an action, but the cancel button must be hidden.
        assertBar("5", "已启运 完成运单", false);
        // Completed and cancelled orders hide the action bar entirely, which `bar` renders as "-".
        assertBar("12", "已完成 -", false);
        assertBar("15", "已取消 -", false);
    }

    // ---------- completing ----------

    @Test
    public void completeUploadsTheCompressedReceiptPhotoThenShowsIt() throws Exception {
        DriverMainActivity home = loginAsDriver();
        moveTo(39.9030, 116.4265); // by 北京站, the destination of order 10
        OrderDetaillActivity d = detailFromList(home, "10");
        waitFor("bar of status 4", () -> bar(d).equals("已启运 完成运单"));
        // With the fix at the destination, the completion button opens the completion screen and
        // the detail finishes.
        d.findViewById(R.id.btn_look_driver_detail).performClick();
        waitFor("complete screen", () -> shadowOf(d).peekNextStartedActivity() != null);
        CompleteActivity c = next(d, CompleteActivity.class);
        assertTrue(d.isFinishing());

        // Completing without a receipt is refused before any upload.
        c.findViewById(R.id.btn_upload).performClick();
        assertEquals("请上传回单", toast());

        c.findViewById(R.id.img_face).performClick();
        PopupWindow pop = shadowOf(app()).getLatestPopupWindow();
        pop.getContentView().findViewById(R.id.item_popupwindows_camera).performClick();
        // The camera is started for a result, and its `EXTRA_OUTPUT` Uri names the file where the
        // app expects the photo.
        ShadowActivity.IntentForResult camera = shadowOf(c).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri out = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The photo is written into the app's external pictures directory under the Uri's last
        // segment, as a camera would write it.
        File photo = new File(c.getExternalFilesDir(Environment.DIRECTORY_PICTURES), out.getLastPathSegment());
        // A 1200-pixel noise JPEG at quality 95 is large enough that any recompression before
        // upload gives a smaller file.
        writePhoto(photo, 1200);
        shadowOf(c).receiveResult(camera.intent, Activity.RESULT_OK, null);
        // The upload is over when the activity's progress dialog, read by reflection, is no longer
        // showing.
        waitFor("upload", () -> !((Dialog) field(c, "dialog")).isShowing());
        // The stub logs "upload NAME (N bytes)"; group 1 is the stored name and group 2 is the
        // uploaded size, compared with the file on disk.
        Matcher up = Pattern.compile("upload (\\S+) \\((\\d+) bytes\\)").matcher(String.join("\n", server.log()));
        assertTrue(up.find());
        assertTrue("compressed below " + photo.length(), Long.parseLong(up.group(2)) < photo.length());

        c.findViewById(R.id.btn_upload).performClick();
        waitForToast("运单已完成");
        assertTrue(c.isFinishing());
        assertEquals("5", status("10"));
        // Completing stores the uploaded name as the order's `img`, moves the status to 5, and
        // finishes the screen.
        assertEquals(up.group(1), order("10").get("img").getAsString());

        // the completion brings up the completed list; the receipt shows on the order and opens full screen
        MyWayBillFragment bills = fragment(home, MyWayBillFragment.class);
        // The completion switches the waybill screen to the completed tab.
        assertTrue(((android.widget.RadioButton) bills.getView().findViewById(R.id.rb_merchant)).isChecked());
        CompleteOrderFragment done = page(bills, R.id.rb_merchant, 1);
        rowWhen(done, "10", null).findViewById(R.id.parent_view).performClick();
        OrderDetaillActivity shown = next(home, OrderDetaillActivity.class);
        // The receipt image view only becomes visible once the detail has loaded an order that has
        // an `img`.
        waitFor("receipt image", () -> shown.findViewById(R.id.image).getVisibility() == View.VISIBLE);
        shown.findViewById(R.id.image).performClick();
        Intent image = shadowOf(shown).peekNextStartedActivity();
        // Tapping the receipt opens the full-screen viewer with the stored image name passed as
        // the "image" extra.
        assertEquals(up.group(1), image.getStringExtra("image"));
        ImageShower viewer = next(shown, ImageShower.class);
        // A tap on the full-screen image closes the viewer.
        viewer.findViewById(R.id.image).performClick();
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void cashOnDeliveryShowsTheQrCodeAlipayPageShareAndPayLater() throws Exception {
        DriverMainActivity home = loginAsDriver();
        OrderDetaillActivity d = detailFromList(home, "11");
        waitFor("bar of status 4", () -> bar(d).equals("已启运 完成运单"));
        // The log size is noted so that only requests made after the completion click are searched
        // for a distance check.
        int n = server.log().size();
        d.findViewById(R.id.btn_look_driver_detail).performClick();
        CompleteActivity c = next(d, CompleteActivity.class); // unpaid cash on delivery: no distance check
        // Order 11 is unpaid cash on delivery, so no "isdistance" request is sent before the
        // completion screen opens.
        assertFalse(server.log().subList(n, server.log().size()).toString().contains("isdistance"));
        assertTrue(screen(c).contains("客户付款"));
        assertEquals(View.VISIBLE, c.findViewById(R.id.myfukuan_layout).getVisibility());
        ImageView qr = c.findViewById(R.id.img_pay_code);
        waitFor("QR code", () -> qr.getDrawable() instanceof BitmapDrawable);
        // The server's QR payload for the order is fetched separately, and it must equal the text
        // decoded from the bitmap on screen.
        String wanted = data(ask("/api/order/payImg", "id", "11", "type", "wx_qr"));
        assertEquals(wanted, decode(((BitmapDrawable) qr.getDrawable()).getBitmap()));

        // Sharing the payment code needs the messaging app installed, so without it only a toast
        // is shown.
        c.findViewById(R.id.tv_weixin_share).performClick();
        assertEquals("请先安装微信", toast());

        c.findViewById(R.id.tv_zhifubao).performClick();
        waitFor("Alipay page", () -> shadowOf(c).peekNextStartedActivity() != null);
        WebAliPayActivity web = next(c, WebAliPayActivity.class);
        WebView page = web.findViewById(R.id.webview_show);
        // The pay web page loads the base URL from the `api.base` system property plus the order's
        // pay path.
        assertEquals(System.getProperty("api.base") + "/pay/ali?id=11", shadowOf(page).getLastLoadedUrl());

        // Choosing to pay later completes the order on the server while leaving `pay_status` at 0.
        c.findViewById(R.id.tv_later_pay).performClick();
        waitForToast("已选择稍后付款");
        assertTrue(c.isFinishing());
        assertEquals("5", status("11"));
        assertEquals("0", order("11").get("pay_status").getAsString());
    }

    // ---------- the pay popup on a row ----------

    @Test
    public void payPopupOnARowEndsUnpaidWithAlipayAndWeChat() throws Exception {
        DriverMainActivity home = loginAsDriver();
        ask("/api/order/grab", "id", "2");
        // The amount the popup must show is read from the server's copy of order 2.
        String amount = order("2").get("order_amount").getAsString();
        CompleteOrderFragment going = page(waybills(home), R.id.rb_order, 0);
        rowWhen(going, "2", null).findViewById(R.id.btn_pay).performClick();
        View wx = shadowOf(app()).getLatestPopupWindow().getContentView();
        assertEquals(amount, text(wx.findViewById(R.id.tv_bookname_price)));
        // The WeChat box is checked, so the pay request asks for that channel; the request is
        // answered with 200 and the message "请完成支付", and no toast is shown.
        wx.findViewById(R.id.checkboxweixin).performClick();
        int before = server.log().size();
        ShadowToast.reset();
        wx.findViewById(R.id.btn_pay).performClick();
        // The log line records the method, the path, the status code and the server's message for
        // the pay request.
        waitFor("WeChat pay order", () -> server.log().subList(before, server.log().size()).contains("POST /shipper/index/pay -> 200 请完成支付"));
        settle();
        assertEquals("", toast());

        // opened again, the popup has Alipay checked, and Alipay is what pays
        row(going, "2").findViewById(R.id.btn_pay).performClick();
        View ali = shadowOf(app()).getLatestPopupWindow().getContentView();
        // The reopened popup comes back with the Alipay box checked, not keeping the earlier
        // choice.
        assertTrue(((android.widget.CheckBox) ali.findViewById(R.id.checkboxalipay)).isChecked());
        ali.findViewById(R.id.btn_pay).performClick();
        waitForToast("支付失败");
        // A failed Alipay order shows its toast, starts no activity, and leaves the order unpaid.
        assertNull(shadowOf(home).getNextStartedActivity());
        assertEquals("0", order("2").get("pay_status").getAsString());
    }

    // ---------- share ----------

    @Test
    public void shareSaysInstallWeChatAndHandsQqToItsSdk() throws Exception {
        DriverMainActivity home = loginAsDriver();
        OrderDetaillActivity d = detailFromList(home, "9");
        waitFor("detail", () -> bar(d).equals("已抵达发货地 启运"));
        // The first two share targets both need the messaging app, so each of them shows the
        // install toast.
        for (int target : new int[]{R.id.ll_wechat, R.id.ll_alipay}) {
            ShadowToast.reset();
            d.findViewById(R.id.share_weixin).performClick();
            shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(target).performClick();
            assertEquals("请先安装微信", toast());
        }
        ShadowToast.reset();
        d.findViewById(R.id.share_weixin).performClick();
        PopupWindow pop = shadowOf(app()).getLatestPopupWindow();
        // The QQ target closes the popup and creates the activity's `mTencent` client instead of
        // showing a toast.
        pop.getContentView().findViewById(R.id.ll_qq).performClick();
        assertFalse(pop.isShowing());
        assertNotNull(field(d, "mTencent"));
        assertEquals("", toast());
    }

    // ---------- comment and complaint ----------

    @Test
    public void commentAndComplaintAreSentAndEmptyInputIsRefused() throws Exception {
        // Comment and complaint are shipper actions, so this test logs in with a shipper account.
        DriverMainActivity home = loginAs("13900000001", "123456");
        // The order is parsed from the server's JSON into an `Order` bean and handed to the
        // screens as they would receive it.
        Order order = new Gson().fromJson(data(ask("/api/order/getOrder", "id", "14")), Order.class);

        ActivityGoUtil.goComplaintActivity(home, order);
        ComplaintActivity complaint = next(home, ComplaintActivity.class);
        // An empty complaint is refused with a toast, and the screen stays open.
        complaint.findViewById(R.id.btn_confirm).performClick();
        assertEquals("请输入内容", toast());
        assertFalse(complaint.isFinishing());
        ((EditText) complaint.findViewById(R.id.et_user_name)).setText("司机迟到半小时");
        complaint.findViewById(R.id.btn_confirm).performClick();
        waitForToast("投诉成功");
        assertTrue(server.log().contains("complaint on order 14: 司机迟到半小时"));

        ActivityGoUtil.goCommentActivity(home, order);
        CommentActivity unrated = next(home, CommentActivity.class);
        unrated.findViewById(R.id.btn_confirm).performClick();
        // Confirming without a rating is refused, and the server's `is_comment` flag stays at 0.
        waitForToast("请选择评分");
        assertEquals("0", order("14").get("is_comment").getAsString());

        ActivityGoUtil.goCommentActivity(home, order);
        CommentActivity comment = next(home, CommentActivity.class);
        ((android.widget.RatingBar) comment.findViewById(R.id.rb_normal)).setRating(4);
        // A rating of 4 stars shows its label at once, before anything is sent.
        assertEquals("比较满意", text(comment, R.id.tv_staus));
        ((EditText) comment.findViewById(R.id.et_user_name)).setText("准时送达");
        comment.findViewById(R.id.btn_confirm).performClick();
        waitForToast("感谢您的评价");
        assertTrue(comment.isFinishing());
        // A sent comment finishes the screen and sets `is_comment` to 1 on the server.
        assertEquals("1", order("14").get("is_comment").getAsString());
    }

    // ---------- helpers ----------

    static String data(JsonObject o) {
        // A primitive `data` is returned as its plain string, without JSON quotes; an object or
        // array is returned as JSON text so that Gson can parse it.
        return o.get("data").isJsonPrimitive() ? o.get("data").getAsString() : o.get("data").toString();
    }

    static JsonObject order(String id) throws IOException {
        // The order is returned as the `data` object of the server's answer, so fields such as
        // `order_status` can be read from it.
        return ask("/api/order/getOrder", "id", id).getAsJsonObject("data");
    }

    static String status(String id) throws IOException {
        return order(id).get("order_status").getAsString();
    }

    /** All ids of one waybill list (type 1 in progress), page by page, as the server gives them. */
    static List<String> serverList(String type) throws IOException {
        List<String> ids = new ArrayList<>();
        // Pages are requested from 1 upward until `p` reaches `total`, which counts pages; with a
        // total of 3, pages 1, 2 and 3 are read, and a total of 0 still reads page 1.
        for (int p = 1; ; p++) {
            JsonObject o = ask("/api/order/orderList", "type", type, "page", "" + p);
            o.getAsJsonArray("data").forEach(e -> ids.add(e.getAsJsonObject().get("id").getAsString()));
            if (p >= o.get("total").getAsInt()) return ids;
        }
    }

    static void settle() {
        // Pending work runs first, then 100 ms of main-looper time let short posted delays fire.
        quiet();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Gives the device a new fix and lets the home screen's location client (2-minute span) report it. */
    static void moveTo(double lat, double lng) {
        at(lat, lng);
        // The two-minute idle covers one full reporting span of the location client before the new
        // fix is awaited.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        // The check uses exact double equality, so the latitude must reach `MyApplication`
        // unchanged.
        waitFor("position", () -> MyApplication.mCurrentLat == lat);
    }

    static <T> T fragment(android.support.v4.app.FragmentActivity a, Class<T> type) {
        // Only the activity's own fragments are searched, not child fragments; the first instance
        // of the type is returned, and none found fails the test.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return type.cast(f);
        throw new AssertionError("no " + type.getSimpleName());
    }

    static MyWayBillFragment waybills(DriverMainActivity home) {
        // The tab click only swaps the fragment in, so `settle` must run before the waybill
        // fragment can be found.
        home.findViewById(R.id.tab_order).performClick();
        settle();
        return fragment(home, MyWayBillFragment.class);
    }

    static CompleteOrderFragment page(MyWayBillFragment bills, int tab, int position) {
        bills.getView().findViewById(tab).performClick();
        settle();
        // The tag is the one `FragmentPagerAdapter` gives its pages, "android:switcher:" plus the
        // pager id and the position; a page not yet made gives null.
        return (CompleteOrderFragment) bills.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + position);
    }

    static List<Order> orders(CompleteOrderFragment f) {
        // A fragment whose view has been destroyed counts as showing no rows, so polling it is
        // harmless.
        if (f.getView() == null) return Collections.emptyList();
        RecyclerView rv = f.getView().findViewById(R.id.rv_list);
        // The rows are read from the adapter's data, not from the bound views, so rows scrolled
        // off screen are included.
        return ((OrderListAdapter) rv.getAdapter()).getData();
    }

    static List<String> ids(CompleteOrderFragment f) {
        List<String> ids = new ArrayList<>();
        // The ids keep the adapter's order, which lets tests compare them with the server's list
        // order.
        for (Order o : orders(f)) ids.add(o.getId());
        return ids;
    }

    /** The row of the order, scrolled into view. */
    static View row(CompleteOrderFragment f, String id) {
        RecyclerView rv = f.getView().findViewById(R.id.rv_list);
        // The adapter position adds the header rows to the data index; with one header, the order
        // at index 2 sits at position 3.
        int pos = ids(f).indexOf(id) + ((OrderListAdapter) rv.getAdapter()).getHeaderLayoutCount();
        rv.scrollToPosition(pos);
        settle();
        // A view holder exists only for a row that has been laid out, which is why the list is
        // scrolled and settled first.
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    /** The row of the order once the list holds it (in the status, when given), loading more pages as the user scrolls down. */
    static View rowWhen(CompleteOrderFragment f, String id, String status) {
        waitFor("order " + id + " listed" + (status == null ? "" : " in status " + status), () -> {
            // A fragment with no view is simply polled again.
            if (f.getView() == null) return false;
            // A null `status` accepts the order in any status; otherwise the listed status must
            // match exactly.
            for (Order o : orders(f)) if (o.getId().equals(id) && (status == null || o.getOrder_status().equals(status))) return true;
            RecyclerView rv = f.getView().findViewById(R.id.rv_list);
            // Scrolling to the last item, then idling 50 ms, lets the list ask for its next page
            // between polls.
            rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return false;
        });
        return row(f, id);
    }

    static OrderDetaillActivity detailFromList(DriverMainActivity home, String id) {
        CompleteOrderFragment going = page(waybills(home), R.id.rb_order, 0);
        // The in-progress list is the entry point; the row's `parent_view` click is what opens the
        // detail.
        rowWhen(going, id, null).findViewById(R.id.parent_view).performClick();
        return next(home, OrderDetaillActivity.class);
    }

    /** Opens the detail with the order as the server holds it and checks the bar: "status button", "-" when the bar is hidden. */
    static OrderDetaillActivity assertBar(String id, String expected, boolean cancel) throws IOException {
        OrderDetaillActivity d = detail(id).get();
        // The bar is awaited until the order id no longer ends in "：null" and the status word
        // matches, so a partly loaded detail is never compared; for "已启运 完成运单" the word is "已启运".
        waitFor("bar of order " + id, () -> !text(d, R.id.tv_order_id).endsWith("：null") && bar(d).startsWith(expected.split(" ")[0]));
        assertEquals("order " + id, expected, bar(d));
        // The cancel button is checked only while the bar is shown, since an expected value ending
        // in "-" means the whole bar is hidden.
        if (!expected.endsWith("-")) assertEquals(cancel, d.findViewById(R.id.btn_canael_detail).getVisibility() == View.VISIBLE);
        return d;
    }

    /** The detail of the order as the server holds it. */
    static ActivityController<OrderDetaillActivity> detail(String id) throws IOException {
        // The server's JSON is parsed into the `Order` bean and passed as the "order" extra, the
        // same way a row click would open the detail.
        Order order = new Gson().fromJson(data(ask("/api/order/getOrder", "id", id)), Order.class);
        // `setup` takes the activity through create, start, resume and visible, so its views can
        // be clicked at once.
        return Robolectric.buildActivity(OrderDetaillActivity.class, new Intent(app(), OrderDetaillActivity.class).putExtra("order", order)).setup();
    }

    static String bar(Activity d) {
        // Hidden or gone both count as not shown, and the button text is then replaced by "-".
        boolean shown = d.findViewById(R.id.btn_lin_order_statu).getVisibility() == View.VISIBLE;
        return text(d, R.id.tv_order_pay_staus) + " " + (shown ? text(d, R.id.btn_look_driver_detail) : "-");
    }

    /** Clicks the bar's action button and waits for the server's message, the new status and the redrawn bar. */
    static void step(OrderDetaillActivity d, String msg, String bar, String id, String status) throws IOException {
        // Old toasts are cleared so that `waitForToast` can only match the message from this
        // click.
        ShadowToast.reset();
        d.findViewById(R.id.btn_look_driver_detail).performClick();
        waitForToast(msg);
        waitFor("bar " + bar, () -> bar(d).equals(bar));
        // After the bar has redrawn, the server is asked directly to confirm that the status
        // really changed.
        assertEquals(status, status(id));
    }

    static String text(View parent, int id) {
        return text(parent.findViewById(id));
    }

    static String text(View v) {
        // The view is cast to `TextView`, so passing a view of any other kind fails the test with
        // a `ClassCastException`.
        return ((TextView) v).getText().toString();
    }

    /** A photo-like picture (noise) written as a high-quality JPEG, large enough to be compressed before upload. */
    static void writePhoto(File file, int side) throws IOException {
        // The fixed seed gives the same noise picture on every run, so the size of the file before
        // upload is repeatable.
        Random rnd = new Random(8);
        int[] px = new int[side * side];
        // Each pixel is fully opaque with random RGB values, which JPEG cannot compress well.
        for (int i = 0; i < px.length; i++) px[i] = 0xff000000 | rnd.nextInt(0xffffff);
        Bitmap b = Bitmap.createBitmap(px, side, side, Bitmap.Config.ARGB_8888);
        // The parent directory is created first because the camera's output folder may not exist
        // yet.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 95 keeps the file large, so the app's own compression must make it smaller.
            b.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
    }

    static String decode(Bitmap b) throws Exception {
        int[] px = new int[b.getWidth() * b.getHeight()];
        // The pixels are copied row by row into an int array, with the stride equal to the width,
        // which is the layout `RGBLuminanceSource` expects.
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        BinaryBitmap bits = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(b.getWidth(), b.getHeight(), px)));
        // `TRY_HARDER` makes the reader search more thoroughly; ZXing throws `NotFoundException`
        // when no code can be found in the picture.
        return new MultiFormatReader().decode(bits, Map.of(DecodeHintType.TRY_HARDER, Boolean.TRUE)).getText();
    }
}

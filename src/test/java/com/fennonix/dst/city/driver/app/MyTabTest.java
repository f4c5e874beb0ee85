/*
 * Drives the 我的 tab of the driver home screen, and the screens it opens, through the app's own
 * views, and checks what they show against the test server's answers and its request log. The
 * static helpers build on each other: myTab waits for the tab's header, grid opens a screen from
 * the tab's grid by cell index, and plate, city, carType and photo operate the verification form,
 * which fill strings together in submission order. Activities started for a result are built by
 * hand, and their results are fed back with receiveResult. count reads the server's cumulative
 * log, so tests take a count before an action and compare it afterwards.
 */
package com.fennonix.dst.city.driver.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fennonix.dst.city.driver.app.bean.CarPrice;
import com.fennonix.dst.city.driver.app.bean.City;
import com.fennonix.dst.city.driver.app.fragment.comment.CommentListFragment;
import com.fennonix.dst.city.driver.app.fragment.driver.MyFragment;
import com.fennonix.dst.city.driver.app.ui.AuthenticationDataActivity;
import com.fennonix.dst.city.driver.app.ui.CarInformationActivity;
import com.fennonix.dst.city.driver.app.ui.CarPriceListActivity;
import com.fennonix.dst.city.driver.app.ui.DriverInformationActivity;
import com.fennonix.dst.city.driver.app.ui.DriverMainActivity;
import com.fennonix.dst.city.driver.app.ui.FeedBackActivity;
import com.fennonix.dst.city.driver.app.ui.FundsListActivity;
import com.fennonix.dst.city.driver.app.ui.LoginActivity;
import com.fennonix.dst.city.driver.app.ui.RegisterActivity;
import com.fennonix.dst.city.driver.app.ui.UserCommentActivity;
import com.fennonix.dst.city.driver.app.ui.WebViewCarActivity;
import com.fennonix.dst.city.driver.app.utils.PreferencesDB;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MyTabTest extends AppTest {

    /**
     * The ID card number typed by fill and accepted at the end of the bad-input steps.
     */
    static final String ID = "110101199003071233";

    /** The 我的 tab of the home screen, once its header has the server's answer. */
    static View myTab(DriverMainActivity main) {
        main.findViewById(R.id.tab_my).performClick();
        // A one-slot array lets the wait lambda hand the found view out, since a lambda cannot
        // assign a local variable.
        View[] v = new View[1];
        waitFor("我的 header", () -> {
            // Scans all attached fragments on each poll, because the MyFragment view exists only
            // after the tab switch commits.
            for (Fragment f : main.getSupportFragmentManager().getFragments())
                if (f instanceof MyFragment && f.getView() != null) v[0] = f.getView();
            // The order count ending in 单 marks the header as filled from the server, not just
            // laid out.
            return v[0] != null && ((TextView) v[0].findViewById(R.id.tv_order_num)).getText().toString().endsWith("单");
        });
        return v[0];
    }

    static <T extends Activity> T grid(DriverMainActivity main, View tab, int cell, Class<T> type) {
        GridView g = tab.findViewById(R.id.gview);
        // Passes the cell index as both position and id. The cells these tests use are 0 for
        // verification data, 1 for vehicle data, 2 for the car web page, 4 for comments and 5 for
        // feedback.
        g.performItemClick(null, cell, cell);
        return next(main, type);
    }

    static AuthenticationDataActivity form(DriverMainActivity main) {
        AuthenticationDataActivity form = grid(main, myTab(main), 0, AuthenticationDataActivity.class);
        // Ready once the title has moved off the unsubmitted state or the submit button is
        // visible, so both new and loaded records pass.
        waitFor("verification data", () -> !text(form, R.id.base_title).equals("认证资料(未提交)") || form.findViewById(R.id.btn_submit).getVisibility() == View.VISIBLE);
        return form;
    }

    /** Types on the plate keyboard, one key at a time. */
    static void plate(Activity a, String keys) {
        // Clicking the plate field opens the custom keyboard. The assert makes sure its rows are
        // shown before any key is searched.
        a.findViewById(R.id.number_plates).performClick();
        ViewGroup rows = a.findViewById(R.id.kb_keys);
        assertTrue(rows.isShown());
        // For each character, every row is scanned for a visible button whose text is exactly that
        // character. A later match overwrites an earlier one, so the last visible matching key is
        // clicked.
        for (char c : keys.toCharArray()) {
            Button key = null;
            for (int i = 0; i < rows.getChildCount(); i++)
                for (int j = 0; j < ((ViewGroup) rows.getChildAt(i)).getChildCount(); j++) {
                    View k = ((ViewGroup) rows.getChildAt(i)).getChildAt(j);
                    if (k.getVisibility() == View.VISIBLE && ((Button) k).getText().toString().equals("" + c)) key = (Button) k;
                }
            key.performClick();
        }
    }

    /** Picks a city in the city picker that the route field opens: a hot city, else from the list of all. */
    static void city(AuthenticationDataActivity a, String name) {
        a.findViewById(R.id.drive_value).performClick();
        // Idling the main looper commits the picker dialog fragment, so it can be found under the
        // tag CityPicker.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View picker = ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag("CityPicker")).getView();
        // views flattens the hot grid, so any TextView at any depth whose text equals the name
        // counts as a hot city.
        for (View v : views(picker.findViewById(R.id.cp_hot_grid))) if (v instanceof TextView && ((TextView) v).getText().toString().equals(name)) {
            v.performClick();
            return;
        }
        ListView all = picker.findViewById(R.id.cp_city_list);
        // Falls back to the full list, matching only adapter items that are City objects, by exact
        // name. Other row kinds are skipped.
        for (int i = 0; i < all.getAdapter().getCount(); i++)
            if (all.getAdapter().getItem(i) instanceof City && ((City) all.getAdapter().getItem(i)).getName().equals(name)) {
                all.performItemClick(null, i, i);
                return;
            }
        // Neither the hot grid nor the list held the name.
        throw new AssertionError(name + " not in the picker");
    }

    static java.util.List<View> views(View v) {
        java.util.List<View> out = new java.util.ArrayList<>();
        out.add(v);
        // Depth-first with the parent before its children, and the root itself included. For
        // example, a layout holding two TextViews yields three views.
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(views(((ViewGroup) v).getChildAt(i)));
        return out;
    }

    /** Opens the car type list from the form, picks a row and hands the choice back; answers the list. */
    static CarPriceListActivity carType(AuthenticationDataActivity form, int row) {
        form.findViewById(R.id.car_type).performClick();
        // This takes the intent the form started for a result, so the list screen can be built
        // with that same intent.
        IntentForResult req = shadowOf(form).getNextStartedActivityForResult();
        CarPriceListActivity list = Robolectric.buildActivity(CarPriceListActivity.class, req.intent).setup().get();
        RecyclerView rv = list.findViewById(R.id.rv_list);
        waitFor("car types", () -> rv.getChildCount() > row);
        View item = rv.getChildAt(row);
        long t = android.os.SystemClock.uptimeMillis();
        // Action 0 is a touch-down and 1 is a touch-up, both 5 px inside the row's top-left
        // corner. The pair is a tap the RecyclerView's item handling sees.
        rv.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, 0, item.getX() + 5, item.getY() + 5, 0));
        rv.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, 1, item.getX() + 5, item.getY() + 5, 0));
        waitFor("car type chosen", list::isFinishing);
        // Robolectric does not pass a finished activity's result back to its caller, so the list's
        // code and intent are handed to the form here.
        shadowOf(form).receiveResult(req.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        return list;
    }

    /** Takes a photo (or picks one from the album) for an image slot; waits until it is uploaded. */
    static void photo(Activity a, int slot, boolean camera) throws Exception {
        a.findViewById(slot).performClick();
        // The slot click shows a popup with camera and album choices. The latest popup window is
        // taken as that one.
        PopupWindow pop = shadowOf(app()).getLatestPopupWindow();
        pop.getContentView().findViewById(camera ? R.id.item_popupwindows_camera : R.id.item_popupwindows_Photo).performClick();
        IntentForResult req = shadowOf(a).getNextStartedActivityForResult();
        // For the camera, the app names the output file in EXTRA_OUTPUT, and the test writes the
        // picture under that last path segment in the Pictures folder. For the album, the file
        // goes to the cache and its Uri comes back as the result's data.
        File f = camera ? new File(a.getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                ((Uri) req.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getLastPathSegment()) : new File(a.getCacheDir(), "pick.jpg");
        // A 40 by 30 solid blue JPEG gives the upload real image bytes.
        Bitmap bmp = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(f)) {
            bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Counted before the result is delivered, so the wait below can spot one new upload
        // request.
        int uploads = count("upload http");
        shadowOf(a).receiveResult(req.intent, Activity.RESULT_OK, camera ? null : new Intent().setData(Uri.fromFile(f)));
        // Right after the result, a progress dialog must be up. The wait ends only when the log
        // has grown and that dialog has closed.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        waitFor("upload", () -> count("upload http") > uploads && !progress.isShowing());
    }

    static String log() {
        // Joins every logged server line with newlines, so count and contains can search across
        // entries.
        return String.join("\n", server.log());
    }

    static int count(String what) {
        // Pattern.quote makes the text match literally. For example, a log holding two upload http
        // lines counts 2.
        Matcher m = Pattern.compile(Pattern.quote(what)).matcher(log());
        int n = 0;
        while (m.find()) n++;
        return n;
    }

    @Test
    public void profileHeaderShowsTheDriversSummaryAndOpensTheFundsList() throws Exception {
        DriverMainActivity main = loginAsDriver();
        View tab = myTab(main);
        // The expected header values come from the server's own answer, not from constants, so the
        // test follows the seeded data.
        JsonObject me = ask("/api/my/index").getAsJsonObject("data");
        assertEquals("张师傅", ((TextView) tab.findViewById(R.id.tv_name)).getText().toString());
        assertEquals(View.VISIBLE, tab.findViewById(R.id.tv_is_vip).getVisibility());
        assertEquals(me.get("order_amount").getAsString() + "元", ((TextView) tab.findViewById(R.id.tv_order_amount)).getText().toString());
        assertEquals(me.get("month_amount").getAsString() + "元", ((TextView) tab.findViewById(R.id.tv_order_amount_month)).getText().toString());
        assertEquals(me.get("order_num").getAsInt() + "单", ((TextView) tab.findViewById(R.id.tv_order_num)).getText().toString());
        // Each of the three wallet cells must open the funds list. next is called on main each
        // time, so every click has to start its own FundsListActivity.
        for (int cell : new int[]{R.id.ll_wallet_day, R.id.ll_wallet_banlance, R.id.ll_wallet_month}) {
            tab.findViewById(cell).performClick();
            next(main, FundsListActivity.class);
        }
    }

    @Test
    public void gridOpensTheCarPageInAWebView() {
        DriverMainActivity main = loginAsDriver();
        WebViewCarActivity web = grid(main, myTab(main), 2, WebViewCarActivity.class);
        // Only the scheme is checked: the web view must have loaded some http or https address.
        assertTrue(shadowOf((WebView) web.findViewById(R.id.webview_show)).getLastLoadedUrl().startsWith("http"));
    }

    /** Fills the verification form and submits it; the ID card photo comes from the camera or the album. */
    static void fill(AuthenticationDataActivity form, String plate, String frame, String name, String city, int carType, boolean cardCamera) throws Exception {
        plate(form, plate);
        // The field must show exactly the keys typed, so each character was found and accepted.
        assertEquals(plate, text(form, R.id.number_plates));
        type(form, R.id.et_user_frame_number, frame);
        type(form, R.id.name, name);
        type(form, R.id.et_user_id, ID);
        city(form, city);
        // The picked city comes back with 市 appended, as in 上海 becoming 上海市.
        assertEquals(city + "市", text(form, R.id.drive_value));
        carType(form, carType);
        // The ID card photo source varies by caller. The other three slots are fixed to camera,
        // album and camera.
        photo(form, R.id.card_img, cardCamera);
        photo(form, R.id.license_img, true);
        photo(form, R.id.qualifications_img, false);
        photo(form, R.id.car_img, true);
        form.findViewById(R.id.btn_submit).performClick();
    }

    @Test
    public void verificationDataIsFilledAndSubmittedForReview() throws Exception {
        DriverMainActivity main = loginAs("13800000002", "123456");
        AuthenticationDataActivity form = form(main);
        assertEquals("认证资料(未提交)", text(form, R.id.base_title));
        fill(form, "粤B12345", "LGBH52E05HY654321", "王强", "上海", 1, true);
        waitForToast("提交成功，平台会尽快审核");
        assertTrue(form.isFinishing());
        JsonObject stored = ask("/api/my/car").getAsJsonObject("data");
        // is_review 1 is the under-review state. Row 1 in the car type list stores car_type 2, as
        // carTypesOfTheCityLoadAndTheChosenOneIsReturned also shows.
        assertEquals(1, stored.get("is_review").getAsInt());
        assertEquals("粤B12345|王强|" + ID + "|上海市|2", stored.get("number_plates").getAsString() + "|" + stored.get("name").getAsString() + "|"
                + stored.get("id_card").getAsString() + "|" + stored.get("drive_value").getAsString() + "|" + stored.get("car_type").getAsString());
        assertTrue(stored.get("license_img").getAsString().contains("/uploads/"));
        // A second form opened from the tab must reload the stored record, show it as under review
        // and hide submit.
        AuthenticationDataActivity again = form(main);
        waitFor("review state", () -> text(again, R.id.base_title).equals("认证资料(审核中)"));
        assertEquals("粤B12345", text(again, R.id.number_plates));
        assertFalse(again.findViewById(R.id.btn_submit).isShown());
    }

    @Test
    public void verificationFormRefusesEachBadInput() throws Exception {
        AuthenticationDataActivity form = register("13700000011");
        // Taken before the steps, so the last assert proves that no refused attempt reached the
        // server.
        int sent = count("verification submitted");
        // Each row sets one field and expects the toast for the first field still failing. A good
        // value moves the expected message on to the next field. For example, plate 京A12345 is
        // accepted, so the toast turns to the frame number. Several ID numbers are refused in turn
        // before the last ones pass.
        String[][] steps = {
                {"number_plates", "京A1234", "请输入正确的车牌号"}, {"number_plates", "京A123456789", "请输入正确的车牌号"},
                {"number_plates", "京A12345", "请输入正确的车架号"}, {"et_user_frame_number", "LGBH52", "请输入正确的车架号"},
                {"et_user_frame_number", "LGBH52E", "请输入正确的姓名"}, {"name", "王强", "请输入线路"}, {"city", "深圳", "请输入正确的身份证号码"},
                {"et_user_id", "110101199003071234", "请输入正确的身份证号码"}, {"et_user_id", "110101199002301236", "请输入正确的身份证号码"},
                {"et_user_id", "990101199003071237", "请输入正确的身份证号码"}, {"et_user_id", "11010519491231002x", "请上传身份证照片"},
                {"et_user_id", "110101900307123", "请上传身份证照片"}, {"et_user_id", ID, "请上传身份证照片"}};
        for (String[] s : steps) {
            // city is not a view id, so that row goes through the picker. Other rows look up the
            // view id by its resource name.
            if (s[0].equals("city")) city(form, s[1]);
            else type(form, form.getResources().getIdentifier(s[0], "id", form.getPackageName()), s[1]);
            form.findViewById(R.id.btn_submit).performClick();
            // The typed value is the assert message, so a failure names the step.
            assertEquals(s[1], s[2], toast());
        }
        // With the text fields valid, the photo slots are checked in order: ID card, then driving
        // licence, then vehicle licence.
        photo(form, R.id.card_img, false);
        form.findViewById(R.id.btn_submit).performClick();
        assertEquals("请上传驾驶证照片", toast());
        photo(form, R.id.license_img, false);
        form.findViewById(R.id.btn_submit).performClick();
        assertEquals("请上传行驶证照片", toast());
        assertEquals(sent, count("verification submitted"));
    }

    @Test
    public void verifiedDriverWithOpenWaybillsCannotVerifyAgain() {
        AuthenticationDataActivity form = form(loginAsDriver());
        waitFor("review state", () -> text(form, R.id.base_title).equals("认证资料(审核通过)"));
        // The two texts joined with | are checked in one assert. For a verified record the plate
        // is read-only, and the subtitle click only toasts a refusal.
        assertEquals("京A12345|小货车  2.7*1.5*1.7米", text(form, R.id.number_plates) + "|" + text(form, R.id.car_type));
        assertFalse(form.findViewById(R.id.number_plates).isFocusable());
        form.findViewById(R.id.base_subtitle).performClick();
        assertEquals("您运单完成后，才能重新认证！", toast());
        assertFalse(form.findViewById(R.id.btn_submit).isShown());
    }

    @Test
    public void verifiedDriverWithoutOpenWaybillsVerifiesAgainAfterConfirming() throws Exception {
        AuthenticationDataActivity form = form(loginAs("13800000003", "123456"));
        waitFor("review state", () -> text(form, R.id.base_title).equals("认证资料(审核通过)"));
        form.findViewById(R.id.base_subtitle).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        // This driver has no open waybills, so the subtitle asks for confirmation instead of
        // refusing.
        assertEquals("您的资料已认证通过,是否重新认证?", ((TextView) ask.findViewById(R.id.borun_content)).getText().toString());
        ask.findViewById(R.id.borun_submit).performClick();
        // After confirming, the form goes back to editable: plain title, submit shown, plate
        // enabled.
        assertEquals("认证资料", text(form, R.id.base_title));
        assertTrue(form.findViewById(R.id.btn_submit).isShown() && form.findViewById(R.id.number_plates).isEnabled());
        // The back key on an editable form asks before leaving. Cancel must keep the form open.
        form.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(0, android.view.KeyEvent.KEYCODE_BACK));
        Dialog leave = ShadowDialog.getLatestDialog();
        assertEquals("您确定离开此界面吗？", ((TextView) leave.findViewById(R.id.borun_content)).getText().toString());
        leave.findViewById(R.id.borun_cancel).performClick();
        assertFalse(form.isFinishing());
        form.findViewById(R.id.btn_submit).performClick();
        // Re-verifying keeps the text fields but requires the photos again.
        assertEquals("请上传身份证照片", toast());
        photo(form, R.id.card_img, false);
        photo(form, R.id.license_img, false);
        photo(form, R.id.qualifications_img, false);
        form.findViewById(R.id.btn_submit).performClick();
        waitForToast("提交成功，平台会尽快审核");
        JsonObject stored = ask("/api/my/car").getAsJsonObject("data");
        // The stored plate and car type are those already on record, since only photos were
        // supplied this time.
        assertEquals("1|京B67890|2", stored.get("is_review").getAsInt() + "|" + stored.get("number_plates").getAsString() + "|" + stored.get("car_type").getAsString());
    }

    /** The record does not load (the session has run out), and a fix at sea has no city. */
    @Test
    public void verificationFormWithoutRecordOrCityStaysUsableAndStopsLocatingOnceClosed() {
        device();
        // An expired token makes the record request fail, so the form opens with no record.
        MyApplication.token = "expired";
        ActivityController<AuthenticationDataActivity> c = Robolectric.buildActivity(AuthenticationDataActivity.class).setup();
        waitForToast("登录已过期");
        c.get().findViewById(R.id.base_subtitle).performClick();
        // With no record, the subtitle click leaves the title as unsubmitted and the subtitle as
        // 重新认证.
        assertEquals("认证资料(未提交)|重新认证", text(c.get(), R.id.base_title) + "|" + text(c.get(), R.id.base_subtitle));
        // After the activity is destroyed, the clock moves 181000 ms on. The current city must
        // still read 上海市, so no location update ran after closing.
        c.pause().stop().destroy();
        PreferencesDB.getInstance().setCurrentCity("上海市");
        later(181000);
        assertEquals("上海市", PreferencesDB.getInstance().getCurrentCity());
        // At (0, 0) HereGeocoder returns no address, so the route must come from the picker alone.
        at(0, 0);
        AuthenticationDataActivity form = Robolectric.buildActivity(AuthenticationDataActivity.class,
                new Intent(app(), AuthenticationDataActivity.class).putExtra("isRegist", true)).setup().get();
        city(form, "上海");
        assertEquals("上海市", text(form, R.id.drive_value));
    }

    /** Registers a new account from the launcher; answers the verification form that registration opens. */
    static AuthenticationDataActivity register(String mobile) {
        LoginActivity login = loginScreen();
        login.findViewById(R.id.tv_register).performClick();
        RegisterActivity reg = next(login, RegisterActivity.class);
        // smsCode supplies the code sent for this mobile number. The checkbox must be ticked
        // before registering.
        type(reg, R.id.et_code, smsCode(reg, mobile));
        type(reg, R.id.et_pass, "654321");
        ((android.widget.CheckBox) reg.findViewById(R.id.checkbox1)).setChecked(true);
        reg.findViewById(R.id.btn_login).performClick();
        // Waits for any started activity, which marks that the registration answer has arrived.
        waitFor("registered", () -> shadowOf(reg).peekNextStartedActivity() != null);
        AuthenticationDataActivity form = next(reg, AuthenticationDataActivity.class);
        // The form is ready once its mAuthenticationData field is set from the server.
        waitFor("record", () -> field(form, "mAuthenticationData") != null);
        return form;
    }

    @Test
    public void registrationLeadsToTheVerificationFormWhichSkipsOrSubmitsToHome() throws Exception {
        AuthenticationDataActivity form = register("13700000009");
        // Opened from registration, the subtitle reads 跳过 and goes straight to the home screen.
        assertEquals("跳过", text(form, R.id.base_subtitle));
        form.findViewById(R.id.base_subtitle).performClick();
        next(form, DriverMainActivity.class);

        // isRegist true builds the same form as registration opens, so a full submit can be tested
        // without registering again.
        AuthenticationDataActivity again = Robolectric.buildActivity(AuthenticationDataActivity.class,
                new Intent(app(), AuthenticationDataActivity.class).putExtra("isRegist", true)).setup().get();
        waitFor("record", () -> field(again, "mAuthenticationData") != null);
        fill(again, "京C23456", "LGBH52E05HY000001", "刘洋", "天津", 0, false);
        waitFor("home", () -> { // passes over the car type, camera and album intents
            Intent i;
            while ((i = shadowOf(again).peekNextStartedActivity()) != null && (i.getComponent() == null || !i.getComponent().getClassName().endsWith("MainActivity")))
                shadowOf(again).getNextStartedActivity();
            return shadowOf(again).peekNextStartedActivity() != null;
        });
        next(again, DriverMainActivity.class);
        // The server logs each submission with the account's mobile number.
        assertTrue(log().contains("verification submitted by 13700000009"));
    }

    @Test
    public void carTypesOfTheCityLoadAndTheChosenOneIsReturned() {
        AuthenticationDataActivity form = register("13700000012");
        CarPriceListActivity list = carType(form, 1);
        // Row 1 is the second car type. Result code -1 is Activity.RESULT_OK, and the chosen
        // CarPrice comes back in the mcar extra.
        assertTrue(screen(list), screen(list).contains("中面包车") && screen(list).contains("45元")); // the located city's (北京市) prices
        assertEquals(-1, shadowOf(list).getResultCode());
        CarPrice chosen = (CarPrice) shadowOf(list).getResultIntent().getSerializableExtra("mcar");
        assertEquals("2", chosen.getCar_type());
        // The form shows the returned type's name and size.
        assertEquals("中面包车  2.7*1.4*1.2米", text(form, R.id.car_type));
    }

    @Test
    public void vehicleAndDriverDataShowTheServersRecord() throws Exception {
        DriverMainActivity main = loginAsDriver();
        View tab = myTab(main);
        CarInformationActivity car = grid(main, tab, 1, CarInformationActivity.class);
        waitFor("vehicle data", () -> text(car, R.id.number_plates).equals("京A12345"));
        // Vehicle fields are joined with | and compared in one assert after the plate has loaded.
        assertEquals("小货车 2.7*1.5*1.7米|福田|LGBH52E05HY123456|中国人民财产保险|2026-10-31", text(car, R.id.car_type) + "|" + text(car, R.id.car_brand) + "|" + text(car, R.id.frame_number)
                + "|" + text(car, R.id.insurance_name) + "|" + text(car, R.id.insurance_maturity_time));
        // The avatar opens driver data, whose order count must match the server's.
        tab.findViewById(R.id.iv_user_avator).performClick();
        DriverInformationActivity me = next(main, DriverInformationActivity.class);
        waitFor("driver data", () -> text(me, R.id.tv_name).equals("张师傅"));
        assertEquals("13800000001|京A12345|小货车 2.7*1.5*1.7米|" + ask("/api/my/index").getAsJsonObject("data").get("order_num").getAsInt() + "单",
                text(me, R.id.mobile) + "|" + text(me, R.id.number_plates) + "|" + text(me, R.id.car_type) + "|" + text(me, R.id.tv_order_num));
    }

    @Test
    public void myCommentsShowTheSummaryAndEachTabsRatings() {
        DriverMainActivity main = loginAsDriver();
        UserCommentActivity c = grid(main, myTab(main), 4, UserCommentActivity.class);
        waitFor("ratings", () -> screen(c).contains("司机很专业"));
        // The tab labels carry the counts per rating kind. The star average shows as 4.0.
        assertTrue(screen(c), screen(c).contains("全部(2) | 好评(1) | 中评(1) | 差评(0)"));
        assertEquals("4.0", text(c, R.id.tv_star));
        assertTrue(screen(c).contains("到得有点晚"));
        // The medium tab must show only the medium comment. The poor tab has none, so the earlier
        // comment must go.
        c.findViewById(R.id.rb_medium).performClick();
        waitFor("medium ratings", () -> screen(c).contains("到得有点晚") && !screen(c).contains("司机很专业"));
        c.findViewById(R.id.rb_short).performClick();
        waitFor("no poor ratings", () -> !screen(c).contains("到得有点晚"));
    }

    /** A next page adds to the comments shown; re-created by the system (e.g. turned), the screen shows them again. */
    @Test
    public void myCommentsKeepEarlierPagesAndSurviveRecreation() {
        loginAsDriver();
        ActivityController<UserCommentActivity> c = Robolectric.buildActivity(UserCommentActivity.class).setup();
        waitFor("ratings", () -> screen(c.get()).contains("司机很专业"));
        ((CommentListFragment) c.get().getSupportFragmentManager().findFragmentById(R.id.fl_comment)).getHttpsHtml(2);
        quiet();
        assertTrue(screen(c.get()).contains("司机很专业"));
        // recreate destroys and rebuilds the activity, so the comments must load again.
        c.recreate();
        waitFor("ratings again", () -> screen(c.get()).contains("司机很专业"));
    }

    @Test
    public void feedbackIsSentAndEmptyTextIsRefused() {
        DriverMainActivity main = loginAsDriver();
        FeedBackActivity f = grid(main, myTab(main), 5, FeedBackActivity.class);
        // Whitespace-only text is refused before any request, so the log gains no feedback entry.
        type(f, R.id.et_content, "   ");
        f.findViewById(R.id.btn_confirm).performClick();
        assertEquals("请输入反馈内容", toast());
        assertFalse(log().contains("feedback from"));
        type(f, R.id.et_content, "希望增加夜间订单");
        f.findViewById(R.id.btn_confirm).performClick();
        waitForToast("感谢您的反馈");
        assertTrue(f.isFinishing());
        // The server logs the sender's mobile number with the text.
        assertTrue(log().contains("feedback from 13800000001: 希望增加夜间订单"));
    }
}

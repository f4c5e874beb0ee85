/*
 * Exercises the driver wallet against the stub server, restarting it before each test so balances
 * start from its seed. Helpers open the wallet from the 我的 grid, reach into private fields for the
 * popup SelectPicturePop last showed and for the bind screen's own button, type a PIN into that
 * popup, and delay answers on one path with an OkHttp interceptor. Tests cover the computed
 * balances, setting the wallet password with an SMS code, binding an Alipay or bank account,
 * withdrawing the withdrawable amount and the bonus with a proof photo, the withdrawals screen and
 * its records, and paging the income list.
 */
package com.fennonix.dst.city.driver.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fennonix.dst.city.driver.app.fragment.BoundBankFragment;
import com.fennonix.dst.city.driver.app.fragment.BoundFuFragment;
import com.fennonix.dst.city.driver.app.ui.BoundFuOrBankActivity;
import com.fennonix.dst.city.driver.app.ui.DriverMainActivity;
import com.fennonix.dst.city.driver.app.ui.FundsListActivity;
import com.fennonix.dst.city.driver.app.ui.RewardActivity;
import com.fennonix.dst.city.driver.app.ui.SetBankPassActivity;
import com.fennonix.dst.city.driver.app.ui.WalletActivity;
import com.fennonix.dst.city.driver.app.ui.WithdrawalsActivity;
import com.fennonix.dst.city.driver.app.ui.WithdrawalsDetailsListActivity;
import com.fennonix.dst.city.driver.app.utils.SelectPicturePop;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.Server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WalletTest extends AppTest {

    /** Every test moves money, so each starts from the seed (same port: the app already holds api.base). */
    @Before
    public void freshServer() throws Exception {
        // The port is read before stopping and reused; stopping first frees it for the new server.
        int port = server.port();
        server.stop();
        server = Server.start(port);
    }

    /** 我的 tab → 钱包 cell; answers the wallet once its balances arrived. */
    static WalletActivity wallet(DriverMainActivity main) {
        main.findViewById(R.id.tab_my).performClick();
        // The grid fills in later, so the test waits for more than three cells; the cell at index
        // 3 is the wallet, and its view, position and id are all passed as 3.
        waitFor("我的 grid", () -> main.findViewById(R.id.gview) != null && ((GridView) main.findViewById(R.id.gview)).getChildCount() > 3);
        GridView grid = main.findViewById(R.id.gview);
        grid.performItemClick(grid.getChildAt(3), 3, 3);
        WalletActivity w = next(main, WalletActivity.class);
        // The wallet is returned only once the account funds line has been filled from the
        // server's answer.
        waitFor("balances", () -> text(w, R.id.driver_amount).contains("账户资金"));
        return w;
    }

    static void type(View root, int id, String s) {
        ((EditText) root.findViewById(id)).setText(s);
    }

    /** The content of the popup SelectPicturePop shows last. */
    static View popup() {
        try {
            Field f = SelectPicturePop.class.getDeclaredField("pop");
            f.setAccessible(true);
            // get(null) reads a static field, so this is whichever popup SelectPicturePop showed
            // most recently; the assertion fails if it has been dismissed.
            PopupWindow pop = (PopupWindow) f.get(null);
            assertTrue("popup showing", pop.isShowing());
            return pop.getContentView();
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    /** Holds the answers on a path until released, as a real network answers after the first frame is laid out. */
    static CountDownLatch hold(String path) {
        // The interceptor blocks the calling thread on requests whose encoded path equals path for
        // at most 15 seconds; after countDown or the timeout the request goes on unchanged. The
        // rebuilt client is installed through initClient, so it applies to requests made after
        // this call.
        CountDownLatch gate = new CountDownLatch(1);
        OkHttpUtils.initClient(OkHttpUtils.getInstance().getOkHttpClient().newBuilder().addInterceptor(chain -> {
            try {
                if (chain.request().url().encodedPath().equals(path)) gate.await(15, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            return chain.proceed(chain.request());
        }).build());
        return gate;
    }

    static View page(BoundFuOrBankActivity bind, Class<?> type) {
        // Returns the view of the first attached fragment of the given type; the bind screen holds
        // its Alipay and bank pages as fragments.
        for (Fragment f : bind.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return f.getView();
        throw new AssertionError("no " + type.getSimpleName());
    }

    static void pin(String digits) {
        // The PIN field is looked up inside the popup's content, so a popup must be showing.
        type(popup(), R.id.password_view, digits);
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        // Idling after the tap runs what the click posted to the main looper, so toasts and
        // started screens are visible to the next assertion.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    static void click(View v) {
        v.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** The screen's own button (the card page's layout holds another btn_login). */
    static TextView button(BoundFuOrBankActivity bind) {
        try {
            Field f = BoundFuOrBankActivity.class.getDeclaredField("btn_login");
            f.setAccessible(true);
            return (TextView) f.get(bind);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    static boolean logged(String line) {
        // Matches any line the current server has logged, which after freshServer means only this
        // test's traffic.
        return server.log().stream().anyMatch(l -> l.contains(line));
    }

    @Test
    public void balancesShowWhatTheServerComputes() {
        WalletActivity w = wallet(loginAsDriver());
        // completed orders: paid 419.94 + unpaid 63.5; breach 10; withdrawn 100; bonus 50
        assertEquals("账户资金：393.44元", text(w, R.id.driver_amount));
        assertEquals("累计营收：493.44元", text(w, R.id.tv_leiji));
        // The asserted figures agree with each other: 493.44 − 100 withdrawn = 393.44 in the
        // account, 393.44 − 63.5 pending = 329.94 withdrawable, and the 53.16 service fee is a
        // tenth of the 531.6 transport fee.
        assertEquals("可提现金额：329.94元", text(w, R.id.can_amount));
        assertEquals("待提现金额：63.5元", text(w, R.id.wait_amount));
        assertEquals("100元", text(w, R.id.withdraw));
        assertEquals("奖励金：50.00元", text(w, R.id.bonus));
        assertEquals("运输费： 531.6元", text(w, R.id.amount));
        assertEquals("服务费： 53.16元", text(w, R.id.excess_amount));
        assertEquals("爽约金： 10元", text(w, R.id.breach_amount));
        assertEquals("投诉退款:  -0元", text(w, R.id.return_amount));
    }

    @Test
    public void walletPasswordIsSetWithTheSmsCode() {
        DriverMainActivity main = loginAs("13800000003", "123456");
        WalletActivity w = wallet(main);
        click(w, R.id.relayout_user_band);
        // Mobile 13800000003 has no wallet password yet, so binding an account is refused until
        // one is set.
        assertEquals("请先设置钱包密码", toast());
        click(w, R.id.relayout_user_pass);
        SetBankPassActivity set = next(w, SetBankPassActivity.class);
        assertEquals("13800000003", text(set, R.id.phone));
        click(set, R.id.tv_getcode);
        waitFor("SMS code", () -> logged("SMS code for 13800000003: "));
        waitForToast("验证码已发送");
        // The stub server logs each SMS code it sends; the four digits after this mobile are read
        // out of the joined log.
        Matcher m = Pattern.compile("SMS code for 13800000003: (\\d{4})").matcher(String.join("\n", server.log()));
        assertTrue(m.find());
        type(set.getWindow().getDecorView(), R.id.password, "654321");
        // A mismatched password and confirmation are caught in the app, before any request.
        type(set.getWindow().getDecorView(), R.id.password_conf, "654320");
        type(set.getWindow().getDecorView(), R.id.checkcode, m.group(1));
        click(set, R.id.btn_login);
        assertEquals("两次输入的密码不一致", toast());
        type(set.getWindow().getDecorView(), R.id.password_conf, "654321");
        // A wrong code is made by adding one modulo 10000 and padding to four digits, so 0417
        // gives 0418 and 9999 gives 0000; it always differs from the real code.
        type(set.getWindow().getDecorView(), R.id.checkcode, String.format("%04d", (Integer.parseInt(m.group(1)) + 1) % 10000));
        click(set, R.id.btn_login);
        waitForToast("验证码错误");
        assertFalse(set.isFinishing());
        type(set.getWindow().getDecorView(), R.id.checkcode, m.group(1));
        click(set, R.id.btn_login);
        // The right code sets the password and closes the screen; afterwards the bind entry opens
        // the bind screen instead of the toast.
        waitForToast("密码设置成功");
        assertTrue(set.isFinishing());
        // the server now knows a password: binding an account opens
        WalletActivity again = wallet(main);
        click(again, R.id.relayout_user_band);
        next(again, BoundFuOrBankActivity.class);
    }

    @Test
    public void rebindingAsksForThePasswordAndChecksEachField() {
        DriverMainActivity main = loginAsDriver();
        WalletActivity w = wallet(main);
        click(w, R.id.relayout_user_band);
        // The hold is placed before the bind screen is built so the bound-account answer arrives
        // only after its first layout; countDown then releases it.
        CountDownLatch gate = hold("/api/money/bank");
        BoundFuOrBankActivity bind = next(w, BoundFuOrBankActivity.class);
        gate.countDown();
        waitFor("bound account", () -> button(bind).getText().toString().equals("重新绑定"));
        assertTrue(screen(bind).contains("zhangjianguo@example.com"));
        // Rebinding first asks for the wallet PIN: a wrong one leaves the button at 重新绑定, the
        // right one turns it into 确认绑定.
        click(button(bind));
        pin("111111");
        waitForToast("钱包密码错误");
        assertEquals("重新绑定", button(bind).getText().toString());
        click(button(bind));
        pin("123456");
        waitForToast("密码验证成功");
        assertEquals("确认绑定", button(bind).getText().toString());
        // Alipay page: account, real name
        type(page(bind, BoundFuFragment.class), R.id.name, "z");
        // With only a name typed on the Alipay page, confirming is refused for the missing account
        // and the screen stays open.
        click(button(bind));
        assertEquals("请输入您的支付宝账户", toast());
        assertFalse(bind.isFinishing());
        // bank card page: each field in turn
        click(bind, R.id.rb_evaluation);
        View card = page(bind, BoundBankFragment.class);
        // Each tap names the first empty field; the loop fills that field and taps again, so the
        // five toasts come in the order of ids, and the tap after the loop submits.
        String[][] steps = {{"请输入持卡人姓名", "张建国"}, {"请输入所属银行", "中国银行"}, {"请输入银行卡号", "6217000010001234567"},
                {"请输入开户城市", "北京"}, {"请输入开户支行", "朝阳支行"}};
        int[] ids = {R.id.name, R.id.bank_name, R.id.bank_num, R.id.bank_city, R.id.branch};
        for (int i = 0; i < ids.length; i++) {
            click(button(bind));
            assertEquals(steps[i][0], toast());
            type(card, ids[i], steps[i][1]);
        }
        click(button(bind));
        waitForToast("绑定成功");
        // The server logs the binding for this driver, and the next withdrawal popup shows the
        // bank and card number instead of the Alipay account.
        assertTrue(logged("withdrawal account bound by 13800000001 (type 3)"));
        // the withdrawal now goes to the card
        WalletActivity again = wallet(main);
        click(again, R.id.btn_login);
        assertEquals("中国银行 ( 6217000010001234567 )", ((TextView) popup().findViewById(R.id.bank_city)).getText().toString());
    }

    @Test
    public void withdrawMovesTheWithdrawableAmount() {
        DriverMainActivity main = loginAsDriver();
        WalletActivity w = wallet(main);
        click(w, R.id.btn_login);
        // The popup offers the whole withdrawable amount, 329.94, to the seeded Alipay account.
        assertEquals("提现金额329.94", ((TextView) popup().findViewById(R.id.tv_bookname_price)).getText().toString());
        assertEquals("张建国 ( zhangjianguo@example.com )", ((TextView) popup().findViewById(R.id.bank_city)).getText().toString());
        // A wrong PIN withdraws nothing: a freshly opened wallet still shows 329.94.
        pin("111111");
        waitForToast("钱包密码错误");
        w = wallet(main);
        assertEquals("可提现金额：329.94元", text(w, R.id.can_amount));
        click(w, R.id.btn_login);
        pin("123456");
        waitForToast("提现申请已提交");
        assertTrue(w.isFinishing());
        WalletActivity after = wallet(main);
        // After the withdrawal the withdrawn total is 100 + 329.94 = 429.94, nothing is
        // withdrawable and the account holds only the pending 63.5, that is 393.44 − 329.94.
        waitFor("new balances", () -> text(after, R.id.withdraw).equals("429.94元"));
        assertEquals("可提现金额：0元", text(after, R.id.can_amount));
        assertEquals("账户资金：63.5元", text(after, R.id.driver_amount));
        click(after, R.id.tv_ketixian);
        // With nothing left to withdraw, tv_ketixian refuses in the app.
        assertEquals("可提现金额必须大于0", toast());
        assertTrue(logged("money withdrawal of 329.94 by 13800000001"));
    }

    @Test
    public void withdrawalNeedsABoundAccountAndAPassword() {
        // Driver 13800000002 has neither a bound account nor a wallet password: both withdrawal
        // entries ask for a binding, binding asks for a password, and no screen or withdraw
        // request follows.
        WalletActivity w = wallet(loginAs("13800000002", "123456"));
        click(w, R.id.btn_login);
        assertEquals("绑定提现银行卡或支付宝", toast());
        click(w, R.id.tv_jianglijing_tixian);
        assertEquals("绑定提现银行卡或支付宝", toast());
        click(w, R.id.relayout_user_band);
        assertEquals("请先设置钱包密码", toast());
        assertEquals(null, shadowOf(w).getNextStartedActivity());
        assertFalse(logged("/api/money/withdraw"));
    }

    @Test
    public void bonusWithdrawalUploadsTheProofPhoto() throws Exception {
        DriverMainActivity main = loginAsDriver();
        WalletActivity w = wallet(main);
        click(w, R.id.tv_jianglijing_tixian);
        RewardActivity reward = next(w, RewardActivity.class);
        assertTrue(screen(reward).contains("奖励金 50 元,本次可提现"));
        click(reward, R.id.btn_login);
        assertEquals("请上传图片", toast());
        click(reward, R.id.iv_shangchauantupian);
        popup().findViewById(R.id.item_popupwindows_camera).performClick();
        // The camera choice starts an image-capture intent for result; the test writes an 8×8 JPEG
        // to the file named by the output URI's last segment in the app's external pictures
        // folder, then hands back RESULT_OK as a camera would.
        ShadowActivity.IntentForResult camera = shadowOf(reward).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri out = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File photo = new File(reward.getExternalFilesDir(Environment.DIRECTORY_PICTURES), out.getLastPathSegment());
        try (FileOutputStream o = new FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, o);
        }
        shadowOf(reward).receiveResult(camera.intent, Activity.RESULT_OK, null);
        // Earlier toasts are cleared so the next toast() reads the one from this tap rather than
        // the earlier identical message.
        ShadowToast.reset();
        reward.findViewById(R.id.btn_login).performClick(); // the photo is not uploaded yet
        assertEquals("请上传图片", toast());
        // The upload is done once the server has logged it and the latest dialog is gone; only
        // then does the withdraw tap show the PIN popup with the 50 bonus.
        waitFor("upload", () -> logged("upload http://") && !ShadowDialog.getLatestDialog().isShowing());
        click(reward, R.id.btn_login);
        assertEquals("提现金额50", ((TextView) popup().findViewById(R.id.tv_bookname_price)).getText().toString());
        pin("123456");
        waitForToast("奖励金提现申请已提交");
        assertTrue(reward.isFinishing());
        WalletActivity after = wallet(main);
        // The bonus line drops to 0.00 once the bonus withdrawal is recorded.
        waitFor("bonus gone", () -> text(after, R.id.bonus).equals("奖励金：0.00元"));
    }

    /**
     * Opens the screen with the account name, account number and amount as a string, taps
     * withdraw, types the PIN into the latest dialog and submits it.
     */
    static WithdrawalsActivity withdrawals(String amount) {
        Intent i = new Intent(app(), WithdrawalsActivity.class).putExtra("bank_name", "张建国")
                .putExtra("bank_num", "zhangjianguo@example.com").putExtra("can_amountStr", amount);
        WithdrawalsActivity wd = Robolectric.buildActivity(WithdrawalsActivity.class, i).setup().get();
        click(wd, R.id.btn_login);
        type(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.borun_password, "123456");
        ShadowDialog.getLatestDialog().findViewById(R.id.borun_submit).performClick();
        return wd;
    }

    /** Nothing starts WithdrawalsActivity; it is opened with the extras it reads. */
    @Test
    public void withdrawalsScreenAndItsRecords() {
        loginAsDriver();
        // 329.95 is one cent above the seeded withdrawable 329.94 and is refused; 29.94 is then
        // accepted.
        withdrawals("329.95");
        waitForToast("可提现金额不足");
        WithdrawalsActivity wd = withdrawals("29.94");
        assertTrue(screen(wd).contains("提现账户：张建国  zhangjianguo@example.com"));
        waitForToast("提现申请已提交");
        assertTrue(wd.isFinishing());
        click(wd, R.id.base_subtitle);
        WithdrawalsDetailsListActivity list = next(wd, WithdrawalsDetailsListActivity.class);
        waitFor("records", () -> screen(list).contains("已到账"));
        // The records list shows the new 29.94 withdrawal as pending and the seeded 100 as
        // arrived, each with a field of digits and dashes between.
        assertTrue(screen(list), screen(list).matches(".*提现中 \\| [-0-9]+ \\| 29.94 \\| 已到账 \\| [-0-9]+ \\| 100.*"));
    }

    @Test
    public void incomeListPagesThroughTheRecords() throws Exception {
        DriverMainActivity main = loginAsDriver();
        // a fifth record: the driver completes his shipped order 10
        assertEquals(200, ask("/api/order/complete", "id", "10", "img", "http://x/receipt.png").get("code").getAsInt());
        WalletActivity w = wallet(main);
        click(w, R.id.tv_shouru_details);
        FundsListActivity funds = next(w, FundsListActivity.class);
        RecyclerView rv = funds.findViewById(R.id.rv_list);
        List<?> rows = ((BaseQuickAdapter<?, ?>) rv.getAdapter()).getData();
        // The first page holds four records; scrolling to the last row loads the next page with
        // the fifth, after which the log holds exactly two successful fundsList requests.
        waitFor("page 1", () -> rows.size() == 4);
        waitFor("page 2", () -> {
            rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
            return rows.size() == 5;
        });
        assertEquals(2, server.log().stream().filter(l -> l.contains("/api/money/fundsList -> 200")).count());
    }
}

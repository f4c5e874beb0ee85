/*
 * Shows a driver's wallet: balances, an earnings breakdown and the entry points for withdrawing
 * money. getLeft posts to the money index endpoint. It fills the text views, plus the flags and
 * bank fields that onWidgetClick checks later. It runs on every onResume and whenever an Order
 * event arrives on EventBus, which initView registers and onDestroy unregisters. Clicks lead to
 * one of four places: cash withdrawal through a password popup, bonus withdrawal in
 * RewardActivity, account binding, or password setup. Each is gated on the state the last
 * successful response left behind.
 */
package com.fennonix.dst.city.driver.app.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.fennonix.dog.borunlibrary.callback.MyStringCallback;
import com.fennonix.dog.borunlibrary.utils.OkHttpUtil;
import com.fennonix.dst.city.driver.app.MyApplication;
import com.fennonix.dst.city.driver.app.R;
import com.fennonix.dst.city.driver.app.base.BaseTitleAcitvity;
import com.fennonix.dst.city.driver.app.bean.Order;
import com.fennonix.dst.city.driver.app.bean.Wallet;
import com.fennonix.dst.city.driver.app.utils.SelectPicturePop;
import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 账户余额
 */

public class WalletActivity extends BaseTitleAcitvity {

    /**
     * These views are bound in initView and written only by getLeft's response handler.
     */
    TextView bonus, excess_amount, breach_amount, return_amount, amount, withdraw, can_amount, wait_amount_new,
            wait_amount, driver_amount;
    TextView tv_leiji,tv_ketixian,tv_jianglijing_tixian,tv_shouru_details;
    RelativeLayout relayout_user_pass;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBackBtn();
        setTitle("钱包");
        setContentView(R.layout.activity_wallet);
    }

    /**
     * EventBus calls this on the main thread for each posted Order, and each one refetches the
     * whole wallet.
     */
    public void onEventMainThread(Order notice) {
        getLeft();
    }

    @Override
    public void initView(View v) {
        relayout_user_pass= (RelativeLayout) findViewById(R.id.relayout_user_pass);
        findViewById(R.id.relayout_user_band).setOnClickListener(this);
        findViewById(R.id.relayout_user_pass).setOnClickListener(this);
        findViewById(R.id.btn_login).setOnClickListener(this);


        driver_amount = (TextView) findViewById(R.id.driver_amount);
        wait_amount = (TextView) findViewById(R.id.wait_amount);
        wait_amount_new = (TextView) findViewById(R.id.wait_amount_new);
        can_amount = (TextView) findViewById(R.id.can_amount);
        withdraw = (TextView) findViewById(R.id.withdraw);
        bonus = (TextView) findViewById(R.id.bonus);
        excess_amount = (TextView) findViewById(R.id.excess_amount);
        breach_amount = (TextView) findViewById(R.id.breach_amount);
        return_amount = (TextView) findViewById(R.id.return_amount);
        amount = (TextView) findViewById(R.id.amount);
        tv_leiji= (TextView) findViewById(R.id.tv_leiji);
        tv_ketixian= (TextView) findViewById(R.id.tv_ketixian);
        tv_jianglijing_tixian= (TextView) findViewById(R.id.tv_jianglijing_tixian);
        tv_ketixian.setOnClickListener(this);
        tv_jianglijing_tixian.setOnClickListener(this);

        tv_shouru_details= (TextView) findViewById(R.id.tv_shouru_details);
        tv_shouru_details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(WalletActivity.this,FundsListActivity.class));
            }
        });
        // This must run once per instance, because greenrobot EventBus throws if the same
        // subscriber registers twice; onDestroy removes it.
        EventBus.getDefault().register(this);
    }
    /**
     * Both flags start false, so before the first successful fetch every withdrawal click stops at
     * the binding toast and the bind row stops at the password toast.
     */
    boolean is_bank=false,is_password=false;;
    String bank_name,bank_num,can_amountStr;
    /**
     * This is a typed copy of the same response. The click handler reads its numeric amounts, type
     * and driver type, while the text views show the raw JSON strings.
     */
    Wallet mWallet;

    /**
     * Fetches the wallet with request id 111 and the app token, with no extra parameters. Every
     * field is read inside one try block, so a missing key or an unparsable number stops the
     * handler at that point. Views and flags before it are updated, later ones keep their previous
     * values, and the exception is only printed.
     */
    private void getLeft() {
        OkHttpUtil.postOkHttpUtil("https://city.app.example/api/money/index", 111, new MyStringCallback() {
            @Override
            public void onResponseResult(String result, int id) {
                LogUtils.e(result);
                try {
                    mWallet=new Gson().fromJson(result,Wallet.class);
                    JSONObject e = new JSONObject(result);
                    // The total is added from the raw strings as decimals. For example, "12.5" +
                    // "7.5" shows "账户资金：20.0元".
                    BigDecimal total = new BigDecimal(e.get("can_amount").toString())
                            .add(new BigDecimal(e.get("wait_amount").toString()));
                    driver_amount.setText("账户资金：" + total + "元");
                    // Any value other than the string "0" counts as a set password, including
                    // unexpected values.
                    String is_passwordStr=e.get("is_password").toString();
                    if(is_passwordStr=="0"||is_passwordStr.equals("0")){//未设置
                        is_password=false;
                    }else{
                        is_password=true;
                    }
                    // The same "type" value later picks the payout target in onWidgetClick: 1 uses
                    // the Alipay account and name, and 3 uses bank_num and bank_name.
                    String typeiStr=e.get("type").toString();
                    if(typeiStr=="0"||typeiStr.equals("0")){//未绑定
                        is_bank=false;
                    }else{
                        is_bank=true;
                    }
                    bank_name=e.get("bank_name").toString()+"";
                    bank_num=e.get("bank_num").toString()+"";
                    wait_amount.setText("待提现金额：" + e.get("wait_amount").toString() + "元");
                    wait_amount_new.setText("待提现金额：" + e.get("wait_amount").toString() + "元");
                    can_amount.setText("可提现金额：" + e.get("can_amount").toString() + "元");
                    withdraw.setText(e.get("withdraw").toString()+"元");
                    // Only the bonus is rounded: "3.455" shows as 3.46 with HALF_UP, while every
                    // other amount shows the server string unchanged.
                    bonus.setText("奖励金：" + new BigDecimal(e.get("bonus").toString()).setScale(2, RoundingMode.HALF_UP) + "元");
                    excess_amount.setText("服务费： " + e.get("excess_amount").toString() + "元");
                    breach_amount.setText("爽约金： " + e.get("breach_amount").toString() + "元");
                    // The refund always gets a leading minus sign, so "5" shows as "-5元".
                    return_amount.setText("投诉退款:  -" + e.get("refunds_driver").toString() + "元");
                    amount.setText("运输费： " + e.get("amount").toString() + "元");
                    tv_leiji.setText("累计营收："+e.get("driver_amount").toString()+"元");
                    // This is kept as the raw string, so the withdraw popup gets exactly the text
                    // the server sent, e.g. "12.50" rather than a reformatted double.
                    can_amountStr= e.get("can_amount").toString();
                    // Driver type 1 loses both withdraw buttons and the password row. Nothing here
                    // sets them visible again, so they stay hidden after a later response with
                    // another type.
                    if(mWallet.getDriver_type()==1){
                        tv_jianglijing_tixian.setVisibility(View.GONE);
                        tv_ketixian.setVisibility(View.GONE);
                        relayout_user_pass.setVisibility(View.GONE);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onResponseResultError(String result, int id) {
                LogUtils.e(result);
            }
        }, true, MyApplication.token, null);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Refetching on every resume means that returning from any screen started here shows the
        // current server values.
        getLeft();
    }
    @Override
    public void onWidgetClick(View v) {
        // Checks run in a fixed order: binding, then password, then amount. The first failure
        // shows its toast and returns.
        switch (v.getId()) {
            case R.id.tv_ketixian:
            case R.id.btn_login://可提现
                if(!is_bank){
                    ToastUtils.showShort("绑定提现银行卡或支付宝");
                    return;
                }
                if(!is_password){
                    ToastUtils.showShort("请先设置钱包密码");
                    return;
                }
                // Compares the parsed double, so a zero or negative balance is refused. mWallet
                // must already hold a response from getLeft.
                if(mWallet.getCan_amount()<=0){
                    ToastUtils.showShort("可提现金额必须大于0");
                    return ;
                }
                //提现
                if (mWallet.getType() == 1) {
                    SelectPicturePop.showPassWordPopupWindow(this,tv_shouru_details,can_amountStr + "",
                            "",mWallet.getAli_account(),mWallet.getName(),null);
                } else if (mWallet.getType() == 3) {
                    SelectPicturePop.showPassWordPopupWindow(this,tv_shouru_details,can_amountStr + "",
                            "", bank_num, bank_name,null);

                }
                break;
                case R.id.tv_jianglijing_tixian://奖励金提现

                if(!is_bank){
                    ToastUtils.showShort("绑定提现银行卡或支付宝");
                    return;
                }
                if(!is_password){
                    ToastUtils.showShort("请先设置钱包密码");
                    return;
                }
                // This checks the total bonus rather than can_bonus, so it proceeds whenever the
                // bonus is positive even if can_bonus is 0.
                if(mWallet.getBonus()<=0){
                    ToastUtils.showShort("可提现金额必须大于0");
                    return ;
                }
                Intent intent=new Intent(this,RewardActivity.class);
                if (mWallet.getType() == 1) {
                    intent.putExtra("bank_num", mWallet.getAli_account());
                    intent.putExtra("bank_name", mWallet.getName());
                } else if (mWallet.getType() == 3) {
                    intent.putExtra("bank_num", bank_num);
                    intent.putExtra("bank_name", bank_name);
                }
                // Both amounts are truncated to whole numbers by the int cast: a can_bonus of 12.8
                // is passed as "12".
                intent.putExtra("can_amountStr", "" + (int)mWallet.getCan_bonus());
                intent.putExtra("can_bouns", "" + (int) mWallet.getBonus());
                startActivity(intent);

                break;
            case R.id.relayout_user_band:

                // Binding requires a wallet password first. The password row itself has no such
                // gate.
                if(!is_password){
                    ToastUtils.showShort("请先设置钱包密码");
                    return;
                }
                startActivity(new Intent(this, BoundFuOrBankActivity.class).putExtra("is_password",is_password).putExtra("driverType",mWallet.getDriver_type()));
                break;
            case R.id.relayout_user_pass://设置密码

                startActivity(new Intent(this, SetBankPassActivity.class));
                break;
        }
    }

    @Override
    public void initData(Bundle savedInstanceState) {
    }

    @Override
    public void doBusiness(Context mContext) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}

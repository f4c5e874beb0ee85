/*
 * Withdraws the driver's available balance. initData reads the account and the amount from the
 * bundle, and initView shows them. btn_login opens a password dialog, and confirming it posts the
 * amount and an MD5 hash of the password to the withdraw endpoint. The screen closes once the
 * request answers, whether it succeeded or failed. The subtitle opens the list of past
 * withdrawals.
 */
package com.fennonix.dst.city.driver.app.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.fennonix.dog.borunlibrary.callback.MyStringMsgCallback;
import com.fennonix.dog.borunlibrary.utils.OkHttpUtil;
import com.fennonix.dog.borunlibrary.view.PasswordDialog;
import com.fennonix.dst.city.driver.app.MyApplication;
import com.fennonix.dst.city.driver.app.R;
import com.fennonix.dst.city.driver.app.base.BaseTitleAcitvity;
import com.fennonix.dst.city.driver.app.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 提现
 */

public class WithdrawalsActivity extends BaseTitleAcitvity {

    TextView amount, bank_info;

    String bank_name, bank_num, can_amountStr;
    private PasswordDialog dialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBackBtn();
        setTitle("提现");
        setsubtTitle("提现记录", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(WithdrawalsActivity.this,WithdrawalsDetailsListActivity.class));
            }
        });
        setContentView(R.layout.activity_withdrawals);


    }

    @Override
    public void initView(View v) {

        findViewById(R.id.btn_login).setOnClickListener(this);
        amount = (TextView) findViewById(R.id.amount);
        bank_info = (TextView) findViewById(R.id.bank_info);
        // This relies on initData having already filled can_amountStr, bank_name and bank_num. If
        // they are still null, the account line reads "null  null".
        amount.setText(can_amountStr);
        bank_info.setText("提现账户：" + bank_name + "  " + bank_num);
        dialog = new PasswordDialog(this);
        dialog.setViewClickListener(new PasswordDialog.ViewClickListener() {
            @Override
            public void click() {
                // Runs when the dialog's confirm is clicked. The entered password goes straight
                // into the request with no local check.
                amount(dialog.getPassword());
            }
        });
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // These three values feed the amount and account text that initView sets.
        bank_name = savedInstanceState.getString("bank_name");
        bank_num = savedInstanceState.getString("bank_num");
        can_amountStr = savedInstanceState.getString("can_amountStr");
    }


    /**
     * The amount is read back from the amount view, which holds can_amountStr, so the full
     * displayed balance is requested. The password is sent only as its MD5 hash, along with
     * request id 122 and the app token.
     */
    private void amount(String pass) {
        Map<String, String> param = new HashMap<>();
        param.put("amount", amount.getText().toString());
        param.put("password", StringUtils.md5(pass));
        OkHttpUtil.postOkHttpUtil("https://city.app.example/api/money/withdraw", 122, new MyStringMsgCallback() {
            @Override
            public void onResponseResult(String result, String message, int id) {
                // Shows the server message and closes, so another withdrawal needs a new visit
                // from the wallet screen.
                ToastUtils.showShort(message);
                finish();
            }

            @Override
            public void onResponseResultError(String result, String message, int id) {
                // On error, the result string rather than the message is shown, and the screen
                // still closes.
                ToastUtils.showShort(result);
                finish();
            }
        }, true, MyApplication.token, param);
    }

    @Override
    public void onWidgetClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login:
                // This avoids showing the dialog a second time if the button is tapped while it is
                // already open.
                if(!dialog.isShowing()){
                    dialog.show();
                }
                break;
        }
    }

    @Override
    public void doBusiness(Context mContext) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the dialog so its window does not outlive the activity.
        if(dialog!=null){
            dialog.dismiss();
        }
    }
}

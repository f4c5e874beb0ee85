/*
 * Loads the driver's bound withdrawal bank card, shows it in five fields, and lets the driver
 * rebind it. doBusiness calls bank() with an empty map to fetch the card; if the returned card
 * number is longer than five characters, the fields are locked, the submit button is hidden and a
 * 重新绑定 subtitle action is added. That action either asks for the wallet password, which checkPwd
 * verifies before unlocking the fields, or offers to open SetBankPassActivity, whose result
 * updates is_password. Submitting copies the fields into mBank, sets isFinish and posts them
 * through the same bank() call, which then closes the screen.
 */
package com.fennonix.dst.city.driver.app.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.fennonix.dog.borunlibrary.callback.MyStringCallback;
import com.fennonix.dog.borunlibrary.callback.MyStringMsgCallback;
import com.fennonix.dog.borunlibrary.utils.OkHttpUtil;
import com.fennonix.dog.borunlibrary.view.CommomDialog;
import com.fennonix.dst.city.driver.app.MyApplication;
import com.fennonix.dst.city.driver.app.R;
import com.fennonix.dst.city.driver.app.base.BaseTitleAcitvity;
import com.fennonix.dst.city.driver.app.bean.Bank;
import com.fennonix.dst.city.driver.app.utils.OnClickListener;
import com.fennonix.dst.city.driver.app.utils.SelectPicturePop;
import com.fennonix.dst.city.driver.app.utils.StringUtils;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class BoundBankActivity extends BaseTitleAcitvity {
    EditText name, bank_name, bank_num, bank_city, branch;
    Button btn_login;
    /**
     * Card from the last bank() response; it is null until the first response arrives, and it
     * later holds the values the driver submits.
     */
    Bank mBank;
    /**
     * Wallet password entered in the popup; it is only ever sent as an MD5 hash, in checkPwd's URL
     * and in bank()'s map.
     */
    String passd = "";
    /**
     * Whether a wallet password exists. It defaults to true when the intent lacks the extra, and
     * it is overwritten by SetBankPassActivity's result.
     */
    boolean is_password = true;
    /**
     * Set on submit so that the next successful bank() response closes the activity.
     */
    boolean isFinish = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setBackBtn();
        setTitle("绑定提现银行卡");
        setContentView(R.layout.activity_bound_bank);
    }

    @Override
    public void initView(View view) {
        btn_login = findViewById(R.id.btn_login);
        findViewById(R.id.btn_login).setOnClickListener(this);
        name = findViewById(R.id.name);
        bank_name = findViewById(R.id.bank_name);
        bank_num = findViewById(R.id.bank_num);
        bank_city = findViewById(R.id.bank_city);
        branch = findViewById(R.id.branch);

    }

    @Override
    public void initData(Bundle savedInstanceState) {

        is_password = getIntent().getBooleanExtra("is_password", true);

    }

    @Override
    public void doBusiness(Context mContext) {
        bank();
    }

    /**
     * Locks or unlocks all five fields. Unlocking must also restore touch-mode focusability,
     * because setFocusable(false) clears it. The requestFocus calls run in order, so bank_num ends
     * up with focus and the cursor at the end of its text.
     */
    private void setOnClick(boolean ss) {
        LogUtils.e(ss);
        name.setFocusable(ss);
        bank_name.setFocusable(ss);
        bank_num.setFocusable(ss);
        bank_city.setFocusable(ss);
        branch.setFocusable(ss);
        if (ss) {
            name.setFocusableInTouchMode(ss);
            bank_name.setFocusableInTouchMode(ss);
            bank_num.setFocusableInTouchMode(ss);
            bank_city.setFocusableInTouchMode(ss);
            branch.setFocusableInTouchMode(ss);
            name.requestFocus();
            bank_name.requestFocus();
            bank_city.requestFocus();
            branch.requestFocus();
            bank_num.requestFocus();
            bank_num.setSelection(bank_num.getText().toString().length());
        }

    }

    //验证密码
    private void checkPwd() {
        // Puts the MD5 of the entered password into the URL path, with request id 12 and the
        // session token. On success it shows the server message, brings back the submit button,
        // unlocks the fields and clears the subtitle action, so the driver can edit and resubmit.
        OkHttpUtil.postOkHttpUtil("https://app.example/api/money/check/pwd/" + StringUtils.md5(passd), 12, new MyStringMsgCallback() {
            @Override
            public void onResponseResult(String responseString, String doJsonMsg, int id) {
                ToastUtils.showShort(doJsonMsg);
                btn_login.setVisibility(View.VISIBLE);
                setOnClick(true);
                setsubtTitle("");
            }

            @Override
            public void onResponseResultError(String errorMsg, String doJsonMsg, int id) {
                ToastUtils.showShort(errorMsg);
            }
        }, true, MyApplication.token, null);
    }

    private void bank() {
        Map<String, String> map = new HashMap<>();
        // Before any card is loaded the map stays empty, so the first call only fetches; after a
        // submit it carries all five fields.
        if (mBank != null) {
            map.put("name", mBank.getName());
            map.put("bank_name", mBank.getBank_name());
            map.put("bank_num", mBank.getBank_num());
            map.put("bank_city", mBank.getBank_city());
            map.put("branch", mBank.getBranch());
            // The hash is sent only when at least six characters were entered, for example a
            // six-digit PIN; otherwise the password is an empty string.
            if (passd.length() > 5) {
                map.put("password", StringUtils.md5(passd));
            } else {
                map.put("password", "");
            }
        }
        OkHttpUtil.postOkHttpUtil("https://app.example/api/money/bank", 122, new MyStringCallback() {
            @Override
            public void onResponseResult(String response, int id) {
                // After a submit, success shows 绑定成功 and calls finish, but the parsing and binding
                // below still run.
                if (isFinish) {
                    ToastUtils.showShort("绑定成功");
                    finish();
                }
                // The whole response is parsed as one Bank object, which replaces mBank.
                mBank = new Gson().fromJson(response, Bank.class);
                name.setText(mBank.getName());
                bank_name.setText(mBank.getBank_name());
                bank_num.setText(mBank.getBank_num() + "");
                bank_city.setText(mBank.getBank_city());
                branch.setText(mBank.getBranch());
                // A card number longer than five characters counts as already bound: the fields
                // stay locked and submit stays hidden until the password check passes.
                if (mBank.getBank_num().length() > 5) {
                    setOnClick(false);
                    btn_login.setVisibility(View.GONE);
                    setsubtTitle("重新绑定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // With a password set, the popup collects it into passd and checkPwd
                            // verifies it.
                            if (is_password) {
                                SelectPicturePop.showResetPassWordPopupWindow(BoundBankActivity.this, btn_login, "250", "", mBank.getBank_num(), mBank.getBank_name(), new OnClickListener() {
                                    @Override
                                    public void onPayClick(String passs) {
                                        passd = passs;
                                        checkPwd();
                                    }
                                });
                            } else {
                                // With no password yet, the dialog offers to open
                                // SetBankPassActivity with request code 4, which onActivityResult
                                // matches.
                                CommomDialog dialog;
                                dialog = new CommomDialog(BoundBankActivity.this, R.style.dialog, "您还未设置钱包密码，设置密码后才能更改您的绑定银行卡",
                                        new CommomDialog.OnCloseListener() {
                                            @Override
                                            public void onClick(Dialog dialog, boolean confirm) {
                                                if (confirm) {
                                                    startActivityForResult(new Intent(BoundBankActivity.this, SetBankPassActivity.class), 4);
                                                    //设置钱包密码
                                                    dialog.dismiss();
                                                }
                                            }
                                        }).setTitle("提示").setPositiveButton("去设置钱包密码").setNegativeButton("取消");
                                // The isShowing check keeps an already shown dialog from being
                                // shown again.
                                if (!dialog.isShowing()) {
                                    dialog.show();
                                }
                            }

                        }
                    });
                }
            }

            @Override
            public void onResponseResultError(String errorMsg, int id) {
                // Any failure, on fetch or on submit, shows the error and closes the screen.
                ToastUtils.showShort(errorMsg);
                finish();
            }
        }, true, MyApplication.token, map);
    }

    @Override
    public void onWidgetClick(View view) {

        switch (view.getId()) {
            case R.id.btn_login:
                String names = name.getText().toString();
                String bank_names = bank_name.getText().toString();
                String bank_nums = bank_num.getText().toString();
                String bank_citys = bank_city.getText().toString();
                String branchs = branch.getText().toString();
                // Each field is checked only by length: name, bank, city and branch need at least
                // two characters, and the card number needs at least twelve. The first check that
                // fails shows a toast and stops the submit.
                if (names.length() < 2) {
                    ToastUtils.showShort("请输入持卡人姓名");
                    return;
                }
                if (bank_names.length() < 2) {
                    ToastUtils.showShort("请输入所属银行");
                    return;
                }
                if (bank_nums.length() < 12) {
                    ToastUtils.showShort("请输入银行卡号");
                    return;
                }
                if (bank_citys.length() < 2) {
                    ToastUtils.showShort("请输入开户城市");
                    return;
                }
                if (branchs.length() < 2) {
                    ToastUtils.showShort("请输入开户支行");
                    return;
                }
                // mBank comes from the earlier fetch response; the values are written into it so
                // that bank() builds its request map from them.
                mBank.setBank_city(bank_citys);
                mBank.setName(names);
                mBank.setBank_name(bank_names);
                mBank.setBranch(branchs);
                mBank.setBank_num(bank_nums);
                // Set before posting, so that the success callback closes the screen.
                isFinish = true;
                if (mBank.getBank_num().length() > 5) {
                    bank();
                } else {
                    bank();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent date) {
        super.onActivityResult(requestCode, resultCode, date);
        LogUtils.e("date" + date);
        // Request code 4 is the SetBankPassActivity launch. A returned intent sets is_password
        // from its extra, defaulting to false, so the next 重新绑定 tap shows the password popup only
        // when that extra is true.
        if (requestCode == 4 && date != null) {
            is_password = date.getBooleanExtra("is_password", false);
        }

    }
}

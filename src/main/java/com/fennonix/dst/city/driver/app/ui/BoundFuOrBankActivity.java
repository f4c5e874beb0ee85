/*
 * Lets a driver bind a withdrawal account, either through a type-1 account form or a type-3 bank
 * card form, each shown as a page of a two-page ViewPager. On start it asks the server for any
 * existing binding; if one exists, that form is filled in and both forms are locked, and `isBand`
 * turns the button into a rebind action. Rebinding needs the wallet password: it is checked
 * remotely by `checkPwd`, or the user is sent to `SetBankPassActivity` first. When not bound, the
 * button submits the current form through `bankValue`. The `type` field is shared between the
 * pager, the radio group and the request, so all three stay on the same page.
 */
package com.fennonix.dst.city.driver.app.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.fennonix.dog.borunlibrary.callback.MyStringCallback;
import com.fennonix.dog.borunlibrary.callback.MyStringMsgCallback;
import com.fennonix.dog.borunlibrary.utils.OkHttpUtil;
import com.fennonix.dog.borunlibrary.view.CommomDialog;
import com.fennonix.dst.city.driver.app.MyApplication;
import com.fennonix.dst.city.driver.app.R;
import com.fennonix.dst.city.driver.app.adapter.MyFragmentPagerAdapter;
import com.fennonix.dst.city.driver.app.bean.Bank;
import com.fennonix.dst.city.driver.app.fragment.BoundBankFragment;
import com.fennonix.dst.city.driver.app.fragment.BoundFuFragment;
import com.fennonix.dst.city.driver.app.utils.OnClickListener;
import com.fennonix.dst.city.driver.app.utils.SelectPicturePop;
import com.fennonix.dst.city.driver.app.utils.StringUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Listens to its own radio group so that tapping a tab moves the pager and updates `type`.
 */
public class BoundFuOrBankActivity extends FragmentActivity implements RadioGroup.OnCheckedChangeListener {
    private ViewPager viewPager;
    private RadioGroup radioGroup;
    private RadioButton rbOrder, rbEvaluation;
    private ArrayList<Fragment> alFragment;
    BoundBankFragment mBoundBankFragment;
    BoundFuFragment mBoundFuFragment;
    Button btn_login;
    RatingBar rb_normal;
    Bank mBank;
    /**
     * Whether a wallet password already exists; it is overwritten from the launching intent and
     * from the result of `SetBankPassActivity`.
     */
    boolean is_password = true;
    /**
     * Value 1 means the first page and 3 means the second page; no other value is ever assigned
     * here.
     */
    int type = 1;
    /**
     * Password typed into the reset popup; `checkPwd` and `bankValue` only ever send its MD5 hash.
     */
    String passd = "";
    /**
     * True while an existing binding is displayed locked; it decides whether the button asks for a
     * password or submits the form.
     */
    boolean isBand = false;
    /**
     * When 1, the button is hidden whenever it shows the rebind label.
     */
    int driverType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults to true when the extra is absent.
        is_password = getIntent().getBooleanExtra("is_password", true);
        driverType =  getIntent().getIntExtra("driverType", 0);
        setContentView(R.layout.activity_user_bound_bank_fu);
        ImageView img_back = (ImageView) findViewById(R.id.img_back);
        TextView title = (TextView) findViewById(R.id.title);
        title.setText("绑定提现银行卡或支付宝");
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // `initView` must run first, because the page listener and `bank()` callback use
        // `radioGroup`, the radio buttons and `btn_login`.
        initView();
        initViewPager();
    }

    private void initView() {
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        radioGroup = (RadioGroup) findViewById(R.id.radiogroup);
        rbOrder = (RadioButton) findViewById(R.id.rb_order);
        rbEvaluation = (RadioButton) findViewById(R.id.rb_evaluation);
        radioGroup.setOnCheckedChangeListener(this);
        btn_login = (Button) findViewById(R.id.btn_login);
        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isBand) {
                    if (is_password) {
                        // The popup is anchored to the button and shows the bound bank fields; the
                        // entered value is stored before `checkPwd` reads it.
                        SelectPicturePop.showResetPassWordPopupWindow(BoundFuOrBankActivity.this, btn_login, "250", "", mBank.getBank_num(), mBank.getBank_name(), new OnClickListener() {
                            @Override
                            public void onPayClick(String value) {
                                passd = value;
                                checkPwd();
                            }
                        });

                    } else {
                        CommomDialog dialog = new CommomDialog(BoundFuOrBankActivity.this, R.style.dialog, "您还未设置钱包密码，设置密码后才能更改您的绑定银行卡", new CommomDialog.OnCloseListener() {
                            @Override
                            public void onClick(Dialog dialog, boolean confirm) {
                                if (confirm) {
                                    // Request code 4 is the only code `onActivityResult` acts on.
                                    startActivityForResult(new Intent(BoundFuOrBankActivity.this, SetBankPassActivity.class), 4);
                                    dialog.dismiss();
                                }
                            }
                        }).setTitle("提示").setPositiveButton("去设置钱包密码").setNegativeButton("取消");
                        if (!dialog.isShowing()) {
                            dialog.show();

                        }
                    }
                } else {
                    bankValue();
                }
            }
        });


    }

    private void bankValue() {
        Map<String, String> map = new HashMap<>();
        // Only the fragment for the current page is read; a null result from `getViewValue` stops
        // here without any request.
        if (type == 1) {
            mBank = mBoundFuFragment.getViewValue();
            if (mBank == null) return;
            map.put("type", type + "");
            map.put("ali_account", mBank.getAli_account());
            map.put("name", mBank.getName());

        } else if (type == 3) {
            mBank = mBoundBankFragment.getViewValue();
            if (mBank == null) return;
            map.put("name", mBank.getName());
            map.put("bank_name", mBank.getBank_name());
            map.put("bank_num", mBank.getBank_num());
            map.put("bank_city", mBank.getBank_city());
            map.put("branch", mBank.getBranch());
            map.put("type", type + "");
        } else {
            // Any other `type` sends nothing.
            return;
        }
        // For example, "123456" (6 characters) is hashed and sent, while "12345" or an untouched
        // field sends an empty password.
        if (passd.length() > 5) {
            map.put("password", StringUtils.md5(passd));
        } else {
            map.put("password", "");
        }
        // Both success and error close the activity; on error the server message is shown first.
        OkHttpUtil.postOkHttpUtil("https://service.example/api/money/bank", 122, new MyStringCallback() {
            @Override
            public void onResponseResult(String spring, int id) {
                ToastUtils.showShort("绑定成功");
                finish();
            }

            @Override
            public void onResponseResultError(String spring, int id) {
                ToastUtils.showShort(spring);
                finish();

            }
        }, true, MyApplication.token, map);


    }

    private void checkPwd() {
        // The hash goes into the path and no body map is sent; on success the server's message is
        // shown.
        OkHttpUtil.postOkHttpUtil("https://service.example/api/money/check/pwd/" + StringUtils.md5(passd), 12, new MyStringMsgCallback() {
            @Override
            public void onResponseResult(String msg, String s, int id) {
                ToastUtils.showShort(s);
                // Both branches unlock both forms and differ only in order.
                if (type == 1) {
                    mBoundBankFragment.setOnClick(true);
                    mBoundFuFragment.setOnClick(true);
                } else {
                    mBoundFuFragment.setOnClick(true);
                    mBoundBankFragment.setOnClick(true);
                }
                // Back in unbound mode, so the next button press submits the edited form through
                // `bankValue`.
                isBand = false;
                setButtonValue("确认绑定");

            }

            @Override
            public void onResponseResultError(String msg, String s, int id) {
                ToastUtils.showShort(msg);
            }
        }, true, MyApplication.token, null);
    }

    /**
     * List order fixes the page index: 0 is the first form and 1 is the second, matching the
     * mapping to `type` 1 and 3 below.
     */
    private void initViewPager() {
        alFragment = new ArrayList<>();
        mBoundFuFragment = new BoundFuFragment();
        mBoundBankFragment = new BoundBankFragment();
        alFragment.add(mBoundFuFragment);
        alFragment.add(mBoundBankFragment);
        viewPager.setAdapter(new MyFragmentPagerAdapter(this.getSupportFragmentManager(), alFragment));
        viewPager.setCurrentItem(0);
        // Swiping sets `type` and checks the matching radio button, which fires
        // `onCheckedChanged`; that sets the same item again without animation.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case 0:

                        type = 1;
                        radioGroup.check(R.id.rb_order);
                        break;
                    case 1:
                        type = 3;
                        radioGroup.check(R.id.rb_evaluation);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The existing-binding query runs only after both fragments exist, since its callback
        // writes into them.
        bank();
    }

    /**
     * Uses the same endpoint as `bankValue` but with an empty map, and parses the reply as a
     * `Bank`; on error the activity closes.
     */
    private void bank() {
        HashMap<String, String> map = new HashMap<>();
        OkHttpUtil.postOkHttpUtil("https://service.example/api/money/bank", 122, new MyStringCallback() {
            @Override
            public void onResponseResult(String spring, int id) {
                mBank = new Gson().fromJson(spring, Bank.class);
                // The bound form is filled and locked, and the other form is locked too, so no
                // field can be edited until the password check passes.
                if (mBank.getType() == 1) {
                    rbOrder.setChecked(true);
                    mBoundFuFragment.setmBank(mBank);
                    mBoundFuFragment.setViewValue();
                    mBoundFuFragment.setOnClick(false);
                    setButtonValue("重新绑定");
                    type = 1;
                    isBand = true;
                    mBoundBankFragment.setOnClick(false);
                } else if (mBank.getType() == 2) {

                } else if (mBank.getType() == 3) {
                    // Checking the radio button already moves the pager and sets `type` through
                    // `onCheckedChanged`; the explicit assignment below repeats that value.
                    rbEvaluation.setChecked(true);
                    mBoundBankFragment.setmBank(mBank);
                    mBoundBankFragment.setViewValue();
                    mBoundBankFragment.setOnClick(false);
                    setButtonValue("重新绑定");
                    type = 3;
                    isBand = true;
                    mBoundFuFragment.setOnClick(false);
                }

            }

            @Override
            public void onResponseResultError(String spring, int id) {
                ToastUtils.showShort(spring);
                finish();
            }
        }, true, MyApplication.token, map);
    }


    /**
     * Skips everything if the button has not been looked up yet.
     */
    private void setButtonValue(String value) {
        if (btn_login != null) {
            btn_login.setText(value);
            // For other driver types the visibility is never changed here.
            if (driverType == 1) {
                if (value.equals("重新绑定") || "重新绑定" == value) {
                    btn_login.setVisibility(View.GONE);
                } else {
                    btn_login.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Unknown ids leave `type` and the page unchanged.
        switch (checkedId) {
            case R.id.rb_order:
                type = 1;
                viewPager.setCurrentItem(0, false);
                break;
            case R.id.rb_evaluation:
                type = 3;
                viewPager.setCurrentItem(1, false);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent requestData) {
        super.onActivityResult(requestCode, resultCode, requestData);
        LogUtils.e("date" + requestData);
        // A null result, as when the user leaves without setting a password, leaves all state
        // unchanged.
        if (requestCode == 4 && requestData != null) {
            // A missing extra counts as no password.
            is_password = requestData.getBooleanExtra("is_password", false);
            // With a password now set, the screen returns to submit mode; otherwise it stays in
            // rebind mode.
            if (is_password) {
                isBand = false;
                setButtonValue("确认绑定");
            } else {
                isBand = true;
                setButtonValue("重新绑定");
            }
            // Both forms are unlocked in either branch.
            if (type == 1) {
                mBoundBankFragment.setOnClick(true);
                mBoundFuFragment.setOnClick(true);
            } else {
                mBoundFuFragment.setOnClick(true);
                mBoundBankFragment.setOnClick(true);
            }


        } else {
            return;
        }



    }
}

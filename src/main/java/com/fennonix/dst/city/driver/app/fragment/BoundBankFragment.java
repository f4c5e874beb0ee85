/*
 * Bank-card form with five text fields that loads, checks and edits one shared Bank. setViewValue
 * copies mBank into the fields. getViewValue checks the fields and writes them back into mBank,
 * creating it if it is absent. setOnClick switches whether the fields accept input. initView must
 * run first, because every other view method reads the fields it assigns.
 */
package com.fennonix.dst.city.driver.app.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.fennonix.dst.city.driver.app.R;
import com.fennonix.dst.city.driver.app.base.BaseFragment;
import com.fennonix.dst.city.driver.app.bean.Bank;

/**
 * 将包含划转至的账户fragment
 * 及其一些功能
 */
public class BoundBankFragment extends BaseFragment {

    EditText name, bank_name, bank_num, bank_city, branch;//真实姓名 所属银行 银行卡号 开户城市 支行

    /**
     * Shared between the setter and getViewValue. getViewValue writes into this object in place,
     * so a caller that passed a Bank through setmBank sees that same object changed.
     */
    Bank mBank;

    @Override
    public int bindLayout() {
        return R.layout.activity_bound_bank;
    }

    @Override
    public void initView(Bundle savedInstanceState, View view) {
        name = view.findViewById(R.id.name);
        bank_name = view.findViewById(R.id.bank_name);
        bank_num = view.findViewById(R.id.bank_num);
        bank_city = view.findViewById(R.id.bank_city);
        branch = view.findViewById(R.id.branch);
    }

    @Override
    public void onWidgetClick(View view) {

    }

    @Override
    public void initData(Bundle savedInstanceState) {

    }

    @Override
    public void doBusiness(Context mContext) {

    }

    public Bank getmBank() {
        return mBank;
    }

    public void setmBank(Bank mBank) {
        this.mBank = mBank;
    }

    /**
     * Does nothing while mBank is null, so the fields keep whatever text they already hold.
     */
    public void setViewValue() {
        if (mBank != null) {
            name.setText(mBank.getName());
            bank_name.setText(mBank.getBank_name());
            // Concatenating with a string turns the card number into text, whatever type its
            // getter returns.
            bank_num.setText("" + mBank.getBank_num());
            bank_city.setText(mBank.getBank_city());
            branch.setText(mBank.getBranch());
        }
    }

    public Bank getViewValue() {
        String mName = name.getText().toString();
        String mBankName = bank_name.getText().toString();
        String mBankNum = bank_num.getText().toString();
        String mBandCity = bank_city.getText().toString();
        String mBranch = branch.getText().toString();
        // The checks run in field order, and the first failure shows a toast and returns null, so
        // callers must treat null as rejected input. For example, an 11-digit card number passes
        // the name and bank checks and stops at the 12-character minimum.
        if (mName.length() < 2) {
            ToastUtils.showShort("请输入持卡人姓名");
            return null;
        }
        if (mBankName.length() < 2) {
            ToastUtils.showShort("请输入所属银行");
            return null;
        }
        if (mBankNum.length() < 12) {
            ToastUtils.showShort("请输入银行卡号");
            return null;
        }
        if (mBandCity.length() < 2) {
            ToastUtils.showShort("请输入开户城市");
            return null;
        }
        if (mBranch.length() < 2) {
            ToastUtils.showShort("请输入开户支行");
            return null;
        }
        // Any existing Bank is reused, so its fields not shown in this form keep their values.
        if (mBank == null) {
            mBank = new Bank();
        }
        mBank.setBank_city(mBandCity);
        mBank.setName(mName);
        mBank.setBank_name(mBankName);
        mBank.setBranch(mBranch);
        mBank.setBank_num(mBankNum);
        return mBank;
    }

    /**
     * When flag is false, only focusability is turned off.
     */
    public void setOnClick(boolean flag) {
        LogUtils.e(flag);
        name.setFocusable(flag);
        bank_name.setFocusable(flag);
        bank_num.setFocusable(flag);
        bank_city.setFocusable(flag);
        branch.setFocusable(flag);
        if (flag) {
            //获得焦点，可编辑
            name.setFocusableInTouchMode(flag);
            bank_name.setFocusableInTouchMode(flag);
            bank_num.setFocusableInTouchMode(flag);
            bank_city.setFocusableInTouchMode(flag);
            branch.setFocusableInTouchMode(flag);

            // Focus is requested in turn, so bank_num, asked last, ends up focused, and the cursor
            // is moved to the end of its text.
            name.requestFocus();
            bank_name.requestFocus();
            bank_city.requestFocus();
            branch.requestFocus();
            bank_num.requestFocus();
            bank_num.setSelection(bank_num.getText().toString().length());
        }
    }
}

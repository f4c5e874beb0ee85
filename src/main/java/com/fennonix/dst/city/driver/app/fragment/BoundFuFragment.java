/*
 * Form with two fields for an Alipay account, which loads and saves one shared Bank. Note the
 * mapping: the field named name holds the Alipay account and bank_name holds the real name.
 * getViewValue needs at least 2 characters in each field and returns null after a toast otherwise.
 * setOnClick needs initView to have run first.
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
public class BoundFuFragment extends BaseFragment {

    EditText name,bank_name;

    Bank mBank;



    @Override
    public int bindLayout() {
        return R.layout.activity_bound_fu;
    }

    @Override
    public void initView(Bundle savedInstanceState, View view) {
        name = view.findViewById(R.id.name);
        bank_name = view.findViewById(R.id.bank_name);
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
     * Leaves the fields untouched while mBank is null.
     */
    public void setViewValue() {
        if (mBank != null) {
            name.setText(mBank.getAli_account());
            bank_name.setText(mBank.getName());
        }
    }

    public Bank getViewValue() {
        String mName = name.getText().toString();
        String mBankName = bank_name.getText().toString();
        if(mName.length() < 2){
            ToastUtils.showShort("请输入您的支付宝账户");
            return null;
        }
        if(mBankName.length() < 2){
            ToastUtils.showShort("请输入支付宝认证的真实姓名");
            return null;
        }
        // An existing Bank is updated in place, so its other fields are kept. Otherwise a new one
        // is made holding only these two values.
        if (mBank != null) {
            mBank.setAli_account(mName);
            mBank.setName(mBankName);
        } else {
            mBank = new Bank();
            mBank.setAli_account(mName);
            mBank.setName(mBankName);
        }
        return mBank;
    }
    /**
     * With flag false, only focusability is cleared.
     */
    public void setOnClick(boolean flag){
        LogUtils.e(flag);
        name.setFocusable(flag);
        bank_name.setFocusable(flag);
        if(flag){
            //获得焦点，可编辑
            name.setFocusableInTouchMode(flag);
            bank_name.setFocusableInTouchMode(flag);
            // bank_name is asked for focus last and keeps it, but the cursor end-of-text move is
            // applied to name.
            name.requestFocus();
            bank_name.requestFocus();
            name.setSelection(name.getText().toString().length());
        }
    }

}

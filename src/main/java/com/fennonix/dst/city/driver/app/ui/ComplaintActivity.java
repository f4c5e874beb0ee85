/*
 * Lets the user file a complaint about the order passed in the "order" extra. Tapping tags writes
 * the selected labels into the text field, where the user can edit them further. Confirm checks
 * the length of the field and then posts the order id and the text to the complaints endpoint.
 * Success and error both show a toast and close the screen.
 */
package com.fennonix.dst.city.driver.app.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.fennonix.dog.borunlibrary.callback.MyStringCallback;
import com.fennonix.dog.borunlibrary.utils.OkHttpUtil;
import com.fennonix.dst.city.driver.app.MyApplication;
import com.fennonix.dst.city.driver.app.R;
import com.fennonix.dst.city.driver.app.base.BaseTitleAcitvity;
import com.fennonix.dst.city.driver.app.bean.Order;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class ComplaintActivity extends BaseTitleAcitvity {
    Order mOrder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBackBtn();
        setTitle("投诉");
        setContentView(R.layout.activity_complaint);
    }


    @Override
    public void initData(Bundle bundle) {
        // Null when the extra is missing; complaints() calls getId on it, so the opener must
        // always supply the order.
        mOrder = (Order) getIntent().getSerializableExtra("order");
        LogUtils.e(mOrder);
    }

    @Override
    public void initView(View view) {
        findViewById(R.id.btn_confirm).setOnClickListener(this);
        et_user_name = (EditText) findViewById(R.id.et_user_name);
        mFlowLayout = (TagFlowLayout) findViewById(R.id.id_flowlayout);
        mFlowLayout.setAdapter(new TagAdapter<String>(mVals) {
            @Override
            public View getView(FlowLayout parent, int position, String o) {
                TextView tv = (TextView) LayoutInflater.from(ComplaintActivity.this).inflate(R.layout.tv,
                        mFlowLayout, false);
                tv.setText(o);
                return tv;
            }
        });
        mFlowLayout.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectPosSet) {

                // A new buffer on each change means the field holds only the current selection;
                // anything typed before a tag change is overwritten.
                StringBuffer sb = new StringBuffer();
                for (int i : selectPosSet) {
                    // Labels are separated by two spaces, and the last one is followed by two
                    // trailing spaces.
                    sb.append(mVals[i] + "  ");
                }

                et_user_name.setText(sb.toString());
            }
        });
    }

    private TagFlowLayout mFlowLayout;
    EditText et_user_name;
    /**
     * Tag labels; tag positions in the flow layout are indices into this array.
     */
    private String[] mVals = new String[]{"服务态度恶劣", "司机乱收费", "货物丢失", "司机迟到", "未服务完成就结束订单", "实际车辆不符"};

    public void complaints() {
        String content = et_user_name.getText().toString();
        Map<String, String> params = new HashMap<>();
        // Only the order id and the text are sent, so the selected tags reach the server only as
        // part of the text.
        params.put("send_order_id", "" + mOrder.getId());
        params.put("content", "" + content);
        OkHttpUtil.postOkHttpUtil("https://api.freight.example/shipper/order/complaints", 122, new MyStringCallback() {
            @Override
            public void onResponseResult(String response, int id) {
                ToastUtils.showShort("投诉成功");
                finish();
            }

            @Override
            public void onResponseResultError(String e, int id) {
                ToastUtils.showShort(e);
                finish();
            }
        }, true, MyApplication.token, params);
    }

    @Override
    public void doBusiness(Context mContext) {

    }

    @Override
    public void onWidgetClick(View view) {
        switch (view.getId()) {
            case R.id.btn_confirm:
                // At least two characters are needed; any selected label passes, since the
                // shortest is four characters plus its two trailing spaces.
                if (et_user_name.getText().toString().length() < 2) {
                    ToastUtils.showShort("请输入内容");
                } else {

                    complaints();
                }

                break;
        }
    }
}

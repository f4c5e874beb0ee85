/*
 * Collects a star rating and a written comment for the order passed in the "order" extra and posts
 * them to the comment endpoint. The rating bar sets star and a matching status line. The tag
 * layout rewrites the shared label buffer sb on every selection change. When confirm is pressed,
 * comment() reads star, sb and the text field together. Success and error both show a toast and
 * close the screen.
 */
package com.fennonix.dst.city.driver.app.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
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

public class CommentActivity extends BaseTitleAcitvity {
    Order mOrder;
    TextView tv_staus;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBackBtn();
        setTitle("评价");
        setContentView(R.layout.activity_comment);
    }

    @Override
    public void initData(Bundle bundle) {
        // Null when the extra is missing; comment() calls getId on it, so the opener must always
        // supply the order.
        mOrder = (Order) getIntent().getSerializableExtra("order");
        LogUtils.e(mOrder);
    }

    @Override
    public void initView(View view) {
        findViewById(R.id.btn_confirm).setOnClickListener(this);
        et_user_name = (EditText) findViewById(R.id.et_user_name);
        tv_staus = (TextView) findViewById(R.id.tv_staus);
        mFlowLayout = (TagFlowLayout) findViewById(R.id.id_flowlayout);
        // Each label in mVals becomes a tag view inflated from R.layout.tv, and tag positions
        // match the array indices the select listener receives.
        mFlowLayout.setAdapter(new TagAdapter<String>(mVals) {
            @Override
            public View getView(FlowLayout parent, int position, String o) {
                TextView tv = (TextView) LayoutInflater.from(CommentActivity.this).inflate(R.layout.tv,
                        mFlowLayout, false);
                tv.setText(o);
                return tv;
            }
        });
        mFlowLayout.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectPosSet) {
                // rebuild the label list from the current selection
                sb.setLength(0);
                // Each selected index adds its label plus a comma, so selecting positions 0 and 3
                // yields those two labels, each followed by a comma, the last one included.
                for (int i : selectPosSet) {
                    sb.append(mVals[i] + ",");
                }
            }
        });

        rb_normal = (RatingBar) findViewById(R.id.rb_normal);
        rb_normal.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float v, boolean b) {
                LogUtils.e("" + v);
                // The float rating is truncated, so 3.5 stars is sent as 3; a value of 0 matches
                // no branch and leaves the status text as it was.
                star = (int) v;
                if (star == 1) {
                    tv_staus.setText("非常差劲");
                } else if (star == 2) {
                    tv_staus.setText("不满意");
                } else if (star == 3) {
                    tv_staus.setText("一般满意");
                } else if (star == 4) {
                    tv_staus.setText("比较满意");
                } else if (star == 5) {
                    tv_staus.setText("非常好，无可挑剔");
                }
            }
        });
    }

    private TagFlowLayout mFlowLayout;
    EditText et_user_name;
    private String[] mVals = new String[]{"服务态度恶劣", "司机乱收费", "货物丢失", "司机迟到", "实际车辆不符"};
    private RatingBar rb_normal;
    /**
     * Sent as "0" if the user never touches the rating bar.
     */
    int star = 0;
    /**
     * Shared between the select listener, which rewrites it, and comment(), which reads it;
     * setLength(0) in the listener keeps deselected labels out.
     */
    StringBuffer sb = new StringBuffer();

    public void comment() {
        String content = et_user_name.getText().toString();
        Map<String, String> params = new HashMap<>();
        params.put("send_order_id", "" + mOrder.getId());
        params.put("star", "" + star);
        // Empty string when no tag is selected.
        params.put("label", "" + sb.toString());
        params.put("content", "" + content);
        // Request id 122 is passed through to the callbacks, and the map is sent together with the
        // token held on the application class.
        OkHttpUtil.postOkHttpUtil("https://api.freight.example/shipper/order/comment", 122, new MyStringCallback() {
            @Override
            public void onResponseResult(String response, int id) {
                ToastUtils.showShort("感谢您的评价");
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
                // No check on star or on the text is made here; comment() sends whatever is
                // present.
                comment();
                break;
        }
    }
}

/*
 * Sends the driver's trimmed feedback as the single "content" field. Validation and the post both
 * happen in the confirm click. The server's message is toasted on either outcome, and only success
 * closes the screen.
 */
package com.fennonix.dst.city.driver.app.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.blankj.utilcode.util.ToastUtils;
import com.fennonix.dog.borunlibrary.callback.MyStringMsgCallback;
import com.fennonix.dog.borunlibrary.utils.OkHttpUtil;
import com.fennonix.dst.city.driver.app.MyApplication;
import com.fennonix.dst.city.driver.app.R;
import com.fennonix.dst.city.driver.app.base.BaseTitleAcitvity;

import java.util.HashMap;
import java.util.Map;

/**
 * 意见反馈: sends the typed text to /api/help/feedback.
 */
public class FeedBackActivity extends BaseTitleAcitvity {
    EditText et_content;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBackBtn();
        setTitle("意见反馈");
        setContentView(R.layout.activity_feed_back);
    }

    @Override
    public void initData(Bundle bundle) {
    }

    @Override
    public void initView(View view) {
        et_content = (EditText) findViewById(R.id.et_content);
        findViewById(R.id.btn_confirm).setOnClickListener(this);
    }

    @Override
    public void doBusiness(Context mContext) {
    }

    @Override
    public void onWidgetClick(View view) {
        switch (view.getId()) {
            case R.id.btn_confirm:
                // Trimming first means text made only of spaces counts as empty and is not sent.
                String content = et_content.getText().toString().trim();
                if (content.length() == 0) {
                    ToastUtils.showShort("请输入反馈内容");
                    return;
                }
                Map<String, String> map = new HashMap<>();
                map.put("content", content);
                // The callback hands over the server's message on both paths, so the toast text
                // comes from the answer rather than from here.
                OkHttpUtil.postOkHttpUtil("https://city.example/api/help/feedback", 122, new MyStringMsgCallback() {
                    @Override
                    public void onResponseResult(String response, String msg, int code) {
                        ToastUtils.showShort(msg);
                        // Finishing only on success keeps the typed text in place after an error,
                        // so it can be sent again.
                        finish();
                    }

                    @Override
                    public void onResponseResultError(String response, String msg, int code) {
                        ToastUtils.showShort(msg);
                    }
                }, true, MyApplication.token, map);
                break;
        }
    }
}

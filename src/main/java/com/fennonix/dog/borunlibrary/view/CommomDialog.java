/*
 * Builds its views in onCreate from the borun_commom_dialog layout, using the fields the setters
 * have filled. setTitle and the button setters therefore only take effect if called before the
 * dialog is first shown. Touches outside the dialog do not close it, and the listener learns which
 * button was pressed.
 */
package com.fennonix.dog.borunlibrary.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fennonix.dst.city.driver.app.R;

/** Title, content and two buttons; the positive one reports true, the negative one reports false and closes. */
public class CommomDialog extends Dialog implements View.OnClickListener {
    private final String content;
    private final OnCloseListener listener;
    /**
     * These defaults apply unless the setters replace them.
     */
    private String title = "提示";
    private String positiveName = "确定";
    private String negativeName = "取消";

    public interface OnCloseListener {
        void onClick(Dialog dialog, boolean confirm);
    }

    public CommomDialog(Context context, int themeResId, String content, OnCloseListener listener) {
        super(context, themeResId);
        this.content = content;
        this.listener = listener;
    }

    public CommomDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public CommomDialog setPositiveButton(String name) {
        positiveName = name;
        return this;
    }

    public CommomDialog setNegativeButton(String name) {
        negativeName = name;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.borun_commom_dialog);
        setCanceledOnTouchOutside(false);
        ((TextView) findViewById(R.id.borun_title)).setText(title);
        ((TextView) findViewById(R.id.borun_content)).setText(content);
        TextView submit = findViewById(R.id.borun_submit);
        TextView cancel = findViewById(R.id.borun_cancel);
        submit.setText(positiveName);
        cancel.setText(negativeName);
        submit.setOnClickListener(this);
        cancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.borun_submit) {
            // The dialog stays open on confirm, so the listener has to dismiss it.
            listener.onClick(this, true);
        } else {
            // Any view other than borun_submit counts as cancel, and the dialog closes after the
            // listener runs.
            listener.onClick(this, false);
            dismiss();
        }
    }
}

/*
 * Shows the borun_custom_dialog layout in a Dialog with the caller's theme; a touch outside does
 * not close it, and setCancelable is left to the caller.
 */
package com.fennonix.dog.borunlibrary.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.fennonix.dst.city.driver.app.R;

/** Loading dialog: a spinner and 加载中…. */
public class CustomDialog extends Dialog {
    public CustomDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.borun_custom_dialog);
        setCanceledOnTouchOutside(false);
    }
}

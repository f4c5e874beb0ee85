/*
 * A modal password prompt built on the borun_password_dialog layout. onCreate finds the
 * PasswordInputViewNew and wires the submit button, which first calls the ViewClickListener and
 * then dismisses the dialog. The listener has to be set before the button is pressed. getPassword
 * works only once the dialog has been shown, since input is found in onCreate.
 */
package com.fennonix.dog.borunlibrary.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import com.fennonix.dst.city.driver.app.R;

/** Asks for the 6-digit wallet password; the confirm button calls the ViewClickListener. */
public class PasswordDialog extends Dialog {
    private PasswordInputViewNew input;
    private ViewClickListener listener;

    public interface ViewClickListener {
        void click();
    }

    public PasswordDialog(Activity activity) {
        super(activity, R.style.borun_dialog);
    }

    public void setViewClickListener(ViewClickListener listener) {
        this.listener = listener;
    }

    public String getPassword() {
        return input.getOriginText();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.borun_password_dialog);
        input = findViewById(R.id.borun_password);
        findViewById(R.id.borun_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // click() runs before dismiss(), so getPassword() can still be read from inside
                // it.
                listener.click();
                dismiss();
            }
        });
    }
}

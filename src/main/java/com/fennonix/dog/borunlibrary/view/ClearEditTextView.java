/*
 * updateClear removes and re-adds the right compound drawable on every focus or text change and
 * keeps the other three drawables. A touch released over that drawable empties the text, and
 * startShake adds a sideways shake.
 */
package com.fennonix.dog.borunlibrary.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;

import com.fennonix.dst.city.driver.app.R;

/** EditText with a clear button on the right, shown while it has focus and text. */
public class ClearEditTextView extends AppCompatEditText {
    private Drawable clear;

    public ClearEditTextView(Context context) {
        this(context, null);
    }

    public ClearEditTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // A right drawable set in the layout is reused; otherwise borun_edit_clear becomes the
        // button.
        clear = getCompoundDrawables()[2];
        if (clear == null) {
            clear = ContextCompat.getDrawable(context, R.drawable.borun_edit_clear);
        }
        // setCompoundDrawables draws with the drawable's own bounds, so they are set here once.
        clear.setBounds(0, 0, clear.getIntrinsicWidth(), clear.getIntrinsicHeight());
        updateClear();
    }

    private void updateClear() {
        Drawable[] d = getCompoundDrawables();
        setCompoundDrawables(d[0], d[1], hasFocus() && length() > 0 ? clear : null, d[3]);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updateClear();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // onTextChanged can run from the superclass constructor while clear is still null.
        if (clear != null) {
            updateClear();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // This clears the text only when the button is showing and the release lands in the right
        // padding area that holds it. The event still goes to super for normal cursor handling.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() > getWidth() - getTotalPaddingRight()) {
            setText("");
        }
        return super.onTouchEvent(event);
    }

    /** Shakes sideways counts times. */
    public void startShake(int counts) {
        TranslateAnimation shake = new TranslateAnimation(0, 10, 0, 0);
        // CycleInterpolator repeats a sine wave counts times within 1000 ms, moving up to 10 px
        // each way; e.g. a count of 5 gives 200 ms per cycle.
        shake.setInterpolator(new CycleInterpolator(counts));
        shake.setDuration(1000);
        startAnimation(shake);
    }
}

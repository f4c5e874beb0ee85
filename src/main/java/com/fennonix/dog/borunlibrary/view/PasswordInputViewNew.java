/*
 * An EditText that draws MAX boxes, with one filled circle per typed character, instead of its
 * text. The constructor caps input at MAX with a LengthFilter, asks for a numeric password
 * keyboard and hides the cursor and background. onDraw paints from length() alone. onTextChanged
 * calls the OnFinishListener whenever the text reaches MAX characters.
 */
package com.fennonix.dog.borunlibrary.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatEditText;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;

/** Numeric input drawn as 6 boxes with a dot for each typed digit. */
public class PasswordInputViewNew extends AppCompatEditText {
    private static final int MAX = 6;
    private final Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dot = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnFinishListener onFinishListener;

    public interface OnFinishListener {
        void setOnPasswordFinished();
    }

    public PasswordInputViewNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        border.setStyle(Paint.Style.STROKE);
        // Stroke width is one density unit (1 dp), and every box is inset by it on each side, so
        // neighbouring boxes sit two strokes apart.
        border.setStrokeWidth(getResources().getDisplayMetrics().density);
        border.setColor(Color.GRAY);
        dot.setColor(Color.BLACK);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX)});
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        setCursorVisible(false);
        setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Example: a view 600 px wide and 90 px high gives w = 100, so box 1 spans x 100+s to
        // 200-s and its dot sits at (150, 45) with radius min(100, 90)/6 = 15.
        float w = getWidth() / (float) MAX;
        float h = getHeight();
        float s = border.getStrokeWidth();
        for (int i = 0; i < MAX; i++) {
            canvas.drawRect(i * w + s, s, (i + 1) * w - s, h - s, border);
        }
        for (int i = 0; i < length(); i++) {
            canvas.drawCircle(i * w + w / 2, h / 2, Math.min(w, h) / 6, dot);
        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // Fires on every change that leaves exactly MAX characters, including deleting and
        // retyping the last digit.
        if (onFinishListener != null && text.length() == MAX) {
            onFinishListener.setOnPasswordFinished();
        }
    }

    public void setPasswordColor(int color) {
        dot.setColor(color);
        invalidate();
    }

    public void setOnFinishListener(OnFinishListener listener) {
        onFinishListener = listener;
    }

    public String getOriginText() {
        return getText().toString();
    }

    public int getMaxPasswordLength() {
        return MAX;
    }
}

/*
 * Builds a plate keyboard panel once, on the activity's content frame, and types into one
 * EditText. The panel starts hidden and shows when showKeyboard is called. setPage rebuilds every
 * key row for one of two pages and records the page in isProvince. onClick appends a key's
 * character and moves from the province page to the letter page after that first character. It
 * goes back to provinces whenever the field becomes empty, and the done key only hides the panel.
 */
package com.fennonix.dst.city.driver.app.utils;

import android.app.Activity;
import android.text.Editable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.fennonix.dst.city.driver.app.R;

/**
 * Licence-plate keyboard for one EditText, laid over the bottom of the activity's content:
 * province abbreviations while the field is empty, then letters (no I, O) and digits.
 */
public class KeyboardUtil implements View.OnClickListener {
    /**
     * 31 keys at 8 per row give rows of 8, 8, 8 and 7, so one invisible filler is added.
     */
    private static final String PROVINCES = "京津沪渝冀豫云辽黑湘皖鲁新苏浙赣鄂桂甘晋蒙陕吉闽贵粤青藏川宁琼";
    /**
     * 34 keys at 10 per row give rows of 10, 10, 10 and 4, so the last row gets 6 fillers. The row
     * breaks fall by index, not along the keyboard rows this order follows.
     */
    private static final String LETTERS = "1234567890QWERTYUPASDFGHJKLZXCVBNM";
    private Activity activity;
    private EditText editText;
    private View panel;
    private LinearLayout keys;
    private Button btnSwitch;
    private boolean isProvince;

    public KeyboardUtil(Activity activity, EditText editText) {
        this.activity = activity;
        this.editText = editText;
        FrameLayout content = activity.findViewById(android.R.id.content);
        // Inflated against content only to get layout params, with attachToRoot false. It is then
        // added with bottom gravity, so it sits over the bottom of the screen's own views, which
        // keep their size.
        panel = LayoutInflater.from(activity).inflate(R.layout.kb_keyboard, content, false);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        content.addView(panel, params);
        panel.setVisibility(View.GONE);
        keys = panel.findViewById(R.id.kb_keys);
        btnSwitch = panel.findViewById(R.id.kb_switch);
        btnSwitch.setOnClickListener(this);
        panel.findViewById(R.id.kb_delete).setOnClickListener(this);
        panel.findViewById(R.id.kb_done).setOnClickListener(this);
    }

    public void showKeyboard() {
        // An empty field opens on the province page; a field that already has text opens on
        // letters.
        setPage(editText.getText().length() == 0);
        panel.setVisibility(View.VISIBLE);
    }

    public void hideKeyboard() {
        panel.setVisibility(View.GONE);
    }

    public boolean isShow() {
        return panel.getVisibility() == View.VISIBLE;
    }

    /**
     * Clears and recreates all rows and keys on every call: on show, on each switch, after each
     * first character and whenever the field empties.
     */
    private void setPage(boolean province) {
        isProvince = province;
        btnSwitch.setText(province ? "ABC" : "省份");
        String chars = province ? PROVINCES : LETTERS;
        int columns = province ? 8 : 10;
        keys.removeAllViews();
        LinearLayout row = null;
        for (int i = 0; i < chars.length(); i++) {
            // A new row starts at each multiple of columns. Index 0 always opens one, so row is
            // set before the first key is added.
            if (i % columns == 0) {
                row = new LinearLayout(activity);
                keys.addView(row);
            }
            Button key = (Button) LayoutInflater.from(activity).inflate(R.layout.kb_key, row, false);
            key.setText(chars.substring(i, i + 1));
            key.setOnClickListener(this);
            row.addView(key);
        }
        // Pads the last row so its keys keep the width of the others.
        for (int i = chars.length() % columns; i > 0 && i < columns; i++) {
            // With 34 letters, i runs from 4 to 9 and adds 6 blanks. When the count divides
            // evenly, i starts at 0 and the i > 0 test skips padding.
            View blank = LayoutInflater.from(activity).inflate(R.layout.kb_key, row, false);
            // INVISIBLE rather than GONE, so each blank still takes its share of the row width.
            blank.setVisibility(View.INVISIBLE);
            row.addView(blank);
        }
    }

    @Override
    public void onClick(View view) {
        Editable text = editText.getText();
        switch (view.getId()) {
            case R.id.kb_switch:
                setPage(!isProvince);
                break;
            case R.id.kb_delete:
                // Delete on an empty field leaves the text alone but still resets to the province
                // page below.
                if (text.length() > 0) {
                    text.delete(text.length() - 1, text.length());
                }
                // Erasing the last character returns to provinces, the same rule showKeyboard
                // applies.
                if (text.length() == 0) {
                    setPage(true);
                }
                break;
            case R.id.kb_done:
                hideKeyboard();
                break;
            default:
                // Any click not on the three control buttons is taken to come from a character key
                // and is cast to Button.
                text.append(((Button) view).getText());
                editText.setSelection(editText.getText().length());
                // Only the first character is taken from the province page. The letter page then
                // stays until switched or until the field empties.
                if (isProvince) {
                    setPage(false);
                }
                break;
        }
    }
}

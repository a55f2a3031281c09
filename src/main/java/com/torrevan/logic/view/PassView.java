/*
 * Six-digit code entry made of a row of boxes with a transparent EditText laid over them. The
 * EditText receives all keyboard input. After every change a watcher copies each character into
 * its box and notifies the listener. Once six characters are present it hides the keyboard and
 * fires onFinish and onInputComplete. Focus changes and taps drive the soft keyboard, and each
 * show or hide is also reported to the listener. The listener starts as a no-op, so callbacks work
 * before setOnFinishInput is called.
 */
package com.torrevan.logic.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrevan.baselib.utils.GetResUtils;

/**
 * 验证码输入框：一排方格显示已输入的数字，输满后回调
 */
public class PassView extends FrameLayout {
    /**
     * This length sets the box count, the input length filter and the completion check, so
     * changing it changes all three.
     */
    private static final int CODE_LENGTH = 6;
    private final TextView[] boxes = new TextView[CODE_LENGTH];
    private final EditText editText;
    private PassInputListener listener = new PassInputListener() {
    };

    public PassView(Context context) {
        this(context, null);
    }

    public PassView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Each box is 40 dp square with a margin of one eighth of that: at density 2 that is 80 px
        // with 10 px on each side.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
        int margin = size / 8;
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER);
        for (int i = 0; i < CODE_LENGTH; i++) {
            TextView box = new TextView(context);
            box.setGravity(Gravity.CENTER);
            box.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            box.setTextColor(Color.parseColor("#333333"));
            box.setBackgroundResource(GetResUtils.getDrawableId(context, "edf_pass_box"));
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.setMargins(margin, 0, margin, 0);
            row.addView(box, lp);
            boxes[i] = box;
        }
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        // 透明输入框盖在方格上，接收键盘输入
        editText = new EditText(context);
        editText.setBackgroundColor(Color.TRANSPARENT);
        // Transparent text and background plus a hidden cursor keep the real input invisible, so
        // the digits appear only in the boxes.
        editText.setTextColor(Color.TRANSPARENT);
        editText.setCursorVisible(false);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        // The filter caps input at six characters, so the completion branch fires when the length
        // reaches exactly six and further keystrokes are dropped.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(CODE_LENGTH)});
        // Full width and the same height as the boxes; it is added after the row, so it sits on
        // top and receives the touches.
        addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, size));
        editText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    showKeyboard();
                } else {
                    hideKeyboard();
                }
            }
        });
        // A tap on an already-focused field produces no focus change, so this handler reopens the
        // keyboard after the user has dismissed it.
        editText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showKeyboard();
            }
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                for (int i = 0; i < CODE_LENGTH; i++) {
                    // Boxes past the current length are blanked, which also clears them after a
                    // deletion. For example, with "123" boxes 0 to 2 show 1, 2 and 3, and boxes 3
                    // to 5 are empty.
                    boxes[i].setText(i < s.length() ? String.valueOf(s.charAt(i)) : "");
                }
                listener.onChange();
                // Runs on every change that leaves six digits, including deleting and retyping or
                // setText with a full string, so onFinish can fire more than once.
                if (s.length() == CODE_LENGTH) {
                    hideKeyboard();
                    listener.onFinish();
                    listener.onInputComplete();
                }
            }
        });
    }

    public void setOnFinishInput(PassInputListener listener) {
        this.listener = listener;
    }

    public String getStrPassword() {
        return editText.getText().toString();
    }

    public void clearInput() {
        // Setting empty text runs the watcher first, so onChange fires before onClear.
        editText.setText("");
        listener.onClear();
    }

    public void clearPassword() {
        clearInput();
    }

    private void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        listener.onKeyboardShown();
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        listener.onKeyboardHidden();
    }
}

// Stand-in for MNPasswordEditText (com.github.maning0303), which no registry serves.
// Only the members the app uses, written from its callers. No attrs: the length is 6.
package com.maning.pswedittextlibrary;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * A fixed-length code input: one box per character. The listener hears every change and whether
 * all boxes are filled.
 */
public class MNPasswordEditText extends EditText {

    public interface OnTextChangeListener {
        void onTextChange(String text, boolean isComplete);
    }

    /**
     * The box count is fixed at 6 here, while the library reads it from an XML attribute.
     */
    private static final int MAX_LENGTH = 6;

    private final Paint boxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF box = new RectF();
    private OnTextChangeListener onTextChangeListener;

    public MNPasswordEditText(Context context) {
        this(context, null);
    }

    public MNPasswordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_LENGTH)});
        setInputType(InputType.TYPE_CLASS_NUMBER);
        setCursorVisible(false);
        setBackgroundColor(Color.TRANSPARENT);
        boxPaint.setStyle(Paint.Style.STROKE);
        boxPaint.setStrokeWidth(getResources().getDisplayMetrics().density);
        boxPaint.setColor(Color.parseColor("#CCCCCC"));
        textPaint.setTextAlign(Paint.Align.CENTER);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (onTextChangeListener != null) {
                    onTextChangeListener.onTextChange(s.toString(), s.length() == MAX_LENGTH);
                }
            }
        });
    }

    public void setOnTextChangeListener(OnTextChangeListener listener) {
        onTextChangeListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float gap = 8 * getResources().getDisplayMetrics().density;
        float size = Math.min((getWidth() - gap * (MAX_LENGTH - 1)) / MAX_LENGTH, getHeight() - boxPaint.getStrokeWidth());
        float left = (getWidth() - size * MAX_LENGTH - gap * (MAX_LENGTH - 1)) / 2;
        float top = (getHeight() - size) / 2;
        textPaint.setColor(getCurrentTextColor());
        textPaint.setTextSize(getTextSize());
        String text = getText().toString();
        // Each typed character is drawn in plain view inside a square outline, while the library
        // also offers other box styles and can hide the characters.
        for (int i = 0; i < MAX_LENGTH; i++) {
            float x = left + i * (size + gap);
            box.set(x, top, x + size, top + size);
            canvas.drawRect(box, boxPaint);
            if (i < text.length()) {
                float baseline = box.centerY() - (textPaint.descent() + textPaint.ascent()) / 2;
                canvas.drawText(text.substring(i, i + 1), box.centerX(), baseline, textPaint);
            }
        }
    }
}

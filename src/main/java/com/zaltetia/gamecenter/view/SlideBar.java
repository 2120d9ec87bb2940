/*
 * Vertical index strip that draws the labels of indexLetters in 27 equal rows and maps touches to
 * those rows. onLayout derives the row height and text size. onDraw paints a grey background
 * during a touch, then draws the labels with the touched row in an accent colour. onTouchEvent
 * records the touch, notifies the listener and asks for a redraw. Touch mapping divides by
 * itemHeight, which is only set in onLayout.
 */
package com.zaltetia.gamecenter.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class SlideBar extends View {

    /**
     * This order defines both the drawn rows and the touch indexes: row i is always
     * indexLetters[i].
     */
    private static final String indexLetters[] = {
            "#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z",
    };

    private int width;
    private int height;
    private Paint backgroundPaint, textPaint;

    private float touchY, touchX;
    private boolean touching;
    private Rect textBounds;
    private float itemHeight;
    private OnSelectListener selectListener;  //字母选择监听
    /**
     * -1 means no highlight. drawLetters only compares this value with loop indexes, so any
     * out-of-range value also highlights nothing.
     */
    private int selectedIndex = -1;

    public interface OnSelectListener{
        //选中某个字母
        void onLetterSelected(String text);
        //清除选中字母
        void onLetterCleared(String text);
    }

    public SlideBar(Context context) {
        super(context);
        initPaints(context);
    }

    public SlideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints(context);
    }

    public SlideBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints(context);
    }

    /**
     * 初始化
     * @param context
     */
    private void initPaints(Context context){
        textBounds = new Rect();

        textPaint = new Paint();
        textPaint.setColor(Color.parseColor("#333333"));

        //背景画笔
        backgroundPaint = new Paint();
        backgroundPaint.setColor(Color.LTGRAY);
        backgroundPaint.setAntiAlias(true);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if(changed){
            width = getMeasuredWidth();
            // Height leaves out the vertical padding, so the rows fill the padded area; with 540
            // px left, itemHeight is 540 / 27 = 20.
            height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
            itemHeight = height * 1.0f / indexLetters.length;

            // Text size is 75% of the smaller of width and row height: width 30 and itemHeight 20
            // give 15.
            float radius = width > itemHeight ? itemHeight : width;
            int textSize = (int) (radius * 0.75f);
            //设置字母的大小
            textPaint.setTextSize(textSize);
        }
    }

    /**
     * 绘制字母
     * @param canvas
     */
    private void drawLetters(Canvas canvas){
        for(int i = 0; i < indexLetters.length; i++){
            String text = indexLetters[i];
            if(i == selectedIndex){
                textPaint.setColor(Color.parseColor("#FA5F35"));
            }else{
                textPaint.setColor(Color.parseColor("#333333"));
            }

            textPaint.getTextBounds(text, 0, text.length(), textBounds);

            float textX = (width - textBounds.width()) / 2f;
            // Sets the baseline half the glyph height below the row's middle, plus top padding:
            // itemHeight 20, bounds height 10 and i = 2 give 55 plus padding.
            float textY = (itemHeight * i) + (itemHeight + textBounds.height()) / 2f + getPaddingTop();

            canvas.drawText(text, textX, textY, textPaint);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawBackground(canvas);

        drawLetters(canvas);
    }

    /**
     * 绘制背景
     * @param canvas
     */
    private void drawBackground(Canvas canvas){
        if(touching){
            RectF rectF = new RectF(0, 0, width, height + getPaddingTop() + getPaddingBottom());
            canvas.drawRect(rectF, backgroundPaint);
        }
    }

    private String getHint(){
        // Math.floor rather than an int cast keeps touches just above the first row at -1, so they
        // return null instead of the first label. touchY 45, padding 5 and itemHeight 20 give row
        // 2, which is B.
        int index = (int) Math.floor((touchY - getPaddingTop()) / itemHeight);
        if(index >= 0 && index < indexLetters.length){
            return indexLetters[index];
        }
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Returning true keeps the later MOVE, UP and CANCEL events coming to this view. A
                // touch at x > 0 reports a letter, x < 0 reports a clear, and x exactly 0 reports
                // nothing. Outside the rows the listener receives null.
                touching = true;
                touchX = event.getX();
                touchY = event.getY();
                if(selectListener != null && touchX > 0){
                    selectListener.onLetterSelected(getHint());
                }
                if(selectListener != null && touchX < 0){
                    selectListener.onLetterCleared(getHint());
                }
                selectedIndex = (int) Math.floor((touchY - getPaddingTop()) / itemHeight);
                postInvalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                // Uses the release position, so the clear callback gets the letter under the
                // finger when it lifts, or null.
                touchY = event.getY();
                if(selectListener != null){
                    selectListener.onLetterCleared(getHint());
                }
                selectedIndex = -1;
                postInvalidate();
                return true;
        }
        return super.onTouchEvent(event);
    }

    public void setOnSelectListener(OnSelectListener listener){
        this.selectListener = listener;
    }
}

/*
 * A vertical LinearLayout with a content TextView and a toggle TextView that collapses long text
 * to shrinkLines lines and expands it with a height animation. setText shows the text unlimited
 * and posts applyState, because the line count is only known after layout. applyState hides the
 * toggle when the text fits, and otherwise sets the label and the line limit from the shrink flag.
 * A toggle click runs toggle, which flips the flag, animates the content height to the height of
 * the new state and notifies the optional listener.
 */
package com.zaltetia.gamecenter.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltetia.gamecenter.R;

/**
 * 可以展开/收起的文字: 超过收起行数时显示"全文"按钮, 点击后带动画展开, 再点"收起"
 */
public class TextViewExpandableAnimation extends LinearLayout {

    private static final String TEXT_EXPAND = "全文";
    private static final String TEXT_SHRINK = "收起";

    private final TextView contentView;
    private final TextView toggleView;
    /**
     * 收起时显示的行数
     */
    private int shrinkLines;
    private int animationDuration;
    /**
     * true 为收起状态
     */
    private boolean shrink = true;
    private OnStateChangeListener onStateChangeListener;

    public interface OnStateChangeListener {
        void onStateChange(boolean shrink);
    }

    public TextViewExpandableAnimation(Context context) {
        this(context, null);
    }

    public TextViewExpandableAnimation(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TextViewExpandableAnimation);
        // Defaults are 4 collapsed lines, 300ms, #333333 content text at 14sp converted to pixels
        // and #4A90E2 toggle text; both TextViews apply the pixel size with COMPLEX_UNIT_PX.
        shrinkLines = typedArray.getInt(R.styleable.TextViewExpandableAnimation_tvea_shrinkLines, 4);
        animationDuration = typedArray.getInt(R.styleable.TextViewExpandableAnimation_tvea_animationDuration, 300);
        int textColor = typedArray.getColor(R.styleable.TextViewExpandableAnimation_tvea_textContentColor, Color.parseColor("#333333"));
        float textSize = typedArray.getDimension(R.styleable.TextViewExpandableAnimation_tvea_textContentSize,
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics()));
        int toggleColor = typedArray.getColor(R.styleable.TextViewExpandableAnimation_tvea_textToggleColor, Color.parseColor("#4A90E2"));
        typedArray.recycle();

        contentView = new TextView(context);
        contentView.setTextColor(textColor);
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        addView(contentView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        toggleView = new TextView(context);
        toggleView.setTextColor(toggleColor);
        toggleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        // The toggle's top padding is one third of the text size, e.g. 42px text gives 14px.
        toggleView.setPadding(0, (int) (textSize / 3), 0, 0);
        toggleView.setVisibility(GONE);
        toggleView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle();
            }
        });
        addView(toggleView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setOnStateChangeListener(OnStateChangeListener listener) {
        this.onStateChangeListener = listener;
    }

    public void setText(CharSequence text) {
        contentView.setText(text);
        // Lifting the limit lets the layout report the full line count that isExpandable compares
        // with shrinkLines.
        contentView.setMaxLines(Integer.MAX_VALUE);
        toggleView.setVisibility(GONE);
        // 排版后才知道行数
        contentView.post(new Runnable() {
            @Override
            public void run() {
                applyState();
            }
        });
    }

    /**
     * 设置收起/展开状态(不带动画), 用于列表复用时恢复状态
     */
    public void setShrinkState(boolean shrink) {
        // A call made right after setText still takes effect, because the applyState posted by
        // setText reads the flag when it runs.
        this.shrink = shrink;
        applyState();
    }

    private boolean isExpandable() {
        // False until the content has a layout; e.g. with shrinkLines 4, a 5-line text is
        // expandable and a 4-line text is not.
        return contentView.getLayout() != null && contentView.getLayout().getLineCount() > shrinkLines;
    }

    private void applyState() {
        if (!isExpandable()) {
            toggleView.setVisibility(GONE);
            contentView.setMaxLines(Integer.MAX_VALUE);
            return;
        }
        toggleView.setVisibility(VISIBLE);
        toggleView.setText(shrink ? TEXT_EXPAND : TEXT_SHRINK);
        contentView.setMaxLines(shrink ? shrinkLines : Integer.MAX_VALUE);
    }

    /**
     * 切换状态, 文字高度从当前高度动画到新高度
     */
    private void toggle() {
        // The flag flips first, so the target height, label and listener call below all describe
        // the new state.
        shrink = !shrink;
        final int startHeight = contentView.getHeight();
        // getLineTop(lines) is the bottom of the last shown line, e.g. getLineTop(4) is the bottom
        // of line index 3; vertical padding is added to get the view height.
        int lines = shrink ? shrinkLines : contentView.getLayout().getLineCount();
        final int endHeight = contentView.getLayout().getLineTop(lines)
                + contentView.getCompoundPaddingTop() + contentView.getCompoundPaddingBottom();
        toggleView.setText(shrink ? TEXT_EXPAND : TEXT_SHRINK);
        // When expanding, the limit is lifted before the animation so the growing height uncovers
        // lines. When shrinking, it stays off until the last frame so the text stays drawn while
        // the height shrinks.
        if (!shrink) {
            contentView.setMaxLines(Integer.MAX_VALUE);
        }
        ValueAnimator animator = ValueAnimator.ofInt(startHeight, endHeight);
        animator.setDuration(animationDuration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                ViewGroup.LayoutParams params = contentView.getLayoutParams();
                params.height = (int) animation.getAnimatedValue();
                // On the last frame the fixed height returns to WRAP_CONTENT and the state's line
                // limit is set, so later text or width changes size the view normally.
                if (animation.getAnimatedFraction() >= 1f) {
                    params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    contentView.setMaxLines(shrink ? shrinkLines : Integer.MAX_VALUE);
                }
                contentView.setLayoutParams(params);
            }
        });
        animator.start();
        // Called right after the animation starts, not when it ends.
        if (onStateChangeListener != null) {
            onStateChangeListener.onStateChange(shrink);
        }
    }
}

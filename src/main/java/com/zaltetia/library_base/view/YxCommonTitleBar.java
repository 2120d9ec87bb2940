/*
 * Reusable title bar inflated from a layout, with a title, a left area and a right area, each area
 * showing either an icon or text; a second left icon sits alongside the left area. The
 * three-argument constructor inflates the layout into this view, looks up every child and hides
 * both button areas and their contents. It then hands the XML attributes to applyAttributes, which
 * sets colors, the title, visibility and the icon-or-text choice. After construction the public
 * setters change the same child views directly, and each click setter wraps the caller's listener
 * so that a null listener is ignored at click time.
 */
package com.zaltetia.library_base.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltetia.library_base.R;

/**
 * 公共标题栏
 * 支持修改：背景色、返回按钮文字/隐藏/显示、返回按钮颜色、标题文字、标题文字颜色、右侧按钮文字/隐藏/显示、右侧按钮颜色、右侧按钮文字大小。
 * 返回和右侧按钮可以只显示一个，文字和Icon只能显示其中一个
 */
public class YxCommonTitleBar extends RelativeLayout {

    /**
     * Kept so that applyAttributes can read styled attributes from the same context after
     * construction as well.
     */
    private Context context;

    private RelativeLayout titleBarBg;
    //标题区域
    private TextView titleView;
    //左侧按钮区域
    private RelativeLayout leftLayout;
    /**
     * leftIcon and leftTextView are shown one at a time; leftIcon2 is toggled independently by its
     * own drawable attribute.
     */
    private ImageView leftIcon,leftIcon2;
    private TextView leftTextView;
    //右侧按钮区域
    private RelativeLayout rightLayout;
    private ImageView rightIcon;
    private TextView rightTextView;

    /**
     * Both shorter constructors delegate down to the three-argument one, so inflation and
     * attribute parsing happen once, whichever constructor the framework calls.
     */
    public YxCommonTitleBar(Context context) {
        this(context, null);
    }

    public YxCommonTitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public YxCommonTitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.context = context;

        // attachToRoot is true, so the layout's views become children of this bar and the
        // findViewById calls below can reach them.
        LayoutInflater.from(context).inflate(R.layout.layout_yx_common_titlebar, this, true);

        titleBarBg = findViewById(R.id.rl_titlebar_bg);
        //标题
        titleView = findViewById(R.id.tv_titlebar_title);
        //左侧按钮
        leftLayout = findViewById(R.id.rl_titlebar_left);
        leftIcon = findViewById(R.id.iv_titlebar_left_icon);
        leftIcon2 = findViewById(R.id.iv_titlebar_left_icon2);
        leftTextView = findViewById(R.id.tv_titlebar_left_title);
        // Everything starts hidden, and applyAttributes then decides what becomes visible, so a
        // bar without button attributes shows neither button area.
        leftLayout.setVisibility(GONE);
        leftIcon.setVisibility(GONE);
        leftTextView.setVisibility(GONE);

        //右侧按钮
        rightLayout = findViewById(R.id.rl_titlebar_right);
        rightIcon = findViewById(R.id.iv_titlebar_right_icon);
        rightTextView = findViewById(R.id.tv_titlebar_right_title);
        rightLayout.setVisibility(GONE);
        rightIcon.setVisibility(GONE);
        rightTextView.setVisibility(GONE);


        applyAttributes(attrs);
    }


    /**
     * Reads the YxCommonTitleBar styleable set and applies it. Each missing attribute falls back
     * to a fixed default: white for text colors, 13 sp for the right text and false for button
     * visibility. Because it overwrites visibility and text, calling it again later replaces
     * anything set through the setters.
     */
    public void applyAttributes(AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.YxCommonTitleBar);
        if (null == typedArray) {
            return;
        }

        //标题栏背景色
        int bgColor = typedArray.getColor(R.styleable.YxCommonTitleBar_title_background_color, Color.parseColor("#595959"));
        titleBarBg.setBackgroundColor(bgColor);

        //标题
        String title = typedArray.getString(R.styleable.YxCommonTitleBar_title_text);
        int titleColor = typedArray.getColor(R.styleable.YxCommonTitleBar_title_text_color, Color.parseColor("#FFFFFF"));
        setTitle(title);
        titleView.setTextColor(titleColor);

        //左侧文字或者按钮
        boolean leftVisible = typedArray.getBoolean(R.styleable.YxCommonTitleBar_left_button_visible, false);
        // The visible flag governs only the whole left area; the icon-or-text choice below is
        // still made even when the area stays hidden.
        if(leftVisible){
            leftLayout.setVisibility(VISIBLE);
        }else{
            leftLayout.setVisibility(GONE);
        }
        // -1 marks an absent drawable attribute. Any real resource id selects the icon; otherwise
        // text mode is chosen even when no text attribute was given, leaving a visible but empty
        // TextView.
        int leftDrawableId = typedArray.getResourceId(R.styleable.YxCommonTitleBar_left_button_drawable, -1);
        if(-1 != leftDrawableId){
            //显示图标
            leftIcon.setVisibility(VISIBLE);
            leftTextView.setVisibility(GONE);
            leftIcon.setImageResource(leftDrawableId);
        }else{
            //显示文字
            leftIcon.setVisibility(GONE);
            leftTextView.setVisibility(VISIBLE);
            String leftText = typedArray.getString(R.styleable.YxCommonTitleBar_left_button_text);
            int leftTextColor = typedArray.getColor(R.styleable.YxCommonTitleBar_left_button_text_color, Color.parseColor("#FFFFFF"));
            leftTextView.setText(leftText);
            leftTextView.setTextColor(leftTextColor);

        }
        //左2按钮
        int left2DrawableId = typedArray.getResourceId(R.styleable.YxCommonTitleBar_left2_button_drawable, -1);
        // The second icon's visibility is set only from its own drawable attribute, not from
        // left_button_visible.
        if(-1 != left2DrawableId){
            leftIcon2.setVisibility(VISIBLE);
            leftIcon2.setImageResource(left2DrawableId);
        }else{
            leftIcon2.setVisibility(GONE);
        }

        //右侧文字或者按钮
        boolean rightVisible = typedArray.getBoolean(R.styleable.YxCommonTitleBar_right_button_visible, false);
        if(rightVisible){
            rightLayout.setVisibility(VISIBLE);
        }else{
            rightLayout.setVisibility(GONE);
        }
        int rightDrawableId = typedArray.getResourceId(R.styleable.YxCommonTitleBar_right_button_drawable, -1);
        if(-1 != rightDrawableId){
            //显示图标
            rightIcon.setVisibility(VISIBLE);
            rightTextView.setVisibility(GONE);
            rightIcon.setImageResource(rightDrawableId);
        }else{
            //显示文字
            rightIcon.setVisibility(GONE);
            rightTextView.setVisibility(VISIBLE);
            String rightText = typedArray.getString(R.styleable.YxCommonTitleBar_right_button_text);
            // Read as a whole number and applied in sp below, so a value of 16 gives 16 sp text.
            int rightTextSize = typedArray.getInteger(R.styleable.YxCommonTitleBar_right_button_text_size, 13);
            int rightTextColor = typedArray.getColor(R.styleable.YxCommonTitleBar_right_button_text_color, Color.parseColor("#FFFFFF"));

            rightTextView.setText(rightText);
            rightTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, rightTextSize);
            rightTextView.setTextColor(rightTextColor);
        }

        // Returns the array to the framework, so no attribute may be read from it after this
        // point.
        typedArray.recycle();
    }

    /**
     * 设置标题
     * @param title
     */
    public void setTitle(String title) {
        //设置title最多12个字符,超过显示...
        String showTitle = title;
        // Titles longer than 12 characters keep their first 12 plus an ellipsis: a 15-character
        // title shows characters 1 to 12 followed by "...". Null or empty titles pass through
        // unchanged.
        if(!TextUtils.isEmpty(title) && title.length() > 12){
            showTitle = title.substring(0, 12) + "...";
        }
        titleView.setText(showTitle);
    }

    /**
     * 标题点击事件
     *
     * @param listener
     */
    public void setTitleClickListener(final OnClickListener listener) {
        // The wrapper is installed even for a null listener, so the title becomes clickable but
        // taps do nothing.
        titleView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    listener.onClick(v);
                }
            }
        });
    }

    /**
     * 左侧按钮点击事件
     *
     * @param listener
     */
    public void setLeftClickListener(final OnClickListener listener) {
        // The listener goes on the whole left area rather than on the icon or the text, so a tap
        // anywhere inside it counts.
        leftLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    listener.onClick(v);
                }
            }
        });
    }

    /**
     * 左2侧按钮点击事件
     *
     * @param listener
     */
    public void setLeft2ClickListener(final OnClickListener listener) {
        // Attached to the second icon itself, independently of the left area's listener.
        leftIcon2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    listener.onClick(v);
                }
            }
        });
    }


    /**
     * 右侧按钮点击事件
     *
     * @param listener
     */
    public void setRightClickListener(final OnClickListener listener) {
        // As with the left button, taps are caught on the whole right area.
        rightLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    listener.onClick(v);
                }
            }
        });
    }

    /**
     * The getters return the live child views, so changes made through them bypass the
     * icon-or-text switching that the setters perform.
     */
    public TextView getLeftTextView() {
        return leftTextView;
    }

    public TextView getRightTextView() {
        return rightTextView;
    }

    public TextView getTitleTextView() {
        return titleView;
    }

    public ImageView getLeftImageView() {
        return leftIcon;
    }

    public ImageView getRightImageView() {
        return rightIcon;
    }

    /**
     * 隐藏左侧按钮
     */
    public void hideLeftButton() {
        // Hiding or showing an area keeps its current icon-or-text state, so showLeftButton
        // restores whatever was last chosen.
        leftLayout.setVisibility(GONE);
    }

    /**
     * 显示左侧按钮
     */
    public void showLeftButton() {
        leftLayout.setVisibility(VISIBLE);
    }

    /**
     * 隐藏右侧按钮
     */
    public void hideRightButton() {
        rightLayout.setVisibility(GONE);
    }

    /**
     * 显示右侧按钮
     */
    public void showRightButton() {
        rightLayout.setVisibility(VISIBLE);
    }

    /**
     * 设置左侧按钮图片
     *
     * @param resId
     */
    public void setLeftImage(@DrawableRes int resId) {
        // This does not make the left area visible; if left_button_visible was false,
        // showLeftButton must also be called for the icon to appear.
        leftIcon.setImageResource(resId);
        leftIcon.setVisibility(VISIBLE);
        leftTextView.setVisibility(GONE);
    }

    /**
     * 设置左侧按钮文字
     *
     * @param text
     */
    public void setLeftText(String text) {
        leftTextView.setText(text);
        leftTextView.setVisibility(VISIBLE);
        leftIcon.setVisibility(GONE);
    }

    /**
     * 设置左上角文字颜色
     *
     * @param color
     */
    public void setLeftTextColor(@ColorInt int color) {
        leftTextView.setTextColor(color);
    }

    /**
     * 设置左侧按钮文字大小(sp)
     *
     * @param size
     */
    public void setLeftTextSize(float size) {
        // The one-argument setTextSize interprets the size as sp, the same unit applyAttributes
        // uses on the right side.
        leftTextView.setTextSize(size);
    }

    /**
     * 设置右侧按钮图片
     *
     * @param resId
     */
    public void setRightImage(@DrawableRes int resId) {
        // Switches the right side to icon mode, while the area itself still follows
        // showRightButton and hideRightButton.
        rightIcon.setImageResource(resId);
        rightIcon.setVisibility(VISIBLE);
        rightTextView.setVisibility(GONE);
    }

    /**
     * 设置右侧按钮文字
     *
     * @param text
     */
    public void setRightText(String text) {
        rightTextView.setText(text);
        rightTextView.setVisibility(VISIBLE);
        rightIcon.setVisibility(GONE);
    }

    /**
     * 设置右上角文字颜色
     *
     * @param color
     */
    public void setRightTextColor(@ColorInt int color) {
        rightTextView.setTextColor(color);
    }

    /**
     * 设置右侧按钮文字大小(sp)
     *
     * @param size
     */
    public void setRightTextSize(float size) {
        rightTextView.setTextSize(size);
    }


}

/*
 * Builds Glide RequestOptions presets: center-crop default, uncropped large image, all-corner or
 * selected-corner rounding, circle crop and circular avatar. Each preset call builds a fresh
 * RequestOptions, so a caller chaining more options onto it does not change what other callers
 * get. The remaining short-named methods only forward to these builders. Corner radii arrive in dp
 * and pass through dp2px before reaching the transformations.
 */
package com.zaltetia.gamecenter.utils;

import android.content.res.Resources;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.zaltetia.gamecenter.R;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

/**
 * Glide 加载图片的公用配置,圆角半径的单位都是 dp
 */
public class GlideUtils {

    /**
     * Rounds to the nearest pixel by adding 0.5 before the int cast truncates; e.g. 3dp at density
     * 1.5 gives 4.5 + 0.5 = 5.0, so 5px. The density comes from the system resources, not from a
     * particular Context.
     */
    private static int dp2px(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 默认: 居中裁剪, 灰色占位图
     */
    public static RequestOptions getDefaultOptions() {
        // The same gray drawable is the placeholder while loading and the error image when the
        // load fails.
        return new RequestOptions().centerCrop()
                .placeholder(R.drawable.default_placeholder_gray)
                .error(R.drawable.default_placeholder_gray);
    }

    /**
     * Alias of getDefaultOptions, as are getCommonOptions and getRequestOptions; each call still
     * returns a new instance.
     */
    public static RequestOptions defaultOptions() {
        return getDefaultOptions();
    }

    public static RequestOptions getCommonOptions() {
        return getDefaultOptions();
    }

    public static RequestOptions getRequestOptions() {
        return getDefaultOptions();
    }

    /**
     * 大图: 不裁剪, 只有占位图
     */
    public static RequestOptions getImageOptions() {
        // Same placeholders as the default preset, but with no crop, so the image keeps its own
        // proportions.
        return new RequestOptions()
                .placeholder(R.drawable.default_placeholder_gray)
                .error(R.drawable.default_placeholder_gray);
    }

    /**
     * 四个角都是圆角
     */
    public static RequestOptions getRoundedOptions(int radiusDp) {
        // transforms applies CenterCrop first and RoundedCorners second, so the corners are cut on
        // the already cropped bitmap at the target size.
        return new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(dp2px(radiusDp)))
                .placeholder(R.drawable.default_placeholder_gray)
                .error(R.drawable.default_placeholder_gray);
    }

    public static RequestOptions getRoundOptions(int radiusDp) {
        return getRoundedOptions(radiusDp);
    }

    public static RequestOptions roundOptions(int radiusDp) {
        return getRoundedOptions(radiusDp);
    }

    public static RequestOptions roundCornerOptions(int radiusDp) {
        return getRoundedOptions(radiusDp);
    }

    public static RequestOptions roundedCornerOptions(int radiusDp) {
        return getRoundedOptions(radiusDp);
    }

    /**
     * 只有 cornerType 指定的角是圆角
     */
    public static RequestOptions getCornerOptions(int radiusDp, RoundedCornersTransformation.CornerType cornerType) {
        // The 0 is the margin, so the image fills the whole target; only the corners chosen by
        // cornerType are rounded, e.g. CornerType.TOP rounds just the two upper corners.
        return new RequestOptions()
                .transforms(new CenterCrop(), new RoundedCornersTransformation(dp2px(radiusDp), 0, cornerType))
                .placeholder(R.drawable.default_placeholder_gray)
                .error(R.drawable.default_placeholder_gray);
    }

    public static RequestOptions cornerOptions(int radiusDp, RoundedCornersTransformation.CornerType cornerType) {
        return getCornerOptions(radiusDp, cornerType);
    }

    /**
     * 游戏图标: 15dp 圆角
     */
    public static RequestOptions getIconOptions() {
        // The 15dp goes through dp2px inside getRoundedOptions, e.g. 15 * 3.0 + 0.5 = 45.5, so
        // 45px.
        return getRoundedOptions(15);
    }

    public static RequestOptions logoOptions() {
        return getIconOptions();
    }

    /**
     * 圆形
     */
    public static RequestOptions getCircleOptions() {
        // Circle crop with the gray placeholder; getAvatarOptions differs only in using the
        // default login avatar as placeholder and error image.
        return new RequestOptions().circleCrop()
                .placeholder(R.drawable.default_placeholder_gray)
                .error(R.drawable.default_placeholder_gray);
    }

    /**
     * 用户头像: 圆形, 默认头像占位
     */
    public static RequestOptions getAvatarOptions() {
        return new RequestOptions().circleCrop()
                .placeholder(R.drawable.me_icon_login_default)
                .error(R.drawable.me_icon_login_default);
    }

    public static RequestOptions avatarOptions() {
        return getAvatarOptions();
    }
}

/*
 * Turns every occurrence of a phrase inside a TextView's existing text into a colored, clickable
 * span using the SimpleText library. A click goes to the caller's listener when one is given; with
 * no listener, a click on an agreement title opens the service agreement page.
 */
package com.zaltetia.gamecenter.utils;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.jaychang.st.OnTextClickListener;
import com.jaychang.st.Range;
import com.jaychang.st.SimpleText;
import com.zaltetia.gamecenter.R;
import com.zaltetia.gamecenter.bean.intent.WebViewIntentModel;
import com.zaltetia.gamecenter.constant.Constants;
import com.zaltetia.gamecenter.moduel.common.WebViewActivity;

public class LinkUtils {
    public interface OnLinkTextClick {
        void onLinkClick(View v, String text);
    }


    /**
     * 高亮协议文本
     */
    public static void applyServiceLink(Context context, String colorText, TextView textView, OnLinkTextClick onClickListener) {
        // Uses the app's main color; pass a null listener to get the built-in agreement link.
        applyLink(context, colorText, textView, R.color.yxColorMain, onClickListener);
    }

    /**
     * 用颜色表明注册协议文本
     *
     * @param colorText 需要变色的文本
     * @param textView  需要变色的TextView
     * @param color     要变的颜色
     */

    public static void applyLink(final Context context, String colorText, final TextView textView, int color, final OnLinkTextClick listener) {

        // Reads the text already set on textView and replaces it, so the text must be set before
        // this call. color is a color resource id, as applyServiceLink shows. The normal and
        // pressed colors are the same and both backgrounds are transparent, so a press brings no
        // visible change. all(colorText) marks each match; with no match the text is set back
        // unstyled and nothing is clickable.
        textView.setText(SimpleText.from(textView.getText().toString())
                .all(colorText)
                .textColor(color)
                .pressedTextColor(color)
                .background(R.color.yxColorTrans)
                .pressedBackground(R.color.yxColorTrans)
                .onClick(textView, new OnTextClickListener() {
                    @Override
                    public void onClicked(CharSequence sequence, Range range, Object o) {
                        // A non-null listener always wins. Without one, an agreement title
                        // (《…服务协议》, marks included) opens the service agreement page. Any
                        // other click does nothing.
                        if (listener != null) {
                            listener.onLinkClick(textView, String.valueOf(sequence));
                        } else if (String.valueOf(sequence).endsWith("服务协议》")) {
                            WebViewIntentModel webModel = new WebViewIntentModel();
                            webModel.setTitle("服务协议");
                            webModel.setWebUrl(Constants.getServiceProtocolUrl());
                            WebViewActivity.start(context, webModel);
                        }
                    }
                }));
    }
}

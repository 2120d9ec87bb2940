/*
 * Shows a remote image in a popup whose height follows the image's aspect ratio, with a close
 * button. newInstance stores the URL in the arguments, and onCreate reads it back and dismisses at
 * once if it is null or empty. createView starts two Glide loads of the same URL. The first goes
 * into a custom target that only measures the bitmap and resizes the image view. The second
 * displays the image with a 0.1 thumbnail. Tapping the image calls the click listener, closing the
 * dialog first only for a logged-in user.
 */
package com.zaltetia.gamecenter.dialog;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.zaltetia.gamecenter.R;
import com.zaltetia.gamecenter.utils.UserUtils;
import com.zaltetia.library_base.base.BaseFragmentDialog;
import com.zaltetia.library_base.utils.ImageUtils;

public class PopupImgDialog extends BaseFragmentDialog {

    private String imageUrl;
    private View.OnClickListener clickListener;

    public PopupImgDialog() {
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public static PopupImgDialog newInstance(String imageUrl) {
        PopupImgDialog fragment = new PopupImgDialog();
        Bundle arguments = new Bundle();
        // Stored with putSerializable but read with getString; this works because a String is
        // Serializable and getString returns it as a String.
        arguments.putSerializable("IntentKeyModel", imageUrl);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            imageUrl = getArguments().getString("IntentKeyModel");
        }
        if (TextUtils.isEmpty(imageUrl)) dismiss();
    }

    @Override
    protected View createView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.dialog_adinfo, null);
        ImageView ivClose = (ImageView) view.findViewById(R.id.btn_close);
        final ImageView ivShow = (ImageView) view.findViewById(R.id.iv_show);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        if (getContext() != null) {
            //获取图片宽高
            Glide.with(getContext())
                    .asBitmap()
                    .load(imageUrl)
                    .apply(new RequestOptions().centerCrop())
                    .into(new SimpleTarget() {
                        @Override
                        public void onResourceReady(@NonNull Object resource, @Nullable Transition transition) {
                            resizeImage((Bitmap) resource, transition);
                        }

                        public void resizeImage(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            try {
                                resource = ImageUtils.compressToMaxSize(resource, 100 * 1024L);
                                int w = resource.getWidth();
                                int h = resource.getHeight();
                                ViewGroup.LayoutParams layoutParams = ivShow.getLayoutParams();
                                // Scales the height from the bitmap returned by compressToMaxSize
                                // (limit 100 * 1024 = 102400): a 400 x 200 bitmap with a view
                                // width of 600 gives 200 * 600 / 400 = 300, keeping the 2:1 ratio.
                                layoutParams.height = h * layoutParams.width / w;
                                ivShow.setLayoutParams(layoutParams);

                            } catch (Exception e) {
                                // Any failure here, including an ArithmeticException from a
                                // zero-width bitmap, is only logged, and the view keeps its layout
                                // size.
                                e.printStackTrace();
                            }
                        }
                    });
            // This second load of the same URL does the actual display, showing a tenth-size
            // thumbnail first.
            Glide.with(getContext())
                    .asBitmap()
                    .load(imageUrl)
                    .apply(new RequestOptions().centerCrop())
                    .thumbnail(0.1f)
                    .into(ivShow);
        }

        ivShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses only for a logged-in user; the listener runs either way.
                if (UserUtils.isLoggedIn()) {
                    dismiss();
                }
                if (clickListener != null) {
                    clickListener.onClick(v);
                }
            }
        });
        return view;
    }

    @Override
    public int getWindowAnimations() {
        return R.style.YX_FragmentDialogAnimation;
    }
}

/*
 * Shows an ad image in a dialog, built from an AdInfoModel passed through the fragment arguments.
 * The same image URL is loaded twice through Glide. The first load only measures the bitmap, to
 * give the ImageView a height in proportion to its width. The second load puts the center-cropped
 * picture into that view. Tapping the image opens the ad's link in WebViewActivity when a link
 * exists, and the close button just dismisses.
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
import com.zaltetia.gamecenter.bean.common.AdInfoModel;
import com.zaltetia.gamecenter.bean.intent.WebViewIntentModel;
import com.zaltetia.gamecenter.moduel.common.WebViewActivity;
import com.zaltetia.library_base.base.BaseFragmentDialog;
import com.zaltetia.library_base.utils.ImageUtils;

public class AdInfoDialog extends BaseFragmentDialog {
    private AdInfoModel adInfoModel;

    /**
     * Use this factory rather than the constructor, because onCreate reads the model back from the
     * arguments under the same "IntentKeyModel" key.
     */
    public static AdInfoDialog newInstance(AdInfoModel infoModel) {
        AdInfoDialog dialog = new AdInfoDialog();
        Bundle bundle = new Bundle();
        bundle.putSerializable("IntentKeyModel", infoModel);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments come from newInstance. Without them adInfoModel stays null.
        if (getArguments() != null) {
            adInfoModel = (AdInfoModel) getArguments().getSerializable("IntentKeyModel");
        }
    }

    @Override
    protected View createView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.dialog_adinfo, null);
        ImageView closeButton = (ImageView) view.findViewById(R.id.btn_close);
        final ImageView imageView = (ImageView) view.findViewById(R.id.iv_show);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        // activity is the host held by BaseFragmentDialog. When it is null neither Glide load
        // runs, but the click listeners below are still attached.
        if (activity != null) {
            // This request is used only for its size. The bitmap goes to a SimpleTarget and is
            // never shown, so the view's layout height can be set before the displayed copy
            // arrives.
            Glide.with(activity).asBitmap().load(adInfoModel.getImgUrl())
                    .thumbnail(0.1f)
                    .into(new SimpleTarget() {
                        @Override
                        public void onResourceReady(@NonNull Object resource, @Nullable Transition transition) {
                            fitImageHeight((Bitmap) resource, transition);
                        }

                        public void fitImageHeight(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            //高度根据宽度等比例放缩
                            try {
                                // The bitmap is passed through ImageUtils.compressToMaxSize with a
                                // limit of 100 * 1024 before its width and height are read.
                                resource = ImageUtils.compressToMaxSize(resource, 100 * 1024);
                                int width = resource.getWidth();
                                int height = resource.getHeight();
                                ViewGroup.LayoutParams params = imageView.getLayoutParams();
                                // Multiplying before dividing keeps integer precision. For
                                // example, a layout width of 600 and a 1200x800 bitmap give 600 *
                                // 800 / 1200 = 400.
                                params.height = params.width * height / width;
                                imageView.setLayoutParams(params);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    });

            // This second request is the one that displays the image. Its thumbnail(0.1f) shows a
            // tenth-size preview until the full image is ready.
            Glide.with(activity).asBitmap().load(adInfoModel.getImgUrl())
                    .apply(new RequestOptions().centerCrop())
                    .thumbnail(0.1f)
                    .into(imageView);
        }
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With a null or empty link the tap does nothing. Otherwise the dialog is
                // dismissed before the web page is opened.
                if (!TextUtils.isEmpty(adInfoModel.getLinkUrl())) {
                    dismiss();
                    WebViewIntentModel intentModel = new WebViewIntentModel();
                    intentModel.setWebUrl(adInfoModel.getLinkUrl());
                    WebViewActivity.start(getActivity(), intentModel);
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

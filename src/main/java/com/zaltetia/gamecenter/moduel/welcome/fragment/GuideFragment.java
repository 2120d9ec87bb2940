/*
 * One guide page showing a single drawable image; its position and drawable come in through the
 * arguments set by newInstance and are read back in onCreate. A tap on the image calls the host
 * GuideActivity's enterMain, but only on the page whose position equals the last index of that
 * activity's fragments list.
 */
package com.zaltetia.gamecenter.moduel.welcome.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zaltetia.gamecenter.R;
import com.zaltetia.gamecenter.base.AppBaseFragment;
import com.zaltetia.gamecenter.moduel.welcome.GuideActivity;

public class GuideFragment extends AppBaseFragment implements View.OnClickListener {
    private int position;
    private int drawableRes;
    private ImageView guideImage;
    private View guideView;

    public static GuideFragment newInstance(int position, int drawableRes) {
        GuideFragment fragment = new GuideFragment();
        Bundle args = new Bundle();
        // Kept in arguments rather than only in fields, so the values come back when the framework
        // recreates the fragment.
        args.putInt("position", position);
        args.putInt("drawableRes", drawableRes);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments both fields stay 0.
        if (getArguments() != null) {
            position = getArguments().getInt("position");
            drawableRes = getArguments().getInt("drawableRes");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_guide, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        guideImage = (ImageView) view.findViewById(R.id.iv_guide);
        guideImage.setOnClickListener(this);
        Glide.with(activity).load(drawableRes).into(guideImage);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_guide:
                // With four pages the last index is 3, so only the page created with position 3
                // responds; the host must be a GuideActivity for the casts.
                if (position == ((GuideActivity) activity).fragments.size() - 1) {
                    ((GuideActivity) activity).enterMain();
                }
                break;
            default:
                break;
        }
    }
}

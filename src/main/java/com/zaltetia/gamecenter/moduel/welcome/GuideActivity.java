/*
 * Shows a full-screen, swipeable guide of image pages and then sends the user to the main screen.
 * launch packs an AppJumpModel into the intent, and onCreate reads it back (or uses an empty one),
 * binds views, adjusts the status bar, builds the page list and attaches a pager adapter that
 * serves pages from that list. The public fragments list is shared state: each GuideFragment
 * compares its position with the list's last index. A tap on the last page calls enterMain, which
 * forwards the stored jump model.
 */
package com.zaltetia.gamecenter.moduel.welcome;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.zaltetia.gamecenter.R;
import com.zaltetia.gamecenter.base.AppBaseActivity;
import com.zaltetia.gamecenter.bean.common.AppJumpModel;
import com.zaltetia.gamecenter.moduel.welcome.fragment.GuideFragment;
import com.zaltetia.gamecenter.utils.ConfigUtils;
import com.zaltetia.gamecenter.utils.IntentUtils;
import com.zaltetia.library_base.utils.statusbar.StatusBarUtil;

import java.util.ArrayList;

public class GuideActivity extends AppBaseActivity {
    private FrameLayout outFrame;
    private ViewPager viewPager;
    private AppJumpModel jumpModel;

    public ArrayList<GuideFragment> fragments = new ArrayList<>();

    /**
     * Static entry point; the model travels as a serializable extra under the "AppJumpModel" key,
     * which readIntentModel reads back.
     */
    public static void launch(Context context, AppJumpModel jumpModel) {
        Intent starter = new Intent(context, GuideActivity.class);
        starter.putExtra("AppJumpModel", jumpModel);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        // findViews must run before setupStatusBar and setupViewPager because they use outFrame
        // and viewPager, and initFragments must fill the list before the adapter is attached and
        // asks for its count.
        readIntentModel();
        findViews();
        setupStatusBar();
        initFragments();
        setupViewPager();
    }

    private void setupViewPager() {
        viewPager.setAdapter(new GuidePagerAdapter(getSupportFragmentManager()));
    }

    private void readIntentModel() {
        // A missing extra falls back to an empty model, so jumpModel is not null when enterMain
        // passes it on.
        jumpModel = (AppJumpModel) getIntent().getSerializableExtra("AppJumpModel");
        if (jumpModel == null) {
            jumpModel = new AppJumpModel();
        }
    }

    private class GuidePagerAdapter extends FragmentPagerAdapter {

        public GuidePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // A page view belongs to a fragment when it is that fragment's root view.
            return ((Fragment) object).getView() == view;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }
    }

    private void initFragments() {
        // The positions 0 to 3 given here equal the list indexes, so the fragment at index 3 is
        // the only one whose tap enters the main screen.
        fragments.add(GuideFragment.newInstance(0, R.drawable.main_icon_tab_bar_home_selected));
        fragments.add(GuideFragment.newInstance(1, R.drawable.main_icon_tab_bar_kaifu_selected));
        fragments.add(GuideFragment.newInstance(2, R.drawable.main_icon_tab_bar_income_selected));
        fragments.add(GuideFragment.newInstance(3, R.drawable.main_icon_tab_bar_me_selected));
    }

    private void setupStatusBar() {
        // Below API 19 the window is made full-screen; from 19 on, StatusBarUtil makes the status
        // bar translucent over outFrame instead.
        if (Build.VERSION.SDK_INT < 19) {
            try {
                requestWindowFeature(Window.FEATURE_NO_TITLE);
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            StatusBarUtil.setTranslucentForView(activity, 0, outFrame);
        }
    }

    private void findViews() {
        outFrame = (FrameLayout) findViewById(R.id.fl_out);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
    }

    public void enterMain() {
        // Records that the guide was seen and clears full-screen mode before starting the main
        // screen with the jump model read at creation.
        ConfigUtils.setGuideShown(true);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        IntentUtils.startMainWithJump(context, jumpModel);
    }

    /**
     * Left empty so the back key does nothing; the guide can only be left by tapping its last
     * page.
     */
    @Override
    public void onBackPressed() {
    }
}

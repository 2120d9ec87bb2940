/*
 * Confirmation screen shown after a withdrawal returns a new balance. Back and both title-bar
 * buttons open the main screen at the Me tab instead of returning to the withdraw form.
 */
package com.zaltetia.gamecenter.moduel.me;

import android.os.Bundle;

import com.zaltetia.gamecenter.R;
import com.zaltetia.gamecenter.base.AppBaseActivity;
import com.zaltetia.gamecenter.moduel.home.MainActivity;
import com.zaltetia.gamecenter.utils.IntentUtils;
import com.zaltetia.library_base.utils.statusbar.StatusBarUtil;
import com.zaltetia.library_base.view.YxCommonTitleBar;

public class TCoinWithdrawResultActivity extends AppBaseActivity {

    private YxCommonTitleBar titlebar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tcoin_withdraw_result);

        initTitleBar();
        // Runs after initTitleBar because it needs the title bar view.
        StatusBarUtil.setTranslucentForView(activity, 0, titlebar);
    }

    private void initTitleBar() {
        titlebar = (YxCommonTitleBar) findViewById(R.id.titlebar);
        titlebar.setLeftClickListener(v -> onBackPressed());
        titlebar.setRightClickListener(v -> onBackPressed());
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back does not just finish this screen; it starts the main screen
        // at TAB_ME through IntentUtils.
        IntentUtils.startMainAtPosition(context, MainActivity.TAB_ME);
    }
}

/*
 * Shows a message center with one system-messages entry and an unread-count badge. onResume reads
 * the count from ConfigUtils and updates the badge each time the screen comes to the foreground.
 * Tapping the entry opens the system messages screen.
 */
package com.zaltetia.gamecenter.moduel.me;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zaltetia.gamecenter.R;
import com.zaltetia.gamecenter.base.AppBaseActivity;
import com.zaltetia.gamecenter.utils.ConfigUtils;
import com.zaltetia.gamecenter.utils.IntentUtils;
import com.zaltetia.library_base.view.YxCommonTitleBar;
import com.zaltetia.library_base.view.YxSettingItemView;

public class MsgCenterActivity extends AppBaseActivity implements View.OnClickListener {

    private YxCommonTitleBar titleBar;
    private YxSettingItemView settingItem;
    private TextView msgCountView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg_center);
        setMainStatusBar();
        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reading the count here rather than in onCreate makes the badge update again when the
        // user comes back from the messages screen.
        refreshMsgCount();
    }

    private void refreshMsgCount() {
        int count = ConfigUtils.getNoReadMsgCount();
        if (count > 0) {
            msgCountView.setVisibility(View.VISIBLE);
            // Counts above 99 are capped in the text: 150 shows as "99+" and 7 shows as "7".
            msgCountView.setText(count > 99 ? "99+" : count + "");
        } else {
            // A count of zero or less hides the badge and clears its text.
            msgCountView.setVisibility(View.GONE);
            msgCountView.setText("");
        }
    }

    private void initViews() {
        titleBar = findViewById(R.id.titlebar);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        settingItem = findViewById(R.id.item_system_msg);
        // The activity itself handles this click, and onClick tells the entry apart by its view
        // id.
        settingItem.setOnClickListener(this);
        msgCountView = findViewById(R.id.tv_msg_count);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.item_system_msg:
                IntentUtils.startSystemMessages(context);
                break;
        }
    }
}

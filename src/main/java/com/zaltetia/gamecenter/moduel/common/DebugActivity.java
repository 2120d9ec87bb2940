/*
 * Debug screen for choosing which server environment the app talks to: release, pre-release, test,
 * or a local address typed by the user. The four check boxes behave as one radio group through
 * onClick, which clears the others whenever one is tapped. On creation, the box matching
 * EnvironmentConfig's current environment is checked. Pressing save writes the chosen environment
 * key, and for local also the typed URL, through EnvironmentConfig. It then restarts the app so it
 * comes up under the stored setting.
 */
package com.zaltetia.gamecenter.moduel.common;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.zaltetia.gamecenter.R;
import com.zaltetia.gamecenter.http.EnvironmentConfig;
import com.zaltetia.library_base.base.YxBaseActivity;
import com.zaltetia.library_base.utils.AppUtils;
import com.zaltetia.library_base.utils.ToastUtils;
import com.zaltetia.library_base.view.YxCommonTitleBar;

/**
 * Description:debug页面
 */
public class DebugActivity extends YxBaseActivity implements View.OnClickListener {
    private YxCommonTitleBar titleBar;
    private Button saveButton;
    /**
     * These are check boxes, not radio buttons, so keeping exactly one checked is done by hand in
     * onClick.
     */
    private CheckBox releaseCheckBox, debugCheckBox, localCheckBox,preReleaseCheckBox;
    private TextView releaseTextView, debugTextView, preReleaseTextView;
    private EditText localEditText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_debug);
        initViews();
    }

    private void initViews() {
        titleBar = (YxCommonTitleBar) findViewById(R.id.titlebar);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        releaseCheckBox = (CheckBox) findViewById(R.id.rb_release);
        debugCheckBox = (CheckBox) findViewById(R.id.rb_debug);
        saveButton = (Button) findViewById(R.id.btn_save);
        saveButton.setOnClickListener(this);
        releaseTextView = (TextView) findViewById(R.id.tv_release);
        debugTextView = (TextView) findViewById(R.id.tv_debug);
        localCheckBox = (CheckBox) findViewById(R.id.rb_local);
        localEditText = (EditText) findViewById(R.id.et_local);
        preReleaseCheckBox = (CheckBox) findViewById(R.id.rb_pre_release);
        preReleaseTextView = (TextView) findViewById(R.id.tv_pre_release);
        // The labels are display text only. Saving stores the environment key, not these strings.
        // The local field is pre-filled so the local option can be saved without typing.
        releaseTextView.setText("https://release.example");
        preReleaseTextView.setText("http://prerelease.example");
        debugTextView.setText("http://test.example");
        localEditText.setText("http://10.0.8.81:8080");
        // Any value other than the three named keys, including the release key itself, falls
        // through to checking the release box.
        if (EnvironmentConfig.getCurrentEnv().equals("HTTP_ENV_DEBUG")) {
            debugCheckBox.setChecked(true);
        } else if (EnvironmentConfig.getCurrentEnv().equals("HTTP_ENV_LOCAL")) {
            localCheckBox.setChecked(true);
        }else if (EnvironmentConfig.getCurrentEnv().equals("HTTP_ENV_PRE_RELEASE")) {
            preReleaseCheckBox.setChecked(true);
        } else {
            releaseCheckBox.setChecked(true);
        }
        releaseCheckBox.setOnClickListener(this);
        preReleaseCheckBox.setOnClickListener(this);
        debugCheckBox.setOnClickListener(this);
        localCheckBox.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // A CheckBox toggles itself on click before this listener runs, so each branch sets all
        // four boxes explicitly. Without that, tapping an already checked box would leave none
        // selected.
        switch (view.getId()) {
            case R.id.rb_release:
                debugCheckBox.setChecked(false);
                localCheckBox.setChecked(false);
                preReleaseCheckBox.setChecked(false);
                releaseCheckBox.setChecked(true);
                break;
            case R.id.rb_pre_release:
                debugCheckBox.setChecked(false);
                localCheckBox.setChecked(false);
                preReleaseCheckBox.setChecked(true);
                releaseCheckBox.setChecked(false);
                break;
                case R.id.rb_debug:
                debugCheckBox.setChecked(true);
                localCheckBox.setChecked(false);
                preReleaseCheckBox.setChecked(false);
                releaseCheckBox.setChecked(false);
                break;
            case R.id.rb_local:
                debugCheckBox.setChecked(false);
                localCheckBox.setChecked(true);
                preReleaseCheckBox.setChecked(false);
                releaseCheckBox.setChecked(false);
                break;
            case R.id.btn_save:
                // Boxes are tested in a fixed order: debug, local, then pre-release. Anything
                // else, including no box checked, saves the release key.
                if (debugCheckBox.isChecked()) {
                    EnvironmentConfig.saveConfigHttpEnv("HTTP_ENV_DEBUG");
                }else if (localCheckBox.isChecked()){
                    String url = localEditText.getText().toString();
                    // An empty field leaves the stored local URL unchanged but still switches to
                    // the local environment.
                    if (!TextUtils.isEmpty(url)){
                        EnvironmentConfig.saveLocalHttpUrl(url);
                    }
                    EnvironmentConfig.saveConfigHttpEnv("HTTP_ENV_LOCAL");
                } else if (preReleaseCheckBox.isChecked()){
                    EnvironmentConfig.saveConfigHttpEnv("HTTP_ENV_PRE_RELEASE");
                }else {
                    EnvironmentConfig.saveConfigHttpEnv("HTTP_ENV_RELEASE");
                }
                ToastUtils.show("重新启动");
                // Restarting right after saving lets the app start again under the newly stored
                // environment.
                AppUtils.restartApp();
                break;
        }
    }
}

/*
 * Inherits all WeChat callback handling from the social SDK's WXCallbackActivity.
 */
package com.zaltetia.gamecenter.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}

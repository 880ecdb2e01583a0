/*
 * Activity that inherits all of its behavior from WXCallbackActivity.
 */
package com.valmevik.browser.wxapi

import com.umeng.socialize.weixin.view.WXCallbackActivity

class WXEntryActivity : WXCallbackActivity()

package com.chuanglan.shanyan_sdk.view;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Stand-in for the ShanYan SDK's one-key login page. The stand-in answers without a page (see
 * auth.OpenAuthTask), so M, the page on screen, stays null.
 */
public class ShanYanOneKeyActivity extends Activity {
    public static WeakReference<ShanYanOneKeyActivity> M;
}

package com.umeng.socialize.utils;

import android.content.Context;

/**
 * Stand-in for the Umeng share SDK's holder of the application context, which UMShareAPI.get
 * fills.
 */
public class DeviceConfigInternal {
    public static Context context;
}

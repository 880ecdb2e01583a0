package com.umeng.socialize;

/**
 * Stand-in for the Umeng share SDK's options. The stand-in's sign-in always answers with the
 * profile, so the option changes nothing.
 */
public class UMShareConfig {
    public void isNeedAuthOnGetUserInfo(boolean need) {
    }
}

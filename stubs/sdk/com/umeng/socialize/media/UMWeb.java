package com.umeng.socialize.media;

/**
 * Stand-in for the Umeng share SDK's web link to share (see ShareAction).
 */
public class UMWeb {
    public UMWeb(String url) {
    }
}

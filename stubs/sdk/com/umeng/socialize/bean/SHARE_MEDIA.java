package com.umeng.socialize.bean;

/**
 * Stand-in for the Umeng share SDK's platform enum: the platforms the app signs in and shares
 * with.
 */
public enum SHARE_MEDIA {
    QQ, QZONE, WEIXIN, WEIXIN_CIRCLE
}

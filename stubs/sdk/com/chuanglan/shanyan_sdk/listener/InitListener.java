package com.chuanglan.shanyan_sdk.listener;

/**
 * Stand-in for the ShanYan SDK's init callback (see OneKeyLoginManager.init).
 */
public interface InitListener {
    void getInitStatus(int code, String result);
}

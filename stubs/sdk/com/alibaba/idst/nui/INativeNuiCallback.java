package com.alibaba.idst.nui;

/**
 * Stand-in for the Alibaba NUI speech SDK's callback (see NativeNui).
 */
public interface INativeNuiCallback {
    int onNuiNeedAudioData(byte[] buffer, int length);

    void onNuiEventCallback(Constants.NuiEvent event, int resultCode, int arg2, KwsResult kwsResult, AsrResult asrResult);

    void onNuiAudioStateChanged(Constants.AudioState state);

    void onNuiAudioRMSChanged(float rms);

    void onNuiVprEventCallback(Constants.NuiVprEvent event);
}

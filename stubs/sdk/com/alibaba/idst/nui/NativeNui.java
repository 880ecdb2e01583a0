package com.alibaba.idst.nui;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * Stand-in for the Alibaba NUI speech SDK (a native, device-side recogniser that no registry
 * serves). It recognises no speech: startDialog opens the audio, reads one buffer through the
 * callback, and then reports the text that the system property stub.nui.text gives (read at the
 * call) as the recogniser would: sentence start, a partial result for each growing prefix, and
 * sentence end, each as {"payload": {"result": text}}. With no text set, or when no audio can be
 * read, it reports EVENT_ASR_ERROR and closes the audio. The callbacks run on the calling thread.
 */
public class NativeNui {
    /** Return and result codes (the stand-in's own). */
    public static final int SUCCESS = 0;
    public static final int ERROR_NOT_INITIALIZED = -1;
    public static final int ERROR_NO_SPEECH = -2;
    private static final NativeNui INSTANCE = new NativeNui();

    private INativeNuiCallback callback;
    private boolean dialogOpen;

    public static NativeNui GetInstance() {
        return INSTANCE;
    }

    public synchronized int initialize(INativeNuiCallback callback, String parameters, Constants.LogLevel level, boolean saveLog) {
        this.callback = callback;
        return SUCCESS;
    }

    public synchronized int setParams(String params) {
        return callback == null ? ERROR_NOT_INITIALIZED : SUCCESS;
    }

    public int startDialog(Constants.VadMode mode, String params) {
        INativeNuiCallback callback;
        synchronized (this) {
            callback = this.callback;
            if (callback == null) {
                return ERROR_NOT_INITIALIZED;
            }
            dialogOpen = true;
        }
        callback.onNuiAudioStateChanged(Constants.AudioState.STATE_OPEN);
        // 20 ms of 16 kHz mono 16-bit audio
        byte[] buffer = new byte[640];
        String text = System.getProperty("stub.nui.text");
        if (callback.onNuiNeedAudioData(buffer, buffer.length) < 0 || TextUtils.isEmpty(text)) {
            callback.onNuiEventCallback(Constants.NuiEvent.EVENT_ASR_ERROR, ERROR_NO_SPEECH, 0, null, null);
            stopDialog();
            return SUCCESS;
        }
        callback.onNuiEventCallback(Constants.NuiEvent.EVENT_SENTENCE_START, SUCCESS, 0, null, result(""));
        for (int end = text.offsetByCodePoints(0, 1); end < text.length(); end = text.offsetByCodePoints(end, 1)) {
            callback.onNuiEventCallback(Constants.NuiEvent.EVENT_ASR_PARTIAL_RESULT, SUCCESS, 0, null, result(text.substring(0, end)));
        }
        callback.onNuiEventCallback(Constants.NuiEvent.EVENT_SENTENCE_END, SUCCESS, 0, null, result(text));
        return SUCCESS;
    }

    public int stopDialog() {
        INativeNuiCallback callback;
        synchronized (this) {
            callback = this.callback;
            if (!dialogOpen || callback == null) {
                return SUCCESS;
            }
            dialogOpen = false;
        }
        callback.onNuiAudioStateChanged(Constants.AudioState.STATE_CLOSE);
        return SUCCESS;
    }

    public int release() {
        stopDialog();
        synchronized (this) {
            callback = null;
        }
        return SUCCESS;
    }

    private static AsrResult result(String text) {
        return new AsrResult("{\"payload\":{\"result\":" + JSONObject.quote(text) + "}}");
    }
}

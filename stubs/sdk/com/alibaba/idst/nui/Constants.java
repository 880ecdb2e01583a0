package com.alibaba.idst.nui;

/**
 * Stand-in for the Alibaba NUI speech SDK's constants (see NativeNui): the values the app passes
 * and the events and audio states the stand-in reports.
 */
public class Constants {
    public enum LogLevel {
        LOG_LEVEL_VERBOSE
    }

    public enum VadMode {
        TYPE_P2T
    }

    public enum NuiEvent {
        EVENT_SENTENCE_START, EVENT_ASR_PARTIAL_RESULT, EVENT_SENTENCE_END, EVENT_ASR_ERROR
    }

    public enum AudioState {
        STATE_OPEN, STATE_PAUSE, STATE_CLOSE
    }

    /** Speaker-verification events; the stand-in doesn't verify speakers, so it has none. */
    public enum NuiVprEvent {
    }
}

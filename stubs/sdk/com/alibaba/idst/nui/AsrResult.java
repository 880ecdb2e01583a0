package com.alibaba.idst.nui;

/**
 * Stand-in for the Alibaba NUI speech SDK's recognition result: asrResult is the JSON the
 * recogniser sends, {"payload": {"result": text}}.
 */
public class AsrResult {
    public String asrResult;

    AsrResult(String asrResult) {
        this.asrResult = asrResult;
    }
}

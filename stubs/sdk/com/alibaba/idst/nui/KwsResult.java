package com.alibaba.idst.nui;

/**
 * Stand-in for the Alibaba NUI speech SDK's wake-word result; the stand-in spots no wake words.
 */
public class KwsResult {
}

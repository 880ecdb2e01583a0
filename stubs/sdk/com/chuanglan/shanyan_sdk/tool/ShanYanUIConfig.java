package com.chuanglan.shanyan_sdk.tool;

/**
 * Stand-in for the ShanYan SDK's look of the one-key login page. The stand-in shows no page, so
 * the config holds nothing.
 */
public class ShanYanUIConfig {
    private ShanYanUIConfig() {
    }

    public static class Builder {
        public ShanYanUIConfig build() {
            return new ShanYanUIConfig();
        }
    }
}

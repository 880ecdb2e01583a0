package com.cmic.sso.sdk.auth;

/**
 * Stand-in for China Mobile's number-login SDK that ShanYan drives. The stand-in opens no login
 * page of its own, so there is none to quit.
 */
public class AuthnHelper {
    public void quitAuthActivity() {
    }
}

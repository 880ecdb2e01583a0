/*
 * Registers this device with the HTTP API under the IMEI from NTAnalytics; must be called from a
 * coroutine.
 */
package com.valmevik.browser.activity

import cn.nt.lib.analytics.NTAnalytics
import com.valmevik.lib.MiaLib

suspend fun registerMiaDevice() {
    MiaLib.http().mia().registerDevice(NTAnalytics.getIMEI())
}

/*
 * Device-registration payload that carries only the server time, as a Response subtype.
 */
package com.valmevik.lib.http.mia.entity.response

import com.google.gson.annotations.SerializedName

data class RegisterDeviceResponse(@SerializedName("server_time") val timestamp: Long) : Response()

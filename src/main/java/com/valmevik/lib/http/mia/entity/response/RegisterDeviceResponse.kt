package com.valmevik.lib.http.mia.entity.response

import p2.b_2

/**
 * Holds only the server time, the fewest fields of any Response subtype.
 */
data class RegisterDeviceResponse(@b_2("server_time") val timestamp: Long) : Response()

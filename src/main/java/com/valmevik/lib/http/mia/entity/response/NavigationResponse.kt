package com.valmevik.lib.http.mia.entity.response

import java.util.ArrayList

import p2.b_2

/**
 * Like every other Response subtype shown, this one carries server_time.
 */
data class NavigationResponse(
    @b_2("server_time") val timestamp: Long,
    @b_2("list") val categories: ArrayList<NavigationCategory>
) : Response()

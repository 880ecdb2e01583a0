/*
 * Work and test paths plus key for the "ali" HTTP service.
 */
package com.valmevik.lib

data class AliHttpServiceConfig @JvmOverloads constructor(
    var pathWork:String,
    var pathTest:String,
    var key:String = "YOUR_KEY_HERE"
) : HttpServiceConfig("ali")

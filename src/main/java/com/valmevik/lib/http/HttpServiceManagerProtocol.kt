/*
 * One entry point that hands out the mia and ali HTTP service contracts.
 */
package com.valmevik.lib.http

import com.valmevik.lib.http.ali.AliHttpServiceProtocol
import com.valmevik.lib.http.mia.MiaHttpServiceProtocol

interface HttpServiceManagerProtocol {
    fun mia(): MiaHttpServiceProtocol

    fun ali(): AliHttpServiceProtocol
}

/*
 * Sealed base for the payload types, so its subclasses must share its package and module.
 */
package com.valmevik.lib.http.mia.entity.response

sealed class Response

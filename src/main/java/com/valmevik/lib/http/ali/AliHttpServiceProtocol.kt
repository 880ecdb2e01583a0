/*
 * Contract for the ali service: a suspending token fetch that may return null, plus a
 * speech-recognition engine. Its comments describe initialising the engine with a native callback,
 * then starting, stopping and finally releasing it.
 */
package com.valmevik.lib.http.ali

import com.alibaba.idst.nui.INativeNuiCallback
import com.valmevik.lib.AliHttpServiceConfig
import com.valmevik.lib.http.HttpServiceProtocol

interface AliHttpServiceProtocol : HttpServiceProtocol<AliHttpServiceConfig> {
    /**
     * 获取token
     */
    suspend fun token(): String?

    /**
     * 初始化语音识别引擎
     */
    suspend fun initPhoneticRecognition(callback: INativeNuiCallback)

    /**
     * 开始语音识别
     */
    fun startPhoneticRecognition()

    /**
     * 结束语音识别
     */
    fun stopPhoneticRecognition()

    /**
     * 释放语音识别引擎
     */
    fun releasePhoneticRecognition()
}

package com.valmevik.lib.preference.system

import com.valmevik.lib.SystemPreferenceServiceConfig
import com.valmevik.lib.preference.PreferenceServiceProtocol

/**
 * 系统配置协议
 */
interface SystemPreferenceServiceProtocol : PreferenceServiceProtocol<SystemPreferenceServiceConfig> {

    // <editor-fold defaultstate="collapsed" desc="授权">

    /**
     * 是否授权
     */
    var isAuthorized: Boolean

    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="窗口配置">

    /**
     * 当前选中的窗口 ID
     */
    var selectedWindowId: String

    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="夜间模式">

    /**
     * 是否夜间模式
     */
    var isNightMode: Boolean

    // </editor-fold>

    override fun updateConfig(block: SystemPreferenceServiceConfig.() -> Unit) {
        // super.updateConfig locks the same config again. JVM monitors are reentrant, so this
        // nested lock cannot block the thread that already holds it.
        synchronized(config) {
            super.updateConfig(block)
        }
    }
}

package com.valmevik.lib.preference.user

import com.valmevik.lib.UserPreferenceServiceConfig
import com.valmevik.lib.preference.PreferenceServiceProtocol

/**
 * 用户配置协议
 */
interface UserPreferenceServiceProtocol : PreferenceServiceProtocol<UserPreferenceServiceConfig> {

    /**
     * 版本
     */
    var configVersion: String?

    /**
     * 登录窗口的顶部显示方式
     */
    var loginTopType: Int

    var ieIdentification: String?

    var ieIdentificationCustom: String?

    /**
     * 背景音乐
     */
    var backgroundMusic: String?

    /**
     * 图片加载模式
     */
    var ieImageMode: Int?

    /**
     * 首次安装时间
     */
    var installTime: Long?

    /**
     * 取消设置
     */
    var cancelSet: String?

    var miaToastType: Int

    var headToast: Int

    var homeAddMe: Int

    var isVerfly: Int

    /**
     * 搜索引擎
     */
    var searchEngines: String?

    /**
     * 联系我们QQ
     */
    var contactUsQQ: String?

    /**
     * 定位权限
     */
    var locationInfo: Boolean

    /**
     * cookie拦截
     */
    var cookiesIntercept: Boolean

    /**
     * 网址书签排序
     */
    var orderTypeBookmark: Int?

    /**
     * 是否开启广告过滤
     */
    var isOpenAdFilter: Boolean

    var isIEViewOff: Int

    /**
     * 是否开启隐身
     */
    var isIEInvisible: Boolean

    /**
     * 是否开启PC模式
     */
    var isPCStyle: Boolean

    /**
     * 是否开启全屏
     */
    var isFullScreen: Boolean

    // 音效/音乐设置

    /**
     * 点击音效
     */
    var isClickSoundEffectEnable: Boolean

    /**
     * 背景音乐
     */
    var isBackgroundMusicEnable: Boolean

    /**
     * 当前用户信息
     */
    var userInfo: String?

    /**
     * 设置密码
     */
    var password: String?

    /**
     * 是否开启密码
     */
    var isOpenPassword: Boolean

    override fun updateConfig(block: UserPreferenceServiceConfig.() -> Unit) {
        // The lock is taken twice on one object. The nested synchronized in super.updateConfig
        // re-enters the monitor this thread already holds instead of waiting on it.
        synchronized(config) {
            super.updateConfig(block)
        }
    }
}

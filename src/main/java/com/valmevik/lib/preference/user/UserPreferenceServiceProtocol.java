/*
 * Declares the user's settings as getter and setter pairs over a UserPreferenceServiceConfig, on
 * top of the generic preference protocol. The only body is updateConfig. It takes the config
 * object's monitor and then hands the block to the protocol's shared default, so edits made
 * through it from different threads run one after another. Other code reads and writes these
 * values directly, as RecoveryDialog does with isIEViewOff.
 */
package com.valmevik.lib.preference.user;

import com.valmevik.lib.UserPreferenceServiceConfig;
import com.valmevik.lib.preference.PreferenceServiceProtocol;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * 用户配置协议
 */
public interface UserPreferenceServiceProtocol extends PreferenceServiceProtocol<UserPreferenceServiceConfig> {

    /**
     * 版本
     */
    String getConfigVersion();

    void setConfigVersion(String value);

    /**
     * 登录窗口的顶部显示方式
     */
    int getLoginTopType();

    void setLoginTopType(int value);

    String getIeIdentification();

    void setIeIdentification(String value);

    String getIeIdentificationCustom();

    void setIeIdentificationCustom(String value);

    /**
     * 背景音乐
     */
    String getBackgroundMusic();

    void setBackgroundMusic(String value);

    /**
     * 图片加载模式
     */
    Integer getIeImageMode();

    /**
     * The image mode is a boxed Integer, so callers must allow for null, unlike the primitive int
     * settings.
     */
    void setIeImageMode(Integer value);

    /**
     * 首次安装时间
     */
    Long getInstallTime();

    /**
     * The install time is a boxed Long, so it can be null too.
     */
    void setInstallTime(Long value);

    /**
     * 取消设置
     */
    String getCancelSet();

    void setCancelSet(String value);

    int getMiaToastType();

    void setMiaToastType(int value);

    int getHeadToast();

    void setHeadToast(int value);

    int getHomeAddMe();

    void setHomeAddMe(int value);

    /**
     * Returns an int despite the is prefix, and setVerfly takes the same int.
     */
    int isVerfly();

    void setVerfly(int value);

    /**
     * 搜索引擎
     */
    String getSearchEngines();

    void setSearchEngines(String value);

    /**
     * 联系我们QQ
     */
    String getContactUsQQ();

    void setContactUsQQ(String value);

    /**
     * 定位权限
     */
    boolean getLocationInfo();

    void setLocationInfo(boolean value);

    /**
     * cookie拦截
     */
    boolean getCookiesIntercept();

    void setCookiesIntercept(boolean value);

    /**
     * 网址书签排序
     */
    Integer getOrderTypeBookmark();

    /**
     * The bookmark order is boxed like the image mode, so null is possible.
     */
    void setOrderTypeBookmark(Integer value);

    /**
     * 是否开启广告过滤
     */
    boolean isOpenAdFilter();

    void setOpenAdFilter(boolean value);

    /**
     * An int, not a flag. RecoveryDialog checks the radio choice at this index on opening and
     * stores the index of the checked choice when confirmed, for example 2 for the third choice.
     */
    int isIEViewOff();

    void setIEViewOff(int value);

    /**
     * 是否开启隐身
     */
    boolean isIEInvisible();

    void setIEInvisible(boolean value);

    /**
     * 是否开启PC模式
     */
    boolean isPCStyle();

    void setPCStyle(boolean value);

    /**
     * 是否开启全屏
     */
    boolean isFullScreen();

    void setFullScreen(boolean value);

    // 音效/音乐设置

    /**
     * 点击音效
     */
    boolean isClickSoundEffectEnable();

    void setClickSoundEffectEnable(boolean value);

    /**
     * 背景音乐
     */
    boolean isBackgroundMusicEnable();

    void setBackgroundMusicEnable(boolean value);

    /**
     * 当前用户信息
     */
    String getUserInfo();

    void setUserInfo(String value);

    /**
     * 设置密码
     */
    String getPassword();

    void setPassword(String value);

    /**
     * 是否开启密码
     */
    boolean isOpenPassword();

    void setOpenPassword(boolean value);

    /**
     * getConfig() picks the monitor, so two calls through this method on the same config object
     * never run their blocks at the same time.
     */
    @Override
    default void updateConfig(Function1<? super UserPreferenceServiceConfig, Unit> block) {
        // The lock is taken twice on one object. The nested synchronized in super.updateConfig
        // re-enters the monitor this thread already holds instead of waiting on it.
        synchronized (getConfig()) {
            // Runs PreferenceServiceProtocol's default updateConfig body for this service with the
            // same block.
            PreferenceServiceProtocol.DefaultImpls.updateConfig(this, block);
        }
    }
}

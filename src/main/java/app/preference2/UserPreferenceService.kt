/*
 * Typed getters and setters over one SharedPreferences store, each bound to a fixed string key and
 * returning a default when the key is absent. The store defaults to config.pref but can be
 * injected through the constructor, and config is also handed to BasePreferenceService. Key
 * literals are repeated in each getter and its setter rather than shared, so both sides must keep
 * the identical spelling for reads to see writes. Primitive setters write through an editor with
 * apply(), while string setters go through PreferenceSupport.putString.
 */
package app.preference2

import android.content.SharedPreferences
import app.preference.PreferenceSupport
import com.valmevik.lib.UserPreferenceServiceConfig
import com.valmevik.lib.preference.user.UserPreferenceServiceProtocol
import preference.service.BasePreferenceService

/**
 * The preferences parameter lets callers pass another store; otherwise config.pref is read once at
 * construction.
 */
class UserPreferenceService(
    config: UserPreferenceServiceConfig,
    private val preferences: SharedPreferences = config.pref
) : BasePreferenceService<UserPreferenceServiceConfig>(config), UserPreferenceServiceProtocol {
    /**
     * Unset keys yield the given default; a key stored under another type makes getString throw
     * ClassCastException.
     */
    override fun getBackgroundMusic(): String? = preferences.getString("background_music_url", "")

    override fun getCancelSet(): String? = preferences.getString("cancel_set", "")

    /**
     * The key spelling here must match setConfigVersion exactly, or reads will never see the
     * written value.
     */
    override fun getConfigVersion(): String? = preferences.getString("config_verison", "")

    /**
     * The default is a fixed URI string, returned until setContactUsQQ stores another value.
     */
    override fun getContactUsQQ(): String? = preferences.getString(
        "contact_us_qq",
        "mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26jump_from%3Dwebapi%26k%3DYOUR_QQ_GROUP_KEY"
    )

    override fun getCookiesIntercept(): Boolean = preferences.getBoolean("cookies_intercept", false)

    override fun getHeadToast(): Int = preferences.getInt("head_toast", 0)

    override fun getHomeAddMe(): Int = preferences.getInt("home_add_me", 0)

    override fun getIeIdentification(): String? = preferences.getString("ie_identification", "android")

    override fun getIeIdentificationCustom(): String? = preferences.getString("ie_identification_custom", "")

    /**
     * Declared nullable by the interface, but getInt returns a primitive, so the result is never
     * null and is 1 when unset.
     */
    override fun getIeImageMode(): Int? = preferences.getInt("ie_image_mode", 1)

    override fun getInstallTime(): Long? = preferences.getLong("install_time", 0)

    /**
     * Reads the same key that setLocationInfo writes, so both must change together.
     */
    override fun getLocationInfo(): Boolean = preferences.getBoolean("locatton_info", false)

    override fun getLoginTopType(): Int = preferences.getInt("login_top_type", 0)

    override fun getMiaToastType(): Int = preferences.getInt("mia_toast_type", 1)

    override fun getOrderTypeBookmark(): Int? = preferences.getInt("order_type_bookmark", 0)

    override fun getPassword(): String? = preferences.getString("password", "")

    override fun getSearchEngines(): String? = preferences.getString(
        "search_engines",
        "https://m.baidu.com/s?from=YOUR_BAIDU_FROM_ID&word=%s"
    )

    override fun getUserInfo(): String? = preferences.getString("user_info", "")

    override fun isBackgroundMusicEnable(): Boolean = preferences.getBoolean("background_music", true)

    override fun isClickSoundEffectEnable(): Boolean = preferences.getBoolean("click_sound_effect", true)

    override fun isFullScreen(): Boolean = preferences.getBoolean("is_full_screen", false)

    override fun isIEInvisible(): Boolean = preferences.getBoolean("ie_invisible", false)

    /**
     * Returns an Int rather than a Boolean; 2 when the key is unset.
     */
    override fun isIEViewOff(): Int = preferences.getInt("is_ie_view_off", 2)

    override fun isOpenAdFilter(): Boolean = preferences.getBoolean("ad_filter", false)

    override fun isOpenPassword(): Boolean = preferences.getBoolean("is_open_password", false)

    override fun isPCStyle(): Boolean = preferences.getBoolean("pc_style", false)

    override fun isVerfly(): Int = preferences.getInt("is_verfly", 0)

    /**
     * apply() updates the in-memory map at once and writes to disk in the background, so a
     * following getter already sees the new value.
     */
    override fun setHomeAddMe(value: Int) {
        preferences.edit().putInt("home_add_me", value).apply()
    }

    override fun setBackgroundMusic(value: String?) {
        // String setters delegate to PreferenceSupport.putString, which receives the possibly null
        // value unchanged.
        PreferenceSupport.putString(preferences, "background_music_url", value)
    }

    override fun setBackgroundMusicEnable(value: Boolean) {
        preferences.edit().putBoolean("background_music", value).apply()
    }

    override fun setCancelSet(value: String?) {
        PreferenceSupport.putString(preferences, "cancel_set", value)
    }

    override fun setClickSoundEffectEnable(value: Boolean) {
        preferences.edit().putBoolean("click_sound_effect", value).apply()
    }

    override fun setConfigVersion(value: String?) {
        PreferenceSupport.putString(preferences, "config_verison", value)
    }

    override fun setContactUsQQ(value: String?) {
        PreferenceSupport.putString(preferences, "contact_us_qq", value)
    }

    override fun setCookiesIntercept(value: Boolean) {
        preferences.edit().putBoolean("cookies_intercept", value).apply()
    }

    override fun setFullScreen(value: Boolean) {
        preferences.edit().putBoolean("is_full_screen", value).apply()
    }

    override fun setHeadToast(value: Int) {
        preferences.edit().putInt("head_toast", value).apply()
    }

    override fun setIEInvisible(value: Boolean) {
        preferences.edit().putBoolean("ie_invisible", value).apply()
    }

    override fun setIEViewOff(value: Int) {
        preferences.edit().putInt("is_ie_view_off", value).apply()
    }

    override fun setIeIdentification(value: String?) {
        PreferenceSupport.putString(preferences, "ie_identification", value)
    }

    override fun setIeIdentificationCustom(value: String?) {
        PreferenceSupport.putString(preferences, "ie_identification_custom", value)
    }

    override fun setIeImageMode(value: Int?) {
        // edit() runs first, then value!! throws NullPointerException on null, so the opened
        // editor is never applied and nothing is stored.
        preferences.edit().putInt("ie_image_mode", value!!).apply()
    }

    override fun setInstallTime(value: Long?) {
        // Same null rule: a null value throws before apply(), leaving the stored install time
        // unchanged.
        preferences.edit().putLong("install_time", value!!).apply()
    }

    override fun setPCStyle(value: Boolean) {
        preferences.edit().putBoolean("pc_style", value).apply()
    }

    override fun setLocationInfo(value: Boolean) {
        preferences.edit().putBoolean("locatton_info", value).apply()
    }

    override fun setLoginTopType(value: Int) {
        preferences.edit().putInt("login_top_type", value).apply()
    }

    override fun setMiaToastType(value: Int) {
        preferences.edit().putInt("mia_toast_type", value).apply()
    }

    override fun setOpenAdFilter(value: Boolean) {
        preferences.edit().putBoolean("ad_filter", value).apply()
    }

    override fun setOpenPassword(value: Boolean) {
        preferences.edit().putBoolean("is_open_password", value).apply()
    }

    override fun setOrderTypeBookmark(value: Int?) {
        // A null value throws here too, so callers must pass a number.
        preferences.edit().putInt("order_type_bookmark", value!!).apply()
    }

    override fun setPassword(value: String?) {
        // Stored as given; getPassword returns an empty string until this has been called.
        PreferenceSupport.putString(preferences, "password", value)
    }

    override fun setSearchEngines(value: String?) {
        // The getter's default template holds a %s placeholder; a stored value replaces that
        // default entirely.
        PreferenceSupport.putString(preferences, "search_engines", value)
    }

    override fun setUserInfo(value: String?) {
        PreferenceSupport.putString(preferences, "user_info", value)
    }

    override fun setVerfly(value: Int) {
        preferences.edit().putInt("is_verfly", value).apply()
    }

}

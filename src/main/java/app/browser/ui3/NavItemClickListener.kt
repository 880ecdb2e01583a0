/*
 * Handles a tap on a navigation card: it opens the card's link, reports an analytics event chosen
 * by the category name, and records the card in navigation history. The category name comes from
 * the NavItemHolder, which got it from CategoryHolder, and the item is the one bound when the
 * listener was built. The history write runs on a background coroutine after the page has been
 * started, so the tap does not wait for the database.
 */
package app.browser.ui3

import android.app.Activity
import android.text.TextUtils
import android.view.View
import com.valmevik.browser.activity.WindowFragmentActivity
import com.valmevik.lib.MiaLib
import com.valmevik.lib.database.mia.entity.NavigationHistory
import com.valmevik.lib.http.mia.entity.response.NavigationCategory
import com.umeng.analytics.MobclickAgent
import app.browser.ui.SoundClickListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * 导航点击事件处理
 */
class NavItemClickListener(
    private val holder: NavItemHolder,
    private val item: NavigationCategory.Item
) : SoundClickListener {
    /**
     * 点击通知上报，上报类型
     * zuijin 最近浏览
     * star
     * recd 热门推荐
     * game 游戏娱乐
     * study 学习生活
     * video 短视频们的天堂
     * chinoiserie 国风专区
     */
    override fun doClick(v: View) {
        val tag = holder.name
        val context = holder.title.context
        // The view's context must be an Activity, or this cast throws before anything is reported
        // or stored.
        WindowFragmentActivity.start(context as Activity, item.link, false)
        if (!TextUtils.isEmpty(tag)) {
            // Each known name maps to one event id, and a non-empty title is sent as the event
            // label. For example, name "game" with title "Chess" sends navigation_gamewebadd_count
            // labelled "Chess", while an empty title sends the bare event. Names not listed send
            // nothing.
            when (tag) {
                "zuijin" -> {
                    if (TextUtils.isEmpty(item.title)) {
                        MobclickAgent.onEvent(context, "navigation_recentbrowse_click")
                    } else {
                        MobclickAgent.onEvent(context, "navigation_recentbrowse_click", item.title)
                    }
                }
                "chinoiserie" -> {
                    if (TextUtils.isEmpty(item.title)) {
                        MobclickAgent.onEvent(context, "navigation_countrywebadd_count")
                    } else {
                        MobclickAgent.onEvent(context, "navigation_countrywebadd_count", item.title)
                    }
                }
                "game" -> {
                    if (TextUtils.isEmpty(item.title)) {
                        MobclickAgent.onEvent(context, "navigation_gamewebadd_count")
                    } else {
                        MobclickAgent.onEvent(context, "navigation_gamewebadd_count", item.title)
                    }
                }
                "recd" -> {
                    if (TextUtils.isEmpty(item.title)) {
                        MobclickAgent.onEvent(context, "navigation_hotwebadd_count")
                    } else {
                        MobclickAgent.onEvent(context, "navigation_hotwebadd_count", item.title)
                    }
                }
                "star" -> {
                    if (TextUtils.isEmpty(item.title)) {
                        MobclickAgent.onEvent(context, "navigation_starwebadd_count")
                    } else {
                        MobclickAgent.onEvent(context, "navigation_starwebadd_count", item.title)
                    }
                }
                "study" -> {
                    if (TextUtils.isEmpty(item.title)) {
                        MobclickAgent.onEvent(context, "navigation_studywebadd_count")
                    } else {
                        MobclickAgent.onEvent(context, "navigation_studywebadd_count", item.title)
                    }
                }
                "video" -> {
                    if (TextUtils.isEmpty(item.title)) {
                        MobclickAgent.onEvent(context, "navigation_videowebadd_count")
                    } else {
                        MobclickAgent.onEvent(context, "navigation_videowebadd_count", item.title)
                    }
                }
            }
        }
        // When the user's isIEInvisible preference is set, nothing is written to history.
        if (!MiaLib.preference().user().isIEInvisible) {
            GlobalScope.launch(Dispatchers.IO) {
                try {
                    // Entries whose name equals this title are deleted first, so the new entry
                    // replaces them instead of adding a duplicate. TextUtils.equals treats two
                    // null titles as equal.
                    MiaLib.db().mia().navigation().getHistory(0).forEach {
                        if (TextUtils.equals(it.name, item.title)) {
                            MiaLib.db().mia().navigation().delHistory(it)
                        }
                    }
                    // The new entry copies id, title, link, description and cover from the item.
                    // Any exception is swallowed, so a failed write can leave history unchanged or
                    // with the old entry deleted and no new one, and no error is shown.
                    MiaLib.db().mia().navigation().addHistory(
                        NavigationHistory(item.id, item.title, item.link, item.desc, item.cover)
                    )
                } catch (e: Exception) {
                    // ignored
                }
            }
        }
    }
}

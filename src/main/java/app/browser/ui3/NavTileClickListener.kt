/*
 * Handles a tap on the first tile of a navigation category in the same way as the card listener.
 * It opens the link, reports an event picked from the category name, then records the item in
 * history on a background coroutine unless the isIEInvisible preference is set.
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
 * 第一个导航点击事件处理
 */
class NavTileClickListener(
    private val holder: NavTileHolder,
    private val item: NavigationCategory.Item
) : SoundClickListener {

    override fun doClick(v: View) {
    val tag = holder.name
    val context = holder.title.context
    // The holder's view must sit in an Activity context, or this cast throws and the rest of the
    // method never runs.
    WindowFragmentActivity.start(context as Activity, item.link , false)
    // The mapping from category name to event id matches the card listener, and the item title
    // becomes the event label when it is not empty. An unlisted or empty name, such as "" from a
    // category without a name, falls through with no event.
    when(tag){
        "star" -> {
            if (TextUtils.isEmpty(item.title)) {
                MobclickAgent.onEvent(context,"navigation_starwebadd_count")
            } else {
                MobclickAgent.onEvent(context,"navigation_starwebadd_count", item.title)
            }
        }
        "chinoiserie" -> {//国风专区
            if (TextUtils.isEmpty(item.title)) {
                MobclickAgent.onEvent(context,"navigation_countrywebadd_count")
            } else {
                MobclickAgent.onEvent(context,"navigation_countrywebadd_count", item.title)
            }
        }
        "recd" -> {//热门推荐
            if (TextUtils.isEmpty(item.title)) {
                MobclickAgent.onEvent(context,"navigation_hotwebadd_count")
            } else {
                MobclickAgent.onEvent(context,"navigation_hotwebadd_count", item.title)
            }
        }
        "game" -> {//游戏娱乐
            if (TextUtils.isEmpty(item.title)) {
                MobclickAgent.onEvent(context,"navigation_gamewebadd_count")
            } else {
                MobclickAgent.onEvent(context,"navigation_gamewebadd_count", item.title)
            }
        }
        "study" -> {//生活学习
            if (TextUtils.isEmpty(item.title)) {
                MobclickAgent.onEvent(context,"navigation_studywebadd_count")
            } else {
                MobclickAgent.onEvent(context,"navigation_studywebadd_count", item.title)
            }
        }
        "video" -> {//看片的地方
            if (TextUtils.isEmpty(item.title)) {
                MobclickAgent.onEvent(context,"navigation_videowebadd_count")
            } else {
                MobclickAgent.onEvent(context,"navigation_videowebadd_count", item.title)
            }
        }
        "zuijin" -> {//最近浏览
            if (TextUtils.isEmpty(item.title)) {
                MobclickAgent.onEvent(context,"navigation_recentbrowse_click")
            } else {
                MobclickAgent.onEvent(context,"navigation_recentbrowse_click", item.title)
            }
        }
    }
        if (!MiaLib.preference().user().isIEInvisible) {
            // GlobalScope keeps the write going after the view or screen goes away, and the IO
            // dispatcher keeps database work off the main thread.
            GlobalScope.launch(Dispatchers.IO) {
                try {
                    // Deleting every returned entry whose name equals the title before adding
                    // leaves one entry for that title among them, whichever listener added it.
                    MiaLib.db().mia().navigation().getHistory(0).forEach {
                        if (TextUtils.equals(it.name, item.title)) {
                            MiaLib.db().mia().navigation().delHistory(it)
                        }
                    }
                    // Failures in any of these calls are swallowed. The page was already opened,
                    // so the tap still works.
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

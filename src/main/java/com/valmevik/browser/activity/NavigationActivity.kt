/*
 * Shows a screen where a tab strip and a swiping pager present categories of links, with a cover
 * image that follows the selected page. onCreate wires the views and page callbacks, then on an IO
 * coroutine builds a recent category from stored history, puts it ahead of the cached categories
 * and, back on the main thread, attaches the adapter, tab listener and TabLayoutMediator. It then
 * fetches fresh categories from the server and only saves them. The categories list is shared by
 * both page callbacks and updateTabIcon, so its indices must match pager positions.
 */
package com.valmevik.browser.activity

import adapter.NavPageAdapter
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.viewpager2.widget.ViewPager2
import app.browser.ui2.BasePermissionActivity
import app.browser.ui2.NavigationTabConfigurator
import app.util.setOnSoundClickListener
import com.aigestudio.log.Log
import com.bumptech.glide.Glide
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.valmevik.browser.R
import com.valmevik.lib.MiaLib
import com.valmevik.lib.http.mia.entity.response.NavigationCategory
import com.umeng.analytics.MobclickAgent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.browser.ui.SoundClickListener
import app.data.BrowserDataStore

class NavigationActivity : BasePermissionActivity() {
    lateinit var tab: TabLayout
    lateinit var pager: ViewPager2
    lateinit var tabMediator: TabLayoutMediator

    var recentItems  =ArrayList<NavigationCategory.Item>()
    lateinit var recentCategory:NavigationCategory
    /**
     * Backing list for pages and tab icons; index n is pager position n, so the recent category,
     * when present, sits at 0.
     */
    var categories = ArrayList<NavigationCategory>()
    var pagerReady = false
    val tabSelectedListener by lazy {
        NavigationTabListener(this)
    }
    lateinit var ic_cover: ImageView
    companion object {
        const val ZERO_INDEX = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_navigation)
        tab = findViewById(R.id.tab)
        pager = findViewById(R.id.pager)
        ic_cover = findViewById(R.id.ic_cover)

        findViewById<AppCompatImageView>(R.id.home).setOnSoundClickListener(object : SoundClickListener {
            override fun doClick(v: View) {
                val data = ""
                if (TextUtils.isEmpty(data)) {
                    MobclickAgent.onEvent(this@NavigationActivity, "navigation_back0page_click")
                } else {
                    MobclickAgent.onEvent(
                        this@NavigationActivity,
                        "navigation_back0page_click",
                        data
                    )
                }
                onBackPressed()
            }
        })

        pager.offscreenPageLimit=1

        pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)

                // Looks up by pager position, which works because the adapter was built from this
                // same list; a null or empty cover falls back to the fixed image.
                val coverImg = categories[position].cover_img
                if (coverImg != null && coverImg.length > 0) {
                    Glide.with(this@NavigationActivity)
                        .load(categories[position].cover_img)
                        .into(ic_cover)
                } else {
                    // Fallback cover when the category has none
                    Glide.with(this@NavigationActivity)
                        .load("https://static.example/attachment/2021/11/16/61937f64f29e9.png")
                        .into(ic_cover)
                }

            }
        })
        launch(Dispatchers.IO) {
            val mia = MiaLib.db().mia()

            // Each stored history row becomes an Item, with its id narrowed to Int.
            val localBooks = mia.navigation().getHistory(0)
            localBooks.forEach {
                Log.with("最近使用" + it).e()
                recentItems.add(
                    NavigationCategory.Item(
                        it.id.toInt(),
                        1,
                        it.name,
                        it.description,
                        it.url,
                        it.cover_img,
                        ""
                    )
                )
            }
            // The recent category uses id 0, which updateTabIcon checks to pick local drawables
            // instead of loading remote icons.
            recentCategory = NavigationCategory(
                0,
                "",
                "最近浏览",
                "zuijin",
                "",
                "",
                "",
                recentItems,
                NavigationCategory.PageConfig(
                    NavigationCategory.Left("", "", "", "", "", ""),
                    NavigationCategory.Left("", "", "", "", "", ""),
                    NavigationCategory.Left("", "", "", "", "", "")
                )
            )
            // The stored list, saved by an earlier run's server refresh, fills the pages before
            // anything is fetched.
            categories.addAll(BrowserDataStore.getNavigationData())
            // The recent category goes first only when history has rows; with none, the list is
            // just the stored categories.
            if (!categories.contains(recentCategory) && recentItems.size > 0) {
                categories.add(0, recentCategory)
            }
            withContext(Dispatchers.Main) {
                // The first load builds the adapter and mediator; if an adapter already exists,
                // only its list is swapped and redrawn.
                if (pager.adapter == null) {
                    pager.adapter = NavPageAdapter(this@NavigationActivity, categories)
                    tab.addOnTabSelectedListener(tabSelectedListener)
                    tabMediator = TabLayoutMediator(tab, pager, NavigationTabConfigurator(this@NavigationActivity, categories))
                    tabMediator.attach()
                    pager.setCurrentItem(0, true)
                } else {
                    val adapter = pager.adapter as NavPageAdapter
                    adapter.categories = categories
                    adapter.notifyDataSetChanged()
                }
                // Example: with three history rows the recent tab is index 0, so index 1 opens the
                // first stored category; with none, index 0 already is that category. This
                // overrides the setCurrentItem(0) above.
                if (recentItems.size == 0) {
                    pager.setCurrentItem(0, true)
                } else {
                    pager.setCurrentItem(1, true)
                }
                pagerReady = true
            }

            // Refresh the cached navigation data from the server
            val protocol = MiaLib.http().mia()
            // Fresh data is only persisted, so the pager keeps the list it already shows and the
            // new data appears on the next load.
            val navigation = protocol.getNavigation()
            if (navigation != null) {
                BrowserDataStore.saveNavigationData(navigation)
            }
        }
        // Logs the selected category's title; an empty title is logged without a value.
        pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                val title = categories[position].title
                if (TextUtils.isEmpty(title)) {
                    MobclickAgent.onEvent(this@NavigationActivity, "navigation_button_count")
                } else {
                    MobclickAgent.onEvent(this@NavigationActivity, "navigation_button_count", title)
                }
            }
        })

    }

    override fun onDestroy() {
        // The adapter check guards the lateinit mediator, which is assigned only in the branch
        // that first sets the adapter; without it, a destroy before loading finishes would throw
        // on the uninitialized property.
        if (pager.adapter != null && tabMediator.isAttached)
            tabMediator.detach()
        super.onDestroy()
    }


    /**
     * 更新title的icon
     */
    fun updateTabIcon(icon: AppCompatImageView, isSelect: Boolean, pos: Int) {
        // Selection, alpha and the 1.4 scale are set on every call, so the result never depends on
        // the view's earlier state.
        icon.isSelected = isSelect
        icon.alpha = 1f
        icon.scaleX = 1.4f
        icon.scaleY = 1.4f
        // The recent category (id 0) gets the local recent drawables.
        if (categories[pos].id == ZERO_INDEX) {
            if (isSelect)
                icon.setImageResource(R.drawable.navig_zuijin)
            else
                icon.setImageResource(R.drawable.navig_zuijin_n)
        } else {
            // Selected tabs load the category's icon and unselected ones its click_icon, each
            // showing the default placeholder while loading.
            if (isSelect)
                Glide.with(this)
                    .load(categories[pos].icon)
                    .placeholder(R.drawable.ic_nav_def2)
                    .into(icon)
            else
                Glide.with(this)
                    .load(categories[pos].click_icon)
                    .placeholder(R.drawable.ic_nav_def2)
                    .into(icon)
        }
    }

}

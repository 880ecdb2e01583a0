/*
 * Hosts three pages (quick tiles, bookmarks, history) in a ViewPager2, driven by custom tab rows
 * that set the pager's current item. A page-change callback records the selected index in
 * currentPosition and highlights the matching row. The back key and the back icon both read that
 * index to decide whether to close the screen or hand the press to the bookmark page. A broadcast
 * receiver is registered in onCreate and unregistered in onDestroy; while registered, it turns a
 * tapped quick tile into navigation and then closes this screen.
 */
package com.valmevik.browser.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import app.browser.ui2.BasePermissionActivity
import app.browser.ui2.CallbackAdapter
import app.util.ViewClickUtil
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.valmevik.browser.R
import app.browser.ui3.BookmarkFragment
import app.browser.ui3.HistoryFragment
import app.browser.ui3.QuickFragment
import app.browser.ui.SoundClickListener
import app.browser.ui3.ConstantUtil
import app.browser.ui3.Keys

/**
 * 快捷收藏编辑
 */
class QuickEditActivity:BasePermissionActivity() {
    lateinit var tlTabMenu: TabLayout
    lateinit var vpContent: ViewPager2
    lateinit var tvBook : TextView
    lateinit var tvQuick : TextView
    lateinit var tvHistory : TextView
    lateinit var ivQuick : ImageView
    lateinit var ivBook : ImageView
    lateinit var ivHistory : ImageView
    lateinit var backIv:ImageView

    /**
     * Written only by onPageSelected and read by both back handlers; it starts at 0, matching the
     * pager's first page.
     */
    var currentPosition = 0
    val tabTitles = arrayOf("快捷", "书签", "历史")

    companion object{
        const val START_TAB = 0
    }
    override fun onBackPressed() {
        when(currentPosition){
            1 ->{
                try {
                    // The page at index 1 is expected to be a BookmarkFragment; if the cast fails,
                    // the exception is caught and printed and nothing else happens. On this page
                    // the press goes to the fragment, and the activity does not finish here.
                    val bookmarkFragment = fragments[currentPosition] as BookmarkFragment
                    bookmarkFragment.getItemType()
                }catch (e:Exception){
                    e.printStackTrace()
                }

            }
            else -> {
                finish()
            }
        }
    }

    /**
     * The list index is the page index used by the adapter, the tab rows and the back handlers, so
     * index 1 must hold the bookmark page.
     */
    var fragments = ArrayList<Fragment>()

    /**
     * A tile tapped on the quick tab opens its link (the bookmark and history tiles open those
     * screens, as on the home page), and this screen closes.
     */
    private val quickLinkReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // An intent with no link extra returns here, before finish, so the screen stays open.
            when (val link = intent.getStringExtra(Keys.LINK) ?: return) {
                "BOOK_TYPE_URL" -> BookmarkTwoActivity.start(this@QuickEditActivity)
                "HISTORY_TYPE_URL" -> HistoryActivity.start(this@QuickEditActivity)
                else -> WindowFragmentActivity.open(this@QuickEditActivity, link, false)
            }
            // Runs after each of the three branches, so any tile that carries a link closes this
            // screen once the next one has been started.
            finish()
        }
    }

    override fun onDestroy() {
        // Pairs with the registration in onCreate; the receiver is live for the whole time between
        // the two calls.
        unregisterReceiver(quickLinkReceiver)
        super.onDestroy()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_webview_url)
        // Registered before the views are bound, so a broadcast can arrive as soon as the activity
        // exists.
        registerReceiver(quickLinkReceiver, IntentFilter(ConstantUtil.ACTION_CLOSE_QUICK_FRAGMENT))
        tlTabMenu = findViewById(R.id.tl_tab_menu)
        vpContent = findViewById(R.id.vp_content)
        tvBook = findViewById(R.id.tv_book)
        tvQuick = findViewById(R.id.tv_quick)
        tvHistory = findViewById(R.id.tv_history)
        ivBook = findViewById(R.id.iv_book)
        ivHistory = findViewById(R.id.iv_history)
        ivQuick = findViewById(R.id.iv_quick)
        backIv = findViewById(R.id.back_iv)

        val llQuick = findViewById<LinearLayout>(R.id.ll_quick)
        ViewClickUtil.setClickListener(llQuick, object :SoundClickListener{
            override fun doClick(v: View) {
                // Setting currentItem fires onPageSelected, which updates the highlight and
                // currentPosition, so the click handlers only move the pager.
                vpContent.currentItem = 0
            }

        })

        val llBook = findViewById<LinearLayout>(R.id.ll_book)
        ViewClickUtil.setClickListener(llBook, object :SoundClickListener{
            override fun doClick(v: View) {
                vpContent.currentItem = 1
            }

        })
        val llHistory = findViewById<LinearLayout>(R.id.ll_history)
        ViewClickUtil.setClickListener(llHistory, object :SoundClickListener{
            override fun doClick(v: View) {
                vpContent.currentItem = 2
            }

        })
        ViewClickUtil.setClickListener(backIv, object :SoundClickListener{
            override fun doClick(v: View) {
                // Same rule as onBackPressed: on the bookmark page the tap goes to
                // BookmarkFragment; on the other pages the screen finishes.
                when(currentPosition){
                    1 ->{
                        try {
                            val bookmarkFragment = fragments[currentPosition] as BookmarkFragment
                            bookmarkFragment.getItemType()
                        }catch (e:Exception){
                            e.printStackTrace()
                        }

                    }
                    else -> {
                        finish()
                    }
                }
            }

        })

        // The add order must match the indices above and the order of the tab rows in the layout.
        // After a recreation the pager shows the fragments it restored (tagged "f" + position).
        fragments.add(supportFragmentManager.findFragmentByTag("f0") ?: QuickFragment())
        fragments.add(supportFragmentManager.findFragmentByTag("f1") ?: BookmarkFragment())
        fragments.add(supportFragmentManager.findFragmentByTag("f2") ?: HistoryFragment())

        val adapter = object : FragmentStateAdapter(this) {
            // Returns the instance already held in the list, so each page position maps to the
            // same fragment object that the back handlers cast.
            override fun createFragment(position: Int): Fragment { return fragments[position] }

            override fun getItemCount(): Int { return fragments.size }
        }

        vpContent.adapter = adapter

        val callbackAdapter = CallbackAdapter(this)

        // Links the TabLayout to the pager so that the tab selection follows page swipes; the tab
        // setup itself is done by CallbackAdapter.
        val mediator = TabLayoutMediator(tlTabMenu, vpContent, callbackAdapter)
        mediator.attach()

        vpContent.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)

                // Stored before the visuals change, so a back press right after a swipe sees the
                // new page.
                currentPosition = position

                // Exactly one arrow icon is visible, and one title is full white while the other
                // two use #80ffffff, which is white at about half opacity. For example, position 2
                // shows ivHistory and brightens tvHistory.
                when (position) {
                    0 -> {
                        ivQuick.visibility = View.VISIBLE
                        ivBook.visibility = View.GONE
                        ivHistory.visibility = View.GONE
                        tvQuick.setTextColor(Color.parseColor("#ffffff"))
                        tvBook.setTextColor(Color.parseColor("#80ffffff"))
                        tvHistory.setTextColor(Color.parseColor("#80ffffff"))
                    }
                    1 -> {
                        ivQuick.visibility = View.GONE
                        ivBook.visibility = View.VISIBLE
                        ivHistory.visibility = View.GONE
                        tvBook.setTextColor(Color.parseColor("#ffffff"))
                        tvHistory.setTextColor(Color.parseColor("#80ffffff"))
                        tvQuick.setTextColor(Color.parseColor("#80ffffff"))
                    }
                    2 -> {
                        ivQuick.visibility = View.GONE
                        ivBook.visibility = View.GONE
                        ivHistory.visibility = View.VISIBLE
                        tvQuick.setTextColor(Color.parseColor("#80ffffff"))
                        tvHistory.setTextColor(Color.parseColor("#ffffff"))
                        tvBook.setTextColor(Color.parseColor("#80ffffff"))
                    }
                }
            }
        })
    }

}

/*
 * Hosts a stack of web-view fragments, one per browsing window, inside a single activity. An
 * incoming intent carries a Window record, and handleIntent saves it to the database off the main
 * thread. It then either reveals the fragment already showing that URL or hides the others and
 * adds a new one, registering it in windowFragments. The open-window count on the bottom bar is
 * read from the database on each start and after each intent. Choices from the more and hold
 * dialogs are forwarded to the tracked fragments, and back presses drop the visible window from
 * the list and the database until none remain, when the activity finishes.
 */
package com.valmevik.browser.activity

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageButton
import androidx.constraintlayout.widget.ConstraintLayout

import com.valmevik.browser.R
import com.valmevik.browser.util.FastClickCheck
import com.valmevik.lib.MiaLib
import com.valmevik.lib.database.mia.entity.WebHistory
import com.valmevik.lib.database.mia.entity.Window
import com.umeng.analytics.MobclickAgent

import app.browser.ui2.BasePermissionActivity
import app.browser.ui2.WindowLoginPromptListener
import base.startTypedActivity
import app.dialog.HoldItemDialog
import app.dialog.MoreDialogFragment
import app.dialog.MoreItem
import app.dialog.OpenIeToastDialog
import app.browser.ui.SoundClickListener
import app.browser.ui3.X5WebViewFragment

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

// Reports a Umeng event, attaching the title only when it is not empty
private fun onUmEvent(context: Context, key: String, title: String) {
    if (TextUtils.isEmpty(title)) {
        MobclickAgent.onEvent(context, key)
    } else {
        MobclickAgent.onEvent(context, key, title)
    }
}

class WindowFragmentActivity : BasePermissionActivity(), SoundClickListener, MoreDialogFragment.MoreListener, HoldItemDialog.HoldActionListener {
    /**
     * Fragments created by handleIntent, in insertion order; onBackPressed shows index 0 after
     * removing the visible one, and menu actions go to all of them, hidden ones included.
     */
    val windowFragments = mutableListOf<X5WebViewFragment>()

    lateinit var windowNum: TextView
    lateinit var moreDialog: MoreDialogFragment
    lateinit var bottomView: ConstraintLayout
    lateinit var moreButton: AppCompatImageButton

    override fun getKey(): String {
        super<SoundClickListener>.getKey()
        return "click_effect_sound"
    }

    fun handleIntent(intent: Intent) {
        // The !! makes a missing extra throw, so any intent delivered here needs a Window under
        // this key, as open supplies.
        val window: Window = intent.getParcelableExtra("key_extra_window")!!
        val isBackOpen: Boolean = intent.getBooleanExtra("key_is_back_open", false)

        // Fragment transactions run only after the database write completes.
        launch {
            withContext(Dispatchers.IO) {
                MiaLib.db().mia().window().addWindow(window)
            }

            // When isBackOpen is true the window is only saved, and the visible fragment stays as
            // it was.
            if (!isBackOpen) {
                // Matches by current URL, so if two windows show the same page the first one in
                // the list is chosen.
                val fragment = windowFragments.find { it.window?.urlCurrent == window.urlCurrent }
                fragment?.let { found ->
                    supportFragmentManager.beginTransaction().apply {
                        // Hides every fragment the manager holds, not just tracked windows, before
                        // showing the match in the same transaction.
                        supportFragmentManager.fragments.forEach { hide(it) }
                        show(found)
                    }.commitAllowingStateLoss()
                } ?: kotlin.run {
                    try {
                        // Hiding is committed in its own transaction before the add; the catch
                        // does nothing, so an exception ends this branch and the code after the if
                        // still runs.
                        supportFragmentManager.beginTransaction().apply { windowFragments.forEach { hide(it) } }.commitAllowingStateLoss()
                        supportFragmentManager
                                .beginTransaction()
                                .add(R.id.container, X5WebViewFragment(webHistory).apply {
                                    arguments = Bundle().apply {
                                        putParcelable("key_extra_window", window)
                                    }
                                    // Registered inside apply, so the list grows before the add
                                    // transaction commits.
                                    windowFragments.add(this)
                                })
                                .commitAllowingStateLoss()
                    } catch (e: Exception) {
                    }
                }
            }
            moreButton.isEnabled = true
            updateWindowNum()
        }

    }

    // Refreshes the open-window count shown on the bottom bar
    fun updateWindowNum() {
        // Counts rows in the window table rather than windowFragments, so windows saved with
        // isBackOpen are included; three saved windows with one fragment shows 3.
        launch(Dispatchers.IO) {
            val count = MiaLib.db().mia().window().allWindow.size
            withContext(Dispatchers.Main) {
                windowNum.text = count.toString()
            }
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        intent ?: return
        handleIntent(intent)
    }

    override fun onStart() {
        super.onStart()
        updateWindowNum()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        try {
            // Runs before super.onCreate; any exception from setting the color is discarded so
            // startup continues.
            window.run {
                navigationBarColor = Color.parseColor("#F1DAEC")
            }
        } catch (e: Exception) {
        }
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fragment_window)
        moreDialog = MoreDialogFragment(this)
        windowNum = findViewById(R.id.window_num)
        bottomView = findViewById(R.id.bottom_view)
        // The map's keys name the three bottom-bar buttons, each wired to this activity as its
        // click listener.
        mapOf(R.id.main to 3000L, R.id.window to 2000L, R.id.more to 2500L).forEach {
            findViewById<AppCompatImageButton>(it.key).setOnClickListener(this)
        }
        handleIntent(intent)
        onUmEvent(this, "resultweb_show", "")
        // Starts disabled; handleIntent's coroutine enables it once the window has been saved.
        moreButton = findViewById<AppCompatImageButton>(R.id.more).apply {
            isEnabled = false
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Other orientation values leave the bottom bar's visibility unchanged.
        when (newConfig.orientation) {
            Configuration.ORIENTATION_LANDSCAPE -> {
                bottomView.visibility = View.GONE
            }
            Configuration.ORIENTATION_PORTRAIT -> bottomView.visibility = View.VISIBLE
        }
    }

    override fun onClick(v: View?) {
        super<SoundClickListener>.onClick(v)
    }

    override fun doClick(v: View) {
        FastClickCheck.check(v)
        when (v.id) {
            R.id.main -> {
                onUmEvent(this, "resultweb_back0page_click", "")//返回主页面
                this.startTypedActivity(MiaSearchEntranceActivity::class.java)
                overridePendingTransition(0, R.anim.outto_from_top_to_bottom_with_alpha)
            }
            R.id.more -> {
                onUmEvent(this, "resultweb_morepop_click", "")//点击更多
                moreDialog.show(supportFragmentManager, null)
            }
            R.id.window -> {
                onUmEvent(this, "resultweb_window_click", "")
                onUmEvent(this, "window_enter_click", "网页-新窗口按钮")

                startTypedActivity(WindowGridActivity::class.java)
                overridePendingTransition(0, R.anim.in_to_left)
            }
        }
    }

    override fun onUserInfoUpdated() {
        // Zero means the prompt has not been shown; setting it to 1 right after keeps the dialog
        // to one appearance for the stored preference.
        if (MiaLib.preference().user().headToast == 0) {
            OpenIeToastDialog(WindowLoginPromptListener(this), "Mia上新头像啦，更多可爱的Mia在等你哦！快快来更换吧 =￣ω￣=", "取消", "确认").show(supportFragmentManager, null)
            MiaLib.preference().user().headToast = 1
        }
    }

    override fun onMoreItemSelected(item: MoreItem, position: Int) {
        when (item.flags) {
            // Flag 3 opens the tool dialog here; every other flag is passed to each tracked
            // fragment.
            3 -> {
                onUmEvent(this, "morepop_tool_click", "")//点击工具
                HoldItemDialog(this).show(supportFragmentManager, null)
            }
            else -> {
                for (fragment in windowFragments) {
                    fragment.onMorePopupItemClick(item)
                }
            }
        }
    }

    override fun onHoldItemClick(item: MoreItem, position: Int) {
        // Hold-dialog choices skip the flag check and go straight to every tracked fragment.
        for (fragment in windowFragments) {
            fragment.onMorePopupItemClick(item)
        }
    }

    override fun onBackPressed() {
        // Only the first visible fragment is considered; if it is not an X5WebViewFragment the
        // cast yields null and the activity finishes.
        val fragment =
                supportFragmentManager.fragments.firstOrNull { it.isVisible } as? X5WebViewFragment
        if (fragment != null) {
            // A false result returns at once, leaving the window open.
            if (!fragment.interceptBackPress()) return
            if (windowFragments.contains(fragment)) windowFragments.remove(fragment)
            launch(Dispatchers.IO) {
                if (fragment.window != null) {
                    MiaLib.db().mia().window().delWindow(fragment.window!!)
                }
            }
            supportFragmentManager.beginTransaction().apply {
                remove(fragment)
                // With windows remaining, the transaction commits showing the first in the list
                // and returns before finish; windows A, B, C with C visible leaves A shown.
                if (windowFragments.isNotEmpty()) {
                    show(windowFragments[0]).commitAllowingStateLoss()
                    return
                }
                commitAllowingStateLoss()
            }
        }
        // Reached when no X5WebViewFragment is visible or the last tracked window was removed.
        finish()
        overridePendingTransition(0, R.anim.outto_from_top_to_bottom_with_alpha)
    }

    companion object {
        /**
         * Shared by all instances and read by handleIntent whenever it creates a fragment.
         */
        var webHistory: WebHistory? = null


        /**
         * Builds a Window holding only the link as urlStart and reports the link as the event
         * title.
         */
        fun open(context: Context, link: String, isBackOpen: Boolean) {
            context.startActivity(
                    Intent(context, WindowFragmentActivity::class.java)
                            .putExtra("key_extra_window", Window(urlStart = link))
                            .putExtra("key_is_back_open", isBackOpen)
            )
            onUmEvent(context, "search_content_count", link)
        }

        /**
         * start and openUrl both forward unchanged to open.
         */
        fun start(context: Context, link: String, isBackOpen: Boolean) = open(context, link, isBackOpen)

        fun openUrl(context: Context, link: String, isBackOpen: Boolean) = open(context, link, isBackOpen)
    }
}

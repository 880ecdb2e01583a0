/*
 * Keeps tab icons in step with TabLayout selection. It passes the icon, which is the first child
 * of each tab's custom RelativeLayout, to NavigationActivity.updateTabIcon, and it plays the click
 * sound when a tab is selected.
 */
package com.valmevik.browser.activity

import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.view.get
import com.google.android.material.tabs.TabLayout
import com.valmevik.lib.MiaLib

class NavigationTabListener(val activity:NavigationActivity):
        TabLayout.OnTabSelectedListener{

    override fun onTabReselected(tab: TabLayout.Tab?) {

    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {
        val imageView = ((tab!!.customView) as RelativeLayout)[0] as AppCompatImageView
        activity.updateTabIcon(imageView, false, tab.position)
    }

    override fun onTabSelected(tab: TabLayout.Tab?) {
        val imageView = ((tab!!.customView) as RelativeLayout)[0] as AppCompatImageView
        activity.updateTabIcon(imageView, true, tab.position)
        // No sound plays until the activity reports pagerReady, and then only if the user's
        // click-sound setting is on.
        if(activity.pagerReady) {
            if (MiaLib.preference().user().isClickSoundEffectEnable) {
                MiaLib.sound().click().play("click_effect_sound")
            }
        }
    }
}

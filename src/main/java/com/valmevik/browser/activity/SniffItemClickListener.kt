/*
 * Handles a tap on a sniffed resource. Type 1 items toggle playback through adapter.listener, and
 * adapter.selectedIndex marks the playing row, with -1 meaning none. Every other type opens
 * SniffImageDialog, whose save action hands the item back to the listener.
 */
package com.valmevik.browser.activity

import android.text.TextUtils
import android.view.View
import app.browser.ui.SoundClickListener
import app.dialog.SniffImageDialog
import com.aigestudio.log.Log
import com.valmevik.browser.activity.SniffingWebActivity.SniffingAdapter
import com.umeng.analytics.MobclickAgent

class SniffItemClickListener(val adapter: SniffingAdapter, val position: Int) :
    SoundClickListener {
    override fun doClick(v: View) {
        Log.with("image===" + adapter.data[position].url).e()
        Log.with("image===" + adapter.data[position].type).e()
        // type 1 items are played in place instead of opening the dialog
        if (adapter.data[position].type == 1) {
            // While anything is playing, a tap on any type 1 row only pauses and clears
            // selectedIndex. It does not start the tapped row, so switching items takes two taps.
            if (adapter.selectedIndex != -1) {
                adapter.listener.onPause()
                adapter.selectedIndex = -1
                adapter.notifyDataSetChanged()
            } else {
                val audioUrl = adapter.data[position].url
                adapter.listener.playAudio(audioUrl)
                adapter.selectedIndex = position
                adapter.notifyDataSetChanged()
            }
        } else {
            if (TextUtils.isEmpty("")) {
                MobclickAgent.onEvent(adapter.context, "sniff_resource_click")
            } else {
                MobclickAgent.onEvent(adapter.context, "sniff_resource_click", "")
            }
            // The dialog gets a copy of the item list plus the starting position and its URL.
            SniffImageDialog(
                position,
                ArrayList(adapter.data),
                adapter.data[position].url,
                SniffDialogActionCallback(adapter, position)
            ).show(adapter.fragmentManager, null)
        }
    }

    /**
     * This uses the position given at construction, so onSave reports whatever item sits at that
     * index in adapter.data when save is pressed.
     */
    class SniffDialogActionCallback(val adapter: SniffingAdapter, val position: Int) :
        SniffImageDialog.SaveListener {
        override fun onSave() {
            adapter.listener.onSniffingSelected(adapter.data[position])
        }
    }
}

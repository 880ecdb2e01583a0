/*
 * Deletes a quick link by removing it from BrowserDataStore, then from the adapter's list, then
 * refreshing every row. The position is read before the list changes, so both removals target the
 * same item.
 */
package com.valmevik.browser.view

import android.view.View
import app.data.BrowserDataStore
import app.browser.ui.SoundClickListener

class NavigationItemDeleteListener(
    private val adapter: MiaTimeCapsuleView.QuickAdapter,
    private val holder: MiaTimeCapsuleView.QuickAdapter.QuickViewHolder
) :
    SoundClickListener {

    override fun doClick(v: View) {
        BrowserDataStore.Holder.instance.removeQuickLink(
            adapter.items[holder.absoluteAdapterPosition]
        )
        adapter.items.remove(adapter.items[holder.absoluteAdapterPosition])
        adapter.notifyDataSetChanged()
    }
}

/*
 * Builds one history entry for the search page and adds it to the activity's flowLayout. The entry
 * shows the item's name, shows the delete icon only when type is 1, and sends clicks to a
 * SearchHistoryClickListener given the type, view, text view and item.
 */
package com.valmevik.browser.activity

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.aigestudio.log.Log
import com.valmevik.browser.R
import com.valmevik.lib.database.mia.entity.SearchHistory
import app.browser.ui2.SearchHistoryClickListener
import app.util.ViewClickUtil

fun addHistoryItem(activity: MiaSearchEntranceActivity, item: SearchHistory, type: Int) {
    Log.with(
        "搜索历史$item")
        .e()
    val view = LayoutInflater.from(activity)
        .inflate(R.layout.item_home_history, activity.flowLayout, false)
    val textView = view.findViewById<TextView>(R.id.tv_text)
    val delete = view.findViewById<ImageView>(R.id.iv_delete)
    textView.text = item.name
    // type 1 shows the delete icon on each history item
    if (type == 1) {
        delete.visibility = View.VISIBLE
    } else {
        delete.visibility = View.GONE
    }
    ViewClickUtil.setClick(
        view,
        SearchHistoryClickListener(type, activity, view, textView, item)
    )
    activity.flowLayout.addView(view)
}

package com.valmevik.browser.activity

import android.view.View

/**
 * Makes the history layout visible; the recommendation list keeps its visibility.
 */
fun showHistoryLayout(activity: MiaSearchEntranceActivity) {
    activity.layoutHistory.visibility = View.VISIBLE
}

package com.valmevik.browser.activity

import android.view.View
import adapter.RecommendAdapter
import org.json.JSONArray

/**
 * Shows suggestions in place of the history layout; the listener keeps content for history dedup.
 */
fun showRecommendations(activity: MiaSearchEntranceActivity, array: JSONArray, content: String) {
    activity.recommendRv.visibility = View.VISIBLE
    activity.layoutHistory.visibility = View.GONE
    activity.recommendRv.adapter = RecommendAdapter(RecommendClickListener(activity,content), array, content.length)
}

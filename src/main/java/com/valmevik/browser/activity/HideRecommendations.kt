/*
 * Hides the recommendation list with GONE, so it takes no layout space.
 */
package com.valmevik.browser.activity

import android.view.View

fun hideRecommendations(activity: MiaSearchEntranceActivity) {
    activity.recommendRv.visibility = View.GONE
}

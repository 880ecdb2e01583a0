/*
 * Switches the activity's history area to DEFAULT_TYPE through setHistoryMode.
 */
package com.valmevik.browser.activity

fun keyBoardShow(activity: MiaSearchEntranceActivity) {
    with(activity) {
        setHistoryMode(MiaSearchEntranceActivity.DEFAULT_TYPE)
    }
}

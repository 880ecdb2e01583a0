/*
 * Loads one batch of web history for the given time into the activity's shared histories list,
 * then either shows the empty layout or attaches or refreshes the history adapter. The database
 * reads run on the caller's dispatcher, while the list change and adapter attachment switch to the
 * main thread. The adapter is built once, on the first non-empty load, and later calls only notify
 * it. Because coroutineScope waits for its children, the refresh launched below finishes before
 * this function returns.
 */
package app.browser.ui2

import android.view.View
import com.aigestudio.log.Log
import com.valmevik.browser.R
import com.valmevik.browser.activity.HistoryActivity
import com.valmevik.lib.MiaLib
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal suspend fun HistoryActivity.loadHistory(time: Long) {
    coroutineScope {
        // The size of a separate query is tested: 25 rows gives 25 % 30 = 5, so p(false) is called
        // on the UI thread, while 0, 30 or 60 rows skip the call.
        if (MiaLib.db().mia().webHistory().getHistory(time).size % 30 != 0) {
            runOnUiThread { refresh_vc_layout.p(false) }
        }
        // Appends to rows from earlier calls, so the empty check below covers the whole
        // accumulated list. The list the adapter shows changes on the main thread, where it is read.
        val page = MiaLib.db().mia().webHistory().getHistory(time)
        withContext(Dispatchers.Main) { histories.addAll(page) }
        if (histories.size == 0) {
            runOnUiThread {
                layoutEmpty.visibility = View.VISIBLE
                layoutMsg.visibility = View.GONE
                layoutBack.visibility = View.GONE
                layoutDel.visibility = View.GONE
            }
        } else {
            if (adapter == null) {
                // Entering edit mode swaps the message bar for the delete bar, sets the cancel
                // icons and resets the selection button text to 0; leaving edit mode swaps the
                // bars back.
                adapter = HistoryActivity.HistoryAdapter(object : HistoryActivity.HistoryEditListener {
                    override fun onEditModeChanged(mode: Boolean) {
                        runOnUiThread {
                            if (mode) {
                                layoutMsg.visibility = View.GONE
                                layoutDel.visibility = View.VISIBLE
                                txtCancel.setCompoundDrawablesWithIntrinsicBounds(
                                    R.drawable.icon_unselect,
                                    0,
                                    R.drawable.icon_select,
                                    0
                                )
                                setSelectionBtnText(0)
                            } else {
                                layoutMsg.visibility = View.VISIBLE
                                layoutDel.visibility = View.GONE
                            }
                        }
                        Log.with("========================1").e()
                    }
                }, this@loadHistory, histories, histories)
                withContext(Dispatchers.Main) { historyRecycler?.adapter = adapter }
                Log.with("IT=====").e()
            } else {
                // Runs in this coroutine's scope on the main thread.
                launch(Dispatchers.Main) {
                    Log.with("IT==" + adapter!!.selectedPositions.size).e()
                    for (i in adapter!!.selectedPositions) {
                        Log.with("IT==$i").e()
                    }
                    adapter!!.notifyDataSetChanged()
                }
            }
        }
    }
}

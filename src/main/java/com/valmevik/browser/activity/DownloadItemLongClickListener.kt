/*
 * Starts select mode on a long press of a downloaded-file row. It logs an analytics event named
 * for the current page, adds the row to selectedPositions with the selected colours, tells the
 * adapter's listener that selection began and redraws the list.
 */
package com.valmevik.browser.activity

import android.graphics.Color
import android.text.TextUtils
import android.view.View
import com.valmevik.browser.activity.DownloadActivity.DownloadFileAdapter
import com.valmevik.browser.activity.DownloadActivity.DownloadFileAdapter.FileItemHolder
import com.umeng.analytics.MobclickAgent

class DownloadItemLongClickListener(
    val adapter: DownloadFileAdapter,
    val viewHolder: FileItemHolder
) :
    View.OnLongClickListener {
    override fun onLongClick(view: View?): Boolean {
        if (DownloadActivity.savedPageIndex == 0) {
            if (TextUtils.isEmpty("")) {
                MobclickAgent.onEvent(adapter.activity, "download_delete_longclick")
            } else {
                MobclickAgent.onEvent(adapter.activity, "download_delete_longclick", "")
            }
        } else {
            if (TextUtils.isEmpty("")) {
                MobclickAgent.onEvent(adapter.activity, "offdownload_delete_longclick")
            } else {
                MobclickAgent.onEvent(adapter.activity, "offdownload_delete_longclick", "")
            }
        }
        adapter.selectMode = true
        adapter.selectedPositions.add(viewHolder.adapterPosition)
        viewHolder.bgLayout.isSelected = true
        viewHolder.bgLayout.setBackgroundColor(Color.parseColor("#0f8197FC"))
        viewHolder.nameText.setTextColor(Color.parseColor("#8197FC"))
        viewHolder.sizeText.setTextColor(Color.parseColor("#86AAF5"))
        // listener is nullable, so with none set, selection still starts but nothing is notified.
        adapter.listener?.onSelectionStarted(adapter.files, adapter)
        adapter.notifyDataSetChanged()
        // false leaves the press unconsumed, so a click may follow when the touch ends.
        return false
    }

}

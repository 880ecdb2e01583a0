package com.valmevik.browser.activity

import android.graphics.Color
import android.view.View
import com.aigestudio.log.Log
import com.valmevik.browser.R
import com.valmevik.browser.activity.DownloadActivity.DownloadFileAdapter
import com.valmevik.browser.activity.DownloadActivity.DownloadFileAdapter.FileItemHolder
import com.valmevik.browser.util.FileUtils
import app.browser.ui.SoundClickListener

class DownloadItemClickListener(
    val adapter: DownloadFileAdapter,
    val viewHolder: FileItemHolder
) : SoundClickListener {
    override fun doClick(v: View) {
        if (adapter.selectMode) {
            if (adapter.selectedPositions.contains(viewHolder.adapterPosition)) {
                adapter.selectedPositions.remove(viewHolder.adapterPosition)
                viewHolder.bgLayout.isSelected = false
                viewHolder.bgLayout.setBackgroundColor(Color.parseColor("#00ffffff"))
                viewHolder.nameText.setTextColor(Color.parseColor("#525558"))
                viewHolder.sizeText.setTextColor(Color.parseColor("#A3A9AE"))
                // Removing the final selection also ends select mode through the activity.
                if (adapter.selectedPositions.size == 0) {
                    (adapter.activity as DownloadActivity).setSelectMode(false)
                }
            } else {
                adapter.selectedPositions.add(viewHolder.adapterPosition)
                viewHolder.bgLayout.isSelected = true
                viewHolder.bgLayout.setBackgroundColor(Color.parseColor("#0f8197FC"))
                viewHolder.nameText.setTextColor(Color.parseColor("#8197FC"))
                viewHolder.sizeText.setTextColor(Color.parseColor("#86AAF5"))
            }
        } else {
            if (DownloadActivity.savedPageIndex == 0) {
                Log.with("=========DownloadAdapter" + adapter.files.size).e()
                FileUtils.openFileByBrowser(adapter.activity, adapter.files[viewHolder.adapterPosition].second)
            } else {
                WindowFragmentActivity.openUrl(
                    adapter.activity,
                    "file://" + adapter.files[viewHolder.adapterPosition].second,
                    false
                )
                // savedPageIndex is reset to 0 before finishing, so the next visit starts on page
                // 0.
                DownloadActivity.savedPageIndex = 0
                adapter.activity.finish()
            }
        }
    }

}

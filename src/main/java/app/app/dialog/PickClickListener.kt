package app.dialog

import android.view.View
import app.browser.ui.SoundClickListener
import com.valmevik.browser.util.FastClickCheck

class PickClickListener(
    val adapter: ShareDialog.ShareItemAdapter,
    val holder: ShareDialog.ShareItemAdapter.ShareViewHolder
) : SoundClickListener {
    override fun doClick(v: View) {
        FastClickCheck.check(v)
        holder.run {
            // The index is read at click time, and the mode is passed on before the dialog is
            // dismissed.
            adapter.listener.onShareSelected(adapter.items[adapterPosition].mode)
            adapter.dialog.dismiss()
        }
    }
}

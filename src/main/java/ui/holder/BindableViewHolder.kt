/*
 * Base RecyclerView holder that binds one item of type D at a position. It ignores set-change
 * notifications unless a subclass overrides them.
 */
package ui.holder

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.lottie.SetChangeListener

abstract class BindableViewHolder<D>(view:View):
    RecyclerView.ViewHolder(view), SetChangeListener {

    abstract fun bindItem(item:D, position:Int)

    override fun onItemsAdded(items: Set<String>) = Unit

    override fun onItemsRemoved(items: Set<String>) = Unit

}

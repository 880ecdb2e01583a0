/*
 * RecyclerView adapter that shows each MoreItem as an icon with a label and reports icon taps to
 * the listener. Each bind sets the image and text from the item at that position and attaches a
 * new IconClickListener that holds that position.
 */
package app.dialog

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.util.bindClick
import com.valmevik.browser.R

//更多列表
class MoreIconAdapter(val items: List<MoreItem>, val listener: OnIconSelectedListener) :
    RecyclerView.Adapter<RecyclerView.ViewHolder?>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_more_icon, parent, false)
        return IconViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val iconViewHolder = holder as IconViewHolder
        // Throws if the item layout has no view with the icon id; the holder looks up both views
        // once, when it is created.
        val icon = iconViewHolder.icon!!
        icon.setImageResource(items[position].iconRes)
        icon.bindClick(IconClickListener(this, position))
        val text = iconViewHolder.text!!
        text.text = items[position].text
    }

    override fun getItemCount(): Int {
        return items.size
    }

    interface OnIconSelectedListener {
        fun onIconSelected(position: Int, item: MoreItem)
    }

    /**
     * The inflated view must be non-null; a null view throws here.
     */
    inner class IconViewHolder(view: View?) : RecyclerView.ViewHolder(
        view!!
    ) {
        var icon: ImageView?
        var text: TextView?

        init {
            icon = itemView.findViewById<ImageView>(R.id.more_item_icon_iv)
            text = itemView.findViewById<TextView>(R.id.more_item_text_tv)
        }
    }
}

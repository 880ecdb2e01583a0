/*
 * Binds one navigation item into the card layout used for every position after the first, and
 * gives the card a click listener that opens and records the item.
 */
package app.browser.ui3

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.valmevik.browser.R
import com.valmevik.lib.http.mia.entity.response.NavigationCategory
import ui.holder.BindableViewHolder
import app.util.setOnSoundClickListener

/**
 * 导航栏目Item
 */
class NavItemHolder(
    val name: String,
    id: Int,
    view: View,
    val image: AppCompatImageView = view.findViewById(R.id.nav_content_item_image),
    val title: AppCompatTextView = view.findViewById(R.id.nav_content_item_title),
    val desc: AppCompatTextView = view.findViewById(R.id.nav_content_item_desc),
    val frame: ConstraintLayout = view.findViewById(R.id.nav_content_frame)
) : BindableViewHolder<NavigationCategory.Item>(view) {

    override fun bindItem(item: NavigationCategory.Item, position: Int) {
        title.text = item.title
        desc.text = item.desc
        // The default drawable shows while the cover loads.
        Glide.with(image).load(item.cover)
            .placeholder(R.drawable.ic_nav_def1).into(image)
        // A new listener is built on each bind, so a recycled card acts on the item now shown. The
        // listener reads name from this holder for reporting.
        frame.setOnSoundClickListener(NavItemClickListener(this, item))
    }

}

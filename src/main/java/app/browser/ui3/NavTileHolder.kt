/*
 * Binds the first item of a navigation category into the tile layout and shows its tag views only
 * for category id 0. Taps go to NavTileClickListener with this holder and the bound item.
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
 * categoryId is the category id passed in by CategoryHolder. It only decides whether the tag views show,
 * and it is fixed for the life of the holder.
 */
class NavTileHolder(
        val name: String,
        val categoryId: Int,
        view: View,
        val image: AppCompatImageView = view.findViewById(R.id.nav_content_item_image1),
        val title: AppCompatTextView = view.findViewById(R.id.nav_content_item_title1),
        val desc: AppCompatTextView = view.findViewById(R.id.nav_content_item_desc1),
        val frame: ConstraintLayout = view.findViewById(R.id.nav_content_frame1),
        val tagImage: AppCompatImageView = view.findViewById(R.id.nav_content_item_tag_image),
        val tag: AppCompatTextView = view.findViewById(R.id.nav_content_item_tag),
) : BindableViewHolder<NavigationCategory.Item>(view) {

    override fun bindItem(item: NavigationCategory.Item, position: Int) {
        title.text = item.title
        desc.text = item.desc
        // Same cover loading as the card holder, with the default drawable as placeholder.
        Glide.with(image).load(item.cover).placeholder(R.drawable.ic_nav_def1).into(image)
        // Both branches set visibility, so the result does not rely on the layout's initial state.
        // For example, categoryId 3 sets GONE, and the tag views then also stop taking space.
        if (categoryId == 0){
            tag.visibility =View.VISIBLE
            tagImage.visibility =View.VISIBLE
        }else{
            tag.visibility =View.GONE
            tagImage.visibility =View.GONE
        }
        // The listener is rebuilt on each bind so it holds the current item.
        frame.setOnSoundClickListener(NavTileClickListener(this, item))
    }

}

/*
 * Shows one navigation category as a two-column staggered grid nested inside an outer list row.
 * bindItem hands the category to showCategory, which builds a layout manager and an adapter that
 * closes over the category, so the nested list reads the items of the last bound category. The
 * first item becomes a NavTileHolder and every other item a NavItemHolder. Both receive the
 * category name and id, which their click listeners and tag views use.
 */
package app.browser.ui3

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.valmevik.browser.R
import com.valmevik.lib.http.mia.entity.response.NavigationCategory
import ui.holder.BindableViewHolder

class CategoryHolder(
    view: View,
    val context: Context,
    val recyclerView: RecyclerView = view.findViewById(R.id.navigation_recycler)
) : BindableViewHolder<NavigationCategory>(view) {

    override fun bindItem(data: NavigationCategory, position: Int) {
        showCategory(data)
    }

    fun showCategory(data: NavigationCategory) {
        // A new manager and adapter are set on every bind, so a recycled row drops the previous
        // category's adapter instead of mixing in its items.
        recyclerView.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        recyclerView.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
                return when (viewType) {
                    // An empty category name becomes "", which matches no reporting case in the
                    // click listeners. data.id becomes NavTileHolder.categoryId, so only category id 0
                    // shows the tag views.
                    1 -> NavItemHolder(
                        if (TextUtils.isEmpty(data.name)) "" else data.name,
                        data.id,
                        LayoutInflater.from(context)
                            .inflate(R.layout.item_nav_content, parent, false)
                    )
                    else -> NavTileHolder(
                        if (TextUtils.isEmpty(data.name)) "" else data.name,
                        data.id,
                        LayoutInflater.from(context)
                            .inflate(R.layout.item_nav_content1, parent, false)
                    )
                }
            }

            override fun getItemViewType(position: Int): Int {
                return when (position) {
                    // Only position 0 gets type 0, the tile layout. With five items, position 0 is
                    // a tile and positions 1 to 4 are item cards.
                    0 -> 0
                    else -> 1
                }
            }

            override fun getItemCount(): Int {
                // An empty item list gives zero children, and no holder is created.
                return data.items.size
            }

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                // noinspection unchecked
                (holder as BindableViewHolder<NavigationCategory.Item>)
                    .bindItem(data.items[position], position)
            }
        }
    }

}

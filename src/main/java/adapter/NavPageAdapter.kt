/*
 * Supplies the navigation pager with one page per category. Each position binds its category to a
 * CategoryHolder inflated from item_nav_page. Because categories is a public var, a caller that
 * replaces or edits it must notify the adapter itself.
 */
package adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.browser.ui3.CategoryHolder
import com.valmevik.browser.R
import com.valmevik.browser.activity.NavigationActivity
import com.valmevik.lib.http.mia.entity.response.NavigationCategory

/**
 * The navigation pager: one page per category, each a grid of its tiles.
 */
class NavPageAdapter(
    private val activity: NavigationActivity,
    var categories: ArrayList<NavigationCategory>
) : RecyclerView.Adapter<CategoryHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        CategoryHolder(LayoutInflater.from(activity).inflate(R.layout.item_nav_page, parent, false), activity)

    override fun onBindViewHolder(holder: CategoryHolder, position: Int) = holder.bindItem(categories[position], position)

    override fun getItemCount() = categories.size
}

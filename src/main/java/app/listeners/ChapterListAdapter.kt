/*
 * Lists chapters in a RecyclerView, diffing submitted lists with ChapterDiffCallback and showing
 * each chapter's name. Each view holder gets its click listener once, at creation, from a
 * ClickListenerAdapter given the adapter and holder. The onChapterClick callback is kept as a
 * public property.
 */
package app.listeners

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.valmevik.browser.R
import com.valmevik.browser.reader.data.model.Chapter
import app.databinding.ItemChapterListBindingBase
import reader.bookshelf.ClickListenerAdapter

class ChapterListAdapter(val onChapterClick: (Chapter) -> Unit) :
    ListAdapter<Chapter, RecyclerView.ViewHolder>(ChapterDiffCallback()) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The generic inflate result is cast to the item binding; a layout whose generated binding
        // is another type would throw ClassCastException here.
        val binding = DataBindingUtil.inflate<ViewDataBinding>(
            LayoutInflater.from(parent.context), R.layout.item_chapter,
            parent, false
        ) as ItemChapterListBindingBase

        return ChapterViewHolder(binding)
    }

    /**
     * The cast holds because onCreateViewHolder only ever creates ChapterViewHolder.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val chapter = getItem(position)
        (holder as ChapterViewHolder).binding.itemName.text = chapter.name
    }

    /**
     * Inner, so init can hand the enclosing adapter to the listener.
     */
    inner class ChapterViewHolder(val binding: ItemChapterListBindingBase) :
        RecyclerView.ViewHolder(binding.root) {

        init {
            // Set once here rather than in onBindViewHolder, so a recycled holder keeps a single
            // listener across rebinds.
            binding.root.setOnClickListener(ClickListenerAdapter(this@ChapterListAdapter, this))
        }
    }

    class ChapterDiffCallback : DiffUtil.ItemCallback<Chapter>() {

        /**
         * Two entries count as the same item only when the whole Chapter is equal.
         */
        override fun areItemsTheSame(oldItem: Chapter, newItem: Chapter): Boolean {
            return oldItem == newItem
        }

        override fun areContentsTheSame(oldItem: Chapter, newItem: Chapter): Boolean {
            // Once items match, their contents are judged equal by id alone, so a changed name
            // with the same id is not redrawn.
            return oldItem.id == newItem.id
        }
    }

    companion object {
        const val VIEW_TYPE = 0
    }
}

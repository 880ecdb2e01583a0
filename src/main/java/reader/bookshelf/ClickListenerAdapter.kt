/*
 * One OnClickListener class for four reader clicks. Each public constructor stores its two objects
 * as Any with a fixed mode, and onClick casts them back by that mode. Row clicks hand the bound
 * item to the adapter. The skip button sends a fragment result and closes its dialog. The search
 * button switches the index screen to its progress view and starts the chapter search.
 */
package reader.bookshelf

import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.lifecycle.lifecycleScope
import app.databinding.ChapterIndexBindingBase
import app.databinding.SkipProgressBindingBase
import app.listeners.ChapterIndexingFragment
import app.listeners.ChapterListAdapter
import app.listeners.initView
import app.reader.pagination.SkipProgressDialogFragment
import com.valmevik.browser.R
import kotlinx.coroutines.launch

/**
 * The reader's click listeners; mode is set by the constructor: 0 a bookshelf row, 1 a chapter
 * row, 2 the skip-to-percentage button, 3 the chapter search button.
 */
class ClickListenerAdapter private constructor(
    private val first: Any,
    private val second: Any,
    private val mode: Int,
) : View.OnClickListener {
    /**
     * The private constructor is reached only through these four, so mode always matches the types
     * held in first and second.
     */
    constructor(adapter: BookListAdapter, holder: BookListAdapter.BookViewHolder) : this(adapter, holder, 0)
    constructor(adapter: ChapterListAdapter, holder: ChapterListAdapter.ChapterViewHolder) : this(adapter, holder, 1)
    constructor(binding: SkipProgressBindingBase, fragment: SkipProgressDialogFragment) : this(binding, fragment, 2)
    constructor(binding: ChapterIndexBindingBase, fragment: ChapterIndexingFragment) : this(binding, fragment, 3)

    override fun onClick(v: View) {
        // The casts below rely on that pairing. The else branch handles mode 3.
        when (mode) {
            0 -> {
                val holder = second as BookListAdapter.BookViewHolder
                // A holder with no book bound ignores the click.
                holder.book?.let { (first as BookListAdapter).onItemClick(it) }
            }
            1 -> {
                val adapter = first as ChapterListAdapter
                // bindingAdapterPosition is -1 (NO_POSITION) while the row is unbound or being
                // removed, so that click is dropped.
                val position = (second as ChapterListAdapter.ChapterViewHolder).bindingAdapterPosition
                if (position >= 0) adapter.onChapterClick(adapter.currentList[position])
            }
            2 -> {
                val binding = first as SkipProgressBindingBase
                val fragment = second as SkipProgressDialogFragment
                // A text that is no number is sent as -1, which the reader leaves alone.
                val value = binding.progressEdit.text.toString().toFloatOrNull() ?: -1f
                // Whoever listens on REQUEST_KEY gets a Float under SKIP_VALUE_KEY. For example,
                // the text 37.5 sends 37.5f, and abc sends -1f.
                fragment.setFragmentResult(
                    SkipProgressDialogFragment.REQUEST_KEY,
                    bundleOf(SkipProgressDialogFragment.SKIP_VALUE_KEY to value)
                )
                fragment.dismiss()
            }
            else -> {
                val binding = first as ChapterIndexBindingBase
                val fragment = second as ChapterIndexingFragment
                // The checked radio button picks the chapter word to search for. With none of the
                // three checked, it is 章.
                val word = when (binding.radioGroup.checkedRadioButtonId) {
                    R.id.fragment_chapter_index_radio_jie -> "节"
                    R.id.fragment_chapter_index_radio_hui -> "回"
                    R.id.fragment_chapter_index_radio_ji -> "集"
                    else -> "章"
                }
                // Swapped before launching, so the progress view is up while initView runs.
                binding.searchLayout.visibility = View.GONE
                binding.progressLayout.visibility = View.VISIBLE
                // Launched in the fragment's lifecycleScope, so the search is cancelled when the
                // fragment is destroyed.
                fragment.lifecycleScope.launch { initView(fragment, word, binding) }
            }
        }
    }
}

/*
 * Dialog fragment that reads the current book from an activity-shared BookViewModel, builds a
 * ChapterFinder for it in onCreate, then inflates the indexing layout with progress at zero and
 * wires the search and cancel buttons. onCreate must run before the view is built, because it
 * assigns the indexer.
 */
package app.listeners

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import com.valmevik.browser.R
import app.base.BaseDialogFragment
import viewmodel.BookViewModel
import app.databinding.ChapterIndexBindingBase
import app.indexing.ChapterIndexingViewModel
import reader.bookshelf.ClickListenerAdapter

class ChapterIndexingFragment() : BaseDialogFragment() {
    /**
     * Assigned in onCreate; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var indexer: ChapterFinder
    private val sharedViewModel: BookViewModel by activityViewModels()
    /**
     * Built lazily through IndexingViewModelFactory, which needs the fragment's context, so first
     * access must come after attach.
     */
    val indexingViewModel: ChapterIndexingViewModel by viewModels { IndexingViewModelFactory(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Throws NullPointerException if the shared book has no value yet, so a book must be
        // loaded before this dialog is created.
        val book = sharedViewModel.book.value!!
        indexer = ChapterFinder(book)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding = DataBindingUtil.inflate<ChapterIndexBindingBase>(
            layoutInflater,
            R.layout.fragment_chapter_indexing,
            container,
            false
        ).apply {
            // Max of 100 lets progress be set as a percentage, matching the "0%" label.
            progressBar.max = 100
            progressText.text = "0%"
            chapterText.text = "未发现章节"
            searchButton.setOnClickListener(ClickListenerAdapter(this, this@ChapterIndexingFragment))
            cancelButton.setOnClickListener(CancelButtonClickListener(this@ChapterIndexingFragment))
        }
        return binding.root
    }

    companion object {
        const val DEFAULT_INDEX = 0
        const val REQUEST_KEY = "chapter_indexing_request_key"
    }
}

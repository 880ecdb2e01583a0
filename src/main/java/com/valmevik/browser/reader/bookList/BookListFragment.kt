/*
 * Shows the bookshelf as a three-column paged grid. It shares the book view model with its host
 * activity and owns a book list view model built from the database's repositories. onCreateView
 * inflates the binding, attaches the adapter and swipe-to-delete helper, starts one coroutine that
 * feeds paged data and one that reacts to load state, and wires the select, delete and scan
 * buttons. The options menu's add item navigates to the scanner screen.
 */
package com.valmevik.browser.reader.bookList

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import booklist.BookListViewModel
import reader.bookshelf.BookClickHandler
import reader.bookshelf.BookListAdapter
import reader.bookshelf.DeleteSelectedClickListener
import reader.bookshelf.InitPagingCollector
import reader.bookshelf.LoadStateCollector
import reader.bookshelf.ScanClickListener
import reader.bookshelf.SelectAllClickListener
import reader.bookshelf.SwipeDeleteCallback
import com.valmevik.browser.R
import com.valmevik.browser.reader.data.AppDataBase
import app.databinding.BookListBindingBase
import app.util.setClickListener
import factory.BookChapterViewModelFactory
import fragments.BaseFragment
import kotlinx.coroutines.launch
import app.chapter.BookRepository
import app.chapter.ChapterRepository
import viewmodel.BookViewModel

class BookListFragment : BaseFragment() {

    /**
     * Taken from the host activity's store, so it is the same instance that the activity and its
     * other fragments see.
     */
    val bookViewModel: BookViewModel by activityViewModels()

    /**
     * The factory lambda runs on first access, and requireContext throws if the fragment is not
     * attached at that point.
     */
    val bookListViewModel: BookListViewModel by viewModels {
        val context = requireContext()
        val base = AppDataBase.getDatabase(context)

        BookChapterViewModelFactory(
            BookRepository.getInstance(base.bookDao),
            ChapterRepository.getInstance(base.chapterDao)
        )
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.book_list, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = BookListBindingBase.inflate(inflater, container, false)
        // Without this call, onCreateOptionsMenu is not called and the add item never appears.
        setHasOptionsMenu(true)

        val adapter = BookListAdapter(onItemClick = BookClickHandler(this))
        ItemTouchHelper(SwipeDeleteCallback(this, requireContext())).attachToRecyclerView(binding.recyclerView)
        binding.recyclerView.layoutManager = GridLayoutManager(requireContext(), 3)
        binding.recyclerView.adapter = adapter

        // Both jobs run in the view lifecycle scope, so they end when the view is destroyed; this
        // one also waits until that lifecycle is at least CREATED.
        viewLifecycleOwner.lifecycleScope.launchWhenCreated { InitPagingCollector(this@BookListFragment, adapter).start() }

        viewLifecycleOwner.lifecycleScope.launch { LoadStateCollector(adapter, binding).start() }

        binding.backButton.setClickListener(SelectAllClickListener(adapter, this))
        binding.editButton.setClickListener(DeleteSelectedClickListener(adapter, binding, this))
        binding.scanButton.setOnClickListener(ScanClickListener(adapter, binding, this))
        return binding.root
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menu_book_list_add -> {
                // The action carries no arguments.
                findNavController().navigate(ActionOnlyNavDirections(R.id.action_bookListFragment_to_scannerFragment))
            }
        }
        return super.onOptionsItemSelected(item)
    }
}

/*
 * Shows the chapter list of the book held by the activity-scoped BookViewModel, backed by a
 * ChapterListViewModel built from that book, the chapter DAO's repository and DEFAULT_CODE.
 * Chapters load once when the view is created and again whenever ChapterIndexingFragment posts a
 * result under its REQUEST_KEY. LiveData from the view model drives the list adapter and the
 * binding through observers bound to the view lifecycle. The toolbar menu either opens the
 * indexing dialog or deletes the chapters and shows a toast.
 */
package com.valmevik.browser.reader.chapterList

import unnamed.ToastUtil2
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.DividerItemDecoration
import factory.BookChapterViewModelFactory
import b5.ChapterListViewModel
import app.chapter.ChapterRepository
import com.valmevik.browser.R
import com.valmevik.browser.reader.data.AppDataBase
import viewmodel.BookViewModel
import app.databinding.ChapterListBinding
import fragments.BaseFragment
import app.listeners.ChapterIndexingFragment
import app.listeners.ChapterListAdapter
import app.listeners.ChapterPickHandler
import app.listeners.DevelopingClickListener
import app.listeners.DualObserver
import app.listeners.MultiClickListener
import app.listeners.MultiObserver

class ChapterListFragment : BaseFragment() {
    private val bookViewModel: BookViewModel by activityViewModels()

    /**
     * The factory lambda runs on first access, here the loadChapters call in onCreateView, so
     * bookViewModel.book must already hold a value or the !! throws.
     */
    private val chapterViewModel: ChapterListViewModel by viewModels {
        val book = bookViewModel.book.value!!
        val chapterDao = AppDataBase.getDatabase(requireContext()).getChapterDao()
        val chapterRepository = ChapterRepository.getInstance(chapterDao)
        BookChapterViewModelFactory(book, chapterRepository, DEFAULT_CODE)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        val binding: ChapterListBinding =
            DataBindingUtil.inflate(inflater, R.layout.fragment_chapter_list, container, false)

        // The listener below re-runs this load after the indexing dialog reports back, so newly
        // indexed chapters appear without recreating the view.
        chapterViewModel.loadChapters()
        setFragmentResultListener(ChapterIndexingFragment.REQUEST_KEY) { _, _ -> chapterViewModel.loadChapters() }

        binding.emptyMessage.setOnClickListener(DevelopingClickListener(this))

        // Without this flag onCreateOptionsMenu is not called, so the add and delete items never
        // appear.
        setHasOptionsMenu(true)
        val activity = requireActivity() as AppCompatActivity
        activity.setSupportActionBar(binding.toolbar)
        activity.supportActionBar?.setDisplayHomeAsUpEnabled(true)
        binding.toolbar.setNavigationOnClickListener(MultiClickListener(activity))

        val adapter = ChapterListAdapter(ChapterPickHandler(this))
        // The same non-null assumption as the view model factory; a missing book fails here with a
        // NullPointerException.
        binding.toolbar.title = bookViewModel.book.value!!.name
        binding.chapterRecycler.recyclerView.adapter = adapter
        binding.chapterRecycler.recyclerView.addItemDecoration(
            DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL)
        )

        // Observing with viewLifecycleOwner rather than the fragment removes these observers when
        // the view is destroyed, so a recreated view does not receive duplicate callbacks.
        chapterViewModel.mode.observe(viewLifecycleOwner, MultiObserver(binding))
        chapterViewModel.chapters.observe(viewLifecycleOwner, DualObserver(adapter, binding))
        return binding.root
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.chapter_list, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.menu_chapter_add) {
            ChapterIndexingFragment().show(parentFragmentManager, "progress_bar")
        } else if (item.itemId == R.id.menu_chapter_delete) {
            chapterViewModel.deleteChapters()
            ToastUtil2.show(requireContext(), "已删除章节信息")
        }
        // Both handled branches still return the superclass result instead of true, so the item is
        // not reported as consumed here.
        return super.onOptionsItemSelected(item)
    }

    companion object {
        /**
         * Passed unchanged to BookChapterViewModelFactory when the chapter view model is built.
         */
        const val DEFAULT_CODE = 0
    }

}

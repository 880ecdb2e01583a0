package com.valmevik.browser.reader.reader

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.addCallback
import androidx.core.view.doOnLayout
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import app.databinding.ReaderBindingBase
import app.listeners.DualObserver
import app.listeners.MultiObserver
import app.reader.pagination.BackPressCallbackLambda
import app.reader.pagination.ChapterSelectLambda
import app.reader.pagination.PRINT_CONFIG_KEY
import app.reader.pagination.PrintConfigAdapterHolder
import app.reader.pagination.PrintConfigFlow
import app.reader.pagination.ReaderActionLambda
import app.reader.pagination.ReaderToolbarClickListener
import app.reader.pagination.SkipProgressDialogFragment
import app.reader.pagination.SkipProgressValueLambda
import app.reader.pagination.printConfigStore
import app.reader.viewmodel.ReaderViewModel
import com.valmevik.browser.R
import fragments.BaseFragment
import kotlinx.coroutines.launch
import viewmodel.BookViewModel
import kotlin.math.roundToInt

/**
 * The reading screen: the page of the book that BookViewModel holds, and the menu over it.
 */
class ReaderFragment : BaseFragment() {
    val bookViewModel: BookViewModel by activityViewModels()
    val viewModel: ReaderViewModel by viewModels {
        ReaderViewModel.Factory(bookViewModel.book.value!!, bookViewModel.bookRepository)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = DataBindingUtil.inflate<ReaderBindingBase>(inflater, R.layout.fragment_reader, container, false)
        binding.readerView.setOnClickListener(ReaderActionLambda(this))
        binding.decreaseButton.setOnClickListener(ReaderToolbarClickListener(this, 0))
        binding.increaseButton.setOnClickListener(ReaderToolbarClickListener(this, 2))
        binding.encodeButton.setOnClickListener(ReaderToolbarClickListener(this, 1))
        binding.chapterButton.setOnClickListener {
            findNavController().navigate(R.id.action_readerFragment_to_chapterListFragment)
        }
        binding.progressButton.setOnClickListener {
            SkipProgressDialogFragment().show(parentFragmentManager, null)
        }
        setFragmentResultListener("chapter_list_fragment_request_key", ChapterSelectLambda(this))
        setFragmentResultListener(SkipProgressDialogFragment.REQUEST_KEY, SkipProgressValueLambda(this))
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, onBackPressed = BackPressCallbackLambda(this))

        viewModel.menuVisible.observe(viewLifecycleOwner) { visible ->
            binding.readerMenu.visibility = if (visible) View.VISIBLE else View.GONE
            if (visible) viewLifecycleOwner.lifecycleScope.launch {
                binding.chapterText.text = bookViewModel.chapterRepository
                    .getChapterByBookAndPositionRange(viewModel.book, viewModel.textPaginator.progressOffset)?.name
            }
        }
        viewModel.pageContent.observe(viewLifecycleOwner, DualObserver(binding, this))
        viewModel.encoding.observe(viewLifecycleOwner, MultiObserver(binding))

        // Pages are laid out to the view's size, and again each time the typography changes.
        binding.readerView.doOnLayout { view ->
            viewModel.pageWidth = view.width.toFloat()
            viewModel.pageHeight = view.height.toFloat()
            viewLifecycleOwner.lifecycleScope.launch {
                val density = resources.displayMetrics.density
                PrintConfigFlow(requireContext().printConfigStore.data, PRINT_CONFIG_KEY, density, PrintConfigAdapterHolder())
                    .collect { config ->
                        binding.readerView.setConfig(config)
                        binding.textSize.text = (config.textSize / density).roundToInt().toString()
                        viewModel.loadPage(config, requireContext())
                    }
            }
        }
        return binding.root
    }
}

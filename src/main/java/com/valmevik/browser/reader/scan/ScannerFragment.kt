/*
 * Screen for adding a text book, with a list of scan items, a toolbar and several buttons wired to
 * listener objects. The options menu opens the system picker under requestCode, and
 * onActivityResult handles only that code. It resolves the returned URI to a file path and checks,
 * in order, that the file exists, is text and is not near-empty. If every check passes, it hands
 * the file to the view model and leaves the screen; any failure shows a toast and the user stays
 * here. LiveData from the view model drives the list, the folder display and the
 * storage-permission state, each tied to the view lifecycle.
 */
package com.valmevik.browser.reader.scan

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.chapter.BookRepository
import app.databinding.ScannerBindingBase
import app.listeners.DevelopingClickListener
import app.listeners.MultiClickListener
import app.listeners.MultiObserver
import pagination.ChapterListAdapter
import browser.scanner.ui.BackClickListener
import browser.scanner.ui.CloseClickListener
import browser.scanner.ui.HideLoadingAction
import browser.scanner.ui.PickFileClickListener
import browser.scanner.ui.ScanItemAdapter
import browser.scanner.ui.ShowLoadingAction
import browser.scanner.ui.ToggleSelectionAction
import com.aigestudio.log.Log
import com.valmevik.browser.R
import com.valmevik.browser.reader.data.AppDataBase
import files.TextFileChecker
import viewmodel.BookListViewModel
import viewmodel.ScannerViewModel
import resolver.FileUriResolver
import unnamed.ToastUtil2
import app.util.ViewClickUtil
import fragments.BaseFragment
import java.io.File

class ScannerFragment : BaseFragment() {
    /**
     * 32767 tags the picker request so its result can be told apart from results of other
     * requests.
     */
    val requestCode: Int = Short.MAX_VALUE.toInt()

    /**
     * The factory lambda runs lazily on first access and builds a BookListViewModel over a
     * BookRepository backed by the database's book DAO.
     */
    val viewModel by viewModels<ScannerViewModel> {
        val context = requireContext()
        val dao = AppDataBase.getInstance(context).bookDao
        val repository = BookRepository.getInstance(dao)
        BookListViewModel(repository)
    }

    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Other request codes go to the superclass; for this code, results other than RESULT_OK
        // are ignored.
        if (requestCode != this.requestCode) {
            super.onActivityResult(requestCode, resultCode, data)
        } else if (resultCode == Activity.RESULT_OK) {
            try {
                Log.with("uri=" + data?.data).e()
                // A missing intent, URI or resolved path throws here, and the catch below shows
                // the generic read-failure toast.
                val uri = data!!.data!!
                val path = FileUriResolver().resolve(requireContext(),uri)!!
                if (path.isNotEmpty()) {
                    val file = File(path)
                    // The toast reads that adding failed because the file does not exist.
                    if (!file.exists()) {
                        ToastUtil2.show(
                            requireContext(),
                            "添加失败，文件 ${file.path}不存在"
                        )
                        return
                    }
                    // Rejected files get a toast saying the file is not a txt file.
                    if (!TextFileChecker.isTextFile(file)) {
                        ToastUtil2.show(
                            requireContext(),
                            "添加失败，文件 ${file.path}不是txt文件"
                        )
                        return
                    }
                    Log.with("uri=" +  file.length()).e()
                    // Files under 10 bytes are treated as empty: a 9-byte file is rejected, a
                    // 10-byte one passes.
                    if (file.length() < 10) {
                        ToastUtil2.show(
                            requireContext(),
                            "添加失败，文件 ${file.path}为空"
                        )
                        return
                    }
                    // The file is added before navigating back, so the previous screen can already
                    // see the new book.
                    viewModel.addFile(file)
                    findNavController().popBackStack()
                } else {
                    // An empty resolved path means reading failed, and gets the same toast as an
                    // exception.
                    ToastUtil2.show(requireContext(), "添加失败，文件读取错误")
                }
            } catch (e: Exception) {
                Log.with("uri=" + "123" + e).e()
                ToastUtil2.show(requireContext(), "添加失败，文件读取错误")
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.scanner, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding = ScannerBindingBase.inflate(inflater, container, false)
        // Without this call the fragment's onCreateOptionsMenu, and so the picker menu item, would
        // not be used.
        setHasOptionsMenu(true)
        val activity = activity as AppCompatActivity
        // The binding's toolbar becomes the activity's action bar, which hosts the menu inflated
        // in onCreateOptionsMenu.
        activity.setSupportActionBar(binding.toolbar)
        activity.supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // Set Callbacks
        binding.toolbar.setNavigationOnClickListener(
            DevelopingClickListener(activity)
        )
        val scanAdapter = ScanItemAdapter(ToggleSelectionAction(this))
        binding.recyclerView.adapter = scanAdapter
        binding.recyclerView.layoutManager =
            LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        // bind callback
        binding.fab.setOnClickListener(MultiClickListener(this))

        ViewClickUtil.setOnClick(binding.scanListBackButton,BackClickListener(activity))
        ViewClickUtil.setOnClick(binding.readerScanFileButton,PickFileClickListener(this))
        ViewClickUtil.setOnClick(binding.addBookButton,CloseClickListener(this))

        // Observing with viewLifecycleOwner stops updates when the view is destroyed, even if the
        // fragment lives on.
        viewModel.scanItems.observe(viewLifecycleOwner, MultiObserver(scanAdapter))
        viewModel.currentFolder.observe(viewLifecycleOwner, ChapterListAdapter(binding))
        viewModel.canReadStorage.observe(viewLifecycleOwner, MultiObserver(binding))

        // loading
        setLoadingActions(
            ShowLoadingAction(this),
            HideLoadingAction(this)
        )
        return binding.root
    }

    @Suppress("DEPRECATION")
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menu_scanner_open -> {
                val openingIntent = Intent(Intent.ACTION_PICK).apply {
                    type = "text/*"
                    action = Intent.ACTION_GET_CONTENT
                }
                // The result returns through onActivityResult with the same requestCode.
                startActivityForResult(
                    openingIntent,
                    requestCode
                )
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }
}

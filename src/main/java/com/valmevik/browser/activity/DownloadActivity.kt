/*
 * Lists the files found under the "/download/" and "/offline/" folders of
 * FileUtils.getDefaultPath() as two pages of a ViewPager2, and lets the user select and delete
 * them. onResume re-reads both folders into downloadedFiles and offlineFiles, then hands those
 * same list objects to a new DownloadPagerAdapter. Each page's DownloadPageHolder builds a
 * DownloadFileAdapter over its list. SelectionListener.onSelectionStarted, passed down to every
 * DownloadFileAdapter, switches the activity into select mode and stores that page's adapter in
 * fileAdapter, which the delete button later reads. savedPageIndex lives in the companion, so the
 * last page shown carries over to the next instance until back leaves the screen.
 */
package com.valmevik.browser.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.browser.ui2.BasePermissionActivity
import app.util.ViewClickUtil
import com.aigestudio.log.Log
import com.valmevik.browser.R
import com.valmevik.browser.util.FileUtils
import com.valmevik.browser.util.GetFilesUtils
import com.valmevik.browser.view.MarqueeTextView
import com.umeng.analytics.MobclickAgent
import app.dialog.StringPair
import app.dialog.ToastDialog
import ui.holder.BindableViewHolder
import java.io.File
import app.browser.ui.SoundClickListener

class DownloadActivity : BasePermissionActivity(), SoundClickListener {

    private lateinit var backIv: ImageView
    /**
     * Its image doubles as the select-mode indicator: icon_delete_iv while selecting,
     * history_delete_icon otherwise.
     */
    lateinit var deleteIcon: ImageView
    private lateinit var downloadTv: TextView
    private lateinit var offlineTv: TextView

    private lateinit var viewPager: ViewPager2
    private lateinit var downloadEditIv: ImageView
    private lateinit var downloadCompleteIv: ImageView

    /**
     * Each pair holds the display name in first and the file path in second. The adapters keep
     * these same instances, so removing entries here changes what they show once rebound.
     */
    private val offlineFiles = ArrayList<StringPair>()
    private val downloadedFiles = ArrayList<StringPair>()


    private var pageIndex = 0
    /**
     * Decides whether back or the back icon leaves select mode or finishes the activity.
     */
    private var selectMode = false
    private var pagerAdapter: DownloadPagerAdapter? = null
    /**
     * Null until onSelectionStarted runs. From then on it points at the adapter of the page where
     * selection began, and the delete and edit buttons act on it.
     */
    private var fileAdapter: DownloadFileAdapter? = null

    companion object {
        /**
         * Static, so it outlives this instance; onResume restores the pager to it, and it is set
         * back to 0 whenever back finishes the activity.
         */
        var savedPageIndex = 0
    }

    /**
     * Back first leaves select mode and only finishes the activity when no selection is active.
     */
    override fun onBackPressed() {
        if (selectMode) {
            setSelectMode(false)
            selectMode = false
            deleteIcon.setImageResource(R.drawable.history_delete_icon)
        } else {
            savedPageIndex = 0
            finish()
        }
    }

    override fun onClick(v: View?) {
        super<SoundClickListener>.onClick(v)
    }

    /**
     * Calls the interface default, then always answers with the fixed key "click_effect_sound".
     */
    override fun getKey(): String {
        super<SoundClickListener>.getKey()
        return "click_effect_sound"
    }

    override fun doClick(v: View) {
        when (v.id) {
            R.id.download_tv -> {
                viewPager.currentItem = 0
            }
            R.id.download_off_tv -> {
                viewPager.currentItem = 1
            }
            // If no selection has begun, fileAdapter is null, so the !! throws. The catch then
            // shows the same toast_long_delete prompt as an empty selection. Example: on the
            // downloads page with 3 files and selectedPositions {0, 2}, items 0 and 2 are
            // collected, removed from downloadedFiles, deleted from disk, and 1 file remains.
            R.id.download_delete -> {
                try {
                    val size = fileAdapter!!.selectedPositions.size
                    if (size > 0) {
                        // Uses identity, not equality: the page adapter was built over one of the
                        // two list instances, so this tells which page the selection belongs to.
                        if (fileAdapter!!.files === downloadedFiles) {
                            val selected = ArrayList<StringPair>()
                            // selectedPositions index into the list of the page they were chosen
                            // on, whichever page is shown now: downloadedFiles or offlineFiles.
                            fileAdapter?.let { adapter ->
                                adapter.selectedPositions.forEach { position ->
                                    selected.add(downloadedFiles[position])
                                }
                            }
                            // All items are collected before anything is removed. Removing by
                            // index one at a time would shift later positions, and a selected
                            // index would then point at the wrong file.
                            downloadedFiles.removeAll(selected)
                            // The Boolean result of File.delete is not checked, so the success
                            // toast appears even if a file stays on disk.
                            selected.forEach { file ->
                                File(file.second).delete()
                            }
                            ToastDialog(R.drawable.edit_name_succeed, R.string.toast_delete).show(supportFragmentManager, null)
                        } else {
                            val selected = ArrayList<StringPair>()
                            fileAdapter?.let { adapter ->
                                adapter.selectedPositions.forEach { position ->
                                    selected.add(offlineFiles[position])
                                }
                            }
                            offlineFiles.removeAll(selected)
                            selected.forEach { file ->
                                File(file.second).delete()
                            }
                            ToastDialog(R.drawable.edit_name_succeed, R.string.toast_delete).show(supportFragmentManager, null)
                        }
                        // notifyDataSetChanged rebinds both pages. Each bindFiles creates a fresh
                        // DownloadFileAdapter and clears its selected set, while fileAdapter still
                        // points at the earlier adapter.
                        pagerAdapter?.apply {
                            data = downloadedFiles
                            offlineData = offlineFiles
                            notifyDataSetChanged()
                        }
                    } else {
                        ToastDialog(R.drawable.edit_name_succeed, R.string.toast_long_delete).show(supportFragmentManager, null)
                    }
                } catch (ex: Exception) {
                    ToastDialog(R.drawable.edit_name_succeed, R.string.toast_long_delete).show(supportFragmentManager, null)
                }
                // Runs after every branch, including the catch, so select mode always ends and the
                // old adapter's selection is cleared.
                setSelectMode(false)
            }
            R.id.download_back_iv -> {
                if (selectMode) {
                    setSelectMode(false)
                    selectMode = false
                    deleteIcon.setImageResource(R.drawable.history_delete_icon)
                } else {
                    savedPageIndex = 0
                    finish()
                }
            }
            // Only affects the adapter stored by onSelectionStarted; before any selection
            // fileAdapter is null and this does nothing.
            R.id.download_edit -> {
                fileAdapter?.selectMode = true
                fileAdapter?.notifyDataSetChanged()
                Log.with("loadAdapterloadAdapter=$fileAdapter").e()
            }
        }
    }


    /**
     * Only binds views and click listeners. The lists and adapters are built in onResume, so they
     * are re-read every time the screen returns.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_download)
        Log.with("aaaaaaaaaaa" + System.currentTimeMillis()).e()

        deleteIcon = findViewById(R.id.download_delete)
        backIv = findViewById(R.id.download_back_iv)
        downloadTv = findViewById(R.id.download_tv)
        offlineTv = findViewById(R.id.download_off_tv)
        viewPager = findViewById(R.id.view_page_rv)
        downloadEditIv = findViewById(R.id.download_edit)
        downloadCompleteIv = findViewById(R.id.download_complete)

        deleteIcon.setOnClickListener(this)
        backIv.setOnClickListener(this)
        downloadTv.setOnClickListener(this)
        offlineTv.setOnClickListener(this)
        downloadCompleteIv.setOnClickListener(this)
        downloadEditIv.setOnClickListener(this)

    }

    /**
     * Both lists are cleared first, so each resume rebuilds them from disk instead of appending
     * duplicates.
     */
    override fun onResume() {
        super.onResume()
        Log.with("=====").e()
        offlineFiles.clear()
        downloadedFiles.clear()

        try {
            // Unlike the download folder below, this path is used without checking that the
            // default path is non-empty. Any exception just leaves offlineFiles with whatever was
            // added before it.
            val offlinePath = FileUtils.getDefaultPath() + "/offline/"

            val offlineFileList = GetFilesUtils.getInstance().getSonNode(offlinePath)
            for (map in offlineFileList) {

                Log.with("ERR" + map.toString()).e()

                // getSonNode yields maps keyed "fName" and "fPath". Entries whose name or path
                // text is empty are skipped.
                val name = "${map["fName"]}"
                val path = "${map["fPath"]}"

                if (name.isNotEmpty() && path.isNotEmpty()) {
                    offlineFiles.add(StringPair(name, path))
                }
            }
            // Shows the entries in the reverse of the order getSonNode returned them.
            offlineFiles.reverse()
        } catch (ex: Exception) {
            Log.with("?????: " + ex.localizedMessage).e()
        }

        try {
            Log.with("aaaaaaaaaaa" + System.currentTimeMillis()).e()

            // The download folder is read only when a default path exists; otherwise
            // downloadedFiles stays empty.
            if (FileUtils.getDefaultPath().isNotEmpty()) {
                val downloadPath = FileUtils.getDefaultPath() + "/download/"

                val fileList = GetFilesUtils.getInstance().getSonNode(downloadPath)
                for (map in fileList) {

                    Log.with("ERR===" + map.toString()).e()

                    val name = "${map["fName"]}"
                    val path = "${map["fPath"]}"

                    if (name.isNotEmpty() && path.isNotEmpty()) {
                        downloadedFiles.add(StringPair(name, path))
                    }
                }
                if (downloadedFiles.size != 0) {
                    downloadedFiles.reverse()
                }
                Log.with("aaaaaaaaaaa" + System.currentTimeMillis()).e()
            }
        } catch (ignored: Exception) {
        }

        // A new pager adapter is built on each resume. Its listener turns on select mode and
        // remembers the adapter of the page where selection started.
        pagerAdapter = DownloadPagerAdapter(this, downloadedFiles, offlineFiles, object :
            SelectionListener {
            override fun onSelectionStarted(files: List<StringPair>, adapter: DownloadFileAdapter) {
                setSelectMode(true)
                this@DownloadActivity.fileAdapter = adapter
            }
        })
        viewPager.adapter = pagerAdapter

        Log.with("adapter ~~~~ NEW").d()

        // onPageScrolled fires many times during a swipe, with position being the first page
        // currently shown. So the analytics event and tab styling run repeatedly, not once per
        // page change.
        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels)
                Log.with("viewpage$position").e()
                pageIndex = position
                savedPageIndex = position
                // Only the icon is reset here; selectMode and the stored adapter keep their state.
                deleteIcon.setImageResource(R.drawable.history_delete_icon)

                // Page 0 is the downloads tab. The active tab gets the "_y" background and is
                // brought to front so it draws over the other tab.
                if (position == 0) {
                    MobclickAgent.onEvent(this@DownloadActivity, "download_button_click", "下载")
                    offlineTv.setBackgroundResource(R.drawable.download_titlie_bg_n)
                    downloadTv.setBackgroundResource(R.drawable.download_titlie_bg_y)
                    downloadTv.bringToFront()
                } else {
                    MobclickAgent.onEvent(this@DownloadActivity, "download_button_click", "离线下载")
                    offlineTv.setBackgroundResource(R.drawable.download_titlie_bg_y)
                    downloadTv.setBackgroundResource(R.drawable.download_titlie_bg_n)
                    offlineTv.bringToFront()
                }
            }
        })

        // Restores the page left last time; a value reset to 0 by back reopens on downloads.
        viewPager.currentItem = savedPageIndex
    }

    /**
     * Turning on only changes the icon and flag. Turning off also clears the stored adapter's mode
     * and selection and redraws it, so highlighted rows disappear.
     */
    fun setSelectMode(mode: Boolean) {
        if (mode) {
            deleteIcon.setImageResource(R.drawable.icon_delete_iv)
            selectMode = true
        } else {
            deleteIcon.setImageResource(R.drawable.history_delete_icon)
            selectMode = false
            fileAdapter?.selectMode = false
            fileAdapter?.selectedPositions?.clear()
            fileAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * The only callback from the list adapters to the activity. It passes the adapter so the
     * activity can later read its selectedPositions.
     */
    interface SelectionListener {
        fun onSelectionStarted(files: List<StringPair>, adapter: DownloadFileAdapter)
    }

    /**
     * Always exactly two pages: position 0 binds data (downloads) and any other position binds
     * offlineData.
     */
    class DownloadPagerAdapter(
        private val activity: Activity,
        var data: List<StringPair>,
        var offlineData: List<StringPair>,
        private val listener: SelectionListener? = null,
        private val inflater: LayoutInflater = LayoutInflater.from(activity)
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun getItemCount() = 2

        /**
         * Both pages use the same layout; viewType is not consulted.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = inflater.inflate(R.layout.item_download, parent, false)
            return DownloadPageHolder(view, activity, listener)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            when (val pageHolder = holder as DownloadPageHolder) {
                is DownloadPageHolder -> {
                    if (position == 0) {
                        pageHolder.bindFiles(data)
                    } else {
                        pageHolder.bindFiles(offlineData)
                    }
                }
            }
        }
    }

    /**
     * selectedSet is created once per holder and given to every DownloadFileAdapter it builds, so
     * it is the set the activity reads as selectedPositions.
     */
    class DownloadPageHolder(
        itemView: View,
        private val activity: Activity,
        private val listener: SelectionListener? = null,
        private val recyclerView: RecyclerView = itemView.findViewById(R.id.download_rv),
        private val selectedSet: MutableSet<Int> = mutableSetOf(),
        private val emptyLayout: LinearLayoutCompat = itemView.findViewById(R.id.ll_no_down)
    ) : BindableViewHolder<List<StringPair>>(itemView) {
        override fun bindItem(item: List<StringPair>, position: Int) {
            bindFiles(item)
        }

        /**
         * Every bind clears the selection and replaces the layout manager and adapter, so the list
         * restarts unselected and scrolled to the top. The empty view shows only when data has no
         * entries.
         */
        fun bindFiles(data: List<StringPair>) {
            selectedSet.clear()
            recyclerView.layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
            recyclerView.adapter =
                DownloadFileAdapter(activity, data, listener, selectedSet, false)

            if (data.isEmpty()) {
                emptyLayout.visibility = View.VISIBLE
            } else {
                emptyLayout.visibility = View.GONE
            }
        }
    }

    /**
     * selectedPositions holds indexes into files, and the set may be shared with the owning page
     * holder. selectMode only changes how rows are drawn.
     */
    class DownloadFileAdapter(
        val activity: Activity,
        val files: List<StringPair>,
        val listener: SelectionListener?,
        var selectedPositions: MutableSet<Int>,
        var selectMode: Boolean,
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun getItemCount(): Int {
            return files.size
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): RecyclerView.ViewHolder {
            val itemView =
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_list_download, parent, false)
            return FileItemHolder(itemView)
        }

        @SuppressLint("ClickableViewAccessibility", "SetTextI18n")
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val viewHolder = holder as FileItemHolder
            Log.with("=========DownloadAdapter" + files.size + "====" + selectMode).e()

            // "browser_" is 8 characters, so "browser_a.apk" shows as "a.apk". A name that is
            // exactly "browser_" fails the length check and is shown unchanged.
            if (files[position].first.startsWith("browser_") && files[position].first.length > 8) {
                viewHolder.nameText.text = files[position].first.substring(8)
            } else {
                viewHolder.nameText.text = files[position].first
            }
            viewHolder.sizeText.text = GetFilesUtils.getInstance().getFileSize(files[position].second)
            viewHolder.bgLayout.isSelected = selectedPositions.contains(position)

            // This decision uses adapterPosition and overrides the isSelected set just above:
            // selected rows get a tinted background and blue text, others a transparent background
            // and grey text.
            if (!selectedPositions.contains(holder.adapterPosition)) {
                viewHolder.bgLayout.isSelected = false
                viewHolder.bgLayout.setBackgroundColor(Color.parseColor("#00ffffff"))
				viewHolder.nameText.setTextColor(Color.parseColor("#525558"))
				viewHolder.sizeText.setTextColor(Color.parseColor("#A3A9AE"))
            } else {
                viewHolder.bgLayout.isSelected = true
                viewHolder.bgLayout.setBackgroundColor(Color.parseColor("#0f8197FC"))
				viewHolder.nameText.setTextColor(Color.parseColor("#8197FC"))
				viewHolder.sizeText.setTextColor(Color.parseColor("#86AAF5"))
            }
            Log.with("mutilSelectedList=" + selectedPositions.size).e()

            // Outside select mode the background is forced transparent even for a selected
            // position, though the text colors from above stay.
            if (!selectMode) {
                viewHolder.bgLayout.setBackgroundColor(Color.parseColor("#00ffffff"))
            }

            // Listeners are recreated on every bind with this adapter and holder, so a recycled
            // row never acts on its previous item.
            viewHolder.itemView.apply {
                ViewClickUtil.setClickListener(viewHolder.itemView,
                    DownloadItemClickListener(this@DownloadFileAdapter, viewHolder)
                )
            }
            viewHolder.itemView.setOnLongClickListener(
                DownloadItemLongClickListener(this@DownloadFileAdapter, viewHolder))
        }

        class FileItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val nameText: MarqueeTextView = itemView.findViewById(R.id.download_file_name_tv)
            val sizeText: AppCompatTextView = itemView.findViewById(R.id.file_size)
            val bgLayout: RelativeLayout = itemView.findViewById(R.id.download_bg)
            val checkIv: ImageView = itemView.findViewById(R.id.check_iv)
        }
    }

}

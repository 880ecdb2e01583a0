/*
 * Builds a screen where the user adds quick links, either by typing a title and URL or by toggling
 * items in a grid of recent entries and in category lists. onCreateView binds the views and starts
 * a background fetch that saves navigation data into BrowserDataStore. A second coroutine
 * assembles the recent entries, waits for that fetch, and then fills both RecyclerViews on the
 * main thread. CategoryAdapter shows each category as a title over a nested four-column
 * ItemAdapter grid. Every add path writes to the shared quick-link list in BrowserDataStore, and
 * ItemAdapter reads that list back to mark items that are already added.
 */
package app.browser.ui3

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.valmevik.browser.R
import com.valmevik.browser.util.GridSpacingItemDecoration
import com.valmevik.browser.util.UserUtil
import com.valmevik.lib.MiaLib
import com.valmevik.lib.http.mia.entity.response.NavigationCategory
import com.umeng.analytics.MobclickAgent
import app.browser.ui.SoundClickListener
import app.browser.ui2.CodeFocusListener
import app.browser.ui2.PhoneFocusListener
import app.util.setOnClick
import app.data.BrowserDataStore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.regex.Pattern

/**
 * The fragment registers itself as the TextWatcher for both input fields, so one onTextChanged
 * decides which clear icon is visible.
 */
class QuickFragment : BaseFragment(), TextWatcher {

    private lateinit var latelyRv: RecyclerView
    private lateinit var quickRv: RecyclerView
    lateinit var quickurl: EditText
    lateinit var quickName: EditText
    private lateinit var tvStart: TextView
    lateinit var closeEtTitle: ImageView
    lateinit var closeEtUrl: ImageView
    /**
     * Holds two fixed entries followed by up to two history rows. The background coroutine fills
     * it, and it is then handed to ItemAdapter and CategoryAdapter on the main thread.
     */
    private var navItems: ArrayList<NavigationCategory.Item> = ArrayList()
    lateinit var addQuickTv: TextView
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val root = inflater.inflate(R.layout.fragment_quick, container, false)
        latelyRv = root.findViewById(R.id.lately_rv)
        quickRv = root.findViewById(R.id.quick_rv)
        quickurl = root.findViewById(R.id.quick_url)
        quickName = root.findViewById(R.id.quick_name)
        closeEtTitle = root.findViewById(R.id.close_et_title)
        tvStart= root.findViewById(R.id.tv_start)
        closeEtUrl = root.findViewById(R.id.close_et_url)
        addQuickTv = root.findViewById(R.id.add_quick_tv)
        quickName.addTextChangedListener(this)
        quickurl.addTextChangedListener(this)
        // The recent grid uses four columns, and its spacing decoration is built for the same span
        // count of 4.
        latelyRv.layoutManager = GridLayoutManager(requireContext(), 4)
        latelyRv.addItemDecoration(GridSpacingItemDecoration(4, 20, false))
        quickRv.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        // Fetches the navigation data on IO and saves it to BrowserDataStore, which the block
        // below reads back once the fetch is done.
        val navFetch = GlobalScope.launch(Dispatchers.IO) {
            val navResponse = MiaLib.http().mia().getNavigation()
            BrowserDataStore.getInstance().saveNavigationData(navResponse)
        }
        //添加书签和历史
        navItems.clear()
        // Types 101 and 102 are the values ItemAdapter checks to load the bundled bookmark and
        // history icons. Their links are non-empty literals, so tapping either one still sends a
        // broadcast.
        navItems.add(NavigationCategory.Item(0,101,"书签","","BOOK_TYPE_URL","","",))
        navItems.add(NavigationCategory.Item(0,102,"历史","","HISTORY_TYPE_URL","","",))
        GlobalScope.launch(Dispatchers.IO) {
            try {
                // Each row calls getHistory(0) again and indexes into the result. If there are
                // fewer than two rows, the index throws and the catch ends the step. With one row
                // only the first entry is added, and with none, neither is added.
                navItems.add(NavigationCategory.Item(0,0,MiaLib.db().mia().navigation().getHistory(0)[0].name,"",MiaLib.db().mia().navigation().getHistory(0)[0].url,MiaLib.db().mia().navigation().getHistory(0)[0].cover_img,"",))
                navItems.add(NavigationCategory.Item(0,0,MiaLib.db().mia().navigation().getHistory(0)[1].name,"",MiaLib.db().mia().navigation().getHistory(0)[1].url,MiaLib.db().mia().navigation().getHistory(0)[1].cover_img,"",))
            } catch (ignored: Exception) {}
            // Waits for the navigation fetch so that getNavigationData below reads what the first
            // coroutine saved rather than an earlier value.
            navFetch.join()
            withContext(Dispatchers.Main) {
                latelyRv.adapter = ItemAdapter(navItems)
                val navResponse: ArrayList<NavigationCategory> = ArrayList<NavigationCategory>()
                navResponse.addAll(BrowserDataStore.getInstance().getNavigationData())
                // Drops category items whose link matches a recent entry, so a link shown in the
                // recent grid is not listed again under its category.
                for (j in navItems.indices){
                    for (i in navResponse.indices){
                        for (k in navResponse[i].items.indices){
                            try {
                                if (navItems[j].link.equals(navResponse[i].items[k].link)) {
                                    navResponse[i].items.removeAt(k)
                                }
                            } catch (ignored: Exception) {}
                        }
                    }
                }
                quickRv.adapter = CategoryAdapter(navResponse, navItems)
            }
        }

        quickName.onFocusChangeListener = PhoneFocusListener(this)
        quickurl.onFocusChangeListener = CodeFocusListener(this)
        closeEtTitle.setOnClick(object : SoundClickListener {
            override fun doClick(v: View) {
                quickName.setText("")
            }
        })
        closeEtUrl.setOnClick(object : SoundClickListener {
            override fun doClick(v: View) {
                quickurl.setText("")
            }
        })

        addQuickTv.setOnClick(object : SoundClickListener {
            override fun doClick(v: View) {
                // The limit of seven is checked before either field, so at the limit the user gets
                // the limit toast even when a field is empty. After that, the title is validated
                // first and then the URL.
                if (BrowserDataStore.getInstance().getQuickLinks().size >= 7) {
                    UserUtil().toast(requireContext(), "最多只能添加7个哦~")
                } else {
                    if (quickName.text.isEmpty()) {
                        UserUtil().toast(requireContext(), "请输入网址标题哦~")
                    } else if (quickurl.text.isEmpty()) {
                        UserUtil().toast(requireContext(), "请输入网址哦~")
                    } else {
                        try {
                            val url = quickurl.text.toString()
                            // Text that starts with "http", which includes "https", is stored as
                            // typed. Any other text gets tvStart's text prepended, so typing
                            // "example.com" stores tvStart's text followed by "example.com".
                            if (url.startsWith("http")) {
                                BrowserDataStore.getInstance().addQuickLink(
                                    NavigationCategory.Item(
                                        0,
                                        0,
                                        quickName.text.toString(),
                                        "",
                                        url,
                                        "",
                                        ""
                                    )
                                )
                            } else {
                                BrowserDataStore.getInstance().addQuickLink(
                                    NavigationCategory.Item(0,0,quickName.text.toString(),"","${tvStart.text}$url","","")
                                )
                            }
                            // After storing the link, records the confirm event, shows the success
                            // toast and clears both fields.
                            val context = requireContext()
                            val title = ""
                            if (TextUtils.isEmpty(title)) {
                                MobclickAgent.onEvent(context, "addweb_fast_sure_click")
                            } else {
                                MobclickAgent.onEvent(context, "addweb_fast_sure_click", title)
                            }
                            UserUtil().toast(requireContext(), "添加成功")
                            // Clearing the fields fires onTextChanged through the watcher, which
                            // hides both clear icons again.
                            quickurl.setText("")
                            quickName.setText("")
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            }
        })
        return root
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    /**
     * Only the focused field gets a visible clear icon, and only while it has text. In every other
     * case both icons are hidden. The same callback serves both fields, so it checks focus and
     * text rather than using s.
     */
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        if (quickName.hasFocus()&&quickName.text.isNotEmpty()){
            closeEtTitle.visibility = View.VISIBLE
            closeEtUrl.visibility = View.GONE
        }else if (quickurl.hasFocus()&&quickurl.text.isNotEmpty()){
            closeEtTitle.visibility = View.GONE
            closeEtUrl.visibility = View.VISIBLE
        }else{
            closeEtTitle.visibility = View.GONE
            closeEtUrl.visibility = View.GONE
        }
    }

    override fun afterTextChanged(s: Editable?) {
    }
    /**
     * selectedPositions holds adapter positions, not links, of items whose link is already a quick
     * link. Each adapter built in CategoryAdapter starts with an empty set.
     */
    class ItemAdapter(private val data: List<NavigationCategory.Item>, var selectedPositions: MutableSet<Int> = mutableSetOf<Int>()) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * Looks up the icon, name and add/cancel views once per holder. The adapter argument is
         * not stored.
         */
        class ItemViewHolder(itemView: View, adapter: ItemAdapter) :
            RecyclerView.ViewHolder(itemView) {
            val iconView: ImageView = itemView.findViewById(R.id.icon_url)
            val nameView: TextView = itemView.findViewById(R.id.name_url)
            val addView: ImageView = itemView.findViewById(R.id.add_url)
        }

        override fun getItemCount(): Int {
            return data.size
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return ItemViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_quick_two, parent, false), this)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val itemHolder = holder as ItemViewHolder
            // Entries of type 101 and 102 load bundled drawables, and every other entry loads its
            // cover from the item, falling back to the default placeholder.
            if (data[position].type == 101){
                Glide.with(itemHolder.itemView.context)
                    .load(R.drawable.quick_book_icon)
                    .placeholder(R.drawable.ic_nav_def1)
                    .into(
                        itemHolder.iconView
                    )
            }else if (data[position].type == 102){
                Glide.with(itemHolder.itemView.context)
                    .load(R.drawable.quick_history_icon)
                    .placeholder(R.drawable.ic_nav_def1)
                    .into(
                        itemHolder.iconView
                    )
            }else{
                Glide.with(itemHolder.itemView.context)
                    .load(data[position].cover)
                    .placeholder(R.drawable.ic_nav_def1)
                    .into(
                        itemHolder.iconView
                    )
            }
            itemHolder.nameView.text = data[position].title
            // On every bind, compares this item's link with each stored quick link and records the
            // position when one matches. This loop only adds positions; a position leaves the set
            // only through the click handler below.
            for (item in BrowserDataStore.getInstance().getQuickLinks()){
                if (TextUtils.equals(item.link,data[position].link)){
                    selectedPositions.add(position)
                }
            }
            if(selectedPositions.contains(position)){
                itemHolder.addView.setImageResource(R.drawable.quick_cancel_url)
            }else{
                itemHolder.addView.setImageResource(R.drawable.quick_add_url)
            }
            itemHolder.addView.setOnClick(object : SoundClickListener {
                override fun doClick(v: View) {
                    // position of the holder at the time of the click
                    val position = itemHolder.adapterPosition
                    // At the limit, a tap can only remove an entry. Below it, a tap toggles the
                    // entry. For example, with six links stored, tapping an unmarked item adds a
                    // seventh; a later tap on another unmarked item only shows the limit toast.
                    if (BrowserDataStore.getInstance().getQuickLinks().size >= 7) {
                        if(selectedPositions.contains(position)){
                            // Removal is done by link, so any stored quick link with the same URL
                            // is removed, including one added from the text fields.
                            BrowserDataStore.getInstance().deleteQuickLink(data[position].link)
                            itemHolder.addView.setImageResource(R.drawable.quick_add_url)
                            selectedPositions.remove(position)
                            UserUtil().toast(itemHolder.itemView.context, "取消成功")
                        }else{
                            UserUtil().toast(itemHolder.itemView.context, "最多只能添加7个哦~")
                        }
                    }else{
                        if(selectedPositions.contains(position)){
                            BrowserDataStore.getInstance().deleteQuickLink(data[position].link)
                            itemHolder.addView.setImageResource(R.drawable.quick_add_url)
                            selectedPositions.remove(position)
                            UserUtil().toast(itemHolder.itemView.context, "取消成功")
                        }else{
                            // The stored copy keeps the item's type, title and link, and leaves
                            // its cover and other text fields blank.
                            BrowserDataStore.getInstance().addQuickLink(NavigationCategory.Item(0,data[position].type,data[position].title,"",data[position].link,"",""))
                            itemHolder.addView.setImageResource(R.drawable.quick_cancel_url)
                            selectedPositions.add(position)
                            UserUtil().toast(itemHolder.itemView.context, "添加成功")
                        }
                    }
                }
            })
            itemHolder.itemView.setOnClick(object : SoundClickListener {
                override fun doClick(v: View) {
                    // position of the holder at the time of the click
                    val position = itemHolder.adapterPosition
                    // Entries with an empty link do nothing. A non-empty link is sent with its
                    // title in a broadcast under the close-quick-fragment action, together with an
                    // analytics event labelled with the title.
                    if (data[position].link.isNotEmpty()) {
                        val intent = Intent()
                        intent.putExtra(Keys.LINK, data[position].link)
                        intent.putExtra(Keys.TITLE, data[position].title)
                        intent.setAction(ConstantUtil.ACTION_CLOSE_QUICK_FRAGMENT)
                        itemHolder.itemView.context.sendBroadcast(intent)
                        MobclickAgent.onEvent(itemHolder.itemView.context,"click_navigation_data",data[position].title)
                    }
                }
            })
        }
    }
    /**
     * Shows each navigation category as a title tag over a four-column grid of its items.
     * dataQuick is kept alongside the categories.
     */
    class CategoryAdapter(
        private val categories: List<NavigationCategory>, private val dataQuick: List<NavigationCategory.Item>
    ) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {


        class CategoryViewHolder(itemView: View, adapter: CategoryAdapter) :
            RecyclerView.ViewHolder(itemView) {
            val contentRv: RecyclerView = itemView.findViewById(R.id.content_rv)
            val titleTv: TextView = itemView.findViewById(R.id.one_title_tv)

        }

        override fun getItemCount(): Int {
            return categories.size
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return CategoryViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_quick_one, parent, false), this)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val categoryHolder = holder as CategoryViewHolder
            // A new GridLayoutManager is set on every bind, so a recycled holder always gets four
            // columns for the category it now shows.
            categoryHolder.contentRv.layoutManager = GridLayoutManager(categoryHolder.contentRv.context, 4)
            // recycled holders already carry the spacing decoration
            if (categoryHolder.contentRv.itemDecorationCount == 0) {
                categoryHolder.contentRv.addItemDecoration(GridSpacingItemDecoration(4, 35, false))
            }
            // Each bind replaces the nested adapter, so the added/cancel marks are recomputed from
            // BrowserDataStore rather than carried over from the previous category.
            categoryHolder.contentRv.adapter = ItemAdapter(categories[position].items)
            categoryHolder.titleTv.text = categories[position].title
            // The title background cycles through three drawables by position; for example,
            // position 4 gives 4 % 3 = 1 and uses quick_top_tag1.
            when (position%3) {
                0 -> categoryHolder.titleTv.setBackgroundResource(R.drawable.quick_top_tag)
                1 -> categoryHolder.titleTv.setBackgroundResource(R.drawable.quick_top_tag1)
                2 -> categoryHolder.titleTv.setBackgroundResource(R.drawable.quick_top_tag2)
            }
        }
    }
    private val emojiPattern = Pattern.compile("[\uD83C\uDC00-\uD83C\uDFFF]|[\uD83D\uDC00-\uD83D\uDFFF]|[\u2600-\u27FF]",
        Pattern.CASE_INSENSITIVE or Pattern.UNICODE_CASE
    )
}

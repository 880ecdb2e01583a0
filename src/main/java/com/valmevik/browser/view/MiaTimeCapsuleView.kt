/*
 * Drives a home-screen panel built around the Mia animation, switching it between the idle,
 * typing, voice-listening, retry and busy states held in mStatus. Each state method reloads the
 * Lottie animations on mia and airship, moves mia up or down, shows or hides the popup, line, hint
 * and retry views, and hides the keyboard. resetIfNotIdle is the shared way back to idle. Keyboard
 * show and hide are detected in onGlobalLayout from changes in the window's visible height, which
 * needs setupGlobalLayoutListener to be called with the hosting activity. A toast bubble beside
 * mia scales in and out through two shared AnimatorSets, and QuickAdapter fills the quick-link
 * grid from the saved links plus a trailing add tile.
 */
package com.valmevik.browser.view

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.aigestudio.log.Log
import com.airbnb.lottie.LottieAnimationView
import com.bumptech.glide.Glide
import com.valmevik.browser.R
import com.valmevik.browser.util.GridSpacingItemDecoration
import com.valmevik.browser.util.UserUtil
import com.valmevik.lib.MiaLib
import com.valmevik.lib.http.mia.entity.response.NavigationCategory
import com.umeng.analytics.MobclickAgent
import app.lottie.LottieLoader
import app.data.BrowserDataStore
import app.browser.ui3.QuickLongClickListener
import app.browser.ui.AnimaLinkClickListener
import app.browser.ui.ClearInputClickListener
import app.browser.ui.ContactUsClickListener
import app.browser.ui.ContactUsFallbackClickListener
import app.browser.ui.MiaToastClickListener
import app.browser.ui.ResetAdapterFlagClick
import app.browser.ui.ResetAdapterFlagClickListener
import ui.ResetScaleUpdateListener
import ui.ScaleUpdateListener
import ui.SearchTextWatcher
import app.browser.ui.ShowViewClickListener
import app.browser.ui.SoundClickListener
import app.browser.ui.TimeCapsuleDragListener
import app.util.setClickListener
import kotlin.jvm.internal.Ref
import java.util.regex.Pattern

/**
 * The view inflates its own layout into itself, so the children found below exist only after the
 * first init block. Property initializers and init blocks run top to bottom, so the second init
 * block sees every property above it, while fields declared after it are assigned later.
 */
class MiaTimeCapsuleView(
    context: Context,
    attrs: AttributeSet?
) : ConstraintLayout(context, attrs, 0), ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * Holds the visible display frame height from the last layout pass, not a keyboard height. 0
     * means no frame is recorded yet, and the first onGlobalLayout call only stores a value.
     */
    private var lastKeyboardHeight = 0

    // 布局须在查找子控件之前加载
    init {
        LayoutInflater.from(context).inflate(R.layout.view_mia_time_capsule, this, true)
    }

    private val background: AppCompatImageView = findViewById(R.id.background)
    val searchEdit: SearchInputEditText = findViewById(R.id.edittext)
    val mia: LottieAnimationView = findViewById(R.id.mia)
    private val airship: LottieAnimationView = findViewById(R.id.airship)
    val miaAnimationView get() = mia
    val capsuleAnimationView get() = airship
    private val popup: LottieAnimationView = findViewById(R.id.popup)
    private val lineView: LottieAnimationView = findViewById(R.id.line_view)
    private val hint: AppCompatTextView = findViewById(R.id.hint)
    private val retry: AppCompatButton = findViewById(R.id.retry)
    val miaToastTv: TextView = findViewById(R.id.mia_toast_tv)
    val toastText get() = miaToastTv
    val tailIcon: ImageView = findViewById(R.id.mai_weiba)
    val toastLottie: ImageView = findViewById(R.id.mia_toast_lot)
    private val closeEdit: ImageView = findViewById(R.id.close_edittext)
    /**
     * Current panel state. Every state method writes it, and showRetry and resetIfNotIdle read it
     * to skip work that is already done.
     */
    var mStatus: Status = Status.IDLE
    /**
     * Ratio used while the keyboard is up, computed once per keyboard opening in onGlobalLayout.
     * 0.0 means not computed; both reset methods animate back to 0.4 and clear it.
     */
    private var scaleFactor = 0.0f
    // play() only adds to a set, so each show or hide stops the last sets and builds new ones.
    var animatorSet: AnimatorSet = AnimatorSet()
    var animatorSetLot = AnimatorSet()
    private val quickView: View = findViewById(R.id.view_quick)
    val quickLayout: LinearLayoutCompat = findViewById(R.id.layout_quick)
    private val contentRv: RecyclerView = findViewById(R.id.content_rv)
    private val homeAddMe: ImageView = findViewById(R.id.home_add_me)
    /**
     * Set by loadQuickItems; the quickView click handler reads its isExpanded flag.
     */
    var adapter: QuickAdapter? = null


    fun animateBackgroundAlpha(fromAlpha: Float, toAlpha: Float) {
        // Skips when already at the target. Otherwise the alpha jumps to fromAlpha first, then animates to
        // toAlpha over 500 ms.
        if (background.alpha == toAlpha) {
            return
        }
        ObjectAnimator.ofFloat(background, "alpha", fromAlpha, toAlpha).setDuration(500L).start()
    }

    /**
     * Cancels both toast sets before replacing them, so a pop-in still running cannot fight the
     * text shrinking from full size to zero over 400 ms.
     */
    fun animateHideToast() {
        animatorSetLot.cancel()
        animatorSet.cancel()
        animatorSetLot = AnimatorSet()
        animatorSet = AnimatorSet()
        val scaleYLot = ObjectAnimator.ofFloat(toastLottie, "scaleY", 1.0f, 0.0f)
        val scaleXLot = ObjectAnimator.ofFloat(toastLottie, "scaleX", 1.0f, 0.0f)
        animatorSetLot.play(scaleXLot).with(scaleYLot)
        animatorSetLot.duration = 100
        val scaleY = ObjectAnimator.ofFloat(miaToastTv, "scaleY", 1.0f, 0.0f)
        val scaleX = ObjectAnimator.ofFloat(miaToastTv, "scaleX", 1.0f, 0.0f)
        animatorSet.play(scaleX).with(scaleY)
        animatorSet.duration = 400
        animatorSet.start()
    }

    /**
     * Uses the search field's window token to close the keyboard of that window. When the service
     * is not an InputMethodManager, only the log line runs.
     */
    fun hideSoftKeyboard() {
        val inputMethodManager = context?.getSystemService(Context.INPUT_METHOD_SERVICE)
        if (inputMethodManager is InputMethodManager) {
            inputMethodManager.hideSoftInputFromWindow(searchEdit.windowToken, 0)
        }
        Log.with("========hideSoftKeyboard").e()
    }

    fun loadQuickItems() {
        // addAll copies the saved links into a fresh list, so the add tile can be appended without
        // changing the list the data store returned.
        val items: ArrayList<NavigationCategory.Item> = ArrayList()
        items.addAll(BrowserDataStore.Local.getQuickLinks())
        // Visibility is decided before the add tile is appended, so with no saved links the row is
        // hidden even though the adapter still gets one item.
        if (items.size == 0) {
            quickLayout.visibility = View.GONE
        } else {
            quickLayout.visibility = View.VISIBLE
        }
        // Type 103 marks the add tile. onBindViewHolder draws it with the add icon and no name,
        // and it always sits at the last position.
        items.add(NavigationCategory.Item(1, 103, "", "", "", "", ""))
        // Tapping quickView cycles the row: if it is visible and expanded, the tiles collapse and
        // the row stays; if it is visible and collapsed, or there is no adapter, the row hides; if
        // it is hidden, it shows again.
        quickView.setClickListener(object : SoundClickListener {
            override fun doClick(v: View) {
                if (quickLayout.visibility == View.VISIBLE) {
                    if (adapter != null) {
                        if (adapter!!.isExpanded) {
                            adapter!!.isExpanded = false
                            adapter!!.notifyDataSetChanged()
                        } else {
                            quickLayout.visibility = View.GONE
                        }

                    } else
                        quickLayout.visibility = View.GONE
                } else {
                    quickLayout.visibility = View.VISIBLE
                }
            }
        })
        // A new adapter is made on every call, replacing the previous one and its expanded flag.
        adapter = QuickAdapter(items, quickLayout)
        contentRv.adapter = adapter
    }

    fun setTimeCapsuleDoing(text: String) {
        // View.post queues the block on the UI thread to run after the current pass.
        this.post(object : Runnable {
            override fun run() {
                // Resetting first undoes the scale animation and the overlays of the input or
                // voice states. The idle state it sets is then overridden with DOING, and the
                // given text is shown in the hint.
                resetIfNotIdle()
                mStatus = Status.DOING
                animateBackgroundAlpha(1.0f, 0.0f)
                LottieLoader.loadAnimation(
                    mia,
                    "browserMia",
                    "browserMia.json"
                )
                animateVoiceTranslation(0.0f)
                LottieLoader.loadAnimation(
                    airship,
                    "browserEdittext",
                    "browserEdittext.json"
                )
                popup.cancelAnimation()
                popup.visibility = GONE
                lineView.cancelAnimation()
                lineView.visibility = GONE
                hint.text = text
                hint.visibility = View.VISIBLE
                retry.visibility = GONE
                hideSoftKeyboard()
                mia.bringToFront()
            }
        })
    }

    /**
     * With the defaults, the bubble pops in with the text from getMiaToastText and mia stays
     * tappable. Any strType other than 1 switches to the stay_times text and the homeMiaStayTimes
     * animation.
     */
    fun updateToastState(
        shouldShowToast: Boolean = true,
        strType: Int = 1,
        isMiaEnabled: Boolean = true
    ) {
        if (shouldShowToast) {
            showToastBubble()
            miaToastTv.isEnabled = true
            toastLottie.visibility = View.VISIBLE
            miaToastTv.visibility = View.VISIBLE
        } else {
            // When hiding, the icon disappears at once while the text shrinks through
            // animateHideToast.
            toastLottie.visibility = View.GONE
            animateHideToast()
        }
        mia.isEnabled = isMiaEnabled
        mia.isClickable = isMiaEnabled
        if (strType != 1) {
            miaToastTv.text = UserUtil().getHttpToast("stay_times")
            LottieLoader.loadAnimation(
                mia,
                "homeMiaStayTimes",
                "homeMiaStayTimes.json",
                0,
                true
            )
        } else {
            miaToastTv.text = UserUtil().getMiaToastText()
        }
    }

    /**
     * Unlike animateHideToast, this hides both views at once and does not touch the running
     * animator sets.
     */
    fun hideToast() {
        toastLottie.visibility = View.GONE
        miaToastTv.visibility = View.GONE
    }

    fun showToastBubble() {
        animatorSetLot.cancel()
        animatorSet.cancel()
        animatorSetLot = AnimatorSet()
        animatorSet = AnimatorSet()
        // Zeroing the text scale first keeps it from showing at full size during the icon's 100 ms
        // pop, before its own set starts.
        miaToastTv.scaleX = 0.0f
        miaToastTv.scaleY = 0.0f
        val scaleY = ObjectAnimator.ofFloat(miaToastTv, "scaleY", 0.0f, 1.0f)
        val scaleX = ObjectAnimator.ofFloat(miaToastTv, "scaleX", 0.0f, 1.0f)
        animatorSet.play(scaleX).with(scaleY)
        animatorSet.duration = 400
        val scaleYLot = ObjectAnimator.ofFloat(toastLottie, "scaleY", 0.0f, 1.0f)
        val scaleXLot = ObjectAnimator.ofFloat(toastLottie, "scaleX", 0.0f, 1.0f)
        // 先弹出小图标，再弹出气泡文字
        animatorSetLot.play(scaleXLot).with(scaleYLot).before(animatorSet)
        animatorSetLot.duration = 100
        animatorSetLot.start()
        // 气泡显示统计
        val eventContext = miaToastTv.context
        val title = ""
        if (TextUtils.isEmpty(title)) {
            MobclickAgent.onEvent(eventContext, "Mia_bubble_show")
        } else {
            MobclickAgent.onEvent(eventContext, "Mia_bubble_show", title)
        }
    }


    /**
     * Detects the soft keyboard from changes in the visible frame height. A change of 200 px or
     * less in either direction matches no branch and leaves lastKeyboardHeight unchanged, so small
     * resizes are ignored.
     */
    override fun onGlobalLayout() {
        // Returns on any context that is not an Activity, such as a wrapped context, so the
        // keyboard branches are then never reached.
        if (context !is Activity) return
        val visibleFrame = Rect()
        (context as Activity).window?.decorView?.run {
            getWindowVisibleDisplayFrame(visibleFrame)
            val currentHeight = visibleFrame.height()
            when {
                lastKeyboardHeight == 0 -> lastKeyboardHeight = currentHeight
                // return@run leaves only the run block, and the function ends right after it.
                lastKeyboardHeight == currentHeight -> return@run
                // Example: a frame of 2000 px dropping to 1200 px gives a keyboard height of 800
                // and takes this branch.
                lastKeyboardHeight - currentHeight > 200 -> { //显示键盘时
                    val keyboardHeight = lastKeyboardHeight - currentHeight
                    lastKeyboardHeight = currentHeight
                    searchEdit.setSoftKeyboardShown(true) // 更新键盘状态
                    if (scaleFactor == 0.0f) {
                        //计算键盘遮掉的高度--键盘高度和现在可视布局高度之间的差
                        val hideHeight: Int = this@MiaTimeCapsuleView.height - keyboardHeight
                        // Example: a view height of 1800 and a keyboard of 800 give a hideHeight
                        // of 1000. With searchEdit.bottom at 1250, the ratio is 0.4 / 1250 * 1000
                        // = 0.32. The value is kept until a reset clears it.
                        scaleFactor = 0.4f / searchEdit.bottom * hideHeight
                    }
                    // The input scene is rebuilt only when entering INPUT. While already in INPUT,
                    // only the stored height and the keyboard flag are updated.
                    if (mStatus != Status.INPUT) {
                        mStatus = Status.INPUT
                        //背景动画效果
                        animateBackgroundAlpha(0.0f, 1.0f)
                        LottieLoader.loadAnimation(
                            mia,
                            "browserMiaSearch",
                            "browserMiaSearch.json"
                        )
                        animateVoiceTranslation(0.0f)
                        LottieLoader.loadAnimation(
                            airship,
                            "browserSearch",
                            "browserSearch.json",
                            0,
                            true
                        )
                        popup.cancelAnimation()
                        popup.visibility = GONE
                        lineView.cancelAnimation()
                        lineView.visibility = GONE
                        hint.visibility = GONE
                        retry.visibility = GONE
                        if (scaleFactor != 0.0f) {
                            // Animates from the resting 0.4 to the computed ratio over 450 ms; the
                            // two reset methods run the reverse.
                            ValueAnimator.ofFloat(0.4f, scaleFactor).setDuration(450).run {
                                addUpdateListener(ScaleUpdateListener(this@MiaTimeCapsuleView, 1))
                                start()
                            }
                        }
                        mia.bringToFront()
                    }

                }
                // Example: 1200 px growing back to 2000 px takes this branch. resetIfNotIdle also
                // leaves LISTENING, RETRY and DOING, not only INPUT.
                currentHeight - lastKeyboardHeight > 200 -> { //隐藏键盘时
                    lastKeyboardHeight = currentHeight
                    searchEdit.setSoftKeyboardShown(false) // 更新键盘状态
                    resetIfNotIdle()
                }
            }
        }

    }


    /**
     * Adapter for the quick-link grid. When isExpanded is true, every tile except the last shows a
     * delete badge; the last tile is the add tile that loadQuickItems appends.
     */
    class QuickAdapter(
        val items: ArrayList<NavigationCategory.Item>,
        llQuick: LinearLayoutCompat,
        var isExpanded: Boolean = false
    ) : RecyclerView.Adapter<QuickAdapter.QuickViewHolder>() {

        /**
         * Looks up the child views once per inflated tile, so rebinding does not search the view
         * tree again.
         */
        class QuickViewHolder(itemView: View, adapter: QuickAdapter) : RecyclerView.ViewHolder(itemView) {

            val icon: ImageView = itemView.findViewById(R.id.icon_url)
            val iconName: TextView = itemView.findViewById(R.id.icon_url_name)
            val nameText: TextView = itemView.findViewById(R.id.name_url)
            val addView: ImageView = itemView.findViewById(R.id.add_url)
        }

        override fun onBindViewHolder(holder: QuickViewHolder, position: Int) {
            // Reset first, because recycled holders may still show the badge from an earlier
            // expanded bind, or the letter of an earlier tile without a cover.
            holder.addView.visibility = View.GONE
            holder.iconName.visibility = View.GONE
            holder.icon.visibility = View.VISIBLE
            if (items[position].type == 103) {//收藏栏的最后一个位置是添加到收藏夹
                holder.icon.setImageResource(R.drawable.home_url_add) //资源添加收藏夹icon
                holder.nameText.visibility = View.GONE
            } else {
                holder.nameText.visibility = View.VISIBLE
                holder.nameText.text = items[position].title
                when {
                    // Types 101 and 102 use bundled icons whatever their cover. Other items load
                    // their cover URL when it is non-empty and otherwise fall through to a text
                    // tile.
                    items[position].type == 101 -> {
                        Glide.with(holder.itemView.context).load(R.drawable.quick_book_icon)
                            .placeholder(R.drawable.ic_nav_def1)
                            .into(holder.icon)
                    }
                    items[position].type == 102 -> {
                        Glide.with(holder.itemView.context).load(R.drawable.quick_history_icon)
                            .placeholder(R.drawable.ic_nav_def1)
                            .into(holder.icon)
                    }
                    items[position].cover.isNotEmpty() -> {  //图标链接path不为空则用该链接图标加载
                        Glide.with(holder.itemView.context).load(items[position].cover)
                            .placeholder(R.drawable.ic_nav_def1)
                            .into(holder.icon)
                        holder.iconName.visibility = View.GONE
                        holder.icon.visibility = View.VISIBLE
                    }
                    else -> {
                        try {
                            var prefix = items[position].title.substring(0, 1)
                            if (items[position].title.length >= 2) {
                                prefix = items[position].title.substring(0, 2)
                            }
                            val pattern = Pattern.compile(
                                "[\uD83C\uDC00-\uD83C\uDFFF]|[\uD83D\uDC00-\uD83D\uDFFF]|[\u2600-\u27FF]",
                                Pattern.UNICODE_CASE or Pattern.CASE_INSENSITIVE
                            )
                            val matcher = pattern.matcher(prefix)
                            var isEmoji = false
                            if (matcher.find()) {
                                isEmoji = true
                            }
                            if (isEmoji) {//前两个字符含Emoji时显示默认字
                                holder.iconName.text = "喵"
                            } else {
                                holder.iconName.text =
                                    items[position].title.substring(0, 1)//返回截取第一个字
                            }

                        } catch (e: java.lang.Exception) {
                        }
                        holder.iconName.visibility = View.VISIBLE
                        // INVISIBLE rather than GONE keeps the icon's space in the tile layout.
                        holder.icon.visibility = View.INVISIBLE
                    }
                }
            }
            if (isExpanded) {
                // The last position is the add tile, which never gets a delete badge.
                if (position == items.size - 1)
                    holder.addView.visibility = View.GONE
                else
                    holder.addView.visibility = View.VISIBLE
            } else {
                holder.addView.visibility = View.GONE
            }
            // New listener objects are made on every bind and given this adapter and the holder.
            holder.itemView.setClickListener(NavigationItemClickListener(this, holder))
            holder.addView.setClickListener(NavigationItemDeleteListener(this, holder))
            holder.itemView.setOnLongClickListener(QuickLongClickListener(this))
        }

        /**
         * attachToRoot is false because RecyclerView attaches the tile itself.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): QuickViewHolder {
            return QuickViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.item_quick_home,
                    parent,
                    false
                ),
                this
            )
        }

        override fun getItemCount(): Int = items.size


    }

    fun startListening() {
        // Enters LISTENING without checking the state, so repeated calls rerun the scene. The
        // popup and line view restart only when they are not already visible, so their loops are
        // not restarted.
        mStatus = Status.LISTENING
        animateBackgroundAlpha(1.0f, 0.0f)
        LottieLoader.loadAnimation(
            mia,
            "voiceStart",
            "voiceStart.json"
        )
        // Moves mia 80 px below rest while listening; the idle and busy scenes move it back to 0.
        animateVoiceTranslation(80.0f)
        LottieLoader.loadAnimation(airship, "browserSearch", "browserSearch.json", 0, true)
        if (popup.visibility != View.VISIBLE) {
            popup.visibility = View.VISIBLE
            popup.playAnimation()
        }
        if (lineView.visibility != View.VISIBLE) {
            lineView.visibility = View.VISIBLE
            lineView.playAnimation()
        }
        hint.visibility = View.VISIBLE
        hint.text = "Mia正在听哦～"
        retry.visibility = View.GONE
        // Clears any typed query before listening starts.
        searchEdit.setText(null)
        hideSoftKeyboard()
        phoneticCallback?.onRecognitionStart()
        // Each bringToFront puts the view above its siblings, so the last call wins: the line view
        // ends on top, then retry, hint, popup, the search field and airship.
        airship.bringToFront()
        searchEdit.bringToFront()
        popup.bringToFront()
        hint.bringToFront()
        retry.bringToFront()
        lineView.bringToFront()
    }

    fun animateVoiceTranslation(translationY: Float) {
        // Starts from mia's current translationY rather than 0, so a call that interrupts a
        // running move continues from where mia is, over a full 1000 ms.
        ObjectAnimator.ofFloat(
            mia,
            "translationY",
            mia.translationY,
            translationY
        ).setDuration(1000).run {
            start()
        }
    }

    interface PhoneticRecognitionCallback {
        fun onRecognitionStart()
        fun onRecognitionStop()
        fun onRecognitionCancel()
    }


    /**
     * Returns at once if already in RETRY, so the hint and animations are not reloaded. Otherwise
     * it shows the voice scene with the retry button and stops phonetic recognition through
     * MiaLib; the retry button calls startListening.
     */
    @SuppressLint("SetTextI18n")
    fun showRetry() {
        if (mStatus == Status.RETRY) return
        mStatus = Status.RETRY
        animateBackgroundAlpha(1.0f, 0.0f)
        LottieLoader.loadAnimation(
            mia,
            "voiceLose",
            "voiceLose.json"
        )
        animateVoiceTranslation(80.0f)
        LottieLoader.loadAnimation(airship, "browserSearch", "browserSearch.json", 0, true)
        if (popup.visibility != VISIBLE) {
            popup.visibility = VISIBLE
            popup.playAnimation()
        }
        if (lineView.visibility != VISIBLE) {
            lineView.visibility = VISIBLE
            lineView.playAnimation()
        }
        hint.visibility = VISIBLE
        hint.text = "哎呀，Mia走神啦～ 可以重新说吗？"
        retry.visibility = VISIBLE
        searchEdit.setText(null)
        hideSoftKeyboard()
        MiaLib.http().ali().stopPhoneticRecognition()
    }

    /**
     * Unlike resetIfNotIdle, this reset is unconditional: it always reloads the idle animations
     * and uses ScaleUpdateListener with 0 for the scale-back instead of ResetScaleUpdateListener.
     */
    fun resetToIdle() {
        mStatus = Status.IDLE
        animateBackgroundAlpha(1.0f, 0.0f)
        LottieLoader.loadAnimation(mia, "browserMia", "browserMia.json")
        animateVoiceTranslation(0.0f)
        LottieLoader.loadAnimation(
            airship,
            "browserEdittext",
            "browserEdittext.json"
        )
        popup.cancelAnimation()
        popup.visibility = GONE
        lineView.cancelAnimation()
        lineView.visibility = GONE
        hint.visibility = GONE
        retry.visibility = GONE
        hideSoftKeyboard()
        if (scaleFactor != 0.0f) {
            ValueAnimator.ofFloat(scaleFactor, 0.4f).setDuration(450).run {
                addUpdateListener(ScaleUpdateListener(this@MiaTimeCapsuleView, 0))
                start()
                // The animator has already captured scaleFactor as its start value, so clearing it
                // after start does not change the animation. Clearing it marks the ratio to be
                // recomputed at the next keyboard opening.
                scaleFactor = 0.0f
            }
        }
        mia.bringToFront()

    }

    fun resetIfNotIdle() {
        // The guard makes repeated calls cheap; onGlobalLayout, setTimeCapsuleDoing and stopVoice
        // all go through here.
        if (mStatus == Status.IDLE) return
        mStatus = Status.IDLE
        animateBackgroundAlpha(1.0f, 0.0f)
        LottieLoader.loadAnimation(mia, "browserMia", "browserMia.json")
        animateVoiceTranslation(0.0f)
        LottieLoader.loadAnimation(
            airship,
            "browserEdittext",
            "browserEdittext.json"
        )
        popup.cancelAnimation()
        popup.visibility = GONE
        lineView.cancelAnimation()
        lineView.visibility = GONE
        hint.visibility = GONE
        retry.visibility = GONE
        hideSoftKeyboard()
        if (scaleFactor != 0.0f) {
            ValueAnimator.ofFloat(scaleFactor, 0.4f).setDuration(450).run {
                addUpdateListener(ResetScaleUpdateListener(this@MiaTimeCapsuleView))
                start()
                scaleFactor = 0.0f
            }
        }
        mia.bringToFront()

    }

    /**
     * Leaves a voice state and tells the screen that recognition stopped.
     */
    fun stopVoice() {
        resetIfNotIdle()
        phoneticCallback?.onRecognitionStop()
    }

    /**
     * INPUT is entered from onGlobalLayout, LISTENING from startListening, RETRY from showRetry,
     * DOING from setTimeCapsuleDoing, and IDLE from the two reset methods.
     */
    enum class Status {
        IDLE, INPUT, LISTENING, RETRY, DOING
    }

    fun setAddQQVisible(showAddQq: Boolean) {
        homeAddMe.visibility = if (showAddQq) View.VISIBLE else View.GONE
    }


    /**
     * Runs after all the properties above it, so every child view and the adapter field exist.
     * Fields declared below this block, such as phoneticCallback, are assigned after it runs.
     */
    init {
        retry.setOnClickListener {
            // Retry goes straight back to listening, which notifies phoneticCallback of a new
            // start.
            startListening()
        }
        mia.bringToFront()
        // Four columns, matching the span count passed to GridSpacingItemDecoration.
        contentRv.layoutManager = GridLayoutManager(context, 4)
        contentRv.addItemDecoration(
            GridSpacingItemDecoration(
                4,
                20,
                false
            )
        )
        homeAddMe.setClickListener(ContactUsClickListener(context))
        findViewById<View>(R.id.view_right_ta).setClickListener(ContactUsFallbackClickListener(context))
        searchEdit.addTextChangedListener(
            SearchTextWatcher(this)
        )
        closeEdit.setClickListener(ClearInputClickListener(this))
        miaToastTv.setClickListener(AnimaLinkClickListener(this, context))
        mia.setClickListener(MiaToastClickListener(this, context))
        quickLayout.setClickListener(ShowViewClickListener(this))
        loadQuickItems()
        quickLayout.setClickListener(ResetAdapterFlagClickListener(this))
        contentRv.setClickListener(ResetAdapterFlagClick(this))
        // Ref.IntRef boxes give the drag listener two mutable ints that it keeps between touch
        // events.
        val startLayout = Ref.IntRef()
        val startTouch = Ref.IntRef()
        tailIcon.setOnTouchListener(TimeCapsuleDragListener(startTouch, this, startLayout))
    }

    fun setText(text: String) {
        searchEdit.setText(text)
    }


    fun setOnEditTextActionClickListener(listener: SearchInputEditText.ActionListener) {
        searchEdit.setOnActionClickListener(listener)
    }


    companion object {
        const val DEFAULT_VALUE = 0
    }

    var edgesRecorded = false
    var maxRight = 0
    private var lastY = 0

    // 空实现
    fun setMove(move: Boolean) {
    }

    // 空实现
    fun setMoveFirst(first: Boolean) {
    }

    interface MiaCallback {
        fun onMiaCallback()
    }

    @JvmField
    var miaCallback: MiaCallback? = null

    /**
     * Notified by startListening and stopVoice. It stays null until setPhoneticRecognitionCallback
     * is called, and both methods skip the call while it is null.
     */
    private var phoneticCallback: PhoneticRecognitionCallback? = null

    fun setMiaCallback(callback: MiaCallback) {
        miaCallback = callback
    }

    fun setPhoneticRecognitionCallback(callback: PhoneticRecognitionCallback) {
        phoneticCallback = callback
    }

    // 添加全局布局监听器
    fun setupGlobalLayoutListener(activity: Activity) {
        // Keyboard detection depends on this registration, since onGlobalLayout is driven by the
        // tree observer it is added to.
        activity.window.decorView.viewTreeObserver.addOnGlobalLayoutListener(this)
    }

}

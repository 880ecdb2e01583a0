/*
 * Runs a feedback screen with two tabs: a text tab whose entry is capped at 150 characters, and a
 * drawing tab backed by a CanvasView. switchTab swaps which frame is visible, restyles the tab
 * labels and animates the two cursor bars. Each visit to the drawing tab posts a
 * CanvasInitRunnable for as long as canvasReady is false. refreshSubmitState turns the current
 * tab's content into the commit button's clickable state and background, and the text watcher and
 * playSubmitEffect both call it. Submitting text plays animations and hands off to
 * FeedbackSubmitRunnable after a delay; submitting a drawing starts a CanvasSaveTask, guarded by
 * the view's isSaving flag.
 */
package com.valmevik.browser.activity

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.TypedValue
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import canvas.CanvasSaveTask
import canvas.CanvasView
import canvas.PenMode
import com.airbnb.lottie.LottieAnimationView
import com.valmevik.browser.R
import com.valmevik.browser.util.ToastUtil
import com.valmevik.browser.view.FeedEditText
import com.umeng.analytics.MobclickAgent
import app.dialog.OpenIeToastDialog
import app.reader.view.Pen
import app.browser.ui2.BasePermissionActivity
import app.browser.ui2.CallbackAdapter
import app.browser.ui2.CanvasInitRunnable
import app.browser.ui2.FeedbackCloseListener
import app.browser.ui2.FeedbackSubmitRunnable

class FeedBackTwoActivity : BasePermissionActivity(), View.OnClickListener {

    var imageTabView: TextView? = null
    var textTabView: TextView? = null
    var cursorLeft: View? = null
    var cursorRight: View? = null
    var goBackView: ImageView? = null
    var canvasClearView: ImageView? = null
    var canvasEraserView: ImageView? = null
    @JvmField var canvasBackView: ImageView? = null
    var canvasNextView: ImageView? = null
    var textFrame: FrameLayout? = null
    var paintFrame: FrameLayout? = null
    @JvmField var canvasFrame: FrameLayout? = null
    var commitButton: AppCompatTextView? = null
    var countText: AppCompatTextView? = null
    var feedEditText: FeedEditText? = null
    var starAnimation: LottieAnimationView? = null
    var flyAnimation: LottieAnimationView? = null

    @JvmField var canvasView: CanvasView? = null
    @JvmField var canvasReady: Boolean = false
    /**
     * Starts as the brush; the eraser button toggles between BRUSH and ERASER and pushes the
     * choice into canvasView.
     */
    @JvmField var penType: Pen = PenMode.BRUSH

    /**
     * 1 is the text tab and 2 is the drawing tab. Because it starts at 1, the switchTab(1) call in
     * onCreate returns at once, so the first look of the text tab comes from the layout.
     */
    var currentTab: Int = 1
    /**
     * Kept across submits so playSubmitEffect can check isRunning and skip restarting a bounce
     * that is still playing.
     */
    var submitAnimatorSet = AnimatorSet()
    @JvmField var canvasListener = CallbackAdapter(this)

    @JvmField var pendingText = ""

    // Runs what the feedback sent leads to (FeedbackSubmitTask), on the main thread.
    val handler = Handler(Looper.getMainLooper())

    var textWatcher: TextWatcher = object : TextWatcher {

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            // nothing
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            // nothing
        }

        // Runs after every edit, including the edit made by its own truncation. The cursor is
        // moved to the end and the counter shows the raw length before any cut.
        override fun afterTextChanged(s: Editable) {
            feedEditText!!.setSelection(s.length)
            countText!!.text = "${s.length}/150"
            // Example: pasting text up to 160 characters first shows "160/150". setText then cuts
            // it to 150, which re-enters this method and shows "150/150" with the cursor at 150.
            if (s.length > 150) {
                feedEditText!!.setText(s.subSequence(0, 150))
                ToastUtil().currencyToast(supportFragmentManager, R.string.toast_feed_too_much)
            }
            refreshSubmitState()
        }
    }

    override fun onBackPressed() {
        if (currentTab == 2) {
            // On the drawing tab, leaving with at least one item drawn asks for confirmation
            // first, with FeedbackCloseListener as the dialog callback; an empty canvas just
            // finishes. The text tab falls back to the default back behaviour.
            val hasDrawing = canvasView!!.itemCount != 0
            commitButton!!.isClickable = hasDrawing
            if (hasDrawing) {
                OpenIeToastDialog(FeedbackCloseListener(this), "你还有画的没保存哦，是否退出", "取消", "退出")
                    .show(supportFragmentManager, null)
            } else {
                finish()
            }
        } else {
            super.onBackPressed()
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.feed_tab_text -> {
                switchTab(1)
            }
            R.id.feed_tab_image -> {
                switchTab(2)
            }
            // Logs the analytics event, then flips between brush and eraser. The ic_canvas_eraser
            // icon marks eraser mode and ic_canvas_eraser_un marks brush mode.
            R.id.canvas_eraser -> {
                val title = ""
                if (TextUtils.isEmpty(title)) {
                    MobclickAgent.onEvent(this, "talkmia_draweraser_click")
                } else {
                    MobclickAgent.onEvent(this, "talkmia_draweraser_click", title)
                }
                if (penType == PenMode.BRUSH) {
                    penType = PenMode.ERASER
                    canvasEraserView!!.setImageResource(R.drawable.ic_canvas_eraser)
                    canvasView!!.pen = penType
                } else {
                    penType = PenMode.BRUSH
                    canvasEraserView!!.setImageResource(R.drawable.ic_canvas_eraser_un)
                    canvasView!!.pen = penType
                }
            }
            R.id.canvas_back -> {
                // When undo returns false, the back icon is greyed and the commit background reset
                // to its disabled look. Clickability is not changed here.
                if (!canvasView!!.undo()) {
                    canvasBackView!!.setImageResource(R.drawable.ic_canvas_back_un)
                    commitButton!!.setBackgroundResource(R.drawable.feed_submit_bg)
                } else {
                    canvasBackView!!.setImageResource(R.drawable.ic_canvas_back)
                }
                val title = ""
                if (TextUtils.isEmpty(title)) {
                    MobclickAgent.onEvent(this, "talkmia_drawback_click")
                } else {
                    MobclickAgent.onEvent(this, "talkmia_drawback_click", title)
                }
            }
            R.id.canvas_next -> {
                val title = ""
                if (TextUtils.isEmpty(title)) {
                    MobclickAgent.onEvent(this, "talkmia_drawnext_click")
                } else {
                    MobclickAgent.onEvent(this, "talkmia_drawnext_click", title)
                }
                // The next icon reflects the result of redo(1): the greyed icon when it returns
                // false, the normal icon otherwise.
                if (!canvasView!!.redo(1)) {
                    canvasNextView!!.setImageResource(R.drawable.ic_canvas_next_un)
                } else {
                    canvasNextView!!.setImageResource(R.drawable.ic_canvas_next)
                }
            }
            R.id.canvas_clear -> {
                val title = ""
                if (TextUtils.isEmpty(title)) {
                    MobclickAgent.onEvent(this, "talkmia_drawclean_click")
                } else {
                    MobclickAgent.onEvent(this, "talkmia_drawclean_click", title)
                }
                canvasView!!.clear()
            }
            R.id.go_back_iv -> {
                onBackPressed()
            }
            R.id.feed_commit -> {
                // Text submit goes through playSubmitEffect, which does nothing unless
                // refreshSubmitState reports text present.
                if (currentTab == 1) {
                    playSubmitEffect()
                    val title = "文字"
                    if (TextUtils.isEmpty(title)) {
                        MobclickAgent.onEvent(this, "talkmia_surebutton_click")
                    } else {
                        MobclickAgent.onEvent(this, "talkmia_surebutton_click", title)
                    }
                } else {
                    val title = "画画"
                    if (TextUtils.isEmpty(title)) {
                        MobclickAgent.onEvent(this, "talkmia_surebutton_click")
                    } else {
                        MobclickAgent.onEvent(this, "talkmia_surebutton_click", title)
                    }
                    // Copying to a local val lets Kotlin smart-cast after the null check. The
                    // isSaving flag stops a second tap from starting another CanvasSaveTask while
                    // one is running.
                    val drawingView = canvasView
                    if (drawingView != null && !drawingView.isSaving) {
                        drawingView.isSaving = true
                        CanvasSaveTask(drawingView).execute()
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Every view is looked up before listeners are attached and before switchTab runs, because
        // those paths use the fields with !!.
        setContentView(R.layout.activity_feedback)

        imageTabView = findViewById(R.id.feed_tab_image)
        textTabView = findViewById(R.id.feed_tab_text)
        cursorLeft = findViewById(R.id.cursor_left)
        cursorRight = findViewById(R.id.cursor_right)
        goBackView = findViewById(R.id.go_back_iv)
        val feedFrame = findViewById<FrameLayout>(R.id.feed_frame)
        textFrame = findViewById(R.id.text_frame)
        paintFrame = findViewById(R.id.paint_frame)
        canvasFrame = findViewById(R.id.canvas)
        countText = findViewById(R.id.feed_edit_text_count)
        commitButton = findViewById(R.id.feed_commit)
        val catAnimation = findViewById<LottieAnimationView>(R.id.feed_cat)
        starAnimation = findViewById(R.id.feed_star)
        flyAnimation = findViewById(R.id.feed_fly)
        feedEditText = findViewById(R.id.feed_edit_text)
        canvasBackView = findViewById(R.id.canvas_back)
        canvasClearView = findViewById(R.id.canvas_clear)
        canvasEraserView = findViewById(R.id.canvas_eraser)
        canvasNextView = findViewById(R.id.canvas_next)

        goBackView?.setOnClickListener(this)
        imageTabView?.setOnClickListener(this)
        textTabView?.setOnClickListener(this)
        canvasEraserView?.setOnClickListener(this)
        canvasBackView?.setOnClickListener(this)
        canvasNextView?.setOnClickListener(this)
        canvasClearView?.setOnClickListener(this)
        commitButton?.setOnClickListener(this)

        feedEditText?.addTextChangedListener(textWatcher)
        switchTab(1)
    }

    /**
     * Returns whether submit is allowed and applies that to the button as a side effect. On tab 2
     * it depends on canvasView.itemCount being non-zero; on tab 1 it depends on the edit text
     * being non-empty. Any other tab value returns false and leaves the button untouched.
     */
    fun refreshSubmitState(): Boolean {
        return when (currentTab) {
            2 -> {
                val submitEnable = canvasView!!.itemCount != 0
                commitButton!!.isClickable = submitEnable
                commitButton!!.setBackgroundResource(if (submitEnable) R.drawable.feed_submit_bg_en else R.drawable.feed_submit_bg)
                submitEnable
            }
            1 -> {
                if (TextUtils.isEmpty(feedEditText!!.editableText.toString())) {
                    commitButton!!.isClickable = false
                    commitButton!!.setBackgroundResource(R.drawable.feed_submit_bg)
                    false
                } else {
                    commitButton!!.isClickable = true
                    commitButton!!.setBackgroundResource(R.drawable.feed_submit_bg_en)
                    true
                }
            }
            else -> false
        }
    }

    fun switchTab(tab: Int) {
        // Re-selecting the current tab is ignored, so the cursor animation and analytics event
        // fire only on a real change.
        if (currentTab == tab) {
            return
        }
        currentTab = tab

        if (tab == 2) {
            val title = ""
            if (TextUtils.isEmpty(title)) {
                MobclickAgent.onEvent(this, "talkmia_draw_click")
            } else {
                MobclickAgent.onEvent(this, "talkmia_draw_click", title)
            }

            // The selected label gets the larger size and the chosen colour. On the drawing tab
            // that is 16sp against 15sp, while the text tab uses 15sp for the image label against
            // 14sp for its own.
            imageTabView!!.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
            imageTabView!!.setTextColor(resources.getColor(R.color.feed_choose_color))
            textTabView!!.setTextColor(resources.getColor(R.color.feed_unchoose_color))
            textTabView!!.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)

            val animatorSet = AnimatorSet()
            // The left bar collapses horizontally and fades out while the right bar grows and
            // fades in. All four run together over 300 ms with deceleration, and the tab-1 branch
            // plays the mirror image.
            val moveLeft = ObjectAnimator.ofFloat(cursorLeft!!, "scaleX", 1f, 0f)
            val hideLeft = ObjectAnimator.ofFloat(cursorLeft!!, "alpha", 1f, 0f)
            val moveRight = ObjectAnimator.ofFloat(cursorRight!!, "scaleX", 0f, 1f)
            val showRight = ObjectAnimator.ofFloat(cursorRight!!, "alpha", 0f, 1f)
            animatorSet.duration = 300
            animatorSet.interpolator = DecelerateInterpolator()
            animatorSet.play(moveLeft).with(moveRight).with(hideLeft).with(showRight)
            animatorSet.start()

            // The keyboard is hidden before the text frame goes invisible, since the edit text may
            // still hold focus.
            val manager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            manager.hideSoftInputFromWindow(feedEditText!!.windowToken, 0)
            textFrame!!.visibility = View.INVISIBLE
            paintFrame!!.visibility = View.VISIBLE

            // Posting to canvasFrame runs the initializer later on the main thread rather than
            // inside this click. It is posted again on each switch to tab 2 until canvasReady
            // becomes true.
            if (!canvasReady) {
                canvasFrame!!.post(CanvasInitRunnable(this, 0))
            }

        } else if (tab == 1) {
            val title = ""
            if (TextUtils.isEmpty(title)) {
                MobclickAgent.onEvent(this, "talkmia_write_click")
            } else {
                MobclickAgent.onEvent(this, "talkmia_write_click", title)
            }

            imageTabView!!.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
            imageTabView!!.setTextColor(resources.getColor(R.color.feed_unchoose_color))
            textTabView!!.setTextColor(resources.getColor(R.color.feed_choose_color))
            textTabView!!.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)

            val animatorSet = AnimatorSet()
            val moveLeft = ObjectAnimator.ofFloat(cursorLeft!!, "scaleX", 0f, 1f)
            val hideLeft = ObjectAnimator.ofFloat(cursorLeft!!, "alpha", 0f, 1f)
            val moveRight = ObjectAnimator.ofFloat(cursorRight!!, "scaleX", 1f, 0f)
            val showRight = ObjectAnimator.ofFloat(cursorRight!!, "alpha", 1f, 0f)
            animatorSet.duration = 300
            animatorSet.interpolator = DecelerateInterpolator()
            animatorSet.play(moveLeft).with(moveRight).with(hideLeft).with(showRight)
            animatorSet.start()
            textFrame!!.visibility = View.VISIBLE
            paintFrame!!.visibility = View.INVISIBLE
        }
    }

    fun playSubmitEffect() {
        // Proceeds only when there is something to submit. The button is made unclickable
        // immediately, so repeated taps within the 3000 ms delay do not queue further submissions.
        if (refreshSubmitState()) {
            commitButton!!.isClickable = false
            if (!submitAnimatorSet.isRunning) {
                val scaleX = ObjectAnimator.ofFloat(commitButton!!, "scaleX", 1f, 0.8f, 1f)
                val scaleY = ObjectAnimator.ofFloat(commitButton!!, "scaleY", 1f, 0.8f, 1f)

                submitAnimatorSet.duration = 1000
                submitAnimatorSet.interpolator = DecelerateInterpolator()
                submitAnimatorSet.play(scaleX).with(scaleY)
                submitAnimatorSet.start()
            }

            flyAnimation?.playAnimation()
            starAnimation?.playAnimation()

            // The submit runnable is posted through flyAnimation, so if that view is missing
            // nothing is sent.
            flyAnimation?.postDelayed(FeedbackSubmitRunnable(this, 0), 3000)
        }
    }

    companion object {
        const val UNSET_VALUE = 0
    }
}

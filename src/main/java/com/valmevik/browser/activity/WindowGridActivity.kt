/*
 * Shows the stored browser windows as a two-column grid of cover cards. The windows are loaded
 * from the database on the IO dispatcher and handed to WindowAdapter. Tapping a cover opens that
 * window and closes the grid; the close icon and the delete-all button edit the adapter's list
 * first and then delete from storage through deleteWindow. The activity and the adapter share one
 * mutable list, so every removal changes that list and then notifies the adapter.
 */
package com.valmevik.browser.activity

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.TransformationUtils
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.bumptech.glide.util.Preconditions
import com.valmevik.browser.R
import com.valmevik.browser.util.FastClickCheck
import com.valmevik.lib.MiaLib
import com.valmevik.lib.database.mia.entity.Window
import com.umeng.analytics.MobclickAgent
import java.security.MessageDigest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.browser.ui.SoundClickListener
import app.browser.ui2.BasePermissionActivity
import app.browser.ui2.WindowActionListener
import app.browser.ui2.deleteWindowTask
import base.startTypedActivity

/**
 * Receives card clicks as the WindowActionListener passed to the adapter, and is also the click
 * listener of the three header buttons.
 */
class WindowGridActivity :
    BasePermissionActivity(),
    SoundClickListener,
    WindowActionListener {

    /**
     * Assigned only after the database query in onCreate returns. Its windows list is the one that
     * both delete paths edit before they notify.
     */
    lateinit var mAdapter: WindowAdapter
    /**
     * Empty-state view, made visible when the loaded list has no windows.
     */
    lateinit var llNoWind: LinearLayoutCompat

    /**
     * Called from a cover click with the holder's current adapter position. The window travels as
     * an intent extra, and finish removes the grid from the back stack, so Back from the opened
     * window does not return here.
     */
    override fun onWindowClick(view: View?, window: Window?, position: Int) {
        if (MiaLib.preference().user().isClickSoundEffectEnable) {
            MiaLib.sound().click().play("click_effect_sound")
        }
        startActivity(
            Intent(this, WindowFragmentActivity::class.java)
                .putExtra("key_extra_window", window)
        )
        finish()
    }

    /**
     * Returns the same sound key that the card click handlers play.
     */
    override fun getKey(): String {
        super<SoundClickListener>.getKey()
        return "click_effect_sound"
    }

    override fun onClick(view: View?) {
        super<SoundClickListener>.onClick(view)
    }

    /**
     * Bound to the close icon, not to a long press. The row leaves the list before storage is
     * touched, so the grid updates at once; removing position 2 of 5, for example, shifts rows 3
     * and 4 up. A position of -1 means the row is no longer bound, so only storage is deleted. An
     * exception from a stale index is swallowed so that deletion still runs.
     */
    override fun onWindowLongClick(view: View?, window: Window?, position: Int) {
        if (MiaLib.preference().user().isClickSoundEffectEnable) {
            MiaLib.sound().click().play("click_effect_sound")
        }

        if (TextUtils.isEmpty("")) {
            // Logs the single-delete event to Umeng analytics.
            MobclickAgent.onEvent(this, "window_deleteone_click")
        } else {
            MobclickAgent.onEvent(this, "window_deleteone_click", "")
        }

        launch {
            try {
                if (position != -1) {
                    mAdapter.windows.removeAt(position)
                    mAdapter.notifyItemRemoved(position)
                }
            } catch (e: Exception) {
            }
            // Runs after the list edit and suspends until the background delete has finished.
            deleteWindow(this@WindowGridActivity, window)
        }
    }

    /**
     * super finishes the activity first. The override then sets no enter animation for the screen
     * beneath and plays the slide-down fade as this screen exits.
     */
    override fun onBackPressed() {
        super.onBackPressed()

        overridePendingTransition(0, R.anim.outto_from_top_to_bottom_with_alpha)
    }


    /**
     * Binds Window rows into WindowGridHost. windows is kept by reference, so edits the activity
     * makes appear once it calls the matching notify method.
     */
    class WindowAdapter(
        val context: Context,
        val windows: MutableList<Window>,
        val listener: WindowActionListener? = null,
        val inflater: LayoutInflater = LayoutInflater.from(context)
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = inflater.inflate(R.layout.item_window, parent, false)
            return WindowGridHost(view, context, listener)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // Every holder comes from onCreateViewHolder, so the cast always holds.
            bindViewHolder(holder as WindowGridHost, position)
        }

        override fun getItemCount(): Int {
            return windows.size
        }

        private fun bindViewHolder(holder: WindowGridHost, position: Int) {
            val window = windows[position]
            holder.title.setText(window.title)
            if (window.icon.isNotEmpty()) {
                holder.context
                    .let { Glide.with(it) }
                    .load(window.icon)
                    .into(object : CustomTarget<Drawable>(holder.faviconSize, holder.faviconSize) {
                        override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                            // Shows the favicon in front of the title.
                            resource.setBounds(0, 0, holder.faviconSize, holder.faviconSize)
                            // setCompoundDrawables draws with the drawable's own bounds and does
                            // not measure it, which is why the bounds are set just above.
                            holder.title.setCompoundDrawables(resource, null, null, null)
                        }

                        override fun onLoadCleared(placeholder: Drawable?) {
                        }
                    })
            } else {
                // A recycled row drops the favicon of the window it showed before.
                holder.title.setCompoundDrawables(null, null, null, null)
            }
            if (window.cover.isNotEmpty()) {
                // Center-crops the cover to the view, rounds its corners, and shows the default
                // navigation drawable until the load completes.
                holder.context
                    .let<Context, RequestManager>(Glide::with)
                    .load(window.cover)
                    .apply(
                        RequestOptions().transform(
                            WindowGridHost.RoundedCornersTransform(10)
                        )
                    )
                    .placeholder(R.drawable.ic_nav_def1)
                    .into(holder.cover)
            } else {
                // A recycled row drops the cover of the window it showed before.
                Glide.with(holder.context).clear(holder.cover)
                // The request is cleared first, so a pending load of the old cover cannot land in
                // this row afterwards.
                holder.cover.setImageDrawable(null)
            }

            // Cover and close listeners are set for every window, so a recycled row acts on the
            // window it shows now.
            holder.cover.setOnClickListener {
                // adapterPosition is read at click time, so it reflects removals made since
                // binding, or -1 while the row is being removed.
                holder.listener?.onWindowClick(it, window, holder.adapterPosition)
            }

            holder.close.setOnClickListener {
                holder.listener?.onWindowLongClick(it, window, holder.adapterPosition)
            }
        }
    }


    /**
     * Holds one card's views and the favicon pixel size, which is read once per holder rather than
     * on every bind.
     */
    private class WindowGridHost(
        view: View,
        val context: Context,
        val listener: WindowActionListener? = null
    ) : RecyclerView.ViewHolder(view) {

        val title: AppCompatTextView = view.findViewById(R.id.title)
        val cover: AppCompatImageView = view.findViewById(R.id.cover)
        val close: AppCompatImageView = view.findViewById(R.id.close)

        val faviconSize: Int = context.resources.getDimensionPixelSize(R.dimen.window_favicon_size)

        /**
         * Glide transformation that center-crops a cover and redraws it into a transparent pooled
         * bitmap as a rounded rectangle.
         */
        class RoundedCornersTransform(
            private val round: Int
        ) : BitmapTransformation() {

            override fun transform(
                pool: BitmapPool,
                toTransform: Bitmap,
                outWidth: Int,
                outHeight: Int
            ): Bitmap {
                // Scales and crops the source to fill outWidth by outHeight. For example, 400×300
                // into 200×200 scales to about 267×200 and keeps the centered 200×200.
                val output = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight)
                Preconditions.checkArgument(true, "roundingRadius must be greater than 0.")
                val config = Bitmap.Config.ARGB_8888

                val bitmapForHeightAndWidth =
                    output

                // The pooled bitmap matches the cropped size and may still hold old pixels, which
                // is why it is cleared before drawing.
                val bitmap = pool.get(bitmapForHeightAndWidth.width, bitmapForHeightAndWidth.height, config)
                // The corners outside the rounded rectangle must stay transparent, and that needs
                // an alpha channel.
                bitmap.setHasAlpha(true)
                // The shader supplies the cropped pixels wherever the rounded rectangle is filled.
                // It lines up one to one because the rectangle matches the bitmap size.
                val shader: BitmapShader = BitmapShader(bitmapForHeightAndWidth, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
                val paint: Paint = Paint()
                paint.setAntiAlias(true)
                paint.setShader(shader)

                val rectF: RectF = RectF(0.0f, 0.0f, bitmap.width.toFloat(),
                    bitmap.height.toFloat()
                )
                // Drawing into pooled bitmaps is serialized by the library's lock.
                val lock = TransformationUtils.getBitmapDrawableLock()
                lock.lock()
                try {
                    val result: Canvas = Canvas(bitmap)
                    // Wipes any leftover pool pixels to transparent.
                    result.drawColor(0, PorterDuff.Mode.CLEAR)
                    // Fills the bitmap with the shader and leaves the corners outside a 10-pixel
                    // radius transparent.
                    result.drawRoundRect(rectF, 10f , 10f, paint)
                    // Detaches the canvas from the bitmap before the bitmap is returned.
                    result.setBitmap(null)
                } finally {
                    lock.unlock()
                }
                if (bitmapForHeightAndWidth != output) {
                    pool.put(bitmapForHeightAndWidth)
                }

                return bitmap
            }

            override fun updateDiskCacheKey(messageDigest: MessageDigest) {
            }

        }


    }


    /**
     * Builds the two-column grid and its spacing, loads the windows off the main thread, and wires
     * the header buttons to this activity.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_grid_window)

        val gridWindow = findViewById<RecyclerView>(R.id.grid)
        llNoWind = findViewById(R.id.ll_no_wind)
        // With two spans, even adapter positions sit in the left column and odd ones in the right.
        gridWindow.setLayoutManager(androidx.recyclerview.widget.GridLayoutManager(this, 2))
        // Outer edges get the full space, inner edges half of it; the first row gets double top space.
        gridWindow.addItemDecoration(object : RecyclerView.ItemDecoration() {

            private val space =
                resources.getDimensionPixelOffset(R.dimen.window_list_spaces)
            private val doubleSpace = space * 2
            // With space 8, halfSpace is 4 and doubleSpace is 16. An odd space such as 5 truncates
            // to 2.
            private val halfSpace = (space / 2f).toInt()

            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                // This is the adapter position, not a span index; the column is taken from its
                // parity below.
                val spanIndex: Int = parent.getChildAdapterPosition(view)
                if (spanIndex == 0) {
                    // With space 8 this gives left 8, top 16, right 4 and bottom 4, so two
                    // neighbouring cards sit 4+4 = 8 apart, matching the outer margin.
                    outRect.set(space, doubleSpace, halfSpace, halfSpace)
                } else if (spanIndex == 1){
                    outRect.set(halfSpace, doubleSpace, space, halfSpace)
                }else if (spanIndex%2 ==0){
                    outRect.set(space, halfSpace, halfSpace, halfSpace)
                }else if (spanIndex%2 ==1){
                    outRect.set(halfSpace, halfSpace, space, halfSpace)
                }else{
                    // Reached only for a negative position such as -1, because -1 % 2 is -1 in
                    // Kotlin.
                    outRect.set(space, space, space, space)
                }
            }
        })


        launch {
            val windows = withContext(Dispatchers.IO) {
                // The query runs on the IO dispatcher; the code below resumes in the launch's own
                // context to build the adapter.
                MiaLib.db().mia().window().allWindow
            }
            mAdapter = WindowAdapter(
                this@WindowGridActivity,
                windows.toMutableList(),
                this@WindowGridActivity
            )
            gridWindow.adapter = mAdapter
            if (windows.size==0){
                llNoWind.visibility=View.VISIBLE
            }else{
                llNoWind.visibility=View.GONE
            }
        }



        findViewById<AppCompatImageButton>(R.id.back).setOnClickListener(this)
        findViewById<AppCompatImageButton>(R.id.add).setOnClickListener(this)
        findViewById<AppCompatImageButton>(R.id.del).setOnClickListener(this)

        if (TextUtils.isEmpty("")) {
            // Logs that the grid was shown.
            MobclickAgent.onEvent(this, "window_show")
        } else {
            MobclickAgent.onEvent(this, "window_show", "")
        }


    }


    /**
     * Dispatches the header buttons by view id.
     */
    override fun doClick(v: View) {
        FastClickCheck.check(v)


        when (v.id) {
            R.id.add -> {

                if (TextUtils.isEmpty("")) {
                    MobclickAgent.onEvent(this, "window_addnew_click")
                } else {
                    MobclickAgent.onEvent(this, "window_addnew_click", "")
                }
                // Opens the search entrance so the user can start a new window.
                startTypedActivity(this, MiaSearchEntranceActivity::class.java)
            }
            R.id.back -> {
                if (TextUtils.isEmpty("")) {
                    MobclickAgent.onEvent(this, "window_back0page_click")
                } else {
                    MobclickAgent.onEvent(this, "window_back0page_click", "")
                }
                // The header back button takes the same path and exit animation as the system
                // back.
                onBackPressed()

            }

            R.id.del -> {

                if (TextUtils.isEmpty("")) {
                    MobclickAgent.onEvent(this, "window_deleteall_click")
                } else {
                    MobclickAgent.onEvent(this, "window_deleteall_click", "")
                }

                // Deletes every window in turn, suspending on each until it finishes, and only
                // then empties the list.
                launch {
                    val windows = mAdapter.windows
                    for (window in windows) {
                        deleteWindow(this@WindowGridActivity, window)
                    }
                    // The size is read before the clear. With 4 windows, positions 0 to 3 are
                    // reported removed; read after the clear, it would be 0.
                    val size = windows.size
                    windows.clear()
                    mAdapter.notifyItemRangeRemoved(0, size)
                    // Deleting the last window restarts the search entrance (deleteWindowTask).
                }


            }
        }
    }

    companion object {

        /**
         * Runs deleteWindowTask on the IO dispatcher, and a null window deletes nothing. Callers
         * suspend until it returns.
         */
        private suspend fun deleteWindow(activity: WindowGridActivity, window: Window?) {
            // Deletes the window in the background.
            withContext(Dispatchers.IO) {
                window?.let { deleteWindowTask(it, activity) }
            }
        }

    }
}

/*
 * Shows three dropdown menus anchored to a given view: a bookmark sort chooser, a per-item
 * edit/delete/add-home menu, and a bookmark-list options menu. Each method inflates a fresh
 * layout, builds a focusable PopupWindow 160 dip wide, wires each row through ViewClickUtil, and
 * shows it with showAsDropDown. Every row handler dismisses the window first and then calls one
 * method of the caller-supplied callback interface (SortBack, PopupBack or EditBack). No state is
 * kept between calls, so every call creates a new popup and new listeners.
 */
package com.valmevik.browser.util

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import androidx.appcompat.widget.LinearLayoutCompat
import app.browser.ui.SoundClickListener
import com.valmevik.browser.R
import com.valmevik.lib.MiaLib
import com.umeng.analytics.MobclickAgent
import app.util.ViewClickUtil

class PopupWindowUtils {
    /**
     * Marks the current sort order with a tick, then reports the user's choice through sortBack;
     * it does not save the new order itself.
     */
    fun showSortPopupWindow(view: View, mContext: Context, sortBack: SortBack) {
        val contentView: View = LayoutInflater.from(mContext).inflate(R.layout.popup_book_sort, null)
        val newOrderLayout: LinearLayoutCompat = contentView.findViewById(R.id.new_order_layout)
        val oldOrderLayout: LinearLayoutCompat = contentView.findViewById(R.id.old_order_layout)
        val nameOrderLayout: LinearLayoutCompat = contentView.findViewById(R.id.name_order_layout)
        val newOrderIv: ImageView = contentView.findViewById(R.id.new_order_iv)
        val oldOrderIv: ImageView = contentView.findViewById(R.id.old_order_iv)
        val nameOrderIv: ImageView = contentView.findViewById(R.id.name_order_iv)
        // The saved bookmark order selects the ticked row: 0 ticks newest, 1 ticks oldest, 2 ticks
        // name; any other value changes no icon and leaves the layout's own drawables.
        val orderType = MiaLib.preference().user().orderTypeBookmark
        if (orderType == 0) {
            oldOrderIv.setImageResource(R.drawable.check_no)
            newOrderIv.setImageResource(R.drawable.check_yes)
            nameOrderIv.setImageResource(R.drawable.check_no)
        } else if (orderType == 1) {
            newOrderIv.setImageResource(R.drawable.check_no)
            oldOrderIv.setImageResource(R.drawable.check_yes)
            nameOrderIv.setImageResource(R.drawable.check_no)
        } else if (orderType == 2) {
            oldOrderIv.setImageResource(R.drawable.check_no)
            nameOrderIv.setImageResource(R.drawable.check_yes)
            newOrderIv.setImageResource(R.drawable.check_no)
        }
        // The final true makes the popup focusable, so it takes input while it is shown.
        val window = PopupWindow(
            contentView,
            UserUtil().dip2px(mContext, 160f),
            ViewGroup.LayoutParams.WRAP_CONTENT, true
        )
        window.isTouchable = true
        // Returning false lets every touch go on to the popup's normal handling.
        window.setTouchInterceptor { v, event ->
            false
        }
        // Dismiss runs before the callback, so the callback never sees this menu still open.
        ViewClickUtil.setViewClick(newOrderLayout, object : SoundClickListener {
            override fun doClick(v: View) {
                window.dismiss()
                sortBack.onNewBook()
                oldOrderIv.setImageResource(R.drawable.check_no)
                newOrderIv.setImageResource(R.drawable.check_yes)
                nameOrderIv.setImageResource(R.drawable.check_no)
            }
        })
        ViewClickUtil.setViewClick(oldOrderLayout, object : SoundClickListener {
            override fun doClick(v: View) {
                window.dismiss()
                sortBack.onOldBook()
                newOrderIv.setImageResource(R.drawable.check_no)
                oldOrderIv.setImageResource(R.drawable.check_yes)
                nameOrderIv.setImageResource(R.drawable.check_no)
            }
        })
        ViewClickUtil.setViewClick(nameOrderLayout, object : SoundClickListener {
            override fun doClick(v: View) {
                window.dismiss()
                sortBack.onNameBook()
                oldOrderIv.setImageResource(R.drawable.check_no)
                nameOrderIv.setImageResource(R.drawable.check_yes)
                newOrderIv.setImageResource(R.drawable.check_no)
            }
        })
        window.showAsDropDown(view, UserUtil().dip2px(mContext, 20f), 0)
    }

    /**
     * Item menu whose rows can be hidden per caller: hideEdit removes the edit row and hideAddHome
     * removes the add-home row, while delete is always shown.
     */
    fun showPopupWindow(
        view: View,
        mContext: Context,
        popupBack: PopupBack,
        hideEdit: Boolean = false,
        hideAddHome: Boolean = false
    ) {
        val contentView: View = LayoutInflater.from(mContext).inflate(R.layout.popup_book, null)
        val llEdit: LinearLayoutCompat = contentView.findViewById(R.id.ll_edit)
        val llDelete: LinearLayoutCompat = contentView.findViewById(R.id.ll_delete)
        val llAddHome: LinearLayoutCompat = contentView.findViewById(R.id.ll_add_home)
        if (hideEdit) llEdit.visibility = View.GONE
        if (hideAddHome) llAddHome.visibility = View.GONE
        val window = PopupWindow(
            contentView,
            UserUtil().dip2px(mContext, 160f),
            ViewGroup.LayoutParams.WRAP_CONTENT, true
        )
        window.isTouchable = true
        // popupDismiss is called for every touch event the popup window receives, including
        // touches on its own rows and possibly several per gesture; returning false keeps normal
        // handling.
        window.setTouchInterceptor { v, event ->
            popupBack.popupDismiss()
            false
        }
        ViewClickUtil.setViewClick(llAddHome, object : SoundClickListener {
            override fun doClick(v: View) {
                window.dismiss()
                popupBack.addHome()
            }
        })
        ViewClickUtil.setViewClick(llEdit, object : SoundClickListener {
            override fun doClick(v: View) {
                window.dismiss()
                popupBack.backEdit()
            }
        })
        ViewClickUtil.setViewClick(llDelete, object : SoundClickListener {
            override fun doClick(v: View) {
                window.dismiss()
                popupBack.backDelete()
            }
        })
        // The x offset lines the popup's right edge up with the anchor's right edge: with a 600 px
        // anchor and 160 dip giving 320 px, xoff is 280, so the popup spans 280 to 600 px from the
        // anchor's left.
        window.showAsDropDown(
            view,
            view.width - UserUtil().dip2px(mContext, 160f),
            UserUtil().dip2px(mContext, 6f)
        )
    }

    /**
     * In mode 2, only the backup row stays visible; every other mode shows all four rows.
     */
    fun showBookPopupWindow(view: View, mContext: Context, editBack: EditBack, mode: Int = 0) {
        val contentView: View = LayoutInflater.from(mContext).inflate(R.layout.popup_book_edit, null)
        val orderLayoutOpt: LinearLayoutCompat = contentView.findViewById(R.id.order_layout_opt)
        val bookmarkOpt: LinearLayoutCompat = contentView.findViewById(R.id.bookmark_opt)
        val backBookmarkOpt: LinearLayoutCompat = contentView.findViewById(R.id.back_bookmark_opt)
        val bookNewFile: LinearLayoutCompat = contentView.findViewById(R.id.book_new_file)
        if (mode == 2) {
            orderLayoutOpt.visibility = View.GONE
            bookmarkOpt.visibility = View.GONE
            bookNewFile.visibility = View.GONE
        }
        val window = PopupWindow(
            contentView,
            UserUtil().dip2px(mContext, 160f),
            ViewGroup.LayoutParams.WRAP_CONTENT, true
        )
        window.isTouchable = true
        window.setTouchInterceptor { v, event ->
            false
        }
        ViewClickUtil.setViewClick(orderLayoutOpt, object : SoundClickListener {
            override fun doClick(v: View) {
                window.dismiss()
                editBack.onSortType()
                // The analytics event is recorded after the callback returns and only for the sort
                // row.
                MobclickAgent.onEvent(mContext, "bookmark_sort_click")
            }
        })
        ViewClickUtil.setViewClick(bookmarkOpt, object : SoundClickListener {
            override fun doClick(v: View) {
                window.dismiss()
                editBack.onImportBook()
            }
        })
        ViewClickUtil.setViewClick(backBookmarkOpt, object : SoundClickListener {
            override fun doClick(v: View) {
                window.dismiss()
                editBack.onBackupBook()
            }
        })
        ViewClickUtil.setViewClick(bookNewFile, object : SoundClickListener {
            override fun doClick(v: View) {
                window.dismiss()
                editBack.onNewClass()
            }
        })
        window.showAsDropDown(view, UserUtil().dip2px(mContext, 20f), 0)
    }

    /**
     * Callbacks for the sort popup, one per order; the implementer is expected to apply and store
     * the order.
     */
    interface SortBack {
        fun onNewBook()
        fun onOldBook()
        fun onNameBook()
    }

    /**
     * Callbacks for the item menu; popupDismiss is driven by the touch interceptor and not by the
     * window's dismissal.
     */
    interface PopupBack {
        fun backEdit()
        fun backDelete()
        fun addHome()
        fun popupDismiss()
    }

    /**
     * Callbacks for the options menu, one per row.
     */
    interface EditBack {
        fun onSortType()
        fun onImportBook()
        fun onBackupBook()
        fun onNewClass()
    }
}

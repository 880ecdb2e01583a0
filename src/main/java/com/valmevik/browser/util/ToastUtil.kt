/*
 * Shows short confirmations as a ToastDialog. Each method builds a new dialog with the same icon
 * and a chosen string resource, then shows it through the given FragmentManager.
 */
package com.valmevik.browser.util

import androidx.fragment.app.FragmentManager
import app.dialog.ToastDialog
import com.valmevik.browser.R

class ToastUtil {
    /**
     * 关闭金币提示
     *
     * @param supportFragmentManager 管理器
     */
    fun cancelCash(supportFragmentManager: FragmentManager) {
        val toastDialog: ToastDialog =
            ToastDialog(
                R.drawable.edit_name_succeed,
                R.string.cancel_cash
            )
        // The null tag means the fragment is added without a tag.
        toastDialog.show(supportFragmentManager, null)
    }

    /**
     * 设置隐身提醒
     *
     * @param supportFragmentManager 管理器
     * @param isOpen                 是否开启
     */
    fun invisibleToast(supportFragmentManager: FragmentManager, isOpen: Boolean) {
        val toastDialog: ToastDialog =
            ToastDialog(
                R.drawable.edit_name_succeed,
                if (isOpen) R.string.invisible else R.string.no_invisible
            )
        toastDialog.show(supportFragmentManager, null)
    }

    /**
     * 通用提示
     *
     * @param supportFragmentManager 管理器
     * @param resId                  提示文字资源
     */
    fun currencyToast(
        supportFragmentManager: FragmentManager,
        resId: Int
    ) {
        // resId must be a string resource id, because it goes to the same parameter that receives
        // R.string values elsewhere.
        val toastDialog: ToastDialog =
            ToastDialog(
                R.drawable.edit_name_succeed,
                resId
            )
        toastDialog.show(supportFragmentManager, null)
    }
}

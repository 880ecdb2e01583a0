/*
 * Handles a tap in ShareDialog for a SniffImageDialog. It logs a share-way analytics event with
 * the target's label, stores the matching ShareMedia on the dialog, and then shares the dialog's
 * currentUrl through ShareUtil.
 */
package app.dialog

import android.text.TextUtils
import com.valmevik.browser.util.login.ShareUtil
import com.umeng.analytics.MobclickAgent

class SniffShareListener(private val sniffDialog: SniffImageDialog) : ShareDialog.ShareListener {

    override fun onShareTargetClick(target: Int) {
        // Index 0 maps to S_WECHAT, 1 to S_CIRCLE, 2 to S_QQ and 3 to S_QZONE; the order must
        // match the targets in ShareDialog.
        when (target) {
            0 -> {

                if (TextUtils.isEmpty("微信")) {
                    MobclickAgent.onEvent(sniffDialog.requireContext(), "sniff_shareway_click")
                } else {
                    MobclickAgent.onEvent(sniffDialog.requireContext(), "sniff_shareway_click", "微信")
                }
                sniffDialog.shareMedia = ShareUtil.ShareMedia.S_WECHAT
            }
            1 -> {

                if (TextUtils.isEmpty("朋友圈")) {
                    MobclickAgent.onEvent(sniffDialog.requireContext(), "sniff_shareway_click")
                } else {
                    MobclickAgent.onEvent(sniffDialog.requireContext(), "sniff_shareway_click", "朋友圈")
                }
                sniffDialog.shareMedia = ShareUtil.ShareMedia.S_CIRCLE
            }
            2 -> {
                if (TextUtils.isEmpty("QQ")) {
                    MobclickAgent.onEvent(sniffDialog.requireContext(), "sniff_shareway_click")
                } else {
                    MobclickAgent.onEvent(sniffDialog.requireContext(), "sniff_shareway_click", "QQ")
                }
                sniffDialog.shareMedia = ShareUtil.ShareMedia.S_QQ
            }
            3 -> {

                if (TextUtils.isEmpty("QQ空间")) {
                    MobclickAgent.onEvent(sniffDialog.requireContext(), "sniff_shareway_click")
                } else {
                    MobclickAgent.onEvent(sniffDialog.requireContext(), "sniff_shareway_click", "QQ空间")
                }
                sniffDialog.shareMedia = ShareUtil.ShareMedia.S_QZONE
            }
        }
        // Runs for every index, even one outside 0 to 3. Index 7, for example, logs nothing and
        // shares with whatever shareMedia already holds, which is S_QQ by default or the last
        // pick.
        ShareUtil.share(sniffDialog.requireActivity(), sniffDialog.shareMedia, sniffDialog.currentUrl)
    }
}

/*
 * Shows the capsule's toast bubble on click. It notifies the view's callback, reveals the toast
 * text and animation, and logs a "Mia_click" analytics event. It then fills the text from UserUtil
 * and chooses one of three Lottie animations for the mia view by the stored miaToastType.
 */
package app.browser.ui

import android.content.Context
import android.text.TextUtils
import android.view.View
import com.valmevik.browser.util.FastClickCheck
import com.valmevik.browser.util.UserUtil
import com.valmevik.browser.view.MiaTimeCapsuleView
import com.valmevik.lib.MiaLib
import com.umeng.analytics.MobclickAgent
import app.lottie.LottieLoader

class MiaToastClickListener (view: MiaTimeCapsuleView, context: Context) : SoundClickListener {
    private val view: MiaTimeCapsuleView
    private val context: Context

    init {
        this.view = view
        this.context = context
    }

    override fun doClick(v: View) {
        FastClickCheck.check(v)

        // miaCallback is read into a local once, so the null check and the call both use the same
        // value.
        val miaCallback = view.miaCallback
        if (miaCallback != null) {
            miaCallback.onMiaCallback()
        }
        view.showToastBubble()

        // These undo what AnimaLinkClickListener sets when hiding, where toastText is disabled and
        // toastLottie is gone.
        view.toastText.isEnabled = true
        view.toastText.visibility = View.VISIBLE
        view.toastLottie.visibility = View.VISIBLE

        val from = "" ?: ""
        if (TextUtils.isEmpty(from)) {
            MobclickAgent.onEvent(context, "Mia_click")
        } else {
            MobclickAgent.onEvent(context, "Mia_click", from)
        }

        view.toastText.text = UserUtil().getMiaToastText()

        // Types 1, 2 and 3 map to homeMiaFirst, homeMiaTwo and homeMiaThree; any other value loads
        // nothing. Each load plays once (loopCount 0). With reTry true, the load is skipped when
        // the view already uses that image folder.
        val miaToastType: Int = MiaLib.preference().user().miaToastType
        when (miaToastType) {
            1 -> {
                LottieLoader.loadAnimation(
                    view.mia,
                    "homeMiaFirst",
                    "homeMiaFirst.json",
                    0,
                    true
                )
                // This runs before the asynchronous load finishes, keeping tailIcon above the
                // other children.
                view.tailIcon.bringToFront()
            }

            2 -> {
                LottieLoader.loadAnimation(
                    view.mia,
                    "homeMiaTwo",
                    "homeMiaTwo.json",
                    0,
                    true
                )
                view.tailIcon.bringToFront()
            }
            3 -> {
                LottieLoader.loadAnimation(
                    view.mia,
                    "homeMiaThree",
                    "homeMiaThree.json",
                    0,
                    true
                )
                view.tailIcon.bringToFront()

            }
        }
    }
}

/*
 * A Glide target that shares the picture once loading finishes. It sends the picture to whatever
 * platform the activity's shareMedia holds at that moment.
 */
package app.browser.ui2

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.valmevik.browser.activity.MineUserActivity
import com.valmevik.browser.util.login.ShareUtil

/**
 * Shares the loaded picture to the platform the user page has chosen.
 */
class ShareAvatarTarget(private val activity: MineUserActivity) : CustomTarget<Bitmap>() {
    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        ShareUtil.share(activity, activity.shareMedia, resource)
    }

    /**
     * The bitmap is not kept after sharing, so a clear has nothing to release.
     */
    override fun onLoadCleared(placeholder: Drawable?) {}
}

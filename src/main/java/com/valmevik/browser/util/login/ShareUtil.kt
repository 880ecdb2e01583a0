package com.valmevik.browser.util.login

import android.app.Activity
import android.graphics.Bitmap
import com.aigestudio.log.Log
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb

/**
 * Shares an image, the image at a URL, or a page's link with its title to WeChat, Moments, QQ or
 * QZone through the share SDK.
 */
object ShareUtil {
    enum class ShareMedia(val platform: SHARE_MEDIA) {
        S_WECHAT(SHARE_MEDIA.WEIXIN), S_CIRCLE(SHARE_MEDIA.WEIXIN_CIRCLE), S_QQ(SHARE_MEDIA.QQ), S_QZONE(SHARE_MEDIA.QZONE)
    }

    @JvmStatic
    fun share(activity: Activity, media: ShareMedia, bitmap: Bitmap?) {
        bitmap ?: return
        share(activity, media, UMImage(activity, bitmap))
    }

    @JvmStatic
    fun share(activity: Activity, media: ShareMedia, url: String) = share(activity, media, UMImage(activity, url))

    @JvmStatic
    fun shareWeb(activity: Activity, media: ShareMedia, url: String, title: String?) =
        ShareAction(activity).setPlatform(media.platform).withMedia(UMWeb(url).apply { setTitle(title) }).setCallback(ShareResultListener).share()

    private fun share(activity: Activity, media: ShareMedia, image: UMImage) {
        ShareAction(activity).setPlatform(media.platform).withMedia(image).setCallback(ShareResultListener).share()
    }

    private object ShareResultListener : UMShareListener {
        override fun onStart(platform: SHARE_MEDIA) {}

        override fun onResult(platform: SHARE_MEDIA) {
            Log.with("分享成功 $platform").i()
        }

        override fun onError(platform: SHARE_MEDIA, t: Throwable) {
            Log.with("分享失败 $platform $t").e()
        }

        override fun onCancel(platform: SHARE_MEDIA) {
            Log.with("分享取消 $platform").i()
        }
    }
}

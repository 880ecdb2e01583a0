/*
 * Loads Lottie animations from assets into a view and plays them, sharing a process-wide cache of
 * parsed compositions keyed by asset name. loadAnimation starts an asynchronous asset load. Its
 * callback then takes the composition from the cache, or parses the asset synchronously through
 * the application and caches it, before configuring and playing the view.
 */
package app.lottie

import android.app.Application
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieCompositionFactory
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieListener
import java.util.concurrent.ConcurrentHashMap

object LottieLoader {
    val compositionCache = ConcurrentHashMap<String, LottieComposition?>()
    /**
     * Must be assigned before any callback reaches an uncached asset; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var application: Application

    /**
     * 加载动画（自动处理缓存复用）
     * @param view LottieAnimationView
     * @param folder 图片存放目录
     * @param key 资产中的json名称
     * @param loopCount 循环次数(-1=无限循环)
     * @param reTry 为true且view已使用同一图片目录时不再加载
     */
    fun loadAnimation(
        view: LottieAnimationView?,
        folder: String,
        key: String,
        loopCount: Int = -1,
        reTry: Boolean = false
    ) {

        // Example: tapping twice with toast type 1 does not reload homeMiaFirst, because the
        // view's folder already equals "homeMiaFirst".
        if (reTry && view?.imageAssetsFolder == folder) {
            return
        }

        // 异步加载入口
        LottieCompositionFactory.fromAsset(view?.context, key)
            .addListener(CompositionCallback(view, folder, key, loopCount))
    }

    //  composition 加载成功回调
    class CompositionCallback(
        val view: LottieAnimationView?,
        val imagesFolder: String,
        val assetName: String,
        val loopCount: Int
    ) : LottieListener<LottieComposition> {

        override fun onResult(composition: LottieComposition?) {
            view?.cancelAnimation()
            view?.imageAssetsFolder = imagesFolder

            // 设置composition（有缓存用缓存，没缓存就新建一个同步加载缓存）
            val lottieComposition: LottieComposition? = (if (compositionCache.containsKey(assetName)) {
                compositionCache[assetName]
            } else {
                // The composition handed to onResult is not used; on a cache miss the asset is
                // parsed again synchronously and stored for later callbacks.
                val result = LottieCompositionFactory.fromAssetSync(application, assetName)
                compositionCache[assetName] = result.value
                result.value
            })

            if (lottieComposition != null) {
                view?.setComposition(lottieComposition)
            }
            view?.repeatCount = loopCount
            view?.playAnimation()
        }

    }

}

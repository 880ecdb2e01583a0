/*
 * Warms LottieLoader's composition cache by parsing eleven animation assets synchronously. Later
 * callbacks for these names then find a cached composition instead of parsing again.
 */
package app.lottie

import android.app.Application
import com.airbnb.lottie.LottieCompositionFactory

class PreloadAnimations(private val application: Application) {

    /**
     * Blocks the calling thread until all eleven assets are parsed. Each key equals the asset
     * name, which is the key CompositionCallback looks up.
     */
    fun setup() {
        // 预加载一些动画
        LottieLoader.compositionCache["browserMiaSearch.json"] =
            LottieCompositionFactory.fromAssetSync(application, "browserMiaSearch.json").value

        // Assigning the same key again replaces the entry, so a second setup call re-parses and
        // overwrites every one.
        LottieLoader.compositionCache["browserMia.json"] =
            LottieCompositionFactory.fromAssetSync(application, "browserMia.json").value

        LottieLoader.compositionCache["browserSearch.json"] =
            LottieCompositionFactory.fromAssetSync(application, "browserSearch.json").value

        LottieLoader.compositionCache["browserEdittext.json"] =
            LottieCompositionFactory.fromAssetSync(application, "browserEdittext.json").value

        LottieLoader.compositionCache["voiceStart.json"] =
            LottieCompositionFactory.fromAssetSync(application, "voiceStart.json").value

        LottieLoader.compositionCache["voiceIn.json"] =
            LottieCompositionFactory.fromAssetSync(application, "voiceIn.json").value

        LottieLoader.compositionCache["voiceLose.json"] =
            LottieCompositionFactory.fromAssetSync(application, "voiceLose.json").value

        // These three are the assets MiaToastClickListener chooses by miaToastType.
        LottieLoader.compositionCache["homeMiaFirst.json"] =
            LottieCompositionFactory.fromAssetSync(application, "homeMiaFirst.json").value

        LottieLoader.compositionCache["homeMiaTwo.json"] =
            LottieCompositionFactory.fromAssetSync(application, "homeMiaTwo.json").value

        LottieLoader.compositionCache["homeMiaThree.json"] =
            LottieCompositionFactory.fromAssetSync(application, "homeMiaThree.json").value

        LottieLoader.compositionCache["homeMiaStayTimes.json"] =
            LottieCompositionFactory.fromAssetSync(application, "homeMiaStayTimes.json").value

    }
}

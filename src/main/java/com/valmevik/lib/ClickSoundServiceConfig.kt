/*
 * String-keyed asset file descriptors for the "click" sound service.
 */
package com.valmevik.lib

import android.content.res.AssetFileDescriptor

data class ClickSoundServiceConfig(
    val effectAssetFiles:Map<String, AssetFileDescriptor>
):SoundServiceConfig("click")

/*
 * Maps a stream of stored preferences to a stream of PrintConfig. Each Preferences value from
 * source goes through PrintConfigMapper, which decodes the JSON under key or else uses defaults
 * multiplied by scale, and emits exactly one config.
 */
package app.reader.pagination

import android.graphics.Color
import android.util.Log
import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import java.io.IOException

class PrintConfigFlow(
    val source: Flow<Preferences>,
    val key: Preferences.Key<String>,
    val scale: Float,
    val adapter: PrintConfigAdapterHolder,
) : Flow<PrintConfig> {

    override suspend fun collect(collector: FlowCollector<PrintConfig>) {
        // Each collection of this flow starts a new collection of source.
        source.collect(PrintConfigMapper(collector, key, scale, adapter))
    }

    class PrintConfigMapper(
        val collector: FlowCollector<PrintConfig>,
        val key: Preferences.Key<String>,
        val scale: Float,
        val adapter: PrintConfigAdapterHolder,
    ) : FlowCollector<Preferences> {

        override suspend fun emit(value: Preferences) {
            // A missing key becomes an empty string, which skips parsing and keeps the defaults.
            val jsonString = value[key] ?: ""
            // Scaled defaults, replaced by the stored JSON config when it parses
            var config = PrintConfig(
                textSize = scale * 14f,
                textMarginStart = scale * 12f,
                textMarginEnd = scale * 12f,
                textMarginTop = scale * 12f,
                textMarginBottom = scale * 12f,
                textLineSpace = scale * 14f / 3f,
                bottomBarHeight = scale * 24f,
                textColor = Color.BLACK,
                backgroundColor = Color.WHITE
            )
            if (0 < jsonString.length) {
                try {
                    // A null decode also keeps the defaults; with scale 2 they are size 28,
                    // margins 24, line space about 9.33 and bar 48.
                    config = adapter.printConfigAdapter.fromJson(jsonString) ?: config
                } catch (e: IOException) {
                    e.printStackTrace()
                    // Only IOException is caught here, and the config stays at its defaults.
                    Log.e("!~", "setting Json parse error")
                }
            }
            collector.emit(config)
        }
    }
}

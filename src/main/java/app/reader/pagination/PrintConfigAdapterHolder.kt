/*
 * Sets where the reader's typography is stored and how it is serialized. The DataStore delegate
 * gives one store per process for this file name, and each holder builds its own Gson adapter for
 * PrintConfig.
 */
package app.reader.pagination

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import com.google.gson.Gson
import com.google.gson.TypeAdapter

/**
 * The reader's typography is stored as JSON under PRINT_CONFIG_KEY in this store.
 */
val Context.printConfigStore: DataStore<Preferences> by preferencesDataStore("reader_print_config")
val PRINT_CONFIG_KEY = stringPreferencesKey("print_config")

class PrintConfigAdapterHolder {
    val printConfigAdapter: TypeAdapter<PrintConfig> = Gson().getAdapter(PrintConfig::class.java)
}

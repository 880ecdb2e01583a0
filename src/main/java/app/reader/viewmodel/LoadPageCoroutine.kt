/*
 * Serializes the config with the PrintConfig adapter and writes the JSON under PRINT_CONFIG_KEY in
 * one DataStore edit; invoke suspends until that edit is done.
 */
package app.reader.viewmodel

import android.content.Context
import androidx.datastore.preferences.core.edit
import app.reader.pagination.PRINT_CONFIG_KEY
import app.reader.pagination.PrintConfig
import app.reader.pagination.PrintConfigAdapterHolder
import app.reader.pagination.printConfigStore

/**
 * Stores a new typography; the reader lays out the page again when the store hands it on.
 */
class LoadPageCoroutine(private val context: Context, private val config: PrintConfig) {
    suspend operator fun invoke() {
        // A new holder, and with it a new Gson adapter, is made on every call.
        val json = PrintConfigAdapterHolder().printConfigAdapter.toJson(config)
        context.printConfigStore.edit { it[PRINT_CONFIG_KEY] = json }
    }
}

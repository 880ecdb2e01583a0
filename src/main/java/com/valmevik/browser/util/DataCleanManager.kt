package com.valmevik.browser.util

import android.content.Context
import java.io.File

/**
 * The app's cache: its size for the settings and user pages, and clearing it.
 */
class DataCleanManager {

    fun getTotalCacheSize(context: Context): String =
        GetFilesUtils.getInstance().formatSize(cacheDirs(context).sumOf { sizeOf(it) })

    fun clearAllCache(context: Context) {
        cacheDirs(context).forEach { dir -> dir.listFiles()?.forEach { it.deleteRecursively() } }
    }

    private fun cacheDirs(context: Context): List<File> = listOfNotNull(context.cacheDir, context.externalCacheDir)

    private fun sizeOf(file: File): Long = file.walkTopDown().filter { it.isFile }.sumOf { it.length() }
}

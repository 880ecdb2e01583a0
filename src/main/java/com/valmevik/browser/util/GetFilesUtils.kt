package com.valmevik.browser.util

import java.io.File

/**
 * Listing, measuring and deleting the files under the app's folders.
 */
class GetFilesUtils private constructor() {

    companion object {
        private val instance = GetFilesUtils()

        @JvmStatic
        fun getInstance(): GetFilesUtils = instance
    }

    /**
     * The files directly in a folder, by name, each as "fName" (its name) and "fPath" (its path).
     */
    fun getSonNode(path: String): List<Map<String, Any?>> =
        (File(path).listFiles() ?: emptyArray()).filter { it.isFile }.sortedBy { it.name }
            .map { mapOf("fName" to it.name, "fPath" to it.absolutePath) }

    /**
     * A file's size for display, e.g. "512B", "1.5KB", "2.0MB".
     */
    fun getFileSize(path: String?): String = formatSize(if (path == null) 0L else File(path).length())

    /**
     * Deletes a folder and all it holds; true when it is gone.
     */
    fun deleteDir(path: String): Boolean {
        val dir = File(path)
        return !dir.exists() || dir.deleteRecursively()
    }

    fun formatSize(size: Long): String = when {
        size < 1024 -> "${size}B"
        size < 1024 * 1024 -> String.format("%.1fKB", size / 1024.0)
        size < 1024 * 1024 * 1024 -> String.format("%.1fMB", size / 1024.0 / 1024.0)
        else -> String.format("%.1fGB", size / 1024.0 / 1024.0 / 1024.0)
    }
}

/*
 * Registers a finished video file with MediaStore. On Android Q and above, insertVideo creates a
 * pending entry under Movies, copies the file's bytes into it, and then clears the pending flag.
 * On older versions it inserts a row that points at the file's absolute path and broadcasts a
 * media scan for the new item.
 */
package com.aigestudio.tools.media

import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Environment
import android.provider.MediaStore

import androidx.annotation.Keep

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException

/**
 * Tools for facility operations via MediaStore
 */
@Keep
object MediaStoreUtil {
    /**
     * Adding a file to the media store so that MediaProvider could insert it to the database and index.
     * Returns the number of updated rows on Android Q and above (null if the insert failed), Unit otherwise.
     */
    @JvmStatic @JvmOverloads @Keep @Throws(IOException::class)
    fun insertVideo(
        context: Context,
        video: File,
        title: String = video.name.substringBeforeLast(".", video.name),
        mimeType: String = "video/mp4"
    ): Any? {
        val resolver = context.contentResolver
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val values = ContentValues().apply {
                put(MediaStore.Video.Media.DISPLAY_NAME, title)
                put(MediaStore.Video.Media.MIME_TYPE, mimeType)
                put(MediaStore.Video.Media.RELATIVE_PATH, Environment.DIRECTORY_MOVIES)
                // While IS_PENDING is 1, the new entry stays hidden from other apps as its bytes
                // are written.
                put(MediaStore.Video.Media.IS_PENDING, 1)
            }
            val uri = resolver.insert(
                MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY),
                values
            )
            uri?.let {
                // If the descriptor cannot be opened, the copy is skipped, but the pending flag is
                // still cleared below.
                resolver.openFileDescriptor(uri, "w")?.let {
                    it.fileDescriptor?.let { fd ->
                        val output = FileOutputStream(fd)
                        val input = FileInputStream(video)
                        input.copyTo(output)
                        input.close()
                        output.close()
                    }
                }
                // The values object is reused; clearing it leaves only IS_PENDING = 0, so the
                // update changes no other column.
                values.clear()
                values.put(MediaStore.Video.Media.IS_PENDING, 0)
                // The row count returned by update becomes the method's result, and a null uri
                // makes the result null.
                resolver.update(uri, values, null, null)
            }
        } else {
            val uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI
            val values = ContentValues().apply {
                put(MediaStore.Video.Media.TITLE, title)
                put(MediaStore.Video.Media.MIME_TYPE, mimeType)
                put(MediaStore.Video.Media.DATA, video.absolutePath)
            }
            val item = resolver.insert(uri, values)
            // sendBroadcast returns Unit, and that Unit is the method's result on this branch.
            context.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, item))
        }
    }
}

/*
 * Resolves a URI in three steps. A file URI gives its path. A document on the primary external
 * volume gives a path under the storage root. Anything else is asked for its data column through
 * the content resolver.
 */
package resolver

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.os.Environment
import android.provider.DocumentsContract
import android.provider.MediaStore

/**
 * Turns a picked file's URI into its path on the storage, or null.
 */
class FileUriResolver {
    fun resolve(context: Context, uri: Uri): String? {
        if (uri.scheme == ContentResolver.SCHEME_FILE) {
            return uri.path
        }
        if (DocumentsContract.isDocumentUri(context, uri) && uri.authority == "com.android.externalstorage.documents") {
            // The document id is the volume and the path split at the first colon. For example,
            // primary:Books/a.txt gives Books/a.txt under the storage root.
            val (volume, path) = DocumentsContract.getDocumentId(uri).split(":", limit = 2)
            // A document on any volume other than primary gives null.
            @Suppress("DEPRECATION")
            return if (volume == "primary") "${Environment.getExternalStorageDirectory()}/$path" else null
        }
        @Suppress("DEPRECATION")
        val column = MediaStore.MediaColumns.DATA
        // query may return null, which gives null here. The cursor is closed by use, and an empty
        // cursor or a null column gives null.
        return context.contentResolver.query(uri, arrayOf(column), null, null, null)?.use {
            if (it.moveToFirst()) it.getString(0) else null
        }
    }
}

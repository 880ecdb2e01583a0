/*
 * Classifies one resource URL by the lowercased extension of the last path segment against two
 * fixed lists. The lists share no extension.
 */
package sniffer;

import android.net.Uri;
import android.webkit.URLUtil;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import sniff.BookItem;

/**
 * Tells the media among a page's resource URLs by the extension of their path: audio (type 1,
 * titled by the file name) or image (type 2).
 */
public class SniffingFilter {
    private static final List<String> AUDIO = Arrays.asList("mp3", "m4a", "aac", "wav", "ogg", "flac", "amr");
    private static final List<String> IMAGE = Arrays.asList("jpg", "jpeg", "png", "gif", "webp", "bmp");

    /**
     * The item for an http(s) URL of audio or an image, or null for any other resource.
     */
    public BookItem filter(String url) {
        // Only http and https URLs pass. data:, blob: and file URLs give null.
        if (!URLUtil.isNetworkUrl(url)) return null;
        String path = Uri.parse(url).getPath();
        if (path == null) return null;
        // For example, /a/song.MP3?x=1 has the path /a/song.MP3, so the name is song.MP3, the
        // extension is mp3, and the title is song.
        String name = path.substring(path.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        // dot <= 0 rejects names with no dot and names that start with one, such as .png.
        if (dot <= 0) return null;
        String extension = name.substring(dot + 1).toLowerCase(Locale.ROOT);
        if (AUDIO.contains(extension)) {
            // time is the wall clock in milliseconds at the moment of classification.
            return new BookItem(url, 1, name.substring(0, dot), System.currentTimeMillis());
        }
        if (IMAGE.contains(extension)) {
            return new BookItem(url, 2, "", System.currentTimeMillis());
        }
        return null;
    }
}

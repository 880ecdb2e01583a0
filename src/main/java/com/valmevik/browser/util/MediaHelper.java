/*
 * Static helpers for playing a sound from a URL with MediaPlayer. They provide a shared player
 * that is created lazily, an asynchronous play routine that resets a given player and starts it
 * once it is prepared, and a stop routine. A static stop callback is also held, and setStop
 * forwards to it. playVoice and stopPlay act on whatever player is passed in, which need not be
 * the shared one.
 */
package com.valmevik.browser.util;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;

public class MediaHelper {
    private static MediaPlayer mMediaPlayer;
    public static StopPlayListener stopPlayListener;
    private MediaPlayer.OnCompletionListener onCompletionListener;

    //双重检查获取共享的MediaPlayer
    public static MediaPlayer getInstance() {
        // The player is created on first request; the check repeated inside the lock stops two
        // threads that both saw null from each creating one.
        if (mMediaPlayer == null) {
            synchronized (MediaHelper.class) {
                if (mMediaPlayer == null) {
                    mMediaPlayer = new MediaPlayer();
                }
            }
        }
        return mMediaPlayer;
    }

    public static void playVoice(Context context, String url, MediaPlayer mMediaPlayer) {
        System.out.println("===============================" + url);
        // A null player or an empty URL makes this return silently.
        if (mMediaPlayer != null) {
            try {
                if (!TextUtils.isEmpty(url)) {
                    //页面正在关闭时不再播放
                    if (context instanceof Activity && ((Activity) context).isFinishing()) {
                        return;
                    }
                    if (mMediaPlayer.isPlaying()) {
                        mMediaPlayer.stop();
                    }
                    Uri uri = Uri.parse(url);
                    // reset() returns the player to the idle state, which setDataSource needs
                    // before it can be called; prepareAsync then returns at once, and playback
                    // only begins in onPrepared.
                    mMediaPlayer.reset();
                    mMediaPlayer.setDataSource(context, uri);
                    mMediaPlayer.prepareAsync();
                    mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer player) {
                            // This uses the captured parameter, which is the same object as
                            // player.
                            mMediaPlayer.start();
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
                System.out.println("===============================" + e.toString());
            }
        }
    }

    /**
     * The field is read once into a local, so it is not read a second time between the null check
     * and the call.
     */
    public static void setStop() {
        StopPlayListener listener = stopPlayListener;
        if (listener != null) {
            listener.onStop();
        }
    }

    public static void setStopPlayListener(StopPlayListener stopPlayListener) {
        MediaHelper.stopPlayListener = stopPlayListener;
    }

    /**
     * Only a playing player is stopped and reset to idle for reuse; a paused or preparing player
     * is left as it is.
     */
    public static void stopPlay(MediaPlayer player) {
        try {
            if (player != null && player.isPlaying()) {
                player.stop();
                player.reset();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This is a non-static inner class, so creating a subclass instance needs an enclosing
     * MediaHelper instance.
     */
    public abstract class StopPlayListener {
        public abstract void onStop();
    }
}

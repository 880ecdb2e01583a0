/*
 * When media playback ends, clears the sniffing list's selection by setting selectedIndex to -1
 * and redraws every row. If the adapter is not set yet, nothing happens.
 */
package app.browser.ui2;

import android.media.MediaPlayer;

import com.valmevik.browser.activity.SniffingWebActivity;

public final class SniffingCompletionListener implements MediaPlayer.OnCompletionListener {
    public final SniffingWebActivity activity;
    public SniffingCompletionListener(SniffingWebActivity activity) {
        this.activity = activity;
    }
    @Override public final void onCompletion(MediaPlayer mp) {
        {
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(activity, "this$0");
            SniffingWebActivity.SniffingAdapter sniffingAdapter = activity.adapter;
            if (sniffingAdapter == null) return;
            // -1 matches no adapter position, so no row compares equal to the selected index.
            sniffingAdapter.selectedIndex = -1;
            sniffingAdapter.notifyDataSetChanged();
        }
    }
}

/*
 * Swaps the HistoryActivity's history item icon between a check image and a search image,
 * depending on the flag given at construction; run() reads historyItem1 from the activity only
 * when it executes.
 */
package app.browser.ui2;

import android.widget.ImageView;

import com.valmevik.browser.R;
import com.valmevik.browser.activity.HistoryActivity;

public final class HistoryIconUpdater implements Runnable {
    public final HistoryActivity activity;
    public final boolean checked;

    public HistoryIconUpdater(HistoryActivity historyActivity, boolean checked) {
        this.activity = historyActivity;
        this.checked = checked;
    }

    @Override
    public final void run() {
        ImageView historyItem1 = this.activity.historyItem1;
        historyItem1.setImageResource(this.checked ? R.drawable.all_check_item : R.drawable.history_sraech_icon);
    }
}

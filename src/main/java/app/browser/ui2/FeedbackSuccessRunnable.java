/*
 * Runs after feedback succeeds. It re-enables the commit button, dismisses the feedback dialog if
 * one is set, and shows the success toast. One second later it calls onBackPressed.
 */
package app.browser.ui2;

import android.os.Handler;

import androidx.fragment.app.DialogFragment;

import com.valmevik.browser.R;
import com.valmevik.browser.activity.FeedBackActivity;
import com.valmevik.browser.util.ToastUtil;

public class FeedbackSuccessRunnable implements Runnable {
    public final FeedBackActivity activity;

    public FeedbackSuccessRunnable(FeedBackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.commitButton.setClickable(true);
        DialogFragment feedDialog = activity.feedDialog;
        if (feedDialog != null) {
            feedDialog.dismissAllowingStateLoss();
        }
        new ToastUtil().currencyToast(activity.getSupportFragmentManager(), R.string.feed_success);
        // new Handler() binds to the calling thread's looper, so this runnable must run on a
        // thread that has one, such as the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                activity.onBackPressed();
            }
        }, 1000L);
    }
}

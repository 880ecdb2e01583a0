package app.browser.ui2;

import com.valmevik.browser.activity.FeedBackTwoActivity;

/**
 * kind 0 starts the feedback submission; any other value finishes the activity.
 */
public final class FeedbackSubmitRunnable implements Runnable {
    public final int kind;
    public final FeedBackTwoActivity activity;
    public FeedbackSubmitRunnable(FeedBackTwoActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }
    @Override public final void run() {
        switch (kind) {
            case 0: {
                FeedBackTwoActivity this$0 = activity;
                {
                    int kt_UNSET_VALUE = FeedBackTwoActivity.UNSET_VALUE;
                    v7.j_2.e(this$0, "this$0");
                    // pendingText is logged before the submission is started.
                    com.aigestudio.log.Log.Companion.with(v7.j_2.j("base64=#==", this$0.pendingText)).e();
                    kotlinx.coroutines.a_2.d(this$0, null, null, new FeedbackSubmitBlock(this$0, null), 3, null);
                    return;
                }
            }
            default: {
                this.activity.finish();
                return;
            }
        }
    }
}

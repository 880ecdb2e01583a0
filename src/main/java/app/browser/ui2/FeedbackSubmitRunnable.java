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
                    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(this$0, "this$0");
                    // pendingText is logged before the submission is started.
                    com.aigestudio.log.Log.Companion.with(kotlin.jvm.internal.Intrinsics.stringPlus("base64=#==", this$0.pendingText)).e();
                    kotlinx.coroutines.BuildersKt.launch(this$0, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new FeedbackSubmitBlock(this$0, null));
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

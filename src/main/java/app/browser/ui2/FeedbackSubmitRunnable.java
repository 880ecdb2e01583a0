/*
 * Kind 0 logs the activity's pending text and launches FeedbackSubmitBlock as a coroutine in the
 * activity's scope, with an empty context and the default start mode. Any other kind finishes the
 * activity.
 */
package app.browser.ui2;

import com.valmevik.browser.activity.FeedBackTwoActivity;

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
                {
                    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(activity, "this$0");
                    com.aigestudio.log.Log.Companion.with(kotlin.jvm.internal.Intrinsics.stringPlus("base64=#==", activity.pendingText)).e();
                    // launch returns at once, and the submission then runs asynchronously in the
                    // activity's coroutine scope.
                    kotlinx.coroutines.BuildersKt.launch(activity, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new FeedbackSubmitBlock(activity, null));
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

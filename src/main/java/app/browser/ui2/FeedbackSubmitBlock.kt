/*
 * Wraps submitFeedback as a function object of type suspend (CoroutineScope) -> Unit, so it can be
 * handed to launch as is.
 */
package app.browser.ui2

import com.valmevik.browser.activity.FeedBackTwoActivity
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/**
 * The coroutine FeedbackSubmitRunnable launches in the feedback screen's scope: it sends the
 * feedback (submitFeedback). The continuation is the one a suspend lambda is built with; a new
 * block has none.
 */
class FeedbackSubmitBlock(
    private val activity: FeedBackTwoActivity,
    continuation: Continuation<Unit>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        submitFeedback(activity)
    }
}

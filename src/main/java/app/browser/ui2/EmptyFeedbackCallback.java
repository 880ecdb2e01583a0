/*
 * A no-op doodle listener: both callbacks ignore their arguments, and the constructor keeps no
 * reference to the activity.
 */
package app.browser.ui2;

import android.graphics.Bitmap;

import com.valmevik.browser.activity.FeedBackActivity;

public class EmptyFeedbackCallback implements r4.IDoodleListener {
    public EmptyFeedbackCallback(FeedBackActivity actor) {}
    @Override public void onReady(app.reader.view.IDoodle canvasView) {
    }
    @Override public void onSaved(app.reader.view.IDoodle canvasView, Bitmap bitmap, Runnable runnable) {
    }
}

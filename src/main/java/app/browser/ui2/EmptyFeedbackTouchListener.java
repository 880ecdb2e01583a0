/*
 * A no-op selection listener for the doodle gesture handler. Selecting an item or tapping to
 * create one does nothing, and the activity passed in is not stored.
 */
package app.browser.ui2;

import com.valmevik.browser.activity.FeedBackActivity;

public class EmptyFeedbackTouchListener implements r4.DoodleOnTouchGestureListener.ISelectionListener {
    public EmptyFeedbackTouchListener(FeedBackActivity actor) {}
    @Override public void onSelectedItem(app.reader.view.IDoodle canvasView, app.reader.view.IDoodleSelectableItem item, boolean multitouch) {
    }
    @Override public void onCreateSelectableItem(app.reader.view.IDoodle canvasView, float x, float y) {
    }
}

/*
 * Selection callbacks for the feedback doodle canvas that ignore both events, so selecting or
 * creating items by touch triggers nothing.
 */
package app.browser.ui2

import r4.DoodleOnTouchGestureListener
import app.reader.view.IDoodle
import app.reader.view.IDoodleSelectableItem

class FeedbackDoodleSelectionListener : DoodleOnTouchGestureListener.ISelectionListener {
    override fun onSelectedItem(doodle: IDoodle, selectableItem: IDoodleSelectableItem, selected: Boolean) {}
    override fun onCreateSelectableItem(doodle: IDoodle, x: Float, y: Float) {}
}

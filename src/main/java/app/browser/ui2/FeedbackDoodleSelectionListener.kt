package app.browser.ui2

import r4.e_2
import app.reader.view.a_2
import app.reader.view.f_2

/**
 * Both callbacks are no-ops. Selecting or tapping the drawing triggers nothing here.
 */
class FeedbackDoodleSelectionListener : e_2.b_2 {
    override fun a(doodle: a_2, selectableItem: f_2, selected: Boolean) {}
    override fun b(doodle: a_2, x: Float, y: Float) {}
}

package ui

import com.valmevik.browser.view.MiaTimeCapsuleView

/**
 * Brings the search box back to its resting place as the capsule leaves a voice or input state.
 */
class ResetScaleUpdateListener(view: MiaTimeCapsuleView) : ScaleUpdateListener(view, 0)

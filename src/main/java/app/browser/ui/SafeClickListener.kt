package app.browser.ui

/**
 * The name some screens give the click-sound listener: the same doClick(View) shape.
 */
typealias SafeClickListener = SoundClickListener

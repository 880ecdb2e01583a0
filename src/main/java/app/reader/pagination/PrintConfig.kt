/*
 * Immutable set of text size, margins, line spacing, bottom bar height and colors for page layout.
 */
package app.reader.pagination

data class PrintConfig(
    val textSize: Float,
    val textMarginStart: Float,
    val textMarginEnd: Float,
    val textMarginTop: Float,
    val textMarginBottom: Float,
    val textLineSpace: Float,
    val bottomBarHeight: Float,
    val textColor: Int,
    val backgroundColor: Int,
)

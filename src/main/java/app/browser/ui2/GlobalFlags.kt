/*
 * Holds one process-wide mutable switch, false by default, exposed to Java as a plain field.
 */
package app.browser.ui2

object GlobalFlags {
    @JvmField
    var enabled: Boolean = false
}

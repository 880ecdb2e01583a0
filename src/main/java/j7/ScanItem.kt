package j7

/**
 * A text file found by the scanner; size in bytes.
 */
data class ScanItem(val name: String, val size: Long, val path: String, val selected: Boolean)

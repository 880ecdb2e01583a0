package app.dialog

/**
 * first can be reassigned, second cannot; both may be null.
 */
class StringPair(
    var first: String?,
    val second: String?
)

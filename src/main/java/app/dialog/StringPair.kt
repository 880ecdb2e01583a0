package app.dialog

/**
 * first can be reassigned, second cannot; second may be null.
 */
class StringPair(
    var first: String,
    val second: String?
)

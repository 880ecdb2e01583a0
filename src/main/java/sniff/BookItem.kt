package sniff

/**
 * One media resource found on a sniffed page: type 1 is audio, any other type an image. The title
 * names an audio file; time is when it was found, in milliseconds.
 */
data class BookItem(
    val url: String,
    val type: Int,
    val title: String,
    val time: Long
)

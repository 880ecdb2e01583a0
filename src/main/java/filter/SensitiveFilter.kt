/*
 * Answers which listed word a text contains. The only instance is Holder.instance, whose first
 * access reads the whole asset through MiaContext's context.
 */
package filter

import com.valmevik.browser.util.MiaContext

/**
 * The search box's sensitive-word check. The words come from the asset sensitive_words.txt, one a line.
 */
class SensitiveFilter private constructor(private val words: List<String>) {

    /**
     * The first listed word that the text contains (ASCII case ignored), or "" when it contains none.
     */
    fun check(text: String): String = words.firstOrNull { text.contains(it, true) } ?: ""

    object Holder {
        /**
         * by lazy is synchronized by default, so the asset is read once. Blank lines are dropped,
         * because an empty word would be contained in every text.
         */
        val instance: SensitiveFilter by lazy {
            SensitiveFilter(MiaContext.context.assets.open("sensitive_words.txt").bufferedReader()
                .readLines().map { it.trim() }.filter { it.isNotEmpty() })
        }
    }
}

/*
 * Holds the ad-filter domains as one list that load replaces whole. @Volatile lets a list loaded
 * on one thread be seen by the others.
 */
package browser.filter

import com.valmevik.browser.util.MiaContext

/**
 * The ad filter's list: one domain a line in the asset ad_filter.txt (lines starting with # are
 * comments). X5MiaWebView loads it on the first request it sees while the filter is on.
 */
class FilterList private constructor() {

    @Volatile
    var domains: List<Domain> = emptyList()
        private set

    fun load() {
        // Each line is trimmed before the blank and # checks, so an indented comment line is
        // dropped too.
        domains = MiaContext.context.assets.open("ad_filter.txt").bufferedReader().useLines { lines ->
            lines.map { it.trim() }.filter { it.isNotEmpty() && !it.startsWith("#") }.map { Domain(it) }.toList()
        }
    }

    companion object {
        val instance = FilterList()
    }
}

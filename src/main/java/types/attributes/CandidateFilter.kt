/*
 * Predicate that accepts a fragment only when it is a JavaClassType with a non-null classifier
 * that is not raw.
 */
package types.attributes

import structure.BrowserFragment
import structure.JavaClassType

object CandidateFilter: (BrowserFragment?) -> Boolean {

    fun isCandidate(v: BrowserFragment?): Boolean  {
        // Null and other fragment types give false.
        return (v as? JavaClassType)?.run {
            classifier() != null && !isRaw()
        } ?: false
    }
    override fun invoke(v: BrowserFragment?): Boolean {
        return isCandidate(v)
    }
}

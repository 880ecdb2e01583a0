/*
 * Predicate that ignores the candidate and returns whether the subject's key is present in
 * FilterConfig.itemsByKey.
 */
package app.filter

import app.model.FilterCandidate
import app.model.FilterSubject

class MapKeyPredicate(private val item: FilterSubject) : Function1<FilterCandidate, Boolean> {
    override fun invoke(it: FilterCandidate): Boolean {
        return FilterConfig.itemsByKey.containsKey(ToastUtil2.keyOf(item))
    }
}

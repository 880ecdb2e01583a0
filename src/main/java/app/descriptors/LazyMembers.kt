/*
 * When invoked, goes from scope's parent owner through its loader and returns what load yields for
 * name, as a list.
 */
package app.descriptors

import b9.f_2
import g9.d_2

class LazyMembers(
    private val name: f_2,
    private val scope: MemberGroup.Entry,
    origin: d_2
) : () -> List<Any?> {
    override fun invoke(): List<Any?> {
        val owner = scope.parent.owner
        return owner.context.components.loader.load(owner.container, name).toList()
    }
}

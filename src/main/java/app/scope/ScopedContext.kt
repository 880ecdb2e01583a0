/*
 * Extends k0_2 with a read-only context of type l_2 for implementers to supply.
 */
package app.scope

import j8.k0_2
import x8.l_2

interface ScopedContext: k0_2 {

    val context: l_2
}

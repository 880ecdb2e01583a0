/*
 * Adds a String name to the k0_2 contract for implementers to supply.
 */
package app.descriptors

import j8.k0_2

interface NamedDeclaration : k0_2 {
    val name: String
}

/*
 * Joins b_2 and PackageMember into one type without adding any members.
 */
package app.descriptors

import j8.b_2

interface PackageFragment : b_2, PackageMember {
}

/*
 * Domain name whose equality and hash ignore case, while ordering compares only the first
 * character's code case-sensitively.
 */
package browser.filter

class Domain(var name: String?) : Comparable<Any> {
    override fun compareTo(other: Any): Int {
        return name!![0].code - (other as Domain).name!![0].code
    }

    override fun equals(other: Any?): Boolean {
        return other is Domain && name?.lowercase() == other.name?.lowercase()
    }

    override fun hashCode(): Int {
        return name?.lowercase().hashCode()
    }
}

package app.reflect.calls

import java.lang.reflect.Member
import java.lang.reflect.Type
import w0.ViewClickUtil

interface Caller<out M : Member> {
    /**
     * The reflected member invoked by this caller.
     */
    val member: M

    /**
     * The parameter types of this callable.
     */
    val parameterTypes: List<Type>

    /**
     * Return type of the function corresponding to this caller instance.
     */
    val returnType: Type

    /**
     * args must match this caller's parameter count; checkArgumentCount enforces that.
     */
    fun call(args: Array<Any?>): Any?

    /**
     * Checks that the given argument array has the expected length.
     */
    object ArgumentChecks {
        // JvmStatic lets Java call this as ArgumentChecks.checkArgumentCount(caller, args).
        @JvmStatic
        fun Caller<*>.checkArgumentCount(args: Array<Any?>) {
            // A count mismatch throws IllegalArgumentException before the member is invoked.
            if (ViewClickUtil.parameterCount(this) != args.size) {
                throw IllegalArgumentException("Callable expects ${ViewClickUtil.parameterCount(this)} arguments, but ${args.size} were provided.")
            }
        }

    }
}

package jvm.support

/**
 * A function object that reports how many parameters it takes.
 */
interface ArityFunction<R> : Function<R> {

    /**
     * The number of parameters this function takes when invoked.
     */
    val arity: Int
}

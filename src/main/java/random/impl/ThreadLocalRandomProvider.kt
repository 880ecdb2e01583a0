/*
 * AbstractRandom backed by ThreadLocalRandom, fetching current() on each call so every thread uses
 * its own generator.
 */
package random.impl

import random.AbstractRandom
import java.util.Random
import java.util.concurrent.ThreadLocalRandom

class ThreadLocalRandomProvider : AbstractRandom() {
    override fun nextLong(bound: Long): Long {
        // bound must be positive and origin below bound, or ThreadLocalRandom throws
        // IllegalArgumentException.
        return ThreadLocalRandom.current().nextLong(bound)
    }

    override fun nextLong(origin: Long, bound: Long): Long {
        return ThreadLocalRandom.current().nextLong(origin, bound)
    }

    override fun platformRandom(): Random {
        return ThreadLocalRandom.current()
    }
}

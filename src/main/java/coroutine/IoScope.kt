package coroutine

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/**
 * A scope for work that outlives the screen that starts it, on the IO threads.
 */
object IoScope : CoroutineScope by CoroutineScope(SupervisorJob() + Dispatchers.IO)

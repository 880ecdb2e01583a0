package app.dialog

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope

/**
 * A dialog's coroutines run on the main thread and outlive its dismissal (a login result may come
 * back after the sheet has closed).
 */
fun createScope(): CoroutineScope = MainScope()

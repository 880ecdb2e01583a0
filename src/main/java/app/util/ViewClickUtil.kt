/*
 * Gathers many names for setting a click listener, both as object functions and as View
 * extensions. Every one of them calls setOnClickListener directly and adds nothing else. A view
 * holds a single OnClickListener, so each call replaces the one set before.
 */
package app.util

import android.view.View

/**
 * The app's click helpers, under the names its screens call them by. Each one only sets the
 * listener on the view; a SoundClickListener plays its click sound itself.
 */
object ViewClickUtil {
    fun setClickListener(view: View, listener: View.OnClickListener) = view.setOnClickListener(listener)

    fun setSoundClickListener(view: View, listener: View.OnClickListener) = view.setOnClickListener(listener)

    fun setOnClick(view: View, listener: View.OnClickListener) = view.setOnClickListener(listener)

    fun setClick(view: View, listener: View.OnClickListener) = view.setOnClickListener(listener)

    fun setViewClick(view: View, listener: View.OnClickListener) = view.setOnClickListener(listener)

    fun bindClickListener(view: View, listener: View.OnClickListener) = view.setOnClickListener(listener)

    fun bindClick(view: View, listener: View.OnClickListener) = view.setOnClickListener(listener)

    fun setOnClickListener(view: View, listener: View.OnClickListener) = view.setOnClickListener(listener)
}

/**
 * ViewUtils is the same object under a second name.
 */
typealias ViewUtils = ViewClickUtil

/**
 * These extensions mirror the object functions for Kotlin callers.
 */
fun View.setClickListener(listener: View.OnClickListener) = setOnClickListener(listener)

fun View.setSoundClickListener(listener: View.OnClickListener) = setOnClickListener(listener)

fun View.setOnSoundClickListener(listener: View.OnClickListener) = setOnClickListener(listener)

fun View.setOnSoundClick(listener: View.OnClickListener) = setOnClickListener(listener)

fun View.setOnClick(listener: View.OnClickListener) = setOnClickListener(listener)

fun View.bindClick(listener: View.OnClickListener) = setOnClickListener(listener)

fun View.setSafeClick(listener: View.OnClickListener) = setOnClickListener(listener)

fun View.clickWithTrigger(listener: View.OnClickListener) = setOnClickListener(listener)

fun View.doClick(listener: View.OnClickListener) = setOnClickListener(listener)

/**
 * This is the only variant that takes a lambda; it wraps the block in a listener that ignores the
 * clicked view.
 */
fun View.setSingleClickListener(block: () -> Unit) = setOnClickListener { block() }

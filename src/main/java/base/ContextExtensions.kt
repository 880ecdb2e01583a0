/*
 * Thin wrappers for starting an activity and showing a toast, each offered as a Context extension
 * and as a plain function for Java. No new-task flag is added, so the context should be an
 * Activity.
 */
package base

import android.content.Context
import android.content.Intent
import com.valmevik.browser.util.UserUtil

/**
 * Opens the activity of the given class.
 */
fun Context.startTypedActivity(cls: Class<*>) = startActivity(Intent(this, cls))

/**
 * The JvmName is needed because the extension above already compiles to
 * startTypedActivity(Context, Class).
 */
@JvmName("startTypedActivityOf")
fun startTypedActivity(context: Context, cls: Class<*>) = context.startTypedActivity(cls)

/**
 * A short toast, as UserUtil shows it.
 */
fun Context.showToast(message: String) = UserUtil().toast(this, message)

/**
 * Renamed for the same clash with the showToast extension.
 */
@JvmName("showToastIn")
fun showToast(context: Context, message: String) = context.showToast(message)

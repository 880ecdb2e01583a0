/*
 * Static helpers, exposed to Java through @JvmStatic, for a short toast and float-to-int rounding,
 * each with an alias that forwards to the same code.
 */
package unnamed

import android.content.Context
import android.widget.Toast
import kotlin.math.roundToInt

object ToastUtil2 {
    @JvmStatic
    fun show(context: Context, text: CharSequence) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show()
    }

    @JvmStatic
    fun showToast(context: Context, text: CharSequence) = show(context, text)

    @JvmStatic
    fun round(value: Float): Int = value.roundToInt()

    @JvmStatic
    fun floatToInt(value: Float): Int = round(value)
}

/*
 * Shows the time elapsed since the stored install time as days, hours, minutes and seconds, each
 * coloured and followed by a unit character, set as HTML text. It throws if no install time is
 * stored.
 */
package app.browser.ui2

import android.graphics.Paint
import android.text.Html
import android.widget.TextView
import com.valmevik.lib.MiaLib

internal suspend fun TextView.showInstallTime() {
    val now = System.currentTimeMillis()
    val install = MiaLib.preference().user().installTime!!
    val elapsed = now - install
    paint.flags = Paint.SUBPIXEL_TEXT_FLAG

    // French variable names: jour = day, heure = hour, minute = minute, seconde = second.
    val jour = elapsed / (60 * 60 * 24 * 1000)
    // Each unit takes the remainder below the next larger unit, so 90061000 ms gives 1 day, 1
    // hour, 1 minute and 1 second, each padded to 01. Values of 100 or more days show three
    // digits.
    val heure = (elapsed % (60 * 60 * 24 * 1000)) / (60 * 60 * 1000)
    val minute = (elapsed % (60 * 60 * 1000)) / (1000 * 60)
    val seconde = (elapsed % (1000 * 60)) / 1000
    var dayText: String = jour.toString()
    var hourText: String = heure.toString()
    var minuteText: String = minute.toString()
    var secondText: String = seconde.toString()
    if (jour < 10) {
        dayText = "0$jour"
    }
    if (heure < 10) {
        hourText = "0$heure"
    }

    if (minute < 10) {
        minuteText = "0$minute"
    }

    if (seconde < 10) {
        secondText = "0$seconde"
    }

    text = Html.fromHtml(
        "<font color='#8197FC'>" + dayText
                + "</big></font>天<font color='#8197FC'>" + hourText
                + "</big></font>时<font color='#8197FC'>" + minuteText
                + "</big></font>分<font color='#8197FC'>" + secondText + "</big></font>秒"
    )
}
